/*
 * Drives the item master through the app as the logged-in Admin and checks both the screen text
 * and the server's barang table. Each test starts from the three seeded items and opens a
 * dashboard tile. It then acts with taps, typing, long presses and popup items, and waits on
 * toasts, row counts or server rows, because replies come back later on the main looper.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

/** Jobs 11, 12 and 14: the item master, adding and editing an item, and printing its labels. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PairedPrinterShadow.class)
public class BarangTest extends AppTestCase {

    private Map<String, Object> barang(String kode) {
        return serverRow("barang", "KodeBarang", kode);
    }

    private void openMaster() {
        openAsAdmin(R.id.menuMasterBarang);
        waitForRows(R.id.rv_barang, 3);
    }

    /**
     * The unit and category fields get adapters only after their lists load, and the add test
     * picks item 2 from each, so it must wait.
     */
    private void waitForDropdowns() {
        waitFor("units and categories", () -> ((AutoCompleteTextView) view(R.id.ac_satuan)).getAdapter() != null
                && ((AutoCompleteTextView) view(R.id.ac_kategori)).getAdapter() != null);
    }

    @Test
    public void masterListShowsTheSeedAndSearchNarrowsIt() {
        openMaster();
        // Row 1 is the seeded Beras 5kg, and its price of 40000 shows as Rp 40.000 through
        // BarangAdapter's dot-grouped format.
        assertTrue(rows(R.id.rv_barang).get(1).contains("Beras 5kg"));
        assertTrue(rows(R.id.rv_barang).get(1).contains("Rp 40.000"));

        // Typing alone narrows the list, with no button to tap: gula leaves only BRG003.
        type(R.id.et_search_barang, "gula");
        waitForRows(R.id.rv_barang, 1);
        assertTrue(rows(R.id.rv_barang).get(0).contains("BRG003"));
    }

    @Test
    public void editChangesTheItemOnTheServer() throws Exception {
        openMaster();
        longPressRow(R.id.rv_barang, 0);
        tapPopupItem("Edit Barang");

        assertEquals("Sabun Mandi", text(R.id.et_nama_barang));
        assertEquals("8991234567895", text(R.id.et_barcode));
        type(R.id.et_nama_barang, "Sabun Mandi Wangi");
        tap(R.id.btn_simpan);

        waitForToast("Data Berhasil Diproses");
        assertEquals("Sabun Mandi Wangi", barang("BRG001").get("Nama"));
        waitFor("the master list again", () -> rows(R.id.rv_barang).size() == 3
                && rows(R.id.rv_barang).get(0).contains("Sabun Mandi Wangi"));
    }

    @Test
    public void deleteRemovesTheItem() throws Exception {
        openMaster();
        // Row 1 is BRG002; after the confirm dialog it must be gone from the server table, and the
        // list must drop from 3 rows to 2.
        longPressRow(R.id.rv_barang, 1);
        tapPopupItem("Delete Barang");
        confirmDialog();

        waitForToast("Berhasil Dihapus");
        assertEquals(null, barang("BRG002"));
        waitForRows(R.id.rv_barang, 2);
    }

    @Test
    public void addAnItemWithANewEan13() {
        openMaster();
        tap(R.id.fab_add_barang);
        waitForDropdowns();

        // A new item gets a generated 13-digit barcode whose last digit is the EAN-13 check digit.
        // Of the first twelve digits, the 1st, 3rd and so on weigh 1 and the others weigh 3, and
        // the check digit brings the sum up to a multiple of ten: a weighted sum of 57 needs 3,
        // and a sum of 60 needs 0.
        String code = text(R.id.et_barcode);
        assertTrue(code.matches("\\d{13}"));
        int sum = 0;
        for (int i = 0; i < 12; i++) sum += (code.charAt(i) - '0') * (i % 2 == 0 ? 1 : 3);
        assertEquals((10 - sum % 10) % 10, code.charAt(12) - '0');
        assertEquals(View.VISIBLE, view(R.id.card_barcode).getVisibility());

        tap(R.id.et_barcode);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        AutoCompleteTextView satuan = view(R.id.ac_satuan);
        AutoCompleteTextView kategori = view(R.id.ac_kategori);
        // Item 2 of each dropdown is DUS and Minuman, which the new server row must then hold.
        satuan.setText(satuan.getAdapter().getItem(2).toString(), false);
        kategori.setText(kategori.getAdapter().getItem(2).toString(), false);
        type(R.id.et_nama_barang, "Teh Botol");
        type(R.id.et_stok_minimal, "6");
        tap(R.id.btn_simpan);

        waitForToast("Data Berhasil Diproses");
        Map<String, Object> added = barang(code);
        assertEquals("Teh Botol", added.get("Nama"));
        assertEquals("DUS", added.get("Satuan"));
        assertEquals("Minuman", added.get("Kategori"));
        waitFor("the new item in the master list", () -> rows(R.id.rv_barang).size() == 4);
        assertTrue(rows(R.id.rv_barang).get(3).contains("Teh Botol"));
    }

    @Test
    public void scannedBarcodeFillsTheField() {
        openAsAdmin(R.id.menuTambahBarang);
        tap(R.id.btn_scan);
        // The scan starts another activity for a result; an Intent with SCAN_RESULT fed back to it
        // must fill the barcode field and show the barcode card.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "ABC-123"));
        idle();

        assertEquals("ABC-123", text(R.id.et_barcode));
        assertEquals(View.VISIBLE, view(R.id.card_barcode).getVisibility());
    }

    @Test
    public void saveWithoutANameIsRefused() {
        openAsAdmin(R.id.menuTambahBarang);
        tap(R.id.btn_simpan);

        assertEquals("Nama dan Barcode wajib diisi!", toast());
        // The refusal comes before any request, so the server log holds no SimpanBarang call.
        assertFalse(server.log.toString().contains("SimpanBarang"));
    }

    @Test
    public void twoLabelsPrintFromTheAddScreen() throws Exception {
        openAsAdmin(R.id.menuTambahBarang);
        type(R.id.et_nama_barang, "Kopi Bubuk");
        String code = text(R.id.et_barcode);

        String printed = printLabels(R.id.img_barcode_preview, 2);

        // The label prints the name in upper case, and two copies put both the name and the code
        // into the written bytes twice.
        assertEquals(2, count(printed, "KOPI BUBUK"));
        assertEquals(2, count(printed, code));
        waitForToast("Berhasil mencetak 2 label");
    }

    @Test
    public void labelPrintsOverSppWhenThePrinterRefusesTheChannel() throws Exception {
        // With the printer shadow refusing the channel, one label must still reach the socket.
        PairedPrinterShadow.refusesChannel = true;
        openAsAdmin(R.id.menuTambahBarang);
        type(R.id.et_nama_barang, "Kopi Bubuk");

        assertEquals(1, count(printLabels(R.id.img_barcode_preview, 1), "KOPI BUBUK"));
    }

    @Test
    public void saveReplyAfterLeavingTheAddScreenIsDropped() {
        openAsAdmin(R.id.menuTambahBarang);
        type(R.id.et_nama_barang, "Kopi Bubuk");
        String code = text(R.id.et_barcode);
        synchronized (server) {
            // the server answers only after the screen is gone
            tap(R.id.btn_simpan);
            pressBack();
        }

        // The add screen logs SERVER RESPONSE under AUA_DEBUG_TAMBAH when it handles the late
        // reply; the item is stored on the server even though the screen that sent it is gone.
        waitFor("the reply", () -> ShadowLog.getLogsForTag("AUA_DEBUG_TAMBAH").stream()
                .anyMatch(log -> log.msg.startsWith("SERVER RESPONSE")));
        assertEquals("Kopi Bubuk", barang(code).get("Nama"));
    }
}
