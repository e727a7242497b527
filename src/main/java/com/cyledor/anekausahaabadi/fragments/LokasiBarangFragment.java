package com.cyledor.anekausahaabadi.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.BarangAdapter;
import com.cyledor.anekausahaabadi.models.Barang;
import com.cyledor.anekausahaabadi.models.BarangResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class LokasiBarangFragment menampilkan daftar barang beserta fitur untuk melihat,
 * menetapkan, dan menghapus lokasi (lemari/rak) penyimpanan barang.
 */
public class LokasiBarangFragment extends Fragment {

    //Konstanta String TAG digunakan sebagai label identifikasi log pada log cat
    private static final String TAG = "AUA_DEBUG_LOKASI";

    //Variabel komponen tampilan
    private RecyclerView rvBarang;
    private FloatingActionButton fabAdd;
    private ProgressBar progressBar;
    private EditText etSearch;

    //Adapter dan data daftar barang
    private BarangAdapter adapter;
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place and
     * never reassigned.
     */
    private List<Barang> listBarang = new ArrayList<>();

    //Variabel logic yang mengolah mekanisme debouncing (jeda pencarian kata kunci)
    private Handler searchHandler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_lokasi_barang, container, false);

        //Memetakan komponen tampilan dari layout ke variabel
        rvBarang = v.findViewById(R.id.rv_barang);
        fabAdd = v.findViewById(R.id.fab_add_barang);
        progressBar = v.findViewById(R.id.progress_bar);
        etSearch = v.findViewById(R.id.et_search_barang);

        //Sembunyikan FAB tambah barang di modul ini
        if (fabAdd != null) fabAdd.setVisibility(View.GONE);

        rvBarang.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BarangAdapter(listBarang);
        rvBarang.setAdapter(adapter);

        //Klik lama pada item menampilkan popup menu
        adapter.setOnItemLongClickListener((view, barang) -> {
            showPopupMenu(view, barang);
        });

        // The first load uses an empty keyword, before the user types anything.
        loadBarang("");

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change cancels the pending search, so only the last change within 500
                // ms sends a request. For example, typing "abc" quickly sends one request for
                // "abc".
                if (searchRunnable != null) searchHandler.removeCallbacks(searchRunnable);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // s is the live Editable, so the text is read when the runnable runs, not when it
                // was posted.
                searchRunnable = () -> loadBarang(s.toString().trim());
                searchHandler.postDelayed(searchRunnable, 500);
            }
        });

        // Tombol back kembali ke halaman sebelumnya pada tumpukan fragment induk
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When this page is nested, the entry to pop is on the parent's child back stack,
                // which is where MainFragment.pindahKeFragmentCustom adds it.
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
     * Method untuk menampilkan PopupMenu multi-opsi (Lihat Lokasi dan Tetapkan Lokasi)
     * @param view Komponen view baris barang yang memicu klik lama.
     * @param barang Objek model data barang yang disorot.
     */
    private void showPopupMenu(View view, Barang barang) {
        PopupMenu popup = new PopupMenu(requireContext(), view);
        // Item ids 1 and 2 are matched in the switch below; the two places must stay in step.
        popup.getMenu().add(0, 1, 1, "Lihat Lokasi Barang"); //menu index 1
        popup.getMenu().add(0, 2, 2, "Tetapkan Lokasi Barang"); //menu index 2

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1: //menu lihat lokasi
                    tampilkanInfoLokasi(barang);
                    return true;
                case 2: //menu tetapkan lokasi
                    pindahHalaman(new TetapkanLokasiFragment(), "Tetapkan Lokasi", barang);
                    return true;
                default:
                    return false;
            }
        });
        popup.show();
    }

    /**
     * Method digunakan untuk mengambil daftar informasi lokasi barang dari server.
     * Menampilkan nilai berupa pesan informatif lokasi yang dapat ditutup atau menampilkan tombol aksi berdasarkan respon
     * lokasi barang.
     * @param barangTarget Objek barang referensi lokasi barang yang di input.
     */
    private void tampilkanInfoLokasi(Barang barangTarget) {
        //ProgressDialog digunakan untuk dialog blocking saat request API berjalan
        ProgressDialog pd = new ProgressDialog(requireContext());
        pd.setMessage("Memuat lokasi barang...");
        pd.setCancelable(false);
        pd.show();

        //Pengiriman data aktual dengan request API
        RetrofitClient.getApiService().loadLokasiBarang(barangTarget.getKodeBarang()).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                // Returning early avoids requireContext(), which throws once the fragment is
                // detached.
                if (!isAdded()) return;
                pd.dismiss(); //Data sudah selesai diambil

                StringBuilder pesanInformasi = new StringBuilder();
                List<String> listIdLemari = new ArrayList<>(); //List ini digunakan untuk menyimpan id lemari yang berkaitan dengan barang yang diambil dari request jika ada

                if (response.isSuccessful() && response.body() != null) {
                    Map<String, Object> body = response.body();

                    //Pemeriksaan status respon untuk memastikan barang ada di database, lalu ambil datanya
                    String status = String.valueOf(body.get("status"));

                    if ("success".equals(status)) {
                        //Konversi data jenis List
                        //mendapatkan daftar lokasi lemari tempat barang ini disimpan
                        List<Map<String, Object>> listLokasi = (List<Map<String, Object>>) body.get("Hasil");

                        if (listLokasi != null && !listLokasi.isEmpty()) {
                            pesanInformasi.append("Daftar Lemari / Rak Penyimpanan:\n\n");

                            //Menyimpan setiap ID lemari ke dalam list untuk persediaan fitur hapus nantinya
                            for (int i = 0; i < listLokasi.size(); i++) {
                                String idLemari = String.valueOf(listLokasi.get(i).get("IdLemari"));
                                listIdLemari.add(idLemari);
                                pesanInformasi.append("• ID Lemari/Rak: ").append(idLemari).append("\n");
                            }
                        } else {
                            //Jika barang tidak ada dalam lemari yang didapatkan
                            pesanInformasi.append("Barang ini belum diset ke lemari/lokasi mana pun.");
                        }
                    } else {
                        //Status respon selain success dianggap data lokasi tidak ditemukan
                        pesanInformasi.append("Data lokasi tidak ditemukan.");
                    }
                } else {
                    //Jika response API gagal
                    pesanInformasi.append("Gagal mengambil data dari server.");
                }

                //AlertDialog ditampilkan untuk menunjukkan data lokasi barang terkini
                AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
                builder.setTitle("Lokasi: " + barangTarget.getNama());
                builder.setMessage(pesanInformasi.toString());
                builder.setPositiveButton("Tutup", null); //Klik pada tombol tutup akan menutup dialog

                // Tombol Hapus Lokasi Muncul Jika List ID Lemari Ditemukan
                if (!listIdLemari.isEmpty()) {
                    builder.setNegativeButton("Hapus Lokasi", (dialog, which) -> {
                        pilihDanHapusLokasi(barangTarget, listIdLemari);
                    });
                }

                builder.show();
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                if (!isAdded()) return;
                pd.dismiss();
                Toast.makeText(getContext(), "Koneksi Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Method untuk memilih daftar lokasi yang akan dihapus
     * @param barang Objek barang.
     * @param listIdLemari daftar berisi String ID lemari untuk dihapus.
     */
    private void pilihDanHapusLokasi(Barang barang, List<String> listIdLemari) {
        //Pilih Dan Hapus Lokasi digunakan karena barang berpeluang memiliki lebih dari 1 lemari
        if (listIdLemari.size() == 1) {
            konfirmasiHapus(barang, listIdLemari.get(0)); //hapus tanpa harus memilih dari daftar
        } else {
            //Tampilkan dialog daftar lokasi agar bisa dipilih
            String[] arrLemari = listIdLemari.toArray(new String[0]);
            new AlertDialog.Builder(requireContext())
                    .setTitle("Pilih Lemari yang Ingin Dihapus")
                    .setItems(arrLemari, (dialog, which) -> {
                        // which is the position in arrLemari, which keeps the same order as
                        // listIdLemari.
                        String idLemariTerpilih = arrLemari[which];
                        konfirmasiHapus(barang, idLemariTerpilih);
                    })
                    .setNegativeButton("Batal", null)
                    .show();
        }
    }
    /**
     * Method untuk konfirmasi sebelum menghapus barang dari lokasi barang
     * @param barang Objek barang target.
     * @param idLemari kode lokasi disimpan tempat penugasan barang.
     */
    private void konfirmasiHapus(Barang barang, String idLemari) {
        //alertdialog peringatan dengan pesan teks konfirmasi sebelum lokasi dihapus
        new AlertDialog.Builder(requireContext())
                .setTitle("Konfirmasi Hapus")
                .setMessage("Hapus barang '" + barang.getNama() + "' dari ID Lemari: " + idLemari + "?")
                //klik kirim persetujuan penghapusan barang dari lemari dengan id tertentu
                .setPositiveButton("Hapus", (dialog, which) -> {
                    hapusLokasiBarang(barang.getKodeBarang(), idLemari);
                })
                //batal agar user tidak sengaja menghapus lokasi barang
                .setNegativeButton("Batal", null)
                .show();
    }

    /**
     * Method untuk menghapus lokasi dengan request API.
     * @param kodeBarang kode unik barang yang dihapus lokasi.
     * @param idLemari lokasi barang yang akan dihapus menggunakan ID lemari.
     */
    private void hapusLokasiBarang(String kodeBarang, String idLemari) {
        //attribute ProgressDialog memberitahu bahwa aplikasi sedang melakukan sesuatu
        ProgressDialog pd = new ProgressDialog(requireContext());
        pd.setMessage("Menghapus lokasi barang...");
        pd.setCancelable(false);
        pd.show();

        RetrofitClient.getApiService().hapusLokasiBarang(kodeBarang, idLemari).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!isAdded()) return;
                pd.dismiss();

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body stream can be read only once; an IOException from reading it is
                        // caught below.
                        String res = response.body().string();
                        //pesan Berhasil dan success ditampilkan sebagai tanda permintaan sukses
                        if (res.contains("Berhasil") || res.contains("success")) {
                            toast("Lokasi barang berhasil dihapus");
                        } else {
                            toast("Gagal: " + res); //gagal karena alasan lain
                        }
                    } catch (Exception e) {
                        toast("Error parsing respon");
                    }
                } else {
                    toast("Gagal merespon server"); //respon server tidak sukses
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (!isAdded()) return;
                pd.dismiss();
                toast("Koneksi Error: " + t.getMessage());
            }
        });
    }

    /**
     * Method untuk memberikan transisi halaman baru
     * @param f Fragment tujuan.
     * @param title Judul yang ditampilkan pada header halaman.
     * @param barang Objek barang target untuk dikirim ke halaman tujuan.
     */
    private void pindahHalaman(Fragment f, String title, Barang barang) {
        // Arguments are set only for a non-null barang; the target page reads them under the key
        // "data_barang".
        if (barang != null) {
            Bundle b = new Bundle();
            b.putSerializable("data_barang", barang);
            f.setArguments(b);
        }
        Fragment parent = getParentFragment(); //Mengecek fragment induk
        // Inside MainFragment the page goes into its content holder on the child back stack, which
        // the back callback pops. Otherwise it replaces the activity's fragment_container.
        if (parent instanceof MainFragment) { //jika berada di dalam MainFragment, gunakan navigasi miliknya
            ((MainFragment) parent).pindahKeFragmentCustom(f, title); //pindah fragment
        } else {
            requireActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, f).addToBackStack(null).commit();
        }
    }

    private void loadBarang(String keyword) {
        // The debounced search can fire after the fragment has been detached; this stops the
        // request and the view access in that case.
        if (!isAdded()) return;
        progressBar.setVisibility(View.VISIBLE);

        RetrofitClient.getApiService().getBarang(keyword).enqueue(new Callback<BarangResponse>() {
            @Override
            public void onResponse(Call<BarangResponse> call, Response<BarangResponse> response) {
                // A reply for a keyword that is no longer in the search field is dropped, so an
                // older search that answers late cannot replace the current list.
                if (!isAdded() || !keyword.equals(etSearch.getText().toString().trim())) return;
                progressBar.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    List<Barang> dataBarang = response.body().getHasil();
                    // The list is cleared only on a successful response; after an error or a
                    // failed call, the previous items stay on screen.
                    listBarang.clear();
                    if (dataBarang != null) {
                        for (Barang b : dataBarang) {
                            // Every item's harga is set to 0.0 and its stok to "0000" before it is
                            // listed, so this screen never shows the server's values for them.
                            b.setHarga(0.0);
                            b.setStok("0000");
                            listBarang.add(b);
                        }
                    }
                    // A full refresh is used because the whole list was rebuilt.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<BarangResponse> call, Throwable t) {
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                toast("Error: " + t.getMessage());
            }
        });
    }

    private void toast(String pesan) {
        if (isAdded()) Toast.makeText(getContext(), pesan, Toast.LENGTH_SHORT).show();
    }
}
