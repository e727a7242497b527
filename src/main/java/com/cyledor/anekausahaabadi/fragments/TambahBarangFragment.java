/*
 * Form screen that adds a new item or edits an existing one. Its barcode field drives a live
 * preview, and that barcode can be printed as labels on a paired Bluetooth ESC/POS printer. When
 * the view is created, checkEditMode either fills the form from a Barang passed in the arguments
 * or generates a fresh EAN-13 code, while unit and category suggestions load asynchronously.
 * Saving sends an update keyed by the original item code, or an insert, and pops the back stack on
 * a success reply. Printing goes through a permission check, a quantity dialog, a printer choice
 * and then a background thread, all sharing the last rendered barcode bitmap.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.BitonalThreshold;
import com.github.anastaciocintra.escpos.image.CoffeeImage;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.Barang;
import com.cyledor.anekausahaabadi.models.KategoriResponse;
import com.cyledor.anekausahaabadi.models.SatuanResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TambahBarangFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_TAMBAH";

    private EditText etBarcode, etNama, etStokMin;
    private AutoCompleteTextView acSatuan, acKategori;
    private MaterialButton btnSimpan, btnScan;
    private MaterialCardView cardBarcode;
    private ImageView imgBarcodePreview;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Written only by generateBarcodeImage and read by doPrint, so a printed label carries
     * whatever image the preview last rendered successfully.
     */
    private Bitmap currentBarcodeBitmap;

    /**
     * Set only by checkEditMode. In edit mode originalKodeBarang holds the item code sent to
     * locate the stored row, and it stays fixed even when the user changes the barcode text.
     */
    private boolean isEditMode = false;
    private String originalKodeBarang = "";

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment starts. A cancelled scan returns null contents and leaves the field as
     * it was. A result goes through setText, so the text watcher redraws the preview.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(), result -> {
        if (result.getContents() != null) {
            etBarcode.setText(result.getContents());
            Log.d(TAG, "Barcode Scanned: " + result.getContents());
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tambah_barang, container, false);

        etBarcode = v.findViewById(R.id.et_barcode);
        btnScan = v.findViewById(R.id.btn_scan);
        etNama = v.findViewById(R.id.et_nama_barang);
        etStokMin = v.findViewById(R.id.et_stok_minimal);
        acSatuan = v.findViewById(R.id.ac_satuan);
        acKategori = v.findViewById(R.id.ac_kategori);
        btnSimpan = v.findViewById(R.id.btn_simpan);
        cardBarcode = v.findViewById(R.id.card_barcode);
        imgBarcodePreview = v.findViewById(R.id.img_barcode_preview);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Runs before the text watcher is attached, so its setText calls do not fire the watcher;
        // that is why checkEditMode calls generateBarcodeImage itself.
        checkEditMode();

        etBarcode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke re-encodes the whole text, and clearing the field hides the
                // preview card.
                if (s.length() > 0) {
                    generateBarcodeImage(s.toString());
                } else {
                    cardBarcode.setVisibility(View.GONE);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        btnScan.setOnClickListener(view -> {
            ScanOptions options = new ScanOptions();
            options.setBeepEnabled(true);
            options.setPrompt("Scan Barcode Barang");
            barcodeLauncher.launch(options);
        });

        // Tapping the preview image itself, not a separate button, starts the printing flow.
        imgBarcodePreview.setOnClickListener(view -> checkPermissionAndPrint());

        loadDropdownData();
        
        btnSimpan.setOnClickListener(view -> simpanAtauUpdateData());

        // Tekan untuk salin barcode ke clipboard
        etBarcode.setOnClickListener(view -> {
            // An empty field copies nothing and shows no toast.
            String textToCopy = etBarcode.getText().toString();
            if (!textToCopy.isEmpty()) {
                copyToClipboard(textToCopy);
            }
        });

        // Log back button handling
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The callback is registered with the view lifecycle owner, so it is dropped when
                // this view is destroyed and does not catch back presses on later screens.
                Log.d(TAG, "Back pressed, popping back stack");
                getParentFragmentManager().popBackStack();
            }
        });

        return v;
    }

    /**
     * If the clipboard service is unavailable, both the copy and its toast are skipped silently.
     */
    private void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) requireActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Barcode Barang", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
            toast("Barcode dikopi ke clipboard");
            Log.d(TAG, "Copied to clipboard: " + text);
        }
    }

    private void checkEditMode() {
        // The presence of the "data_barang" key alone switches to edit mode; if its value comes
        // back null, the form stays empty and no barcode is generated.
        if (getArguments() != null && getArguments().containsKey("data_barang")) {
            isEditMode = true;
            Barang b = (Barang) getArguments().getSerializable("data_barang");
            if (b != null) {
                Log.d(TAG, "MEMULAI MODE UPDATE: " + b.getNama());
                originalKodeBarang = b.getKode(); // Pastikan ini KODE BARANG ASLI
                
                // Tampilkan barcode
                String barcodeSistem = b.getKodeBarcode();

                // Jika kosong atau strip, generate EAN13
                if (barcodeSistem == null || barcodeSistem.trim().isEmpty() || "-".equals(barcodeSistem)) {
                    // Stored barcodes that are null, blank or a single dash count as missing, so
                    // the item gets a new EAN-13 that reaches the server only if the user presses
                    // update.
                    barcodeSistem = generateEan13();
                    Log.d(TAG, "KodeBarcode kosong di database, auto-generate EAN13: " + barcodeSistem);
                }

                etBarcode.setText(barcodeSistem);
                etBarcode.setFocusableInTouchMode(true); // Biarkan bisa ditekan untuk salin
                btnScan.setVisibility(View.VISIBLE);
                
                etNama.setText(b.getNama());
                etStokMin.setText(String.valueOf(b.getStokMinimal()));
                // Passing false fills the field without filtering, so the suggestion list does not
                // pop open while the form loads.
                acSatuan.setText(b.getSatuan(), false);
                acKategori.setText(b.getKategori(), false);
                
                btnSimpan.setText("UPDATE DATA BARANG");
                generateBarcodeImage(barcodeSistem);
            }
        } else {
            Log.d(TAG, "MODE TAMBAH DATA BARU");
            // Jika etBarcode kosong, auto-generate EAN13 saat tambah baru
            if (etBarcode.getText().toString().isEmpty()) {
                String newEan13 = generateEan13();
                etBarcode.setText(newEan13);
                generateBarcodeImage(newEan13);
            }
        }
    }

    /**
     * Only name and barcode are required; unit, category and minimum stock are sent as trimmed
     * strings and may be empty.
     */
    private void simpanAtauUpdateData() {
        String bc = etBarcode.getText().toString().trim();
        String nm = etNama.getText().toString().trim();
        String st = acSatuan.getText().toString().trim();
        String kt = acKategori.getText().toString().trim();
        String sm = etStokMin.getText().toString().trim();

        if (nm.isEmpty() || bc.isEmpty()) {
            toast("Nama dan Barcode wajib diisi!");
            return;
        }

        Call<ResponseBody> call;
        if (isEditMode) {
            // Mengirim originalKodeBarang sebagai parameter pertama
            Log.d(TAG, "SEND UPDATE REQUEST -> Where KodeBarang: " + originalKodeBarang + " | Barcode Target: " + bc);
            // Update: bc (barcode baru) di posisi kedua
            call = RetrofitClient.getApiService().updateBarang(originalKodeBarang, bc, nm, sm, st, kt);
        } else {
            Log.d(TAG, "SEND INSERT REQUEST -> Barcode: " + bc + " | Nama: " + nm);
            // Insert: Berikan bc ke kodeBarang dan kodeBarcode
            call = RetrofitClient.getApiService().simpanBarang(bc, bc, nm, sm, st, kt);
        }

        // Retrofit runs the request off the main thread and delivers these callbacks on it,
        // possibly after the fragment has been detached, hence the isAdded checks here and in
        // toast.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String res = response.body().string();
                        Log.d(TAG, "SERVER RESPONSE: " + res);
                        // The body can be read only once, so res is reused for logging and
                        // checking. Success is recognised only by the substring "Berhasil" or
                        // "success" anywhere in it; any other body is shown in full as the failure
                        // message.
                        if (res.contains("Berhasil") || res.contains("success")) {
                            toast("Data Berhasil Diproses");
                            if (isAdded()) getParentFragmentManager().popBackStack();
                        } else {
                            toast("Gagal: " + res);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Parsing Error", e);
                        toast("Gagal membaca respon server");
                    }
                } else {
                    // Reached for non-2xx codes and for a 2xx response with no body.
                    Log.e(TAG, "HTTP Error Code: " + response.toString());
                    toast("Gagal memproses data server");
                }
            }
            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                Log.e(TAG, "Network Failure", t);
                toast("Koneksi Gagal");
            }
        });
    }

    /**
     * Text of exactly thirteen characters is encoded as EAN-13 and anything else as Code 128, at
     * 380 by 120 pixels. EAN-13 accepts digits only, so thirteen letters throw. Any exception,
     * including characters that Code 128 cannot encode, hides the preview card instead of
     * crashing.
     */
    private void generateBarcodeImage(String text) {
        MultiFormatWriter writer = new MultiFormatWriter();
        try {
            BarcodeFormat format = (text.length() == 13) ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
            BitMatrix matrix = writer.encode(text, format, 380, 120);
            BarcodeEncoder encoder = new BarcodeEncoder();
            currentBarcodeBitmap = encoder.createBitmap(matrix);
            imgBarcodePreview.setImageBitmap(currentBarcodeBitmap);
            cardBarcode.setVisibility(View.VISIBLE);
        } catch (Exception e) { 
            cardBarcode.setVisibility(View.GONE);
        }
    }

    private void checkPermissionAndPrint() {
        // From Android 12 (API 31) Bluetooth needs the runtime permissions CONNECT and SCAN, while
        // older versions ask for fine location instead, so the requested set depends on the SDK
        // level.
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN} : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        boolean granted = true;
        for (String p : perms) if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) { granted = false; break; }
        // When everything is already granted, the quantity dialog opens at once; otherwise the
        // user's answer comes back through onRequestPermissionsResult with code 101.
        if (granted) showDialogJumlahCetak(); else requestPermissions(perms, 101);
    }

    // Request 101 comes from checkPermissionAndPrint: once everything is granted, printing goes on.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 101) return;
        // A single denied entry ends the flow without a message.
        for (int hasil : grantResults) if (hasil != PackageManager.PERMISSION_GRANTED) return;
        showDialogJumlahCetak();
    }

    /**
     * The quantity field starts at "1" with the cursor after it and accepts digits only. It sits
     * inside a FrameLayout so it can take 24 dp side margins, which is 48 pixels at density 2.0.
     */
    private void showDialogJumlahCetak() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Jumlah Cetak");
        builder.setMessage("Berapa banyak label yang ingin dicetak?");
        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText("1");
        input.setSelection(input.getText().length());
        FrameLayout container = new FrameLayout(requireContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        int m = (int)(24 * getResources().getDisplayMetrics().density);
        params.setMargins(m, 0, m, 0);
        input.setLayoutParams(params);
        container.addView(input);
        builder.setView(container);
        builder.setPositiveButton("Lanjut", (dialog, which) -> {
            String jml = input.getText().toString();
            int jumlah;
            try {
                // Empty input counts as one label. Digits too large for an int, such as ten nines,
                // throw NumberFormatException and show the invalid-input toast. Zero closes the
                // dialog without printing.
                jumlah = jml.isEmpty() ? 1 : Integer.parseInt(jml);
            } catch (NumberFormatException e) {
                toast("Jumlah input tidak valid");
                return;
            }
            if (jumlah > 0) showPrinterSelectionDialog(jumlah);
        });
        builder.setNegativeButton("Batal", null);
        builder.show();
    }

    private void showPrinterSelectionDialog(int jumlah) {
        // Bluetooth must exist and be switched on before bonded devices can be listed.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) { toast("Aktifkan Bluetooth!"); return; }
        // The permission test only takes effect on Android 12 and later, where getBondedDevices
        // needs BLUETOOTH_CONNECT; on older versions the SDK condition skips it.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) { toast("Izin bluetooth tidak diizinkan"); return; }
        Set<BluetoothDevice> paired = bluetoothAdapter.getBondedDevices();
        if (paired.isEmpty()) { toast("Pasangkan printer terlebih dahulu"); return; }
        List<String> names = new ArrayList<>(); List<BluetoothDevice> devices = new ArrayList<>();
        // Names and devices are filled in the same order, so the index the dialog reports for a
        // tapped row picks the matching device. Each row shows the name above the hardware
        // address.
        for (BluetoothDevice d : paired) { names.add(d.getName() + "\n" + d.getAddress()); devices.add(d); }
        new AlertDialog.Builder(requireContext()).setTitle("Pilih Printer").setItems(names.toArray(new String[0]), (dialog, which) -> doPrint(devices.get(which), jumlah)).show();
    }

    /**
     * Without a rendered barcode nothing prints and no message appears. Connecting and writing
     * block, so they run on a new thread, and toast posts results back to the UI thread. The image
     * is converted once and reused for every copy.
     */
    private void doPrint(BluetoothDevice device, int jumlah) {
        if (currentBarcodeBitmap == null) return;
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                socket = connectSederhana(device);
                // connectSederhana returns null when both connection attempts fail, in which case
                // the thread ends without any toast.
                if (socket != null && socket.isConnected()) {
                    OutputStream out = socket.getOutputStream();
                    EscPos escpos = new EscPos(out);
                    EscPosImage escPosImage = new EscPosImage(new CoffeeImageImpl(currentBarcodeBitmap), new BitonalThreshold());
                    // Each label is a centered block: separator, upper-cased name, blank line,
                    // barcode image, blank line, barcode text, separator and a two-line feed. For
                    // jumlah 3 the block repeats three times over one connection.
                    for (int i = 0; i < jumlah; i++) {
                        escpos.getStyle().setJustification(EscPosConst.Justification.Center);
                        escpos.writeLF("--------------------------------");
                        escpos.writeLF(etNama.getText().toString().toUpperCase());
                        escpos.writeLF(""); 
                        escpos.write(new BitImageWrapper(), escPosImage);
                        escpos.writeLF("");
                        escpos.writeLF(etBarcode.getText().toString());
                        escpos.writeLF("--------------------------------");
                        escpos.feed(2);
                    }
                    // Closing EscPos closes the socket's output stream. The finally block then
                    // closes the socket itself, whether printing succeeded or threw.
                    escpos.feed(1); escpos.close();
                    toast("Berhasil mencetak " + jumlah + " label");
                }
            } catch (Exception e) { Log.e(TAG, "Print Error", e); toast("Gagal Cetak: " + e.getMessage()); }
            finally { if (socket != null) try { socket.close(); } catch (IOException ignored) {} }
        }).start();
    }

    /**
     * Returns a connected socket, or null when both the reflective channel-1 attempt and the
     * service-record attempt fail; the caller owns the returned socket and must close it.
     */
    private BluetoothSocket connectSederhana(BluetoothDevice device) {
        BluetoothSocket s = null;
        try {
            // Channel 1 is tried first through the hidden createRfcommSocket method, found by
            // reflection. Any failure there, including a failed connect, closes that socket and
            // falls through to the SPP UUID socket.
            Method m = device.getClass().getMethod("createRfcommSocket", int.class);
            s = (BluetoothSocket) m.invoke(device, 1); s.connect(); return s;
        } catch (Exception e1) {
            if (s != null) try { s.close(); } catch (IOException ignored) {}
            s = null;
            try {
                // This is the standard Serial Port Profile UUID. Only IOException is caught on
                // this second attempt.
                UUID spp = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
                s = device.createInsecureRfcommSocketToServiceRecord(spp); s.connect(); return s;
            } catch (IOException e2) {
                if (s != null) try { s.close(); } catch (IOException ignored) {}
                return null;
            }
        }
    }

    /**
     * Adapts an Android Bitmap to the escpos-coffee CoffeeImage interface so EscPosImage can read
     * its size and pixels. getRGB returns the packed ARGB colour from getPixel, which
     * BitonalThreshold turns into printed or blank dots, and getSubimage copies the region into a
     * new Bitmap.
     */
    private static class CoffeeImageImpl implements CoffeeImage {
        private final Bitmap b; public CoffeeImageImpl(Bitmap b) { this.b=b; }
        @Override public int getWidth() { return b.getWidth(); }
        @Override public int getHeight() { return b.getHeight(); }
        @Override public int getRGB(int x, int y) { return b.getPixel(x, y); }
        @Override public CoffeeImage getSubimage(int x, int y, int w, int h) { return new CoffeeImageImpl(Bitmap.createBitmap(b, x, y, w, h)); }
    }

    /**
     * Category and unit lists load as two independent requests. A failure or error reply leaves
     * that dropdown without suggestions, while the field still accepts typed text. ArrayAdapter
     * shows each entry through its toString. The isAdded check guards requireContext, which throws
     * once the fragment is detached.
     */
    private void loadDropdownData() {
        RetrofitClient.getApiService().getKategori().enqueue(new Callback<KategoriResponse>() {
            @Override 
            public void onResponse(@NonNull Call<KategoriResponse> call, @NonNull Response<KategoriResponse> response) {
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    ArrayAdapter<KategoriResponse.ItemKategori> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, response.body().getHasil());
                    acKategori.setAdapter(adapter);
                }
            }
            @Override public void onFailure(@NonNull Call<KategoriResponse> call, @NonNull Throwable t) { }
        });
        RetrofitClient.getApiService().getSatuan().enqueue(new Callback<SatuanResponse>() {
            @Override 
            public void onResponse(@NonNull Call<SatuanResponse> call, @NonNull Response<SatuanResponse> response) {
                if (response.isSuccessful() && response.body() != null && isAdded()) {
                    ArrayAdapter<SatuanResponse.ItemSatuan> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, response.body().getHasil());
                    acSatuan.setAdapter(adapter);
                }
            }
            @Override public void onFailure(@NonNull Call<SatuanResponse> call, @NonNull Throwable t) { }
        });
    }

    /**
     * Can be called from the print thread because it posts to the UI thread. It does nothing once
     * the fragment is detached, so late network or print results are dropped without a message.
     */
    private void toast(String m) { if (isAdded()) requireActivity().runOnUiThread(() -> Toast.makeText(getContext(), m, Toast.LENGTH_SHORT).show()); }

    /**
     * Builds twelve digits from a yyMMdd stamp plus six random digits, then appends the EAN-13
     * check digit. The random part is zero-padded, so a nextInt value of 42 becomes 000042.
     */
    private String generateEan13() {
        String ts = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
        String rand = String.format("%06d", new Random().nextInt(1000000));
        String base = ts + rand;
        
        int sum = 0;
        // Digits at even indexes weigh 1 and those at odd indexes weigh 3. For the base
        // 123456789012 the weighted sum is 92; 92 mod 10 is 2, and 10 minus 2 gives check digit 8,
        // so the code is 1234567890128.
        for (int i = 0; i < 12; i++) {
            int d = Character.getNumericValue(base.charAt(i));
            sum += d * ((i % 2 == 0) ? 1 : 3);
        }
        // The outer mod 10 maps a sum ending in 0 to check digit 0 rather than 10.
        int checksum = (10 - (sum % 10)) % 10;
        return base + checksum;
    }
}
