/*
 * Shows the payables list with the sum of the remaining balances. onCreateView sets up the list,
 * starts an asynchronous Retrofit request and registers a back-press handler. The response
 * callback adds up each row's remaining amount, formats the sum as rupiah and passes the same list
 * to HutangAdapter. A back press pops the parent's child back stack when this fragment is nested,
 * and otherwise pops the manager that added it.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.HutangAdapter;
import com.cyledor.anekausahaabadi.models.HutangModel;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HutangFragment extends Fragment {
    private RecyclerView rvHutang;
    private TextView tvTotalHutang;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hutang, container, false);

        tvTotalHutang = view.findViewById(R.id.tvTotalHutang);
        rvHutang = view.findViewById(R.id.rvHutang);
        rvHutang.setLayoutManager(new LinearLayoutManager(getContext()));

        loadHutang();

        // Bagian ini agar tombol back di HP berfungsi menutup HutangFragment
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            // The callback is registered against the view lifecycle, so it is removed once this
            // view is destroyed and stops intercepting back presses elsewhere.
            @Override
            public void handleOnBackPressed() {
                // Menutup fragment
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });

        return view;
    }

    private void loadHutang() {
        RetrofitClient.getApiService().getHutang().enqueue(new Callback<HutangModel.HutangResponse>() {
            @Override
            public void onResponse(Call<HutangModel.HutangResponse> call, Response<HutangModel.HutangResponse> response) {
                // The response can arrive after the user has left, and returning here keeps the
                // callback away from a detached fragment's views and context.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    List<HutangModel.HutangData> dataHasil = response.body().getHasil();

                    // Adds up every row's remaining amount. For example, rows of 1,000,000 and
                    // 250,000 give 1,250,000 before formatting.
                    double total = 0;
                    for (HutangModel.HutangData data : dataHasil) {
                        total += data.getSisaHutang();
                    }
                    tvTotalHutang.setText(formatRupiah(total));

                    HutangAdapter adapter = new HutangAdapter(dataHasil);
                    rvHutang.setAdapter(adapter);
                } else {
                    Log.e("API_ERROR", "Penyebab: " + response.toString());
                    Toast.makeText(getContext(), "Gagal memuat data hutang", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<HutangModel.HutangResponse> call, Throwable t) {
                // This is logged before the isAdded check, so the failure is recorded even when no
                // toast can be shown.
                Log.e("API_ERROR", "Penyebab: " + t.getMessage());
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    private String formatRupiah(double number) {
        Locale localeID = new Locale("in", "ID");
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // Removes the ",00" that the Indonesian currency format adds, so whole amounts appear
        // without a fraction.
        return formatRupiah.format(number).replace(",00", "");
    }
}
