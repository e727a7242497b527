/*
 * Drives the item-check screen and the price and stock-count pages it opens. It also covers the
 * transfer screen and label printing, then checks both what the UI shows and the rows the test
 * server now holds. Each test opens the screen from the menu as admin, or logs in as the cashier.
 * The check helper types a code and waits for the details card before any assertion reads it.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Jobs 13 and 15, and label printing (14) from the check screen. */
@RunWith(RobolectricTestRunner.class)
public class CekBarangTest extends AppTestCase {

    /**
     * Reads the item's current row from the server by item code, so assertions see what the app's
     * requests changed there.
     */
    private Map<String, Object> barang(String kode) {
        return serverRow("barang", "KodeBarang", kode);
    }

    private void check(String code) {
        type(R.id.et_cek_barcode, code);
        tap(R.id.btn_proses_cek);
        // The lookup answers asynchronously, so the detail fields are read only after the details
        // card has become visible.
        waitFor("the item details", () -> view(R.id.card_detail_barang).getVisibility() == View.VISIBLE);
    }

    @Test
    public void adminChecksAnItemAndSeesItsBuyPrice() {
        openAsAdmin(R.id.menuCekBarang);
        // Looked up by barcode here; the cashier test below reaches the same item, Beras 5kg, by
        // its item code BRG002.
        check("8997654321000");

        assertEquals("Beras 5kg", text(R.id.tv_detil_nama));
        assertEquals("Sembako", text(R.id.tv_detil_kategori));
        assertEquals("12", text(R.id.tv_detil_stok));
        // Amounts are shown with a dot as the thousands separator, so a price of 40000 appears as
        // Rp 40.000.
        assertEquals("Rp 40.000", text(R.id.tv_detil_harga));
        assertEquals("Rp 36.000", text(R.id.tv_detil_harga_beli));
        assertTrue(view(R.id.row_harga_beli).isShown());
        assertTrue(view(R.id.btn_nav_setting_harga).isShown());
        assertNotNull(((ImageView) view(R.id.img_detil_barcode)).getDrawable());
    }

    @Test
    public void nonAdminDoesNotSeeTheBuyPriceOrTheButtons() {
        // The cashier account has no admin rights, so the buy price row and both buttons are GONE,
        // not merely invisible.
        login("kasir", "kasir123");
        tap(R.id.menuCekBarang);
        check("BRG002");

        assertEquals("Beras 5kg", text(R.id.tv_detil_nama));
        assertEquals(View.GONE, view(R.id.row_harga_beli).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_nav_setting_harga).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_nav_stok_opname).getVisibility());
    }

    @Test
    public void unknownBarcodeShowsItsToast() {
        openAsAdmin(R.id.menuCekBarang);
        type(R.id.et_cek_barcode, "0000000000000");
        tap(R.id.btn_proses_cek);

        waitForToast("Barang tidak ditemukan");
        // No details card appears for an unknown code; the toast is the only feedback.
        assertEquals(View.GONE, view(R.id.card_detail_barang).getVisibility());
    }

    @Test
    public void newSellingPriceShowsInTheNextLookup() {
        openAsAdmin(R.id.menuCekBarang);
        check("BRG002");
        tap(R.id.btn_nav_setting_harga);

        assertEquals("BRG002", text(R.id.tv_set_kode));
        assertEquals("Rp 40.000", text(R.id.tv_set_harga_sekarang));
        type(R.id.et_set_harga_baru, "42000");
        tap(R.id.btn_simpan_harga);
        waitForToast("Harga berhasil diupdate");

        // Saving returns to the check screen, and the next lookup must show the new selling price.
        waitFor("the check screen again", () -> view(R.id.et_cek_barcode) != null);
        check("BRG002");
        assertEquals("Rp 42.000", text(R.id.tv_detil_harga));
        // Only the selling price changed: the buy price and shop price keep their earlier values.
        assertEquals("36000", barang("BRG002").get("HargaBeli"));
        assertEquals("38000", barang("BRG002").get("HargaToko"));
    }

    @Test
    public void stockCountShowsInTheNextLookupAndEmptyIsRefused() {
        openAsAdmin(R.id.menuCekBarang);
        check("BRG002");
        tap(R.id.btn_nav_stok_opname);
        assertEquals("12", text(R.id.tv_opname_stok_sistem));

        // Tapped with the field still empty: the refusal is local, so the toast is read at once
        // and the request log holds no stock update.
        tap(R.id.btn_simpan_opname);
        assertEquals("Stok fisik/nyata tidak boleh kosong!", toast());
        assertFalse(server.log.toString().contains("UpdateStok"));

        type(R.id.et_opname_stok_nyata, "9");
        tap(R.id.btn_simpan_opname);
        waitForToast("Stok berhasil diupdate");

        waitFor("the check screen again", () -> view(R.id.et_cek_barcode) != null);
        check("BRG002");
        assertEquals("9", text(R.id.tv_detil_stok));
    }

    @Test
    public void transferOutAndInChangesTheStock() {
        openAsAdmin(R.id.menuMutasi);
        type(R.id.etKodeBarang, "8990001112223");
        tap(R.id.btnCekBarang);
        waitFor("the item", () -> view(R.id.layoutDetail).getVisibility() == View.VISIBLE);
        assertEquals("Gula 1kg", text(R.id.tvNamaBarang));
        assertEquals("Rp 17.500", text(R.id.tvHargaJual));

        type(R.id.etKeluar, "3");
        type(R.id.etMasuk, "5");
        tap(R.id.btnSimpanMutasi);

        waitForToast("Mutasi berhasil disimpan");
        // 27 is the stock after taking 3 out and putting 5 in, a net change of +2, so both fields
        // must count.
        assertEquals("27", barang("BRG003").get("Stok"));
        // A saved transfer hides the details again and adds exactly one row to the server's mutasi
        // table.
        assertEquals(View.GONE, view(R.id.layoutDetail).getVisibility());
        assertEquals(1, server.table("mutasi").size());
    }

    @Test
    public void labelPrintsFromTheCheckScreen() throws Exception {
        openAsAdmin(R.id.menuCekBarang);
        check("8997654321000");

        // Prints one label from the barcode image; the item name appears upper-cased in the
        // printed data.
        String printed = printLabels(R.id.img_detil_barcode, 1);

        assertEquals(1, count(printed, "BERAS 5KG"));
        assertEquals(1, count(printed, "8997654321000"));
    }
}
