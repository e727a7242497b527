/*
 * Lets the user assign a storage location to one item, which arrives as a serialized Barang under
 * the "data_barang" argument. When the view is created, it fills the item labels, starts an
 * asynchronous request for the master list of ID Lemari values, and wires an autocomplete field
 * whose text is copied into etIdLemari. Only etIdLemari is read when saving. The save request
 * sends the item's KodeBarang with that ID and shows a non-cancelable progress dialog until the
 * callback runs. It pops the fragment off the back stack on success. Every network callback checks
 * isAdded() before touching the UI.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.Barang;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TetapkanLokasiFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_SET_LOKASI";

    private TextView tvNamaBarang, tvKodeBarang, tvBarcode;
    private EditText etIdLemari;
    private AutoCompleteTextView acDaftarLemari;
    private MaterialButton btnSimpanLokasi;
    private ProgressDialog progressDialog;
    /**
     * Stays null when the argument is missing or not a Barang; simpanLokasiBarang then refuses to
     * send anything.
     */
    private Barang barangAktif;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tetapkan_lokasi, container, false);
        Log.d(TAG, "=== MEMBUKA TETAPKAN LOKASI FRAGMENT ===");

        tvNamaBarang = view.findViewById(R.id.tv_lokasi_nama_barang);
        tvKodeBarang = view.findViewById(R.id.tv_lokasi_kode_barang);
        tvBarcode = view.findViewById(R.id.tv_lokasi_barcode);
        etIdLemari = view.findViewById(R.id.et_id_lemari);
        acDaftarLemari = view.findViewById(R.id.ac_daftar_lemari); // Inisialisasi Dropdown List
        btnSimpanLokasi = view.findViewById(R.id.btn_simpan_lokasi);

        progressDialog = new ProgressDialog(requireContext());
        progressDialog.setMessage("Menyimpan lokasi barang...");
        // Non-cancelable so the user cannot dismiss it while the save request is in flight; the
        // save callbacks are what close it.
        progressDialog.setCancelable(false);

        // Without this argument the labels keep their layout text and barangAktif stays null.
        if (getArguments() != null && getArguments().containsKey("data_barang")) {
            barangAktif = (Barang) getArguments().getSerializable("data_barang");
            if (barangAktif != null) {
                // Catat data barang yang diterima sebelum ditampilkan ke UI
                Log.d(TAG, "Data Barang Diterima -> Nama: " + barangAktif.getNama() + " | KodeBarang: " + barangAktif.getKodeBarang() + " | KodeBarcode: " + barangAktif.getKodeBarcode());

                tvNamaBarang.setText(barangAktif.getNama());
                tvKodeBarang.setText("Kode: " + barangAktif.getKodeBarang());
                // A null barcode is shown as "-" rather than the text "null".
                tvBarcode.setText("Barcode: " + (barangAktif.getKodeBarcode() != null ? barangAktif.getKodeBarcode() : "-"));
            } else {
                Log.e(TAG, "ERROR: Object barangAktif bernilai NULL dari Bundle!");
            }
        }

        // Eksekusi API pemuatan daftar lemari master
        loadMasterLemari();

        // Setup Interaksi AutoComplete TextView
        acDaftarLemari.setThreshold(1); // Saran muncul setelah 1 karakter diketik
        // The adapter is only set after loadMasterLemari gets a non-empty list, so before that a
        // click shows nothing.
        acDaftarLemari.setOnClickListener(v -> {
            if (acDaftarLemari.getAdapter() != null) {
                acDaftarLemari.showDropDown();
            }
        });

        // Tampilkan dropdown saat kursor masuk ke kolom text
        acDaftarLemari.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && acDaftarLemari.getAdapter() != null) {
                acDaftarLemari.showDropDown();
            }
        });

        // Saat user memilih ID Lemari dari daftar saran
        acDaftarLemari.setOnItemClickListener((parent, view1, position, id) -> {
            // The cast holds because the adapter is built from a List<String>.
            String selected = (String) parent.getItemAtPosition(position);
            Log.d(TAG, "Item Master Lemari Dipilih dari List: " + selected);
            etIdLemari.setText(selected);
        });

        // Jika user mengetik manual di dalam acDaftarLemari, sinkronkan ke etIdLemari
        acDaftarLemari.addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change replaces etIdLemari's whole text, so anything typed straight into
                // etIdLemari is overwritten the next time this field changes.
                etIdLemari.setText(s.toString());
            }
            @Override
            public void afterTextChanged(android.text.Editable s) {}
        });

        btnSimpanLokasi.setOnClickListener(v -> simpanLokasiBarang());

        // Registered against the view lifecycle, so the callback is removed when this view is
        // destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() { getParentFragmentManager().popBackStack(); }
        });

        return view;
    }

    /**
     * Expects a body whose "status" equals "success" and whose "Hasil" is a list of maps. It
     * collects each entry's "IdLemari" value as a string, keeping duplicates and skipping entries
     * without that key. On HTTP errors, a failed call, or an empty list, it only logs, and the
     * autocomplete keeps no adapter while manual typing still works.
     */
    private void loadMasterLemari() {
        Log.d(TAG, "Mulai Request API Load Master Lemari...");
        RetrofitClient.getApiService().loadMasterLemari().enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(@NonNull Call<Map<String, Object>> call, @NonNull Response<Map<String, Object>> response) {
                // requireContext() below would throw once the fragment is detached.
                if (!isAdded()) return;

                if (response.isSuccessful() && response.body() != null) {
                    Map<String, Object> body = response.body();
                    // String.valueOf turns a missing status into "null", which fails the "success"
                    // check.
                    String status = String.valueOf(body.get("status"));

                    if ("success".equals(status)) {
                        List<Map<String, Object>> listHasil = (List<Map<String, Object>>) body.get("Hasil");
                        if (listHasil != null && !listHasil.isEmpty()) {

                            List<String> listLemari = new ArrayList<>();
                            for (Map<String, Object> item : listHasil) {
                                if (item.containsKey("IdLemari")) {
                                    listLemari.add(String.valueOf(item.get("IdLemari")));
                                }
                            }

                            Log.d(TAG, "Berhasil memuat " + listLemari.size() + " ID Lemari ke Adapter");

                            // With threshold 1, typing "A" lists every ID the adapter's filter
                            // matches for that prefix.
                            ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line, listLemari);
                            acDaftarLemari.setAdapter(adapter);
                        } else {
                            Log.w(TAG, "Response 'Hasil' Master Lemari kosong atau null");
                        }
                    }
                } else {
                    Log.e(TAG, "Gagal HTTP Master Lemari. Code: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Map<String, Object>> call, @NonNull Throwable t) {
                Log.e(TAG, "ON FAILURE Load Master Lemari: " + t.getMessage(), t);
            }
        });
    }

    /**
     * Both checks run before the dialog is shown, so a rejected input never opens it.
     */
    private void simpanLokasiBarang() {
        Log.d(TAG, "=== MENJALANKAN SIMPAN LOKASI ===");

        if (barangAktif == null) {
            toast("Data barang tidak valid");
            return;
        }

        // Trimming makes an input of only spaces count as empty.
        String idLemari = etIdLemari.getText().toString().trim();

        Log.d(TAG, "Input ID Lemari: '" + idLemari + "'");

        if (idLemari.isEmpty()) {
            toast("ID Lemari/Rak wajib diisi!");
            return;
        }

        // Eksekusi API penyimpanan lokasi lemari
        progressDialog.show();

        RetrofitClient.getApiService().simpanLokasiBarang(
                barangAktif.getKodeBarang(),
                idLemari
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                // Stops the toast and popBackStack from running on a fragment that is no longer
                // attached.
                if (!isAdded()) return;
                progressDialog.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body once and may throw IOException while
                        // reading.
                        String res = response.body().string();
                        Log.d(TAG, "Response Server: " + res);

                        // Respon dianggap sukses bila mengandung "Berhasil" atau "success"
                        if (res.contains("Berhasil") || res.contains("success")) {
                            toast("Lokasi barang berhasil ditetapkan");
                            getParentFragmentManager().popBackStack();
                        } else {
                            // The raw server body is shown to the user as the error text.
                            toast("Gagal: " + res);
                        }
                    } catch (IOException e) {
                        // The dialog is already dismissed by this point.
                        Log.e(TAG, "Error IO Parsing Response String", e);
                        toast("Gagal membaca respon server");
                    }
                } else {
                    // Reached for non-2xx codes and for a successful code with no body.
                    toast("Respon server bermasalah (Code " + response.code() + ")");
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                if (!isAdded()) return;
                progressDialog.dismiss();
                toast("Koneksi Error: " + t.getMessage());
            }
        });
    }

    /**
     * Callbacks can arrive after the fragment is removed, and then getContext() has no context to
     * show the toast.
     */
    private void toast(String pesan) {
        if (isAdded()) {
            Toast.makeText(getContext(), pesan, Toast.LENGTH_SHORT).show();
        }
    }
}
