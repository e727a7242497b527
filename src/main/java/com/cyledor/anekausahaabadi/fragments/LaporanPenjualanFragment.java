/*
 * Shows a sales report for a date range. Both date fields start at today's date in yyyy-MM-dd
 * form, tapping either field opens a date picker, and the view button sends the two strings to the
 * report endpoint. The response sets the total from the first saldo entry and replaces the
 * adapter's list. Long-pressing a row swaps this fragment for DetailPenjualanFragment in the same
 * container and adds that swap to the back stack, and the back-press handler pops it to return
 * here.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.app.DatePickerDialog;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyLog;
import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.LaporanPenjualanAdapter;
import com.cyledor.anekausahaabadi.models.LaporanPenjualanResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LaporanPenjualanFragment extends Fragment {

    private EditText etAwal, etAkhir;
    private Button btnLihat;
    private TextView tvTotal;
    private RecyclerView rvData;
    /**
     * Created once per view in onCreateView. loadData only replaces its rows.
     */
    private LaporanPenjualanAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_laporan_penjualan, container, false);

        // Inisialisasi View
        etAwal = v.findViewById(R.id.et_lap_awal);
        etAkhir = v.findViewById(R.id.et_lap_akhir);
        btnLihat = v.findViewById(R.id.btn_lap_lihat);
        tvTotal = v.findViewById(R.id.tv_lap_total_saldo);
        rvData = v.findViewById(R.id.rv_lap_penjualan);

        // Setup RecyclerView
        rvData.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new LaporanPenjualanAdapter();
        rvData.setAdapter(adapter);

        // Set tanggal hari ini sebagai default
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        etAwal.setText(today);
        etAkhir.setText(today);

        // Date Picker Logic
        etAwal.setOnClickListener(view -> showDatePicker(etAwal));
        etAkhir.setOnClickListener(view -> showDatePicker(etAkhir));

        btnLihat.setOnClickListener(view -> loadData());

        // Listener untuk Long Pressed (Buka Detail Transaksi)
        adapter.setOnItemLongClickListener(item -> {
            // Pastikan ID tidak null atau kosong
            String idTrxDipilih = item.getIdTrx();

            // A null or empty ID shows a toast instead of opening the detail screen.
            if (idTrxDipilih != null && !idTrxDipilih.isEmpty()) {
                // Gunakan Factory Method
                DetailPenjualanFragment detailFrag = DetailPenjualanFragment.newInstance(idTrxDipilih);

                if (getParentFragment() != null) {
                    // Jika berada di dalam fragment induk
                    int containerId = ((ViewGroup) requireView().getParent()).getId();
                    getParentFragment().getChildFragmentManager()
                            .beginTransaction()
                            .replace(containerId, detailFrag)
                            .addToBackStack(null)
                            .commit();
                } else {
                    // Jika Fragment mandiri
                    int containerId = ((ViewGroup) requireView().getParent()).getId();
                    getParentFragmentManager()
                            .beginTransaction()
                            .replace(containerId, detailFrag)
                            .addToBackStack(null)
                            .commit();
                }
            } else {
                Toast.makeText(requireContext(), "ID Transaksi tidak valid", Toast.LENGTH_SHORT).show();
            }
        });


        // --- LOGIC BACK ---
        // Bagian ini agar tombol back di HP menutup halaman teratas di back stack
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(VolleyLog.TAG, "Tombol Back ditekan. Menutup DetailPenjualanFragment");

                // Logika tutup fragment
                if (getParentFragment() != null) {
                    // Pops one entry from the parent's child back stack when this fragment is
                    // nested, and otherwise from the manager that added it. The callback goes away
                    // together with this view.
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });

        return v;
    }

    private void showDatePicker(EditText target) {
        // The picker always opens on today's date, not on the date already in the field.
        Calendar c = Calendar.getInstance();
        // Menggunakan requireContext() untuk menghindari NullPointerException context
        DatePickerDialog datePickerDialog = new DatePickerDialog(requireContext(), (view, year, month, dayOfMonth) -> {
            // DatePickerDialog months start at zero, hence the +1, and both parts are zero-padded.
            // For example, month index 2 and day 7 become "03" and "07".
            String date = year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", dayOfMonth);
            target.setText(date);
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void loadData() {
        String awal = etAwal.getText().toString();
        String akhir = etAkhir.getText().toString();

        // The button stays disabled until a callback runs, so repeated taps can't send overlapping
        // requests. Both callbacks restore it unless the fragment is already gone.
        btnLihat.setEnabled(false);
        btnLihat.setText("LOADING...");

        RetrofitClient.getApiService().loadLaporanPenjualan(awal, akhir).enqueue(new Callback<LaporanPenjualanResponse>() {
            @Override
            public void onResponse(Call<LaporanPenjualanResponse> call, Response<LaporanPenjualanResponse> response) {

                // Pengecekan isAdded() untuk menghindari Crash jika user sudah pindah halaman
                if (!isAdded() || getContext() == null) return;

                btnLihat.setEnabled(true);
                btnLihat.setText("LIHAT");

                // Only the first saldo entry's total is shown, and a null or empty saldo list
                // shows "Rp 0". A null hasil list leaves the adapter's previous rows in place.
                if (response.isSuccessful() && response.body() != null) {
                    // Update Total Saldo (Mengambil index 0 dengan aman)
                    if (response.body().getSaldo() != null && !response.body().getSaldo().isEmpty()) {
                        // Format nilai total ke rupiah
                        tvTotal.setText(formatRupiah(response.body().getSaldo().get(0).getTotal()));
                    } else {
                        tvTotal.setText("Rp 0");
                    }

                    // Update List Adapter
                    if (response.body().getHasil() != null) {
                        adapter.setTransactions(response.body().getHasil());
                    }
                } else {
                    Toast.makeText(requireContext(), "Gagal memuat data server", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LaporanPenjualanResponse> call, Throwable t) {

                // Pengecekan isAdded() sebelum memakai requireContext()
                if (!isAdded() || getContext() == null) return;

                btnLihat.setEnabled(true);
                btnLihat.setText("LIHAT");
                Toast.makeText(requireContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
    private String formatRupiah(String nominal) {
        try {
            // Parses the server's text amount, groups thousands with "." and drops any fraction,
            // so "1500000" becomes "Rp 1.500.000". Text that cannot be parsed, including null, is
            // shown unchanged after "Rp ".
            double amount = Double.parseDouble(nominal);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("id", "ID"));
            symbols.setGroupingSeparator('.');
            DecimalFormat df = new DecimalFormat("Rp #,###", symbols);
            return df.format(amount);
        } catch (Exception e) {
            return "Rp " + nominal;
        }
    }
}
