/*
 * Displays an item's code, barcode, name and system stock count from the fragment arguments. It
 * sends the physically counted stock with the item code to the stock-update endpoint. The reply is
 * parsed into the same UpdateHargaResponse type the price screen uses, carrying a status and a
 * message. The save button is locked during the request and released in both callbacks; a
 * "success" status closes the screen through kembaliKeFragmentSebelumnya, which the back button
 * also calls.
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

public class StokOpnameFragment extends Fragment {

    private static final String TAG = "STOK_OPNAME_DEBUG";
    /**
     * tvStokSistem only shows the recorded count; it is never read back or sent.
     */
    private TextView tvKode, tvBarcode, tvNama, tvStokSistem;
    /**
     * This is the only input; its text is sent as typed, with no numeric parsing here.
     */
    private EditText etStokNyata;
    private Button btnSimpan;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_stok_opname, container, false);

        // Inisialisasi View
        tvKode = v.findViewById(R.id.tv_opname_kode);
        tvBarcode = v.findViewById(R.id.tv_opname_barcode);
        tvNama = v.findViewById(R.id.tv_opname_nama);
        tvStokSistem = v.findViewById(R.id.tv_opname_stok_sistem);
        etStokNyata = v.findViewById(R.id.et_opname_stok_nyata);
        btnSimpan = v.findViewById(R.id.btn_simpan_opname);

        // Ambil argument dari fragment sebelumnya
        if (getArguments() != null) {
            tvKode.setText(getArguments().getString("kode_barang", "-"));
            tvBarcode.setText(getArguments().getString("barcode", "-"));
            tvNama.setText(getArguments().getString("nama_barang", "-"));
            // Defaults to "0" rather than "-" because this value is only displayed.
            tvStokSistem.setText(getArguments().getString("stok_sistem", "0"));


        }

        // Listener untuk tombol simpan
        btnSimpan.setOnClickListener(view -> simpanStokOpname());

        // Bound to the view lifecycle owner, so the handler is removed along with the view.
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
     * Unlike the price screen, an empty count is rejected instead of being sent as "-". The count
     * is checked before the item code, so when both are invalid the user sees the stock message
     * first.
     */
    private void simpanStokOpname() {
        String kodeBarang = tvKode.getText().toString().trim();
        String stokNyataBaru = etStokNyata.getText().toString().trim();

        // Validasi Input
        if (stokNyataBaru.isEmpty()) {
            Toast.makeText(getContext(), "Stok fisik/nyata tidak boleh kosong!", Toast.LENGTH_SHORT).show();
            return;
        }

        // "-" is the placeholder written when kode_barang was missing from the arguments.
        if (kodeBarang.equals("-") || kodeBarang.isEmpty()) {
            Toast.makeText(getContext(), "Kode barang tidak valid!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Tampilkan status loading pada tombol simpan
        btnSimpan.setEnabled(false);
        btnSimpan.setText("MENYIMPAN...");

        Log.d(TAG, "Mencoba Simpan Stok -> Kode: " + kodeBarang + " | Stok Fisik Baru: " + stokNyataBaru);

        // Memanggil API update stok dengan kode barang dan stok nyata
        Call<UpdateHargaResponse> call = RetrofitClient.getApiService().updateStokBarang(kodeBarang, stokNyataBaru);

        // Logs the URL built by request() before the call is enqueued.
        Log.d(TAG, "Request URL: " + call.request().url().toString());

        call.enqueue(new Callback<UpdateHargaResponse>() {
            @Override
            public void onResponse(Call<UpdateHargaResponse> call, Response<UpdateHargaResponse> response) {
                // The fragment may be gone by the time the reply arrives; in that case its views
                // and context are left alone.
                if (!isAdded()) return;

                // Kembalikan status tombol
                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN");

                Log.d(TAG, "HTTP Code: " + response.code());

                if (response.isSuccessful() && response.body() != null) {
                    UpdateHargaResponse res = response.body();
                    Log.d(TAG, "JSON Response -> Status: " + res.getStatus() + " | Msg: " + res.getMessage());

                    // A null status fails this comparison rather than throwing, because the
                    // literal is the receiver.
                    if ("success".equalsIgnoreCase(res.getStatus())) {
                        Toast.makeText(getContext(), res.getMessage(), Toast.LENGTH_SHORT).show();

                        // Kembali ke fragment sebelumnya
                        kembaliKeFragmentSebelumnya();
                    } else {
                        Toast.makeText(getContext(), "Gagal: " + res.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "Server merespon dengan error body atau status tidak sukses");
                    // Covers non-2xx codes and empty bodies, and shows the numeric HTTP code.
                    Toast.makeText(getContext(), "Gagal Terhubung ke Server (" + response.code() + ")", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateHargaResponse> call, Throwable t) {
                // Transport and conversion failures end here; the button must still be reset or it
                // would stay disabled.
                if (!isAdded()) return;

                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN");

                Log.e(TAG, "Koneksi Bermasalah / Jaringan Bermasalah!", t);
                Toast.makeText(getContext(), "Error Jaringan: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Uses the same routing as the price screen: a nested fragment pops its parent's child stack,
     * and any other fragment pops the stack of the manager that added it.
     */
    private void kembaliKeFragmentSebelumnya() {
        if (getParentFragment() != null) {
            getParentFragment().getChildFragmentManager().popBackStack();
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

}
