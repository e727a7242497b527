/*
 * Looks up an item by a typed or scanned barcode through a Retrofit call, shows its details on a
 * card, draws a Code 128 preview of the looked-up code, and prints that barcode as labels on a
 * paired Bluetooth ESC/POS printer. A lookup goes from the scan launcher or the check button into
 * ambilDataBarang, whose callback sets itemAktif, fills the text views, calls
 * generateBarcodePreview and then terapkanHakAkses. Printing starts from a tap on the preview and
 * runs in order: showDialogJumlahCetak, checkPermissionAndPrint (or onRequestPermissionsResult),
 * showPrinterSelectionDialog, then doPrint on a worker thread. itemAktif is also packed into
 * Bundles for the price-setting and stock-opname screens, which pindahHalaman opens.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.anastaciocintra.escpos.EscPos;
import com.github.anastaciocintra.escpos.EscPosConst;
import com.github.anastaciocintra.escpos.image.BitImageWrapper;
import com.github.anastaciocintra.escpos.image.Bitonal;
import com.github.anastaciocintra.escpos.image.BitonalThreshold;
import com.github.anastaciocintra.escpos.image.EscPosImage;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.BarangDetilResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the state of the last lookup in fields, so the print and navigation actions always work on
 * the item most recently found rather than on what is currently typed in the field.
 */
