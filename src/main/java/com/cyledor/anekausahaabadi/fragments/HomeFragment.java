/*
 * Builds the main dashboard: it reads the stored admin role, wires each menu tile to a navigation
 * call on the hosting MainFragment, hides restricted tiles for non-admin roles, then fetches sales
 * and purchase totals over HTTP with Volley. The role string read in onCreateView drives both
 * terapkanHakAkses and the masking of the totals in the response callback, so it has to be read
 * before either of them runs. Navigation happens only when the parent fragment is a MainFragment;
 * under any other parent, a tap does nothing. The request queue is created for each view and
 * stopped in onDestroyView.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyledor.anekausahaabadi.R;

import java.text.NumberFormat;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_HOME";
    private TextView tvTotalPenjualan, tvTotalPembelian;
    /**
     * Stays empty until onCreateView reads it. Any value other than "Admin", in any letter case,
     * is treated as a restricted role.
     */
    private String adminType = "";
    /**
     * Kept as a field so onDestroyView can stop the queue that muatDataTransaksi created for the
     * current view.
     */
    private RequestQueue queue;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);

        // Ambil Role Admin dari SharedPreferences
        adminType = requireActivity().getSharedPreferences("AUA_PREFS", android.content.Context.MODE_PRIVATE).getString("ADMIN_TYPE", "");
        // A missing ADMIN_TYPE key gives the empty string, which both the menu filter and the
        // totals masking treat as a non-admin role.
        Log.d(TAG, "Membuka Dashboard Utama sebagai Role: " + adminType);

        // Inisialisasi TextView Ringkasan
        tvTotalPenjualan = view.findViewById(R.id.tvTotalPenjualan);
        tvTotalPembelian = view.findViewById(R.id.tvTotalPembelian);

        // ==========================================
        // SETUP KLIK MENU
        // ==========================================

        // 1. GRUP UPLOAD RESI
        view.findViewById(R.id.menuUploadPembelian).setOnClickListener(v ->
                this.pindahHalamanUtama(new PembelianFragment()));

        // The two upload tiles go through pindahHalamanUtama, which picks a navigation menu item
        // on the parent. Every other tile pushes a titled fragment through pindahHalaman.
        view.findViewById(R.id.menuUploadBiaya).setOnClickListener(v ->
                this.pindahHalamanUtama(new BiayaFragment()));

        // 2. GRUP STATISTIK TAGIHAN
        view.findViewById(R.id.menuTagihanPembelian).setOnClickListener(v ->
                this.pindahHalaman(new HutangFragment(), "Hutang Jatuh Tempo"));

        view.findViewById(R.id.menuTagihanPenjualan).setOnClickListener(v ->
                this.pindahHalaman(new PiutangFragment(), "Piutang Jatuh Tempo"));

        // 3. GRUP MenuAdmin
        view.findViewById(R.id.menuMasterBarang).setOnClickListener(v ->
                this.pindahHalaman(new MasterBarangFragment(), "Master Barang"));

        view.findViewById(R.id.menuTambahBarang).setOnClickListener(v ->
                this.pindahHalaman(new TambahBarangFragment(), "Tambah Barang"));

        view.findViewById(R.id.menuCekBarang).setOnClickListener(v ->
                this.pindahHalaman(new CekBarangFragment(), "Cek Barang"));

        view.findViewById(R.id.menuReportPenjualan).setOnClickListener(v ->
                this.pindahHalaman(new LaporanPenjualanFragment(), "Laporan Penjualan"));
        view.findViewById(R.id.menuChecker).setOnClickListener(v ->
                this.pindahHalaman(new CheckerBarangFragment(), "Checker Barang"));
        view.findViewById(R.id.menuLokasi).setOnClickListener(v ->
                this.pindahHalaman(new LokasiBarangFragment(), "Lokasi Barang"));
        // =============================================
        // MENGHANDLE FITUR MUTASI
        // =============================================
        view.findViewById(R.id.menuMutasi).setOnClickListener(v ->
                this.pindahHalaman(new MutasiBarangFragment(), "Mutasi Barang"));
        view.findViewById(R.id.menubiaya).setOnClickListener(v ->
                this.pindahHalaman(new FragmentBiayaInput(), "Biaya/Pengeluaran"));

        // Terapkan hak akses berdasarkan adminType
        this.terapkanHakAkses(view);

        // Muat data transaksi dari API
        this.muatDataTransaksi();

        return view;
    }

    // ==========================================
    // FUNGSI FILTER TAMPILAN MENU
    // ==========================================
    private void terapkanHakAkses(View view) {
        // Jika bukan "Admin", sembunyikan fitur sensitif
        if (!"Admin".equalsIgnoreCase(this.adminType)) {
            // For restricted roles, the whole upload group and the whole billing group are hidden,
            // plus five admin tiles, while Cek Barang, Checker and Lokasi stay visible. GONE lets
            // the remaining tiles close the gap, and each null check lets a layout without one of
            // these IDs still load.
            Log.w(TAG, "Akses Terbatas Terdeteksi. Mengatur hak akses menu...");

            // Sembunyikan GRUP "Upload Resi Pembelian" (Judul + Baris ikonnya)
            if (view.findViewById(R.id.titleUploadResi) != null)
                view.findViewById(R.id.titleUploadResi).setVisibility(View.GONE);
            if (view.findViewById(R.id.gridUploadResi) != null)
                view.findViewById(R.id.gridUploadResi).setVisibility(View.GONE);

            // Sembunyikan GRUP "Statistik Tagihan"
            if (view.findViewById(R.id.titleTagihan) != null)
                view.findViewById(R.id.titleTagihan).setVisibility(View.GONE);
            if (view.findViewById(R.id.gridTagihan) != null)
                view.findViewById(R.id.gridTagihan).setVisibility(View.GONE);

            // Sembunyikan MenuAdmin Master Barang, Tambah Barang, Laporan Penjualan, Mutasi dan Biaya
            if (view.findViewById(R.id.menuMasterBarang) != null)
                view.findViewById(R.id.menuMasterBarang).setVisibility(View.GONE);

            if (view.findViewById(R.id.menuTambahBarang) != null)
                view.findViewById(R.id.menuTambahBarang).setVisibility(View.GONE);

            if (view.findViewById(R.id.menuReportPenjualan) != null)
                view.findViewById(R.id.menuReportPenjualan).setVisibility(View.GONE);

            if (view.findViewById(R.id.menuMutasi) != null)
                view.findViewById(R.id.menuMutasi).setVisibility(View.GONE);
            if (view.findViewById(R.id.menubiaya) != null)
                view.findViewById(R.id.menubiaya).setVisibility(View.GONE);
        }
    }

    // ==========================================
    // FUNGSI UNTUK MEMUAT DATA DARI API KE DASHBOARD
    // ==========================================
    private void muatDataTransaksi() {
        String url = "http://server.example:2405/v1/Totaltansaksi";
        queue = Volley.newRequestQueue(requireContext());

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // Expects a body shaped like {"Hasil":[{"Penjualan":n,"Pembelian":n}]} and
                        // reads only the first element. An empty array leaves both TextViews
                        // showing whatever the layout set.
                        JSONArray hasilArray = response.getJSONArray("Hasil");
                        if (hasilArray.length() > 0) {
                            JSONObject data = hasilArray.getJSONObject(0);
                            double totalJual = data.getDouble("Penjualan");
                            double totalBeli = data.getDouble("Pembelian");

                            // Sensor angka sesuai Role
                            boolean isAdmin = "Admin".equalsIgnoreCase(this.adminType);
                            // Non-admin roles see "***" even though the figures are fetched. Admin
                            // figures pass through formatRupiah, so a whole amount such as 1500000
                            // is shown without its ",00" fraction.
                            tvTotalPenjualan.setText(isAdmin ? formatRupiah(totalJual) : "***");
                            tvTotalPembelian.setText(isAdmin ? formatRupiah(totalBeli) : "***");
                        }
                    } catch (JSONException e) {
                        // A missing key or a non-numeric value lands here and leaves the earlier
                        // text in place.
                        Log.e(TAG, "Parsing JSON Error: " + e.getMessage());
                        this.toast("Gagal memproses data ringkasan transaksi");
                    }
                }, error -> {
            Log.e(TAG, "Volley Network Error: " + error.getMessage());
            this.toast("Gagal mengambil data dari server");
        });
        queue.add(jsonObjectRequest);
    }

    // Each view starts its own queue in muatDataTransaksi, so its dispatcher threads end with the view.
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (queue != null) queue.stop();
    }

    // ==========================================
    // HELPER FUNCTIONS
    // ==========================================

    private String formatRupiah(double number) {
        Locale localeID = new Locale("in", "ID");
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // The Indonesian currency format prints a two-digit fraction, so stripping ",00" hides the
        // fraction on whole amounts. A fraction such as ",50" is kept.
        return formatRupiah.format(number).replace(",00", "");
    }

    private void toast(String pesan) {
        // Volley callbacks can arrive after the fragment is detached, and this check avoids
        // building a toast without an activity.
        if (isAdded()) {
            Toast.makeText(getActivity(), pesan, Toast.LENGTH_SHORT).show();
        }
    }

    private void pindahHalamanUtama(Fragment fragment) {
        // Only the argument's type matters here: a fresh instance is built with the matching menu
        // ID and title, and the passed object is discarded. Fragments of any other type, or a
        // parent that is not a MainFragment, produce no navigation.
        Fragment parent = getParentFragment();
        if (parent instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) parent;
            // Mapping fragment khusus ke navigasi induk
            if (fragment instanceof PembelianFragment) {
                mainFragment.pindahKeMenu(R.id.nav_pembelian, new PembelianFragment(), "Daftar Pembelian");
            } else if (fragment instanceof BiayaFragment) {
                mainFragment.pindahKeMenu(R.id.nav_biaya, new BiayaFragment(), "Manajemen Biaya");
            }
        }
    }
    private void pindahHalaman(Fragment fragment, String title) {
        // Hands the given fragment and its title to MainFragment, and ignores the tap when there
        // is no such parent.
        Fragment parent = getParentFragment();
        if (parent instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) parent;
            // Pindah halaman melalui fragment induk
            mainFragment.pindahKeFragmentCustom(fragment, title);
        }
    }

    // Koneksi Bluetooth SPP, dengan cadangan lewat refleksi
    private BluetoothSocket connectSederhana(BluetoothDevice device) {
        BluetoothSocket tmp;
        try {
            UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            tmp.connect();
            return tmp;
        } catch (Exception e) {
            Log.e(TAG, "Metode standar gagal, mencoba refleksi...");
            try {
                tmp = (BluetoothSocket) device.getClass().getMethod("createRfcommSocket", int.class)
                        .invoke(device, 1);
                if (tmp != null) {
                    tmp.connect();
                    return tmp;
                }
            } catch (Exception e2) {
                Log.e(TAG, "Seluruh jalur koneksi bluetooth gagal terhubung.");
            }
            return null;
        }
    }
}
