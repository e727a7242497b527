/*
 * Fetches the list of costs over Retrofit and shows it in a RecyclerView, with a progress bar
 * while the request runs. onViewCreated binds the views, sets a vertical list layout, starts
 * loadData and registers a back handler tied to the view lifecycle. Tapping an item copies its
 * fields into a Bundle and replaces main_content_holder with DetailBiayaFragment, adding the step
 * to the back stack. The network callbacks can arrive after the fragment is detached, so each one
 * checks isAdded before touching views or the context.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.BiayaAdapter;
import com.cyledor.anekausahaabadi.models.BiayaModel;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BiayaFragment extends Fragment {
    /**
     * Both views are set in onViewCreated, and the callbacks null-check them before use.
     */
    private RecyclerView rvBiaya;
    private ProgressBar pb;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_biaya, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvBiaya = view.findViewById(R.id.rvBiaya);
        pb = view.findViewById(R.id.pbLoadingBiaya);
        rvBiaya.setLayoutManager(new LinearLayoutManager(getContext()));
        // Called after the views are bound, because it shows pb at once.
        loadData();

        // Navigasi Back
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // With nothing to close here, back goes on to the activity, which leaves the app.
                if (getParentFragmentManager().getBackStackEntryCount() == 0) {
                    // Disabling this callback before re-dispatching keeps the event from coming
                    // straight back here; re-enabling keeps it active for the next back press.
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                    return;
                }
                // Both branches pop the manager that holds this fragment, undoing the step added
                // by the detail transaction.
                if (getParentFragment() != null) {
                    getParentFragment().getChildFragmentManager().popBackStack();
                } else {
                    getParentFragmentManager().popBackStack();
                }
            }
        });
    }

    private void loadData() {
        if (pb != null) pb.setVisibility(View.VISIBLE);
        RetrofitClient.getApiService().getBiaya().enqueue(new Callback<BiayaModel.BiayaResponse>() {
            @Override
            public void onResponse(Call<BiayaModel.BiayaResponse> call, Response<BiayaModel.BiayaResponse> response) {
                // The response may land after the user has left the screen, so nothing is touched
                // unless the fragment is still attached.
                if (!isAdded() || getActivity() == null || getContext() == null) return;
                Context ctx = getContext();
                if (pb != null) pb.setVisibility(View.GONE);

                // There are three outcomes: a non-empty list is shown, an empty or null list gives
                // a toast, and any HTTP failure shows its code, e.g. 500 gives "Server Error:
                // 500".
                if (response.isSuccessful() && response.body() != null) {
                    List<BiayaModel.BiayaItem> data = response.body().dataList;
                    if (data != null && !data.isEmpty()) {
                        if (rvBiaya != null) {
                            rvBiaya.setVisibility(View.VISIBLE);
                            BiayaAdapter adapter = new BiayaAdapter(data, item -> {
                                // The click can come long after the adapter was built, so
                                // attachment is checked again.
                                if (!isAdded() || getActivity() == null) return;
                                Bundle bundle = new Bundle();
                                // jumlah is appended as is after "Rp ", so 15000 becomes "Rp
                                // 15000" with no digit grouping.
                                bundle.putString("ket", item.keterangan); bundle.putString("total", "Rp " + item.jumlah);
                                bundle.putString("f1", item.foto); bundle.putString("f2", item.foto2);
                                bundle.putString("f3", item.foto3); bundle.putString("f4", item.foto4);
                                bundle.putString("id_trx", item.idTransaksi); bundle.putString("jenis", "biaya");
                                DetailBiayaFragment detail = new DetailBiayaFragment(); detail.setArguments(bundle);
                                // commitAllowingStateLoss lets the switch happen even after the
                                // activity saved its state, where commit would throw; such a
                                // transaction can be lost on restore, and any other exception is
                                // only logged.
                                try {
                                    getParentFragmentManager().beginTransaction()
                                            .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.slide_out_right)
                                            .replace(R.id.main_content_holder, detail).addToBackStack(null).commitAllowingStateLoss();
                                } catch (Exception e) { Log.e("AUA_DEBUG", "Gagal pindah fragment: " + e.getMessage()); }
                            });
                            rvBiaya.setAdapter(adapter);
                        }
                    } else { safeToast(ctx, "Data kosong di database"); }
                } else { safeToast(ctx, "Server Error: " + response.code()); }
            }

            @Override
            public void onFailure(Call<BiayaModel.BiayaResponse> call, Throwable t) {
                // On a network or parsing failure the spinner is hidden and the cause is logged
                // and shown to the user.
                if (!isAdded() || getContext() == null) return;
                Context ctx = getContext();
                if (pb != null) pb.setVisibility(View.GONE);
                Log.e("AUA_DEBUG", "Penyebab Gagal: ", t);
                safeToast(ctx, "Gagal koneksi: " + t.getMessage());
            }
        });
    }

    /**
     * Uses the application context so the toast does not hold the activity, and any exception
     * while showing it is logged instead of crashing.
     */
    private void safeToast(Context ctx, String message) { try { if (ctx != null && isAdded()) Toast.makeText(ctx.getApplicationContext(), message, Toast.LENGTH_SHORT).show(); } catch (Exception e) { Log.e("AUA_DEBUG", "Gagal menampilkan toast"); } }
}
