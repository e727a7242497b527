package com.cyledor.anekausahaabadi.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.LoginResponse;
import com.cyledor.anekausahaabadi.network.ApiService;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class LoginFragment digunakan untuk menangani logika dan tampilan proses
 * autentikasi atau masuk ke dalam sistem aplikasi.
 */
public class LoginFragment extends Fragment {

    // Konstanta Tag khusus untuk mempermudah pencarian log di Logcat
    private static final String TAG = "AUA_DEBUG_LOGIN";

    // ================= DEKLARASI KOMPONEN UI =================
    // Digunakan sebagai penyimpan referensi objek komponen UI halaman login
    private EditText etUsername, etPassword;
    private Button btnLogin;

    // Variabel untuk menampilkan dialog loading saat proses login berjalan
    private ProgressDialog progressDialog;

    // Inflate tampilan layout dari file XML fragment_login
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    // Inisialisasi komponen UI dan pengaturan aksi klik tombol setelah view siap
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mendaftarkan komponen EditText dan Button XML ke variabel Java
        // Disimpan sebagai medium input teks username/password serta pemicu login
        etUsername = view.findViewById(R.id.etUsername);
        etPassword = view.findViewById(R.id.etPassword);
        btnLogin = view.findViewById(R.id.btnLogin);

        // Inisialisasi komponen progress dialog pop-up window
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Mohon tunggu, sedang login...");
        // The dialog cannot be closed with Back or by touching outside it; it stays open until
        // onResponse or onFailure dismisses it.
        progressDialog.setCancelable(false);

        // Listener klik khusus untuk tombol login (btnLogin)
        btnLogin.setOnClickListener(v -> {
            // Both fields are trimmed, so input made only of spaces counts as empty, and spaces at
            // either end are never sent to the server.
            String username = etUsername.getText().toString().trim();
            String password = etPassword.getText().toString().trim();

            Log.d(TAG, "Tombol login ditekan. Username input: '" + username + "'");

            // Validasi: Pastikan input username dan password tidak dibiarkan kosong
            if (username.isEmpty() || password.isEmpty()) {
                Log.w(TAG, "Validasi gagal: Username atau password kosong di UI");
                Toast.makeText(getContext(), "Username dan Password harus diisi!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Jika input valid, lanjutkan ke proses login ke server
            prosesLogin(username, password);
        });
    }

    /**
     * Metode prosesLogin bertugas mengirimkan data form input login
     * ke server melalui Retrofit.
     * @param username Nilai teks kredensial username user.
     * @param password Nilai teks kredensial password user.
     */
    private void prosesLogin(String username, String password) {
        // Menampilkan indikator proses selama request berjalan
        progressDialog.show();
        Log.i(TAG, "Memulai proses request ke server via Retrofit...");

        // Mengambil instance interface service API
        ApiService apiService = RetrofitClient.getApiService();
        // Membuat request login ke server
        Call<LoginResponse> call = apiService.appLogin(username, password);

        // Mengirimkan request secara asinkron
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(@NonNull Call<LoginResponse> call, @NonNull Response<LoginResponse> response) {
                // Menutup dialog loading
                progressDialog.dismiss();
                if (!isAdded()) return;

                Log.d(TAG, "Menerima respon dari server. HTTP Status Code: " + response.code());

                // Verifikasi respon sukses dan body tidak kosong
                if (response.isSuccessful() && response.body() != null) {
                    LoginResponse loginData = response.body();
                    Log.i(TAG, "Koneksi sukses & JSON valid. Status API: " + loginData.getStatus() + " | Pesan API: " + loginData.getMessage());
                    Log.d(TAG, "Jumlah Rows dari database: " + loginData.getRows());

                    // Login dianggap berhasil hanya jika status API bernilai "success"
                    if ("success".equals(loginData.getStatus())) {
                        Toast.makeText(getContext(), loginData.getMessage(), Toast.LENGTH_SHORT).show();

                        // Membuka penyimpanan lokal SharedPreferences aplikasi
                        SharedPreferences sp = requireActivity().getSharedPreferences("AUA_PREFS", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();

                        // Menyimpan username yang sedang login
                        editor.putString("LOGGED_USERNAME", username);
                        Log.d(TAG, "Berhasil menyimpan Username: " + username);

                        // Mengambil data baris pertama dari hasil login
                        if (loginData.getHasil() != null && !loginData.getHasil().isEmpty()) {
                            // Mendapatkan tipe akses pengguna dari database
                            String adminType = String.valueOf(loginData.getHasil().get(0).get("Admin Type"));

                            // Menyimpan tipe akses pengguna ke SharedPreferences
                            editor.putString("ADMIN_TYPE", adminType);
                            Log.d(TAG, "Berhasil menyimpan Admin Type: " + adminType);
                        }

                        // Menyimpan perubahan ke SharedPreferences
                        editor.apply();

                        // Mengganti halaman login dengan MainFragment
                        pindahKeMainFragment();
                    } else {
                        Log.w(TAG, "Login ditolak backend: " + loginData.getMessage());
                        // Menampilkan pesan penolakan dari server
                        Toast.makeText(getContext(), loginData.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Respon gagal atau body kosong
                    Log.e(TAG, "Gagal memproses respon. Is Successful: " + response.isSuccessful());

                    try {
                        // Membaca isi error body mentah dari server untuk keperluan log
                        if (response.errorBody() != null) {
                            // string() consumes the error stream, so the error body can only be
                            // read once.
                            String rawErrorContent = response.errorBody().string();
                            Log.e(TAG, "Raw Error Body dari Server: " + rawErrorContent);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "Gagal membaca error body: " + e.getMessage());
                    }

                    // Memberitahu pengguna bahwa respon server tidak valid
                    Toast.makeText(getContext(), "Respon server tidak valid atau terjadi error system", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<LoginResponse> call, @NonNull Throwable t) {
                // Menghentikan loading dialog
                progressDialog.dismiss();
                if (!isAdded()) return;

                Log.e(TAG, "=============================================");
                Log.e(TAG, "KONEKSI ATAU PARSING GAGAL (onFailure)");
                Log.e(TAG, "Pesan Error: " + t.getMessage());
                Log.e(TAG, "Detail Penyebab: ", t);
                Log.e(TAG, "=============================================");

                // Memberitahu pengguna bahwa koneksi ke server gagal
                Toast.makeText(getContext(), "Gagal terhubung ke server. Periksa jaringan Anda!", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Metode pindahKeMainFragment digunakan untuk mengganti isi kontainer
     * utama aplikasi dengan MainFragment.
     */
    private void pindahKeMainFragment() {
        // The callback can arrive after the fragment has been detached; without this check the
        // transaction would have no activity to run on.
        if (isAdded() && getActivity() != null) {
            Log.d(TAG, "Pindah fragment menuju MainFragment");
            // commitAllowingStateLoss lets the replace go through after the activity state has
            // been saved, where commit() would throw IllegalStateException. The change can be lost
            // if the activity is then recreated.
            getParentFragmentManager().beginTransaction()
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                    .replace(R.id.fragment_container, new MainFragment())
                    .commitAllowingStateLoss();
        } else {
            Log.e(TAG, "Gagal pindah fragment: State fragment tidak valid (not added)");
        }
    }
}
