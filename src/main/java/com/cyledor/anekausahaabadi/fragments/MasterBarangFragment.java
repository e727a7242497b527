/*
 * Shows a searchable list of items fetched from the server, with a floating button to add an item
 * and a long-press menu to refresh, edit or delete one. Typing in the search field is debounced
 * through a main-thread Handler, so only the text present after a pause reaches loadBarang.
 * loadBarang refills the one list object that the adapter shares, and a delete reloads it with the
 * current search text. Opening the add or edit screen goes through MainFragment when that is the
 * parent, and otherwise replaces the activity's container directly.
 */
package com.cyledor.anekausahaabadi.fragments;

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

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MasterBarangFragment extends Fragment {

    private static final String TAG = "AUA_DEBUG_MASTER";

    private RecyclerView rvBarang;
    private FloatingActionButton fabAdd;
    private ProgressBar progressBar;
    private EditText etSearch;
    /**
     * The adapter is built on this same list object, so loadBarang has to change it in place with
     * clear and addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<Barang> listBarang = new ArrayList<>();
    private BarangAdapter adapter;

    /**
     * Bound to the main looper, so a posted search runs on the UI thread, which loadBarang needs
     * because it touches views.
     */
    private Handler searchHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the most recently scheduled search, so the next keystroke can cancel it before it
     * runs.
     */
    private Runnable searchRunnable;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_master_barang,
                container,
                false
        );

        rvBarang = view.findViewById(R.id.rv_barang);
        fabAdd = view.findViewById(R.id.fab_add_barang);
        progressBar = view.findViewById(R.id.progress_bar);
        etSearch = view.findViewById(R.id.et_search_barang);

        rvBarang.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new BarangAdapter(listBarang);
        rvBarang.setAdapter(adapter);

        // Event Long Click untuk Popup Menu
        adapter.setOnItemLongClickListener((v, barang) -> showPopupMenu(v, barang));

        // First load with an empty keyword; the reply is kept only while the search field is still
        // empty, because loadBarang compares the keyword with the field.
        loadBarang("");

        fabAdd.setOnClickListener(v -> {
            // Passing null as the item sets no arguments, so the screen opens without an item to
            // edit.
            pindahHalaman(
                    new TambahBarangFragment(),
                    "Tambah Barang",
                    null
            );
        });

        // fungsi pencarian barang
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change cancels the search still waiting. For example, typing "abc" quickly
                // removes the runs queued for "a" and "ab", so a single request for "abc" is sent
                // 500 ms after the last key.
                if (searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // s is the field's live Editable, so the text is read when the runnable runs, not
                // when it is posted.
                searchRunnable = () -> {
                    loadBarang(s.toString().trim());
                };

                searchHandler.postDelayed(searchRunnable, 500);
            }
        });

        // Fitur Tombol Kembali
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
                        // child manager, so both branches pop the same stack whose count was
                        // checked above.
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

        return view;
    }

    private void showPopupMenu(View view, Barang barang) {
        PopupMenu popup = new PopupMenu(requireContext(), view);

        // Item ids 1 to 3 are matched by the switch below, so an id changed here must also change
        // in its case.
        popup.getMenu().add(0, 1, 1, "Refresh List");
        popup.getMenu().add(0, 2, 2, "Edit Barang");
        popup.getMenu().add(0, 3, 3, "Delete Barang");

        popup.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 1:
                    // Logic Refresh List
                    loadBarang(etSearch.getText().toString().trim());
                    return true;

                case 2:
                    // Logic Edit Barang
                    pindahHalaman(
                            new TambahBarangFragment(),
                            "Edit Barang",
                            barang
                    );
                    return true;

                case 3:
                    // Logic Delete Barang
                    confirmDelete(barang);
                    return true;

                default:
                    // Returning false for an unknown id leaves the click unhandled.
                    return false;
            }
        });

        popup.show();
    }

    private void pindahHalaman(
            Fragment fragment,
            String title,
            Barang barang
    ) {

        // Only edit passes an item. putSerializable requires Barang to be Serializable, and the
        // receiving screen reads it under "data_barang".
        if (barang != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("data_barang", barang);
            fragment.setArguments(bundle);
        }

        Fragment parent = getParentFragment();

        // Inside MainFragment the switch and title are handed to pindahKeFragmentCustom. Anywhere
        // else the activity's fragment_container is replaced and the change is put on the back
        // stack.
        if (parent instanceof MainFragment) {
            MainFragment mainFragment = (MainFragment) parent;
            mainFragment.pindahKeFragmentCustom(fragment, title);

        } else {
            requireActivity()
                    .getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, fragment)
                    .addToBackStack(null)
                    .commit();
        }
    }

    private void confirmDelete(Barang barang) {
        new AlertDialog.Builder(requireContext())
                .setTitle("Hapus Barang")
                .setMessage("Yakin ingin menghapus " + barang.getNama() + "?")
                .setPositiveButton("Hapus", (dialog, which) -> deleteData(barang.getKode()))
                .setNegativeButton("Batal", null)
                .show();
    }

    private void deleteData(String kode) {
        // Hidden again in both callbacks below, unless the fragment has been detached by then.
        progressBar.setVisibility(View.VISIBLE);

        RetrofitClient.getApiService()
                .hapusBarang(kode)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(
                            Call<ResponseBody> call,
                            Response<ResponseBody> response
                    ) {
                        // When the fragment is no longer attached, the callback returns before
                        // touching any view or showing a toast.
                        if (!isAdded()) return;

                        progressBar.setVisibility(View.GONE);

                        if (response.isSuccessful()) {
                            toast("Berhasil Dihapus");

                            // Reloading with the current search text keeps the filter and passes
                            // loadBarang's keyword check.
                            loadBarang(etSearch.getText().toString().trim());

                        } else {
                            toast("Gagal menghapus");
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<ResponseBody> call,
                            Throwable t
                    ) {
                        if (!isAdded()) return;

                        progressBar.setVisibility(View.GONE);
                        toast("Koneksi Gagal");
                    }
                });
    }

    private void loadBarang(String keyword) {
        // Returns before any request is made if the fragment is not attached.
        if (!isAdded()) return;

        progressBar.setVisibility(View.VISIBLE);

        RetrofitClient.getApiService()
                .getBarang(keyword)
                .enqueue(new Callback<BarangResponse>() {
                    @Override
                    public void onResponse(
                            Call<BarangResponse> call,
                            Response<BarangResponse> response
                    ) {
                        // A reply for a keyword that is no longer in the search field is dropped,
                        // so an older search that answers late cannot replace the current list.
                        if (!isAdded() || !keyword.equals(etSearch.getText().toString().trim())) return;

                        // The progress bar is hidden only by an accepted reply, so a dropped late
                        // reply leaves it showing until the reply for the current text arrives.
                        progressBar.setVisibility(View.GONE);

                        // On an error code or an empty body the list keeps its old content and no
                        // message is shown.
                        if (response.isSuccessful() && response.body() != null) {
                            List<Barang> dataBarang = response.body().getHasil();

                            listBarang.clear();

                            // A null result still clears the list, so the screen shows no items.
                            if (dataBarang != null) {
                                listBarang.addAll(dataBarang);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailure(
                            Call<BarangResponse> call,
                            Throwable t
                    ) {
                        if (!isAdded()) return;

                        progressBar.setVisibility(View.GONE);
                        // Unlike onResponse, this path does not compare the keyword, so the
                        // failure of an older search still hides the progress bar and shows its
                        // message.
                        toast("Error: " + t.getMessage());
                    }
                });
    }

    private void toast(String pesan) {
        // Toast.makeText needs a context, which getContext cannot supply once the fragment is
        // detached.
        if (isAdded()) {
            Toast.makeText(
                    getContext(),
                    pesan,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
