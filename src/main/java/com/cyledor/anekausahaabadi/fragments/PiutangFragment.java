/*
 * Fetches the list of receivables from the API once the view is inflated. It sums each entry's
 * remaining bill into a formatted rupiah total and hands the same list to a PiutangAdapter for the
 * RecyclerView. onCreateView must assign both view fields before loadPiutang is called, because
 * the asynchronous callback writes to them. The system back button pops the back stack of
 * whichever manager hosts this fragment.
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
import com.cyledor.anekausahaabadi.adapters.PiutangAdapter;
import com.cyledor.anekausahaabadi.models.PiutangModel;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PiutangFragment extends Fragment {

    private RecyclerView rvPiutang;
    private TextView tvTotalPiutang;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_piutang, container, false);

        tvTotalPiutang = view.findViewById(R.id.tvTotalPiutang);
        rvPiutang = view.findViewById(R.id.rvPiutang);

        // The layout manager is set before any adapter exists, so the list can render as soon as
        // the callback attaches one.
        rvPiutang.setLayoutManager(new LinearLayoutManager(getContext()));

        loadPiutang();

        // The callback is registered against the view lifecycle owner, so it is dropped when the
        // view is destroyed and a recreated view does not stack duplicates; passing true enables
        // it at once.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // When this fragment is nested inside another, the pop goes to that parent's child
                // manager; otherwise it goes to the manager that added this fragment.
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                }else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });



        return view;
    }

    private void loadPiutang() {
        RetrofitClient.getApiService().getPiutang().enqueue(new Callback<PiutangModel.PiutangResponse>() {
            @Override
            public void onResponse(Call<PiutangModel.PiutangResponse> call, Response<PiutangModel.PiutangResponse> response) {
                // The response can arrive after the fragment has left its activity; returning here
                // avoids using a null context and detached views.
                if (!isAdded()) return;
                if (response.isSuccessful() && response.body() != null) {
                    List<PiutangModel.PiutangData> list = response.body().getHasil();

                    // Sums the remaining balances; for example, entries with 100000 and 25000
                    // still owed give a total of 125000.
                    double total = 0;
                    for (PiutangModel.PiutangData item : list) {
                        total += item.getSisaTagihan(); // Gunakan sisa tagihan untuk Piutang
                    }
                    tvTotalPiutang.setText(formatRupiah(total));

                    rvPiutang.setAdapter(new PiutangAdapter(list));
                } else {
                    Log.e("API_ERROR", "Penyebab: " + response.toString());
                    Toast.makeText(getContext(), "Gagal memuat piutang", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFailure(Call<PiutangModel.PiutangResponse> call, Throwable t) {
                if (!isAdded()) return;
                Toast.makeText(getContext(), "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private String formatRupiah(double number) {
        Locale localeID = new Locale("in", "ID");
        NumberFormat formatRupiah = NumberFormat.getCurrencyInstance(localeID);
        // Strips the literal ",00" that the Indonesian currency format adds to whole amounts; a
        // fraction such as ",50" is left as is.
        return formatRupiah.format(number).replace(",00", "");
    }
}