public class CekBarangFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_CEK";
    /**
     * Read once in onCreateView and compared case-insensitively with "Admin"; the empty default
     * counts as non-admin.
     */
    private String adminType = "";
    /**
     * Set by the count dialog just before each print and read by the worker thread's loop in
     * doPrint.
     */
    private int jumlahCetak = 1;

    private TextInputEditText etBarcode;
    private MaterialButton btnScan;
    private Button btnCek, btnSettingHarga, btnStokOpname;
    private CardView cardDetail;
    private BluetoothAdapter bluetoothAdapter;

    private TextView tvNama, tvKategori, tvSatuan, tvStok, tvHarga, tvHargaBeli;
    private LinearLayout rowHargaBeli;
    private ImageView imgBarcode;

    /**
     * First entry of the last successful lookup; it is set to null on not found, an error response
     * or a network failure, and both navigation buttons refuse to act while it is null.
     */
    private BarangDetilResponse.ItemBarang itemAktif;
    /**
     * Set together with currentBarcodeText by generateBarcodePreview; a non-null bitmap is what
     * allows the preview tap and doPrint to proceed.
     */
    private Bitmap currentBarcodeBitmap;
    private String currentBarcodeText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cek_barang, container, false);

        // A missing ADMIN_TYPE key yields the empty string, which terapkanHakAkses handles as a
        // non-admin role.
        SharedPreferences pref = requireActivity().getSharedPreferences("AUA_PREFS", Context.MODE_PRIVATE);
        adminType = pref.getString("ADMIN_TYPE", "");

        Log.d(TAG, "Membuka Menu Cek Barang dengan Role: " + adminType);

        // Returns null on a device without Bluetooth; showPrinterSelectionDialog checks for that
        // before use.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // Inisialisasi View
        etBarcode = v.findViewById(R.id.et_cek_barcode);
        btnScan = v.findViewById(R.id.btn_scan_cek);
        btnCek = v.findViewById(R.id.btn_proses_cek);
        cardDetail = v.findViewById(R.id.card_detail_barang);

        tvNama = v.findViewById(R.id.tv_detil_nama);
        tvKategori = v.findViewById(R.id.tv_detil_kategori);
        tvSatuan = v.findViewById(R.id.tv_detil_satuan);
        tvStok = v.findViewById(R.id.tv_detil_stok);
        tvHarga = v.findViewById(R.id.tv_detil_harga);
        tvHargaBeli = v.findViewById(R.id.tv_detil_harga_beli);
        rowHargaBeli = v.findViewById(R.id.row_harga_beli);
        imgBarcode = v.findViewById(R.id.img_detil_barcode);
        btnSettingHarga = v.findViewById(R.id.btn_nav_setting_harga);
        btnStokOpname = v.findViewById(R.id.btn_nav_stok_opname);

        // --- LISTENERS ---
        btnScan.setOnClickListener(view -> {
            ScanOptions options = new ScanOptions();
            options.setPrompt("Scan Barcode Barang");
            options.setOrientationLocked(false);
            // barcodeLauncher is a field registered when the fragment is constructed, before it
            // reaches the created state as registerForActivityResult requires.
            barcodeLauncher.launch(options);
        });

        btnCek.setOnClickListener(view -> {
            // Surrounding spaces are trimmed; an empty field does nothing and shows no message.
            String code = etBarcode.getText().toString().trim();
            if (!code.isEmpty()) ambilDataBarang(code);
        });

        // The preview image is the only way to reach printing.
        imgBarcode.setOnClickListener(view -> {
            if (currentBarcodeBitmap != null) {
                showDialogJumlahCetak();
            } else {
                showToast("Cari data barang dulu");
            }
        });

        btnSettingHarga.setOnClickListener(view -> {
            if (itemAktif != null) {
                Bundle dataTransfer = new Bundle();
                dataTransfer.putString("kode_barang", itemAktif.getKodeBarang());
                dataTransfer.putString("barcode", itemAktif.getKodeBarcode());
                dataTransfer.putString("nama_barang", itemAktif.getNama());
                // The selling price is passed already formatted, for example "Rp 15.000", while
                // the purchase price is passed as the raw API string.
                dataTransfer.putString("harga_sekarang", formatRupiah(itemAktif.getHargaJualUmum()));
                dataTransfer.putString("harga_beli_raw", itemAktif.getHargaBeli());

                SettingHargaFragment fragmentBaru = new SettingHargaFragment();
                fragmentBaru.setArguments(dataTransfer);

                pindahHalaman(fragmentBaru, "Setting Harga Barang");
            } else {
                Toast.makeText(getContext(), "Silakan cek barang terlebih dahulu", Toast.LENGTH_SHORT).show();
            }
        });

        btnStokOpname.setOnClickListener(v1 -> {
            if (itemAktif != null) {
                // Paketkan data barang dari API ke Bundle
                Bundle dataTransfer = new Bundle();
                dataTransfer.putString("kode_barang", itemAktif.getKodeBarang());
                dataTransfer.putString("barcode", itemAktif.getKodeBarcode());
                dataTransfer.putString("nama_barang", itemAktif.getNama());
                // Maps a stock of ".00" to "0", the same mapping the detail card uses, so the
                // opname screen receives the value shown here.
                String realStok = itemAktif.getStok().equals(".00") ? "0" : itemAktif.getStok();
                dataTransfer.putString("stok_sistem", realStok);

                StokOpnameFragment fragmentOpname = new StokOpnameFragment();
                fragmentOpname.setArguments(dataTransfer);

                // Pindah layar
                pindahHalaman(fragmentOpname, "Stok Opname Barang");
            } else {
                Toast.makeText(getContext(), "Silakan cek barang terlebih dahulu sebelum stok opname", Toast.LENGTH_SHORT).show();
            }
        });

        // --- HANDLER TOMBOL BACK ---
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });

        return v;
    }

    private void showDialogJumlahCetak() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        builder.setTitle("Jumlah Cetak");
        builder.setMessage("Masukkan jumlah label yang ingin dicetak:");

        // Buat EditText secara manual
        final EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER); // Keyboard angka
        input.setText("1"); // Default 1
        input.setSelectAllOnFocus(true); // Auto select biar mudah diganti

        // Atur layout agar tidak mepet ke pinggir
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // These margins are raw pixels, not dp.
        lp.setMargins(40, 0, 40, 0);
        input.setLayoutParams(lp);

        // Masukkan EditText ke dalam container standar Android
        LinearLayout container = new LinearLayout(requireContext());
        container.addView(input);
        builder.setView(container);

        // Tombol Aksi
        builder.setPositiveButton("Lanjut", (dialog, which) -> {
            String txtJumlah = input.getText().toString().trim();
            if (!txtJumlah.isEmpty()) {
                try {
                    // For example "3" gives three labels; a number outside the int range throws
                    // NumberFormatException and ends in the invalid-input toast.
                    jumlahCetak = Integer.parseInt(txtJumlah);
                    if (jumlahCetak <= 0) {
                        showToast("Jumlah cetak minimal 1");
                        return;
                    }
                    checkPermissionAndPrint();
                } catch (NumberFormatException e) {
                    showToast("Jumlah input tidak valid");
                }
            } else {
                showToast("Jumlah tidak boleh kosong");
            }
        });

        builder.setNegativeButton("Batal", (dialog, which) -> dialog.cancel());

        builder.show();
    }

    private void terapkanHakAkses() {
        if (!"Admin".equalsIgnoreCase(adminType)) {
            Log.w(TAG, "User Non-Admin terdeteksi. Menyembunyikan Harga Beli, Tombol Opname, dan Setting Harga.");
            if (rowHargaBeli != null) rowHargaBeli.setVisibility(View.GONE);
            if (btnStokOpname != null) btnStokOpname.setVisibility(View.GONE);
            if (btnSettingHarga != null) btnSettingHarga.setVisibility(View.GONE);
        }
    }

    // --- LOGIKA PRINTER BLUETOOTH ---

    private void checkPermissionAndPrint() {
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN exist from Android 12 (API 31); older versions need
        // fine location for Bluetooth work.
        String[] permissions = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) ?
                new String[]{Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN} :
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        // Stops at the first missing permission; if any is missing, the whole set is requested
        // again.
        boolean allGranted = true;
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(requireContext(), p) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                break;
            }
        }

        if (allGranted) {
            showPrinterSelectionDialog();
        } else {
            // Requesting through the fragment routes the answer to this fragment's
            // onRequestPermissionsResult.
            requestPermissions(permissions, 101);
        }
    }

    // Request 101 comes from checkPermissionAndPrint: once everything is granted, printing goes on.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 101) return;
        // A single denied entry ends the flow without a message.
        for (int hasil : grantResults) if (hasil != PackageManager.PERMISSION_GRANTED) return;
        showPrinterSelectionDialog();
    }

    private void showPrinterSelectionDialog() {
        // A null adapter means the device has no Bluetooth.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            showToast("Aktifkan Bluetooth terlebih dahulu");
            return;
        }

        // On versions before Android 12 the check is bypassed, because the condition also requires
        // SDK level S or higher.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            showToast("Izin Bluetooth Connect tidak diberikan");
            return;
        }

        // Only bonded devices are offered; no discovery is started.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.isEmpty()) {
            showToast("Tidak ada printer yang terpairing");
            return;
        }

        // Both lists are filled in the same order, so the dialog index maps straight to a device:
        // tapping the second row gives which = 1 and devices.get(1).
        List<String> deviceNames = new ArrayList<>();
        List<BluetoothDevice> devices = new ArrayList<>();

        for (BluetoothDevice device : pairedDevices) {
            deviceNames.add(device.getName() + "\n" + device.getAddress());
            devices.add(device);
        }

        new AlertDialog.Builder(requireContext())
                .setTitle("Pilih Printer Bluetooth")
                .setItems(deviceNames.toArray(new String[0]), (dialog, which) -> {
                    BluetoothDevice selectedDevice = devices.get(which);
                    doPrint(selectedDevice);
                })
                .setNegativeButton("Batal", null)
                .show();
    }

    private final ActivityResultLauncher<ScanOptions> barcodeLauncher = registerForActivityResult(new ScanContract(),
            result -> {
                // Null contents mean the scan was cancelled, and nothing changes.
                if (result.getContents() != null) {
                    etBarcode.setText(result.getContents());
                    ambilDataBarang(result.getContents());
                }
            });

    private void showToast(String message) {
        // The isAdded check keeps requireActivity from throwing when a network or print result
        // arrives after the fragment is detached; runOnUiThread lets the worker thread call this.
        if (isAdded()) {
            requireActivity().runOnUiThread(() ->
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show()
            );
        }
    }

    private void doPrint(BluetoothDevice device) {
        // Nothing is printed until a preview has been drawn successfully.
        if (currentBarcodeBitmap == null) return;

        // Connecting and writing block, so they run off the main thread. Messages go through
        // showToast, which posts back to the UI thread. The socket is closed in finally on every
        // path. The label text is taken here, on the UI thread: the shown name and the code that
        // the barcode bitmap was drawn from.
        String namaCetak = tvNama.getText().toString().toUpperCase();
        String kodeCetak = currentBarcodeText;
        new Thread(() -> {
            BluetoothSocket socket = null;
            try {
                // connectSederhana returns null when both connection attempts fail, which leads to
                // the failure toast below.
                socket = connectSederhana(device);
                if (socket != null && socket.isConnected()) {
                    // Pauses 500 ms between connecting and the first write.
                    Thread.sleep(500);
                    OutputStream out = socket.getOutputStream();
                    EscPos escpos = new EscPos(out);

                    // The wrapper and the converted image are built once and reused for every
                    // copy; BitonalThreshold turns each pixel black or white by brightness.
                    BitImageWrapper imageWrapper = new BitImageWrapper();
                    Bitonal algorithm = new BitonalThreshold();
                    EscPosImage escPosImage = new EscPosImage(new CoffeeImageImpl(currentBarcodeBitmap), algorithm);

                    // Each copy repeats the same block, with the name, image and code of the last
                    // successful lookup.
                    for (int i = 0; i < jumlahCetak; i++) {
                        escpos.getStyle().setJustification(EscPosConst.Justification.Center);
                        escpos.writeLF("--------------------------------");
                        escpos.writeLF(namaCetak);
                        escpos.writeLF("");
                        escpos.write(imageWrapper, escPosImage);
                        escpos.writeLF("");
                        escpos.writeLF(kodeCetak);
                        escpos.writeLF("--------------------------------");

                        // Jeda sobek: jika ini bukan label terakhir, lakukan paper feed 2 baris
                        if (jumlahCetak > 1 && i < jumlahCetak - 1) {
                            escpos.feed(2);
                        }
                    }

                    escpos.feed(3); // Feed 3 baris di akhir
                    // Closing the EscPos object flushes and closes the output stream; the socket
                    // itself is closed in finally.
                    escpos.close();
                    showToast("Cetak Berhasil (" + jumlahCetak + " Lembar)");
                } else {
                    showToast("Gagal menyambung ke printer");
                }
            } catch (Exception e) {
                Log.e("PRINT_ERROR", "Detail: " + e.getMessage());
                showToast("Printer Error: " + e.getLocalizedMessage());
            } finally {
                closeQuietly(socket);
            }
        }).start();
    }

    private BluetoothSocket connectSederhana(BluetoothDevice device) {
        // A socket whose connect fails is closed before the next attempt.
        BluetoothSocket tmp = null;
        try {
            // 1. Coba cara standar (SPP UUID)
            UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            // This is the standard Serial Port Profile UUID used by RFCOMM serial devices.
            tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            tmp.connect();
            return tmp;
        } catch (Exception e) {
            closeQuietly(tmp);
            tmp = null;
            Log.e("BT", "Method standard gagal, coba Reflection...");
            try {
                // 2. Coba cara darurat menggunakan Reflection (Channel 1)
                Method m = device.getClass().getMethod("createRfcommSocket", int.class);
                tmp = (BluetoothSocket) m.invoke(device, 1);
                if (tmp != null) {
                    tmp.connect();
                    return tmp;
                }
            } catch (Exception e2) {
                // tmp is still null if the lookup or invoke failed; closeQuietly accepts null.
                closeQuietly(tmp);
                Log.e("BT", "Semua metode koneksi gagal");
            }
        }
        // Reached when both attempts threw, or when the reflective call returned null.
        return null;
    }

    // Tutup socket tanpa melempar exception
    private void closeQuietly(BluetoothSocket socket) {
        if (socket != null) {
            try { socket.close(); } catch (IOException ignored) {}
        }
    }

    // --- LOGIKA DATA API ---
    private void ambilDataBarang(String barcode) {
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        RetrofitClient.getApiService().LoadBarangDetil(barcode).enqueue(new Callback<BarangDetilResponse>() {
            @Override
            public void onResponse(Call<BarangDetilResponse> call, Response<BarangDetilResponse> response) {
                // An unsuccessful response or an empty body hides the card and clears itemAktif,
                // as not found does.
                if (response.isSuccessful() && response.body() != null) {
                    if (response.body().getHasil() != null && !response.body().getHasil().isEmpty()) {
                        // Only the first match is used, even when the API returns several.
                        itemAktif = response.body().getHasil().get(0);

                        tvNama.setText(itemAktif.getNama());
                        tvKategori.setText(itemAktif.getKategori());
                        tvSatuan.setText(itemAktif.getSatuan());
                        tvStok.setText(itemAktif.getStok().equals(".00") ? "0" : itemAktif.getStok());
                        tvHarga.setText(formatRupiah(itemAktif.getHargaJualUmum()));
                        tvHargaBeli.setText(formatRupiah(itemAktif.getHargaBeli()));

                        // The barcode is drawn from the code that was looked up, typed or scanned,
                        // not from a code field of the returned item.
                        generateBarcodePreview(barcode);
                        // Runs after every successful lookup, because the hidden views belong to
                        // the detail card being shown.
                        terapkanHakAkses();

                        cardDetail.setVisibility(View.VISIBLE);
                    } else {
                        itemAktif = null;
                        showToast("Barang tidak ditemukan");
                        cardDetail.setVisibility(View.GONE);
                    }
                } else {
                    itemAktif = null;
                    showToast("Gagal memuat data barang (Code " + response.code() + ")");
                    cardDetail.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BarangDetilResponse> call, Throwable t) {
                // Clearing itemAktif makes both navigation buttons show their "check first" toast.
                itemAktif = null;
                showToast("Error: " + t.getMessage());
            }
        });
    }

    private void generateBarcodePreview(String text) {
        try {
            MultiFormatWriter writer = new MultiFormatWriter();
            // Code 128 at 380x120 px. Characters Code 128 cannot encode make encode throw; the
            // exception is caught and the bitmap is cleared, so the previous item's barcode is
            // neither shown nor printed.
            BitMatrix bitMatrix = writer.encode(text, BarcodeFormat.CODE_128, 380, 120);
            BarcodeEncoder encoder = new BarcodeEncoder();
            // BarcodeEncoder turns the bit matrix into a bitmap, one pixel per module cell.
            currentBarcodeBitmap = encoder.createBitmap(bitMatrix);
            currentBarcodeText = text;
            imgBarcode.setImageBitmap(currentBarcodeBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            currentBarcodeBitmap = null;
            imgBarcode.setImageDrawable(null);
        }
    }

    /**
     * Formats a numeric string as rupiah with dots as the thousands separator and no decimals.
     */
    private String formatRupiah(String value) {
        try {
            // For example "15000" gives "Rp 15.000", and "15000.75" rounds to "Rp 15.001"; a
            // non-numeric value such as "abc" falls into the catch and gives "Rp abc".
            double amount = Double.parseDouble(value);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("id", "ID"));
            symbols.setGroupingSeparator('.');
            DecimalFormat df = new DecimalFormat("Rp #,###", symbols);
            return df.format(amount);
        } catch (Exception e) {
            return "Rp " + value;
        }
    }

    /**
     * Adapts an Android Bitmap to the image interface the escpos library reads: its size, ARGB
     * pixels from getPixel, and subregions copied into new bitmaps.
     */
    public static class CoffeeImageImpl implements com.github.anastaciocintra.escpos.image.CoffeeImage {
        private final Bitmap bitmap;
        public CoffeeImageImpl(Bitmap bitmap) { this.bitmap = bitmap; }
        @Override public int getWidth() { return bitmap.getWidth(); }
        @Override public int getHeight() { return bitmap.getHeight(); }
        @Override public int getRGB(int x, int y) { return bitmap.getPixel(x, y); }
        @Override public com.github.anastaciocintra.escpos.image.CoffeeImage getSubimage(int x, int y, int w, int h) {
            return new CoffeeImageImpl(Bitmap.createBitmap(bitmap, x, y, w, h));
        }
    }

    /**
     * Inside a MainFragment the parent's own method performs the switch with a title; otherwise
     * the activity's container is replaced and the transaction is added to the back stack, so back
     * returns to this screen.
     */
    private void pindahHalaman(Fragment fragment, String title) {
        Fragment parent = getParentFragment();
        if (parent instanceof MainFragment) {
            ((MainFragment) parent).pindahKeFragmentCustom(fragment, title);
        } else {
            if(getActivity() != null) {
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
}
