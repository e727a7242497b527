/*
 * Collects an expense record: the expense type and group dropdowns are filled from the API when
 * the view is created, and two text fields take the amount and a note. Both list requests run at
 * the same time, and each fills its own backing list and adapter when its response arrives, in
 * either order. Saving checks that type and amount are filled, disables the button, posts the four
 * values, and re-enables the button when the call finishes. On a "success" status the type, amount
 * and note fields are cleared. Back press pops the back stack that holds this screen.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.BasicResponse;
import com.cyledor.anekausahaabadi.models.GolonganResponse;
import com.cyledor.anekausahaabadi.models.JenisBiayaResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentBiayaInput extends Fragment {

    private AutoCompleteTextView spinnerJenis, spinnerGolongan;
    private TextInputEditText etNominal, etKeterangan;
    private MaterialButton btnSimpan;
    /**
     * Backing lists handed to the dropdown ArrayAdapters; they are cleared and refilled in place
     * on each response.
     */
    private List<String> listJenisBiaya = new ArrayList<>();
    private List<String> listGolongan = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_biaya_input, container, false);

        spinnerJenis = v.findViewById(R.id.spinner_jenis_biaya);
        spinnerGolongan = v.findViewById(R.id.spinner_jenis_golongan);
        etNominal = v.findViewById(R.id.et_nominal_biaya);
        etKeterangan = v.findViewById(R.id.et_keterangan_biaya);
        btnSimpan = v.findViewById(R.id.btn_simpan_biaya);

        // Both requests are asynchronous and independent; neither waits for the other, and the
        // save button works even before they finish.
        fetchJenisGolongan();
        fetchJenisBiaya();

        btnSimpan.setOnClickListener(view -> prosesSimpan());

        // Tied to the view lifecycle owner so the handler is removed with the view; nested
        // fragments pop their parent's child manager.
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
    /**
     * Loads the group names into listGolongan and attaches a new adapter to spinnerGolongan;
     * failures show a toast, while unsuccessful responses are only logged.
     */
    private void fetchJenisGolongan() {
        final String TAG = "FetchGolongan";
        Log.d(TAG, "Memulai fetchJenisGolongan...");

        RetrofitClient.getApiService().getJenisGolongan().enqueue(new Callback<GolonganResponse>() {
            @Override
            public void onResponse(Call<GolonganResponse> call, Response<GolonganResponse> response) {
                Log.d(TAG, "Response Code: " + response.code());

                // isAdded is checked first so a late response never reaches requireContext on a
                // detached fragment.
                if (isAdded() && response.isSuccessful() && response.body() != null) {
                    // Clearing before refilling keeps entries from doubling when a new view
                    // fetches the list again.
                    listGolongan.clear();

                    // Pastikan memanggil getHasil() dari GolonganResponse
                    List<GolonganResponse.Item> items = response.body().getHasil();

                    if (items != null) {
                        Log.d(TAG, "Jumlah data diterima: " + items.size());

                        for (GolonganResponse.Item item : items) {
                            listGolongan.add(item.getgolongan());
                            Log.v(TAG, "Item Golongan: " + item.getgolongan());
                        }

                        // A new adapter wraps the same list object on every successful response.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                                android.R.layout.simple_list_item_1, listGolongan);
                        spinnerGolongan.setAdapter(adapter);

                        Log.d(TAG, "Adapter Golongan berhasil dipasang.");
                    } else {
                        Log.w(TAG, "Response sukses, tetapi list 'hasil' null.");
                    }
                } else {
                    Log.e(TAG, "Response gagal. Status: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<GolonganResponse> call, Throwable t) {
                if (isAdded()) {
                    Log.e(TAG, "Retrofit Failure: " + t.getMessage(), t);
                    Toast.makeText(getContext(), "Gagal memuat golongan: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Loads the expense type names into listJenisBiaya in the same way as the group names, and
     * also shows a toast when the server returns no list.
     */
    private void fetchJenisBiaya() {
        final String TAG = "FetchBiaya";
        Log.d(TAG, "Memulai fetchJenisBiaya...");

        RetrofitClient.getApiService().getJenisBiaya().enqueue(new Callback<JenisBiayaResponse>() {
            @Override
            public void onResponse(Call<JenisBiayaResponse> call, Response<JenisBiayaResponse> response) {
                Log.d(TAG, "Response Code: " + response.code());
                // 1. Cek apakah Fragment masih melekat dan response sukses
                if (isAdded() && response.isSuccessful() && response.body() != null) {

                    // 2. Bersihkan list sebelum mengisi data baru
                    listJenisBiaya.clear();

                    // 3. Panggil getHasil() dari model JenisBiayaResponse
                    List<JenisBiayaResponse.Item> items = response.body().getHasil();

                    // A null list here shows a toast to the user, whereas the group request only
                    // logs this case.
                    if (items != null) {
                        Log.d(TAG, "Jumlah data diterima: " + items.size());
                        for (JenisBiayaResponse.Item item : items) {
                            listJenisBiaya.add(item.getJenisBiaya());
                            Log.v(TAG, "Item: " + item.getJenisBiaya());
                        }

                        ArrayAdapter<String> adapter = new ArrayAdapter<>(requireContext(),
                                android.R.layout.simple_list_item_1, listJenisBiaya);
                        spinnerJenis.setAdapter(adapter);

                        Log.d(TAG, "Adapter berhasil dipasang ke Spinner.");
                    } else {
                        Log.w(TAG, "Response sukses, tetapi list 'hasil' null.");
                        Toast.makeText(getContext(), "Daftar jenis biaya kosong", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "Response gagal atau body kosong. Status: " + response.message());
                }
            }

            @Override
            public void onFailure(Call<JenisBiayaResponse> call, Throwable t) {
                // 4. Cek isAdded agar tidak Toast jika user sudah pindah halaman
                if (isAdded()) {
                    Log.e(TAG, "Retrofit Failure: " + t.getMessage(), t);
                    Toast.makeText(getContext(), "Gagal memuat jenis biaya: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the current text of both dropdowns and both fields, validates them, then posts them as
     * plain strings.
     */
    private void prosesSimpan() {
        final String TAG = "SimpanBiaya";
        // The dropdowns are read through their displayed text, so the values sent are the strings
        // shown, not list positions.
        String jenis = spinnerJenis.getText().toString();
        String nominal = etNominal.getText().toString();
        String keterangan = etKeterangan.getText().toString();
        String golongan = spinnerGolongan.getText().toString();

        Log.d(TAG, "Mencoba menyimpan data...");
        Log.v(TAG, "Payload -> Jenis: " + jenis + ", Nominal: " + nominal + ", Keterangan: " + keterangan);

        // Validasi Input
        if (jenis.isEmpty() || nominal.isEmpty()) {
            Log.w(TAG, "Validasi gagal: Jenis atau Nominal kosong.");
            Toast.makeText(getContext(), "Jenis biaya dan Nominal harus diisi!", Toast.LENGTH_SHORT).show();
            return;
        }

        // Disabling the button while the request is pending keeps repeated taps from sending the
        // same record twice.
        btnSimpan.setEnabled(false);
        btnSimpan.setText("Menyimpan...");

        RetrofitClient.getApiService().postBiaya(jenis, nominal, keterangan,golongan).enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                // The button is restored before the attachment check, so it runs even if the
                // fragment has already been detached.
                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN TRANSAKSI");
                if (!isAdded()) return;
                Log.d(TAG, "Response Code: " + response.code());
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().getStatus();
                    String message = response.body().getMessage();

                    Log.d(TAG, "Server Status: " + status + " | Message: " + message);

                    // The status match ignores case, so "SUCCESS" and "Success" are both treated
                    // as success.
                    if ("success".equalsIgnoreCase(status)) {
                        Toast.makeText(getContext(), "Berhasil menyimpan!", Toast.LENGTH_SHORT).show();
                        // Passing false sets the text without filtering, so no suggestion popup
                        // opens; the group dropdown is left unchanged for the next entry.
                        spinnerJenis.setText("", false);
                        etNominal.setText("");
                        etKeterangan.setText("");
                        Log.d(TAG, "Form direset.");
                    } else {
                        Log.w(TAG, "Gagal simpan (Logic Server): " + message);
                        Toast.makeText(getContext(), "Gagal: " + message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Non-2xx replies and empty bodies land here; only the HTTP code is shown to
                    // the user.
                    Log.e(TAG, "Response Error Body: " + response.toString());
                    Toast.makeText(getContext(), "Server Error: " + response.code(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                btnSimpan.setEnabled(true);
                btnSimpan.setText("SIMPAN TRANSAKSI");
                Log.e(TAG, "Network Failure: " + t.getMessage(), t);
                // As in onResponse, the button is reset before this check, while the toast is
                // shown only when attached.
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Koneksi gagal: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
