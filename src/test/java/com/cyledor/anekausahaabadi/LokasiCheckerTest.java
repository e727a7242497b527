/*
 * Covers the item-location screen and the checker list. On the location screen, a long-press menu
 * shows, sets and removes an item's shelves. On the checker list, a long press records a checked
 * quantity and a note. Assertions compare dialogs and lists with the server's lokasi and cek
 * tables after each save.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Jobs 16 and 17: item locations and the item checker. */
@RunWith(RobolectricTestRunner.class)
public class LokasiCheckerTest extends AppTestCase {

    /**
     * Collects the shelf ids the server holds for one item code, in table order.
     */
    private List<Object> shelvesOf(String kode) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : server.table("lokasi")) if (row.get("KodeBarang").equals(kode)) out.add(row.get("IdLemari"));
        return out;
    }

    private void openLocations() {
        openAsAdmin(R.id.menuLokasi);
        // All three seeded items must load, and the add button stays GONE on this screen.
        waitForRows(R.id.rv_barang, 3);
        assertEquals(View.GONE, view(R.id.fab_add_barang).getVisibility());
    }

    /** Opens an item's shelves from the long-press menu and returns the dialog's message. */
    private String viewShelves(int position) throws Exception {
        // In the seeded list, position 0 is Sabun Mandi (BRG001) and position 1 is BRG002.
        longPressRow(R.id.rv_barang, position);
        tapPopupItem("Lihat Lokasi Barang");
        waitForDialog();
        // The shelves are read from the dialog's standard message view.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void seeAnItemsShelvesAndRemoveOne() throws Exception {
        openLocations();
        String shelves = viewShelves(1);
        assertTrue(shelves.contains("A1") && shelves.contains("B1"));

        // The negative button leads to a list of the item's shelves. Item 1 there is B1, which is
        // picked and its removal confirmed.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        dialog().getListView().performItemClick(null, 1, 1);
        idle();
        confirmDialog();

        waitForToast("Lokasi barang berhasil dihapus");
        assertEquals(List.of("A1"), shelvesOf("BRG002"));
        // Reopening the dialog reloads from the server, so B1 must be gone there too.
        assertFalse(viewShelves(1).contains("B1"));
    }

    @Test
    public void setAShelfChosenFromTheList() throws Exception {
        openLocations();
        longPressRow(R.id.rv_barang, 0);
        tapPopupItem("Tetapkan Lokasi Barang");
        assertEquals("Sabun Mandi", text(R.id.tv_lokasi_nama_barang));

        AutoCompleteTextView lemari = view(R.id.ac_daftar_lemari);
        waitFor("the shelf list", () -> lemari.getAdapter() != null);
        // The shelf list loads asynchronously, so the drop-down is opened only once its adapter is
        // set, and then A2 is picked from the popup.
        lemari.showDropDown();
        idle();
        tapPopupItem("A2");
        assertEquals("A2", text(R.id.et_id_lemari));
        tap(R.id.btn_simpan_lokasi);

        waitForToast("Lokasi barang berhasil ditetapkan");
        // BRG001 ends with A2 as its only shelf, and the item list reloads with all three rows.
        assertEquals(List.of("A2"), shelvesOf("BRG001"));
        waitForRows(R.id.rv_barang, 3);
        assertTrue(viewShelves(0).contains("A2"));
    }

    @Test
    public void savingWithNoShelfIsRefused() throws Exception {
        openLocations();
        longPressRow(R.id.rv_barang, 0);
        tapPopupItem("Tetapkan Lokasi Barang");
        // Saving with the shelf field empty is refused locally, with no SimpanLokasiBarang request
        // sent.
        tap(R.id.btn_simpan_lokasi);

        assertEquals("ID Lemari/Rak wajib diisi!", toast());
        assertFalse(server.log.toString().contains("SimpanLokasiBarang"));
    }

    /** Long-presses a line to check and answers the dialog: checked quantity, then a note. */
    private void answerCheck(int position, String jumlah, String keterangan) {
        longPressRow(R.id.rv_checker_barang, position);
        // The dialog's fields are reached through the first EditText's parent; child 0 must be the
        // quantity and child 1 the note.
        LinearLayout fields = (LinearLayout) find(dialog().getWindow().getDecorView(), EditText.class).getParent();
        ((EditText) fields.getChildAt(0)).setText(jumlah);
        ((EditText) fields.getChildAt(1)).setText(keterangan);
        confirmDialog();
    }

    @Test
    public void checkerSavesACheckedLineWhichLeavesTheList() {
        openAsAdmin(R.id.menuChecker);
        waitForRows(R.id.rv_checker_barang, 2);
        assertEquals("Checker Barang", text(R.id.tvHeaderTitle));
        assertTrue(rows(R.id.rv_checker_barang).get(0).contains("Sabun Mandi"));
        // For admins, each line ends with its expected quantity, here 4.
        assertTrue(rows(R.id.rv_checker_barang).get(0).endsWith(" 4 "));

        answerCheck(0, "4", "cocok");

        waitForToast("Hasil cek tersimpan");
        Map<String, Object> line = server.table("cek").get(0);
        assertEquals("4", line.get("JumlahCek"));
        assertEquals("cocok", line.get("keterangan"));
        // A checked line leaves the list, so one of the two rows remains.
        waitForRows(R.id.rv_checker_barang, 1);
        assertTrue(rows(R.id.rv_checker_barang).get(0).contains("Beras 5kg"));
    }

    @Test
    public void nonAdminSeesNoQuantityAndBlankAnswersTravelAsEmpty() {
        login("kasir", "kasir123");
        tap(R.id.menuChecker);
        waitForRows(R.id.rv_checker_barang, 2);
        // Cashiers see a dash instead of the quantity.
        assertTrue(rows(R.id.rv_checker_barang).get(1).endsWith(" - "));

        answerCheck(1, "", "");

        waitForToast("Hasil cek tersimpan");
        // A blank quantity is saved as an empty string rather than refused.
        assertEquals("", server.table("cek").get(1).get("JumlahCek"));
    }
}
