/*
 * Looks up one item by a barcode that is typed or scanned, shows its name and selling price, and
 * sends quantities going out and coming in to the server as a stock movement. Both the scan result
 * and the check button go to ambilDataBarang, which sets itemAktif and shows the detail card. The
 * save button works only while itemAktif is set, and simpanMutasiKeServer clears the form when the
 * server reports success. Every request is asynchronous, and the callbacks update the views and
 * itemAktif on their own.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.BarangDetilResponse;
import com.cyledor.anekausahaabadi.models.ResponseDefault;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MutasiBarangFragment extends Fragment {

    private TextInputEditText etBarcode, etKeluar, etMasuk;
    private MaterialButton btnScan;
    private Button btnCek, btnSimpanMutasi;
    private CardView cardDetail;
    private TextView tvNama, tvHarga;

    /**
     * Non-null only after a successful lookup. It is reset on not found, on a server error, on
     * network failure and after a successful save. Saving requires it.
     */
    private BarangDetilResponse.ItemBarang itemAktif;

    /**
     * Registered as a field initializer, because AndroidX requires result launchers to be
     * registered before the fragment is started.
     */
    private final ActivityResultLauncher<ScanOptions> barcodeLauncher =
            registerForActivityResult(new ScanContract(), result -> {
                // A result with no contents, as from a cancelled scan, is ignored.
                if (result.getContents() != null) {
                    etBarcode.setText(result.getContents());

                    // The scanned code is written into the field and looked up at once, so the
                    // check button is not needed after a scan.
                    ambilDataBarang(result.getContents());
                }
            });

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View v = inflater.inflate(
                R.layout.fragment_mutasi_barang,
                container,
                false
        );

        etBarcode = v.findViewById(R.id.etKodeBarang);
        etKeluar = v.findViewById(R.id.etKeluar);
        etMasuk = v.findViewById(R.id.etMasuk);

        btnScan = v.findViewById(R.id.btnScan);
        btnCek = v.findViewById(R.id.btnCekBarang);
        btnSimpanMutasi = v.findViewById(R.id.btnSimpanMutasi);

        cardDetail = v.findViewById(R.id.layoutDetail);
        tvNama = v.findViewById(R.id.tvNamaBarang);
        tvHarga = v.findViewById(R.id.tvHargaJual);

        btnScan.setOnClickListener(view -> {
            ScanOptions options = new ScanOptions();
            options.setPrompt("Scan Barcode Barang");
            options.setOrientationLocked(false);

            barcodeLauncher.launch(options);
        });

        btnCek.setOnClickListener(view -> {
            String code = etBarcode.getText().toString().trim();

            // An empty field sends no request.
            if (!code.isEmpty()) {
                ambilDataBarang(code);
            } else {
                showToast("Masukkan kode barcode");
            }
        });

        btnSimpanMutasi.setOnClickListener(view -> {
            // Stops a save before any lookup has succeeded, and after a failed or cleared one.
            if (itemAktif != null) {
                simpanMutasiKeServer();
            } else {
                showToast("Cari barang terlebih dahulu");
            }
        });

        // Tombol kembali
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Pops the parent's child stack when nested, and this fragment's own
                        // manager otherwise.
                        if (getParentFragment() != null) {
                            getParentFragment()
                                    .getChildFragmentManager()
                                    .popBackStack();
                        } else {
                            getParentFragmentManager().popBackStack();
                        }
                    }
                }
        );

        return v;
    }

    private void ambilDataBarang(String barcode) {

        RetrofitClient.getApiService()
                .LoadBarangDetil(barcode)
                .enqueue(new Callback<BarangDetilResponse>() {

                    @Override
                    public void onResponse(
                            Call<BarangDetilResponse> call,
                            Response<BarangDetilResponse> response
                    ) {

                        // Three outcomes: an item was found, the reply held no items, or the HTTP
                        // call failed. Only the first one leaves itemAktif set.
                        if (response.isSuccessful() && response.body() != null) {

                            if (response.body().getHasil() != null
                                    && !response.body().getHasil().isEmpty()) {

                                // When several items come back, only the first is used.
                                itemAktif = response.body()
                                        .getHasil()
                                        .get(0);

                                tvNama.setText(itemAktif.getNama());
                                tvHarga.setText(
                                        formatRupiah(itemAktif.getHargaJualUmum())
                                );

                                // Both quantities are reset to "0" on every successful lookup, so
                                // values typed for the previous item are not sent for the new one.
                                etKeluar.setText("0");
                                etMasuk.setText("0");

                                cardDetail.setVisibility(View.VISIBLE);

                            } else {

                                itemAktif = null;
                                showToast("Barang tidak ditemukan");
                                cardDetail.setVisibility(View.GONE);
                            }
                        } else {
                            itemAktif = null;
                            showToast("Gagal memuat barang (Code " + response.code() + ")");
                            cardDetail.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<BarangDetilResponse> call,
                            Throwable t
                    ) {
                        // Clearing itemAktif makes the save button refuse until a later lookup
                        // succeeds.
                        itemAktif = null;
                        showToast("Error: " + t.getMessage());
                    }
                });
    }

    private void simpanMutasiKeServer() {

        // Relies on itemAktif being non-null, which the save button's listener checks before
        // calling.
        String kodeBarang = itemAktif.getKodeBarang();
        String qtyKeluar = etKeluar.getText().toString().trim();
        String qtyMasuk = etMasuk.getText().toString().trim();

        Log.d("MUTASI_LOG", "Menyiapkan data mutasi...");
        Log.d("MUTASI_LOG", "Kode Barang: " + kodeBarang);
        Log.d("MUTASI_LOG", "Qty Keluar: " + qtyKeluar);
        Log.d("MUTASI_LOG", "Qty Masuk: " + qtyMasuk);

        // Only emptiness is checked here; both strings are sent to the server as typed, for
        // example "0" and "5".
        if (qtyKeluar.isEmpty() || qtyMasuk.isEmpty()) {
            Log.w("MUTASI_LOG", "Validasi Gagal: Input qty kosong");
            showToast("Input tidak boleh kosong");
            return;
        }

        // Mengirim ke endpoint AddMutasiPusat
        Log.i("MUTASI_LOG", "Mengirim data ke server (AddMutasiPusat)...");

        RetrofitClient.getApiService()
                .AddMutasiPusat(
                        kodeBarang,
                        qtyKeluar,
                        qtyMasuk
                )
                .enqueue(new Callback<ResponseDefault>() {

                    @Override
                    public void onResponse(
                            Call<ResponseDefault> call,
                            Response<ResponseDefault> response
                    ) {

                        if (response.isSuccessful() && response.body() != null) {
                            Log.d("MUTASI_LOG", "Respon Server (Success): " + response.body().getStatus());
                            Log.d("MUTASI_LOG", "Pesan Server: " + response.body().getMessage());

                            // After any successful HTTP reply with a body, the server's message is
                            // shown, whatever its status.
                            showToast(response.body().getMessage());

                            // Logic otomatis reset jika status success
                            if ("success".equals(response.body().getStatus())) {
                                Log.i("MUTASI_LOG", "Mutasi berhasil disimpan, membersihkan form.");
                                cardDetail.setVisibility(View.GONE);
                                etBarcode.setText("");
                                itemAktif = null;
                            }
                        } else {
                            Log.e("MUTASI_LOG", "Respon Error. Code: " + response.code());
                            // Reading the error body can throw an IOException, so it is wrapped
                            // here; a failure only prints the stack trace, and the toast still
                            // follows.
                            try {
                                Log.e("MUTASI_LOG", "Error Body: " + response.errorBody().string());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            showToast("Gagal menyimpan (Code " + response.code() + ")");
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<ResponseDefault> call,
                            Throwable t
                    ) {
                        Log.e("MUTASI_LOG", "Kegagalan Koneksi/Jaringan: " + t.getMessage());
                        showToast("Gagal menyimpan: " + t.getMessage());
                    }
                });
    }

    private String formatRupiah(String value) {
        try {

            // A non-numeric value throws NumberFormatException, and a null one throws
            // NullPointerException; both fall to the catch, so "abc" becomes "Rp abc".
            double nilai = Double.parseDouble(value);

            DecimalFormatSymbols symbols =
                    new DecimalFormatSymbols(
                            new Locale("id", "ID")
                    );

            // The pattern has no decimals, so it rounds half-even to whole rupiah. For example,
            // 15000 gives "Rp 15.000" and 1234.56 gives "Rp 1.235".
            symbols.setGroupingSeparator('.');

            DecimalFormat df =
                    new DecimalFormat(
                            "Rp #,###",
                            symbols
                    );

            return df.format(nilai);

        } catch (Exception e) {
            return "Rp " + value;
        }
    }

    private void showToast(String message) {
        // Toast.makeText needs a context, which getContext cannot supply once the fragment is
        // detached.
        if (isAdded()) {
            Toast.makeText(
                    getContext(),
                    message,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
