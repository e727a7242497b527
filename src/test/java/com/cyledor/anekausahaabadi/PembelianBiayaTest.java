/*
 * Works through the purchase and cost tabs, the purchase photo screen and the new-cost form. After
 * each action it checks the server's pembelian and biaya rows. Photos come from a simulated
 * camera: takePhoto answers the app's capture intent by writing a PNG where the app asked.
 * CameraPictureShadow is installed so the app can decode that picture from its content Uri.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Jobs 2, 4-7: the Pembelian and Biaya tabs, receipt photos and a new cost. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraPictureShadow.class)
public class PembelianBiayaTest extends AppTestCase {

    /**
     * Returns a purchase row from the server, looked up by its transaction id.
     */
    private Map<String, Object> pembelian(String id) {
        return serverRow("pembelian", "IDTrx", id);
    }

    /** Logs in, opens the Pembelian tab and taps the purchase in the given row. */
    private void openPurchasePhotos(int position) {
        // Position 0 is PB-001 from CV Sumber Makmur, and position 1 is PB-002.
        login("admin", "admin123");
        tap(R.id.nav_pembelian);
        waitForRows(R.id.rvPembelian, 2);
        row(R.id.rvPembelian, position).performClick();
        waitFor("the photos screen", () -> view(R.id.btnFinalisasi) != null);
    }

    /** Taps a photo slot; the camera writes a picture where the app asked and answers OK. */
    private void takePhoto(int slotId) throws Exception {
        // Granting camera permission first lets the tap start the capture intent directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(slotId);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture goes into the app's external Pictures folder under the output Uri's last
        // segment, so this relies on that segment being the file name.
        File picture = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Files.write(picture.toPath(), Files.readAllBytes(new File("stubs/PB-001_foto.png").toPath()));
        // Answers RESULT_OK with no data, as a camera given EXTRA_OUTPUT does; the app then reads
        // the file itself.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        idle();
    }

    @Test
    public void tabsListSeededPurchasesAndCosts() {
        login("admin", "admin123");
        tap(R.id.nav_pembelian);
        waitForRows(R.id.rvPembelian, 2);
        assertTrue(rows(R.id.rvPembelian).get(0).contains("CV Sumber Makmur"));
        assertEquals("Daftar Pembelian", text(R.id.tvHeaderTitle));

        tap(R.id.nav_biaya);
        waitForRows(R.id.rvBiaya, 2);
        assertTrue(rows(R.id.rvBiaya).get(0).contains("Tagihan listrik toko"));
    }

    @Test
    public void photoTakenWithCameraIsUploadedUnderThePurchase() throws Exception {
        openPurchasePhotos(0);
        assertEquals("Supplier: CV Sumber Makmur", text(R.id.detKeterangan));
        // The screen fetches the purchase's stored photo from the server when it opens.
        waitFor("the stored photo fetched", () -> server.log.contains("GET /PB-001_foto.png"));

        takePhoto(R.id.img2);
        tap(R.id.btnSimpan);

        waitForToast("Berhasil!");
        Object stored = pembelian("PB-001").get("foto2");
        // The new photo goes to slot foto2, while the stored foto keeps its original file name.
        assertTrue(server.hasPhoto(String.valueOf(stored)));
        assertEquals("PB-001_foto.png", pembelian("PB-001").get("foto"));
    }

    @Test
    public void finaliseUploadsAndMarksFinal() throws Exception {
        openPurchasePhotos(1);
        takePhoto(R.id.img1);
        tap(R.id.btnFinalisasi);

        waitFor("finalised", () -> "final".equals(pembelian("PB-002").get("status")));
        // Finalising uploads the photo just taken and sets the purchase's status to final.
        assertTrue(server.hasPhoto(String.valueOf(pembelian("PB-002").get("foto"))));
    }

    @Test
    public void saveWithoutPhotosAndUploadWithoutPhotoIsRefused() {
        openPurchasePhotos(1);
        tap(R.id.btnSimpan);
        // The refusal is local, so the toast is there at once. Saving without photos then marks
        // the purchase tanpa_gambar.
        assertEquals("Ambil foto terlebih dahulu", toast());

        tap(R.id.btnSimpanTanpaGambar);
        waitFor("saved without photos", () -> "tanpa_gambar".equals(pembelian("PB-002").get("status")));
    }

    @Test
    public void deletingAStoredPhotoClearsItOnTheServer() {
        openPurchasePhotos(0);
        tap(R.id.btnHapus1);
        // Deletion is confirmed in a dialog; afterwards both the column and the stored file are
        // gone.
        confirmDialog();

        waitForToast("Terhapus");
        assertNull(pembelian("PB-001").get("foto"));
        assertFalse(server.hasPhoto("PB-001_foto.png"));
    }

    @Test
    public void newCostIsSavedAndListed() {
        openAsAdmin(R.id.menubiaya);
        AutoCompleteTextView jenis = view(R.id.spinner_jenis_biaya);
        AutoCompleteTextView golongan = view(R.id.spinner_jenis_golongan);
        waitFor("both lists", () -> jenis.getAdapter() != null && golongan.getAdapter() != null);
        // Three cost types are offered; item 2 and the first group are chosen.
        assertEquals(3, jenis.getAdapter().getCount());

        // Calling setText with filtering off keeps the drop-down from opening.
        jenis.setText(jenis.getAdapter().getItem(2).toString(), false);
        golongan.setText(golongan.getAdapter().getItem(0).toString(), false);
        type(R.id.et_nominal_biaya, "1200000");
        type(R.id.et_keterangan_biaya, "Gaji harian");
        tap(R.id.btn_simpan_biaya);
        waitForToast("Berhasil menyimpan!");

        tap(R.id.nav_biaya);
        // The tab now lists the two seeded costs with the new one last.
        waitForRows(R.id.rvBiaya, 3);
        assertTrue(rows(R.id.rvBiaya).get(2).contains("Gaji harian"));
        assertTrue(rows(R.id.rvBiaya).get(2).contains("Gaji (Operasional)"));
    }

    @Test
    public void newCostReplyAfterLeavingTheScreenIsDropped() {
        openAsAdmin(R.id.menubiaya);
        ((AutoCompleteTextView) view(R.id.spinner_jenis_biaya)).setText("Listrik", false);
        type(R.id.et_nominal_biaya, "50000");
        View simpan = view(R.id.btn_simpan_biaya);
        // ShopApiServer's handler is synchronized on the server, so holding its lock here delays
        // the reply until back has been pressed.
        synchronized (server) {
            // the server answers only after the screen is gone
            simpan.performClick();
            pressBack();
        }

        // The button becoming enabled again marks the late reply as handled. The cost was still
        // stored, giving three rows.
        waitFor("the reply", simpan::isEnabled);
        assertEquals(3, server.table("biaya").size());
    }

    @Test
    public void newCostWithEmptyAmountIsRefused() {
        openAsAdmin(R.id.menubiaya);
        ((AutoCompleteTextView) view(R.id.spinner_jenis_biaya)).setText("Listrik", false);
        tap(R.id.btn_simpan_biaya);

        assertEquals("Jenis biaya dan Nominal harus diisi!", toast());
        // No input_biaya request is sent when the amount is empty.
        assertFalse(server.log.toString().contains("input_biaya"));
    }
}
