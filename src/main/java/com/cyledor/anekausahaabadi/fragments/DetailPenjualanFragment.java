/*
 * Shows the line items of one sales transaction whose id arrives through the fragment arguments.
 * newInstance stores the id in a Bundle, onCreate reads it back into idTrx, and onCreateView binds
 * the views, shows the id and starts loadDetailData. loadDetailData asks the API for the details
 * asynchronously and passes the "Hasil" list of maps to DetailAdapter, which renders each map as a
 * two-line row. A back-press callback tied to the view lifecycle pops the back stack that holds
 * this screen.
 */
package com.cyledor.anekausahaabadi.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.network.RetrofitClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailPenjualanFragment extends Fragment {
    /**
     * Bundle key written by newInstance and read by onCreate, so both must use this same constant.
     */
    private static final String ARG_ID_TRX = "arg_id_trx";
    private static final String TAG = "CYLEDOR_DETAIL_LOG"; // Tag khusus untuk memfilter Logcat

    /**
     * Stays null when the fragment has no arguments, and is then passed as is to the label and the
     * API request.
     */
    private String idTrx;
    private TextView tvIdTrx;
    private ProgressBar progressBar;
    private RecyclerView rvDetail;
    private DetailAdapter adapter;

    /**
     * Keeping the id in the arguments Bundle rather than a constructor parameter lets the
     * framework restore it when it recreates the fragment.
     */
    public static DetailPenjualanFragment newInstance(String idTrx) {
        Log.d(TAG, "newInstance() dipanggil dengan IDTrx: " + idTrx);
        DetailPenjualanFragment fragment = new DetailPenjualanFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID_TRX, idTrx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate() dieksekusi");

        // Arguments are null only when the fragment was built directly instead of through
        // newInstance.
        if (getArguments() != null) {
            idTrx = getArguments().getString(ARG_ID_TRX);
            Log.d(TAG, "Menerima Argument IDTrx: " + idTrx);
        } else {
            Log.w(TAG, "onCreate(): getArguments() bernilai NULL");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView() dimulai");
        View v = inflater.inflate(R.layout.fragment_detail_penjualan, container, false);

        tvIdTrx = v.findViewById(R.id.tv_detail_id_trx);
        progressBar = v.findViewById(R.id.pb_detail_penjualan);
        rvDetail = v.findViewById(R.id.rv_detail_penjualan);

        // idTrx is already filled here because onCreate always runs before onCreateView.
        tvIdTrx.setText(idTrx);
        rvDetail.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new DetailAdapter();
        rvDetail.setAdapter(adapter);

        Log.d(TAG, "UI Inisialisasi Selesai. Memulai loadDetailData()...");
        // Called only after progressBar and adapter are assigned, since loadDetailData and its
        // callback use both.
        loadDetailData();

        // Registering with the view lifecycle owner removes the callback when the view is
        // destroyed, so recreated views do not stack duplicate handlers.
        requireActivity().getOnBackPressedDispatcher().addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                Log.d(TAG, "Tombol Back ditekan. Menutup DetailPenjualanFragment");
                // A nested fragment is popped from its parent's child manager; a top-level one
                // from the manager that added it.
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
     * Shows the spinner, enqueues the request on a background thread and handles the result on the
     * main thread, hiding the spinner in both the response and failure paths.
     */
    private void loadDetailData() {
        Log.d(TAG, "loadDetailData() - Mengirim Request ke API untuk IDTrx: " + idTrx);
        progressBar.setVisibility(View.VISIBLE);

        RetrofitClient.getApiService().LoadPenjualanDetil(idTrx).enqueue(new Callback<Map<String, Object>>() {
            @Override
            public void onResponse(Call<Map<String, Object>> call, Response<Map<String, Object>> response) {
                Log.d(TAG, "onResponse() diterima dari server");

                // The response can arrive after the user has left; touching views or calling
                // requireContext on a detached fragment would then fail, so rendering is skipped.
                if (!isAdded() || getContext() == null) {
                    Log.w(TAG, "onResponse(): Fragment tidak menempel (not attached), membatalkan render UI.");
                    return;
                }
                progressBar.setVisibility(View.GONE);

                // Logs the whole Response description, which includes the code and message, not
                // only the status code.
                Log.d(TAG, "HTTP Status Code: " + response.toString());

                if (response.isSuccessful() && response.body() != null) {
                    Map<String, Object> body = response.body();
                    Log.d(TAG, "Raw Response Body: " + body.toString());

                    // String.valueOf turns a missing status into the text "null", so it falls into
                    // the failure branch instead of throwing.
                    String status = String.valueOf(body.get("status"));
                    Log.d(TAG, "Status internal API: " + status);

                    if ("success".equals(status)) {
                        // Di Retrofit, ini dibaca sebagai List
                        List<Map<String, Object>> hasilList = (List<Map<String, Object>>) body.get("Hasil");

                        // A missing "Hasil" key only logs; the rows already shown stay as they
                        // were and no toast appears.
                        if (hasilList != null) {
                            Log.d(TAG, "Jumlah item detail yang ditemukan: " + hasilList.size());
                            adapter.setData(hasilList);
                        } else {
                            Log.w(TAG, "Key 'Hasil' bernilai null atau tidak ditemukan di objek JSON");
                        }
                    } else {
                        Log.e(TAG, "Gagal ambil detail. Pesan internal server tidak sukses.");
                        Toast.makeText(requireContext(), "Gagal mengambil data detail", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Log.e(TAG, "Response Error. Body kosong atau isSuccessful() = false");
                    // The error body is read as a string only for logging; the user sees the
                    // generic toast either way.
                    if (response.errorBody() != null) {
                        try {
                            Log.e(TAG, "Error Body: " + response.errorBody().string());
                        } catch (Exception e) {
                            Log.e(TAG, "Gagal memproses string errorBody", e);
                        }
                    }
                    Toast.makeText(requireContext(), "Respon server bermasalah", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Map<String, Object>> call, Throwable t) {
                Log.e(TAG, "onFailure(): Pengiriman request jaringan gagal total!");
                Log.e(TAG, "Pesan Error: " + t.getMessage(), t); // Cetak stack trace errornya juga

                // The failure is logged before the attachment check, so it is recorded even when
                // no toast can be shown.
                if (!isAdded() || getContext() == null) return;
                progressBar.setVisibility(View.GONE);
                Toast.makeText(requireContext(), "Koneksi Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // --- INNER CLASS ADAPTER (2 TEKS SAJA) ---
    private static class DetailAdapter extends RecyclerView.Adapter<DetailAdapter.ViewHolder> {
        /**
         * Starts empty so getItemCount returns 0 before any response arrives.
         */
        private List<Map<String, Object>> listData = new ArrayList<>();

        public void setData(List<Map<String, Object>> data) {
            // Keeps a reference to the caller's list rather than copying it; a null argument
            // becomes an empty list so getItemCount never meets null.
            this.listData = data != null ? data : new ArrayList<>();
            Log.d(TAG, "Adapter: Menerima data baru. Mengupdate baris list RecyclerView.");
            // A full refresh is used because the whole list is replaced at once.
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // android.R.layout.simple_list_item_2 aman karena ID-nya konsisten (text1 & text2)
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_list_item_2, parent, false);
            return new ViewHolder(view);
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            Map<String, Object> item = listData.get(position);

            // Absent keys render as the text "null" instead of throwing; for example an item with
            // Jumlah "3" and Subtotal "45000" shows "Qty: 3 | Subtotal: Rp. 45000" on the second
            // line.
            String namaBarang = String.valueOf(item.get("Nama"));
            String jumlah     = String.valueOf(item.get("Jumlah"));
            String subtotal   = String.valueOf(item.get("Subtotal"));

            // Log detail saat di-render ke UI
            Log.d(TAG, "Adapter Binding Row [" + position + "] -> Barang: " + namaBarang + ", Qty: " + jumlah + ", Subtotal: " + subtotal);

            // Nama Barang sebagai Judul Utama
            holder.text1.setText(namaBarang);

            // Format: Qty: & Subtotal:
            holder.text2.setText("Qty: " + jumlah + " | Subtotal: Rp. " + subtotal);
        }

        @Override
        public int getItemCount() { return listData.size(); }

        /**
         * Caches the two platform text views of simple_list_item_2 so each bind skips the
         * findViewById lookups.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {
            TextView text1, text2;
            ViewHolder(View itemView) {
                super(itemView);
                text1 = itemView.findViewById(android.R.id.text1);
                text2 = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
