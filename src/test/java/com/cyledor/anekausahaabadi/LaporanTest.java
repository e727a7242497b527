/*
 * Opens the debt, receivable and sales report screens as admin and checks their rows and totals
 * against the server's seeded data. The report test also long-presses a sale to open its detail
 * lines.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Jobs 8-10: debts and receivables due, and the sales report with its lines. */
@RunWith(RobolectricTestRunner.class)
public class LaporanTest extends AppTestCase {

    @Test
    public void debtsListOpenOnesAndTheirTotal() {
        openAsAdmin(R.id.menuTagihanPembelian);

        waitForRows(R.id.rvHutang, 2);
        assertEquals("Hutang Jatuh Tempo", text(R.id.tvHeaderTitle));
        assertTrue(rows(R.id.rvHutang).get(0).contains("CV Sumber Makmur"));
        // The first debt is 1.000.000 of the 1.200.000 total, so the second row carries the
        // remaining 200.000.
        assertTrue(rows(R.id.rvHutang).get(0).contains("1.000.000"));
        assertTrue(text(R.id.tvTotalHutang).contains("1.200.000"));
    }

    @Test
    public void receivablesListOpenOnesAndTheirTotal() {
        openAsAdmin(R.id.menuTagihanPenjualan);

        waitForRows(R.id.rvPiutang, 2);
        assertTrue(rows(R.id.rvPiutang).get(1).contains("Warung Bu Sri"));
        assertTrue(text(R.id.tvTotalPiutang).contains("130.000"));
    }

    @Test
    public void salesReportForARangeAndTheLinesOfASale() {
        openAsAdmin(R.id.menuReportPenjualan);
        // Dates are typed as yyyy-MM-dd, and the range includes both days. The report total of
        // 95.000 is below the 175.000 of all sales on the dashboard.
        type(R.id.et_lap_awal, "2026-12-10");
        type(R.id.et_lap_akhir, "2026-12-11");
        tap(R.id.btn_lap_lihat);

        waitForRows(R.id.rv_lap_penjualan, 2);
        List<String> rows = rows(R.id.rv_lap_penjualan);
        assertTrue(rows.get(0).contains("PJ-001") && rows.get(0).contains("2026-12-10 09:15"));
        assertTrue(rows.get(1).contains("PJ-002"));
        assertEquals("Rp 95.000", text(R.id.tv_lap_total_saldo));

        // A long press, not a tap, opens the sale's lines.
        row(R.id.rv_lap_penjualan, 0).performLongClick();
        waitForRows(R.id.rv_detail_penjualan, 2);
        assertEquals("PJ-001", text(R.id.tv_detail_id_trx));
        assertTrue(rows(R.id.rv_detail_penjualan).get(0).contains("Sabun Mandi"));
        // Detail subtotals show the raw number after Rp., without the dot separator used
        // elsewhere.
        assertTrue(rows(R.id.rv_detail_penjualan).get(1).contains("Qty: 1 | Subtotal: Rp. 40000"));
    }
}
