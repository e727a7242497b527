/*
 * Shows one item's code, barcode, name and current price from the fragment arguments. The user
 * enters a purchase price, a new price and a store selling price, and these are sent with the item
 * code to the price-update endpoint. The save button is disabled while the request is in flight
 * and re-enabled in both callbacks. A response whose status reads "success" shows the server
 * message and leaves the screen through kembaliKeFragmentSebelumnya, the same routine the back
 * button uses; any other outcome keeps the screen open with a toast.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.UpdateHargaResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingHargaFragment extends Fragment {

    private static final String TAG = "SETTING_HARGA_DEBUG";
    /**
     * These are filled from the arguments in onCreateView; tvKode also supplies the item code that
     * is sent on save.
     */
    private TextView tvKode, tvBarcode, tvNama, tvHargaSekarang;
    /**
     * Only etHargaBeli is prefilled, from the raw purchase price argument; the other two fields
     * start empty.
     */
    private EditText etHargaBeli, etHargaBaru, etHargaJualToko;
    private Button btnSimpan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_setting_harga, container, false);

        // Inisialisasi View
        tvKode = v.findViewById(R.id.tv_set_kode);
        tvBarcode = v.findViewById(R.id.tv_set_barcode);
        tvNama = v.findViewById(R.id.tv_set_nama);
        tvHargaSekarang = v.findViewById(R.id.tv_set_harga_sekarang);
        etHargaBeli = v.findViewById(R.id.et_set_harga_beli);
        etHargaBaru = v.findViewById(R.id.et_set_harga_baru);
        etHargaJualToko = v.findViewById(R.id.et_set_harga_jual_toko);
        btnSimpan = v.findViewById(R.id.btn_simpan_harga);

        // Menerima data dari Fragment / Aktivitas sebelumnya
        if (getArguments() != null) {
            // A missing key falls back to "-", which prosesSimpanHarga later rejects as an invalid
            // item code.
            tvKode.setText(getArguments().getString("kode_barang", "-"));
            tvBarcode.setText(getArguments().getString("barcode", "-"));
            tvNama.setText(getArguments().getString("nama_barang", "-"));
            tvHargaSekarang.setText(getArguments().getString("harga_sekarang", "Rp. 0"));

            // The raw value, not a formatted one, goes into the edit field, so saving without
            // editing it sends the same value back.
            String hargaBeliSebelumnya = getArguments().getString("harga_beli_raw", "");
            etHargaBeli.setText(hargaBeliSebelumnya);
        }

        // Action saat tombol simpan ditekan
        btnSimpan.setOnClickListener(view -> prosesSimpanHarga());

        // The handler is tied to the view lifecycle, so it goes away with the view; pressing back
        // pops the same stack that a successful save pops.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Mendeteksi fragment pemanggil (cek parent fragment dulu)
                kembaliKeFragmentSebelumnya();
            }
        });

        return v;
    }

    /**
     * Reads the inputs, puts "-" in place of each blank price so every parameter is non-empty, and
     * only then checks the item code; a blank new price still reaches the server as "-".
     */
    private void prosesSimpanHarga() {
        String kodeBarang = tvKode.getText().toString().trim();
        String hargaBeli = etHargaBeli.getText().toString().trim();
        String hargaBaru = etHargaBaru.getText().toString().trim();
        String hargaJualToko = etHargaJualToko.getText().toString().trim();

        // Isian kosong dikirim sebagai "-"
        if (hargaBeli.isEmpty()) hargaBeli = "-";
        if (hargaBaru.isEmpty()) hargaBaru = "-";
        if (hargaJualToko.isEmpty()) hargaJualToko = "-";

        // The "-" check catches the placeholder written when the kode_barang argument was missing.
        if (kodeBarang.isEmpty() || kodeBarang.equals("-")) {
            Toast.makeText(getContext(), "Kode barang tidak valid!", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d(TAG, "Mencoba menyimpan harga (Format JSON)...");

        // Beri tahu user kalau sedang diproses agar tidak double klik
        btnSimpan.setEnabled(false);
        btnSimpan.setText("MENYIMPAN...");

        // 1. Buat Objek Call
        Call<UpdateHargaResponse> call = RetrofitClient.getApiService().updateHargaBarang(kodeBarang, hargaBaru, hargaBeli, hargaJualToko);

        // 2. Cetak URL Aslinya supaya bisa di-debug!
        Log.d(TAG, "Full Request URL: " + call.request().url().toString());

        // 3. Eksekusi Call
        call.enqueue(new Callback<UpdateHargaResponse>() {
            @Override
            public void onResponse(Call<UpdateHargaResponse> call, Response<UpdateHargaResponse> response) {
                // Skips all UI work if the fragment was detached before the reply arrived.
                if (!isAdded()) return;

                // The button is restored before branching, so it is usable again whichever result
                // follows.
                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN");

                Log.d(TAG, "HTTP Response Code: " + response.code());

                // Jika status response server sukses (2xx) dan body ada
                if (response.isSuccessful() && response.body() != null) {
                    UpdateHargaResponse dataResponse = response.body();

                    Log.d(TAG, "Response JSON -> Status: " + dataResponse.getStatus() + " | Message: " + dataResponse.getMessage());

                    // The literal is compared first and case-insensitively, so a null status
                    // counts as failure instead of throwing.
                    if ("success".equalsIgnoreCase(dataResponse.getStatus())) {
                        Toast.makeText(getContext(), dataResponse.getMessage(), Toast.LENGTH_SHORT).show();
                        kembaliKeFragmentSebelumnya();
                    } else {
                        // API merespon tapi gagal memproses
                        Toast.makeText(getContext(), "Gagal: " + dataResponse.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Status tidak sukses atau body kosong
                    Log.e(TAG, "Response tidak sukses / Error Body terdeteksi.");
                    // Reached for non-2xx codes or an empty body; the HTTP code is shown in the
                    // message, for example "(500)".
                    Toast.makeText(getContext(), "Gagal Terhubung ke Server (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateHargaResponse> call, Throwable t) {
                // onFailure covers transport errors and bodies that could not be converted, not
                // HTTP error codes.
                if (!isAdded()) return;

                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN");

                // Gagal koneksi atau gagal parsing response
                Log.e(TAG, "Koneksi Failure / Gagal Parsing!", t);
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Pops the parent fragment's child stack when nested; otherwise it pops the stack of the
     * manager that added this fragment.
     */
    private void kembaliKeFragmentSebelumnya() {
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

}
