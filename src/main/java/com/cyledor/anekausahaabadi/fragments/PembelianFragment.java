/*
 * Fetches the list of purchases from the server when the view is created and shows it in a
 * RecyclerView. Tapping an item opens DetailBiayaFragment with the supplier, total, four photo
 * values and transaction id passed as string arguments. Each successful, non-empty reply installs
 * a new adapter, so there is no list shared across loads. Back goes on to the activity when this
 * manager's stack is empty, and otherwise pops it.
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.PembelianAdapter;
import com.cyledor.anekausahaabadi.models.PembelianModel;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PembelianFragment extends Fragment {

    private RecyclerView rvPembelian;
    private ProgressBar pbLoading;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Only inflates here; view lookups and loading are done in onViewCreated, once the view
        // exists.
        return inflater.inflate(
                R.layout.fragment_pembelian,
                container,
                false
        );
    }

    @Override
    public void onViewCreated(
            View view,
            Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);

        rvPembelian = view.findViewById(R.id.rvPembelian);
        pbLoading = view.findViewById(R.id.pbLoading);

        rvPembelian.setLayoutManager(
                new LinearLayoutManager(getContext())
        );

        // The request is sent once for each view creation; nothing here reloads it later.
        loadData();

        // Tombol kembali
        requireActivity().getOnBackPressedDispatcher().addCallback(
                getViewLifecycleOwner(),
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // With nothing to close here, back goes on to the activity, which leaves
                        // the app.
                        if (getParentFragmentManager().getBackStackEntryCount() == 0) {
                            // Without disabling this callback first, the dispatcher would hand the
                            // event straight back to it and never reach the activity. It is
                            // enabled again so the next back press is handled here.
                            setEnabled(false);
                            requireActivity().getOnBackPressedDispatcher().onBackPressed();
                            setEnabled(true);
                            return;
                        }
                        // For a nested fragment, getParentFragmentManager returns the parent's
                        // child manager, so both branches pop the stack checked above.
                        if (getParentFragment() != null) {
                            getParentFragment()
                                    .getChildFragmentManager()
                                    .popBackStack();
                        } else {
                            getParentFragmentManager().popBackStack();
                        }
                    }
                }
        );
    }

    private void loadData() {

        // Guarded because loadData only works with the view's progress bar when that bar has been
        // found.
        if (pbLoading != null) {
            pbLoading.setVisibility(View.VISIBLE);
        }

        RetrofitClient.getApiService()
                .getPembelian()
                .enqueue(new Callback<PembelianModel.PembelianResponse>() {

                    @Override
                    public void onResponse(
                            Call<PembelianModel.PembelianResponse> call,
                            Response<PembelianModel.PembelianResponse> response
                    ) {

                        // Validasi fragment aktif dan context tersedia
                        if (!isAdded() || getContext() == null) return;

                        Context ctx = getContext();

                        if (pbLoading != null) {
                            pbLoading.setVisibility(View.GONE);
                        }

                        if (response.isSuccessful()
                                && response.body() != null) {

                            // The list is read straight from the response's public field.
                            List<PembelianModel.PembelianItem> data =
                                    response.body().dataList;

                            if (data != null && !data.isEmpty()) {

                                rvPembelian.setVisibility(View.VISIBLE);

                                // A new adapter is set on each load, and its click handler opens
                                // the detail screen for the tapped item.
                                rvPembelian.setAdapter(
                                        new PembelianAdapter(
                                                data,
                                                item -> bukaDetail(item)
                                        )
                                );

                            } else {
                                // An empty or null list leaves the RecyclerView as it was and only
                                // shows this message; an unsuccessful HTTP code shows nothing at
                                // all.
                                safeToast(
                                        ctx,
                                        "Data pembelian kosong"
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<PembelianModel.PembelianResponse> call,
                            Throwable t
                    ) {

                        if (!isAdded() || getContext() == null) return;

                        if (pbLoading != null) {
                            pbLoading.setVisibility(View.GONE);
                        }

                        safeToast(
                                getContext(),
                                "Gagal: " + t.getMessage()
                        );
                    }
                });
    }

    private void bukaDetail(PembelianModel.PembelianItem item) {

        Bundle bundle = new Bundle();

        // The arguments are ready-made display strings with their labels, so a null supplier name
        // appears as "Supplier: null" through string concatenation.
        bundle.putString(
                "ket",
                "Supplier: " + item.namaSupplier
        );

        bundle.putString(
                "total",
                "Total: Rp " + item.grandTotal
        );

        // Photo values may be null; the detail screen reads them under the keys "f1" to "f4".
        bundle.putString("f1", item.foto);
        bundle.putString("f2", item.foto2);
        bundle.putString("f3", item.foto3);
        bundle.putString("f4", item.foto4);

        bundle.putString("id_trx", item.idTrx);
        bundle.putString("jenis", "pembelian");

        DetailBiayaFragment detail = new DetailBiayaFragment();
        detail.setArguments(bundle);

        // The transaction goes to this fragment's own manager, so R.id.main_content_holder must be
        // a container in the view that this manager hosts. The four animations are, in order,
        // enter, exit, pop-enter and pop-exit.
        getParentFragmentManager()
                .beginTransaction()
                .setCustomAnimations(
                        android.R.anim.slide_in_left,
                        android.R.anim.fade_out,
                        android.R.anim.fade_in,
                        android.R.anim.slide_out_right
                )
                .replace(
                        R.id.main_content_holder,
                        detail
                )
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    private void safeToast(Context context, String message) {
        try {
            if (context != null && isAdded()) {
                // The application context is used for the toast. Any exception raised while
                // showing it is caught and only logged.
                Toast.makeText(
                        context.getApplicationContext(),
                        message,
                        Toast.LENGTH_SHORT
                ).show();
            }
        } catch (Exception e) {
            Log.e(
                    "AUA_DEBUG",
                    "Gagal menampilkan toast"
            );
        }
    }
}
