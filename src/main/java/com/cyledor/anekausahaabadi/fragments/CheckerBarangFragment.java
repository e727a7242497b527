/*
 * Shows the sold lines still to be checked and records a check result for one of them.
 * onCreateView sets up the list and adapter, wires a long press to tampilkanDialogCek, starts
 * loadData and takes over the back button. The dialog's Simpan hands the typed quantity and note
 * to simpanHasilCek, which posts them and, after a successful reply, calls loadData again. Each
 * network callback first checks isAdded, because a reply can arrive after the user has left the
 * screen.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.adapters.BarangCekAdapter;
import com.cyledor.anekausahaabadi.models.BarangCekResponse;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the sold lines still to be checked. A long press asks the checked quantity and a note and
 * saves them for that line, then reloads the list.
 */
public class CheckerBarangFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_CHECKER";

    private RecyclerView rvChecker;
    private ProgressBar pbChecker;
    private BarangCekAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_checker_barang, container, false);

        rvChecker = v.findViewById(R.id.rv_checker_barang);
        pbChecker = v.findViewById(R.id.pb_checker_barang);

        rvChecker.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BarangCekAdapter();
        rvChecker.setAdapter(adapter);
        adapter.setOnItemLongClickListener((view, item) -> tampilkanDialogCek(item));

        loadData();

        // The callback is tied to the view's lifecycle, so it is removed when this view is
        // destroyed. It pops the parent fragment's child stack when this screen is nested,
        // otherwise the stack of the manager that holds this fragment.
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
     * Shows the progress bar until the reply arrives, then gives the hasil list to the adapter; on
     * an error status or an empty body the old rows stay and only a toast appears.
     */
    private void loadData() {
        pbChecker.setVisibility(View.VISIBLE);
        RetrofitClient.getApiService().LoadBarangCek().enqueue(new Callback<BarangCekResponse>() {
            @Override
            public void onResponse(Call<BarangCekResponse> call, Response<BarangCekResponse> response) {
                // Callbacks run on the main looper but may come after the fragment is detached;
                // returning early keeps them away from the views of a screen that is gone.
                if (!isAdded()) return;
                pbChecker.setVisibility(View.GONE);
                if (response.isSuccessful() && response.body() != null) {
                    adapter.setData(response.body().getHasil());
                } else {
                    toast("Gagal memuat data checker");
                }
            }

            @Override
            public void onFailure(Call<BarangCekResponse> call, Throwable t) {
                if (!isAdded()) return;
                pbChecker.setVisibility(View.GONE);
                toast("Error: " + t.getMessage());
            }
        });
    }

    /**
     * The two inputs are built in code rather than from a layout. The quantity field accepts only
     * digits but may be left empty, and both values are trimmed and passed on without any check;
     * Batal just closes the dialog.
     */
    private void tampilkanDialogCek(BarangCekResponse.ItemBarangCek item) {
        final EditText etJumlah = new EditText(requireContext());
        etJumlah.setInputType(InputType.TYPE_CLASS_NUMBER);
        etJumlah.setHint("Jumlah dicek");
        final EditText etKeterangan = new EditText(requireContext());
        etKeterangan.setHint("Keterangan");

        LinearLayout container = new LinearLayout(requireContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.addView(etJumlah);
        container.addView(etKeterangan);

        new AlertDialog.Builder(requireContext())
                .setTitle("Cek: " + item.getNama())
                .setView(container)
                .setPositiveButton("Simpan", (dialog, which) -> simpanHasilCek(item,
                        etJumlah.getText().toString().trim(), etKeterangan.getText().toString().trim()))
                .setNegativeButton("Batal", null)
                .show();
    }

    private void simpanHasilCek(BarangCekResponse.ItemBarangCek item, String jumlah, String keterangan) {
        // Retrofit refuses null values in a field map, so missing values travel as "".
        Map<String, String> data = new HashMap<>();
        data.put("IDTrx", item.getIdTrx() != null ? item.getIdTrx() : "");
        data.put("IDDetil", item.getIdDetil() != null ? item.getIdDetil() : "");
        data.put("KodeBarang", item.getKodeBarang() != null ? item.getKodeBarang() : "");
        // Jumlah may be an empty string, since the dialog does not require a number.
        data.put("Jumlah", jumlah);
        data.put("keterangan", keterangan);

        pbChecker.setVisibility(View.VISIBLE);
        RetrofitClient.getApiService().SimpanHasilCekBarang(data).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                if (!isAdded()) return;
                pbChecker.setVisibility(View.GONE);
                // On success the reply's message value becomes the toast, and the list is reloaded
                // so it reflects the saved result.
                if (response.isSuccessful() && response.body() != null) {
                    Log.d(TAG, "Hasil simpan: " + response.body());
                    toast(String.valueOf(response.body().get("message")));
                    loadData();
                } else {
                    toast("Gagal menyimpan (" + response.code() + ")");
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                if (!isAdded()) return;
                pbChecker.setVisibility(View.GONE);
                toast("Koneksi Error: " + t.getMessage());
            }
        });
    }

    /**
     * getContext is null once the fragment is detached, so the isAdded guard keeps a late call
     * from showing a toast without a context.
     */
    private void toast(String pesan) {
        if (isAdded()) Toast.makeText(getContext(), pesan, Toast.LENGTH_SHORT).show();
    }
}
