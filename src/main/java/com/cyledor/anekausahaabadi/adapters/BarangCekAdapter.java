/*
 * Shows a list of checked items in a RecyclerView, one row per ItemBarangCek with its name,
 * barcode, transaction ID and quantity. The caller hands a list to setData and may register a
 * long-click listener, and each bound row forwards its item to that listener. Whether the quantity
 * column is shown depends on the role stored in the app's private preferences. That role is read
 * when row views are created and kept in a field that every later bind uses.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.BarangCekResponse;

import java.util.ArrayList;
import java.util.List;

public class BarangCekAdapter extends RecyclerView.Adapter<BarangCekAdapter.ViewHolder> {

    private List<BarangCekResponse.ItemBarangCek> listData = new ArrayList<>();
    /**
     * Set in onCreateViewHolder, so it holds the role as it was at the most recent row creation;
     * rows bound afterwards use that value.
     */
    private boolean isAdmin = false;

    private OnItemLongClickListener longClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setData(List<BarangCekResponse.ItemBarangCek> newList) {
        // A null list is swapped for an empty one so binding and counting never see null; the list
        // given is kept by reference, not copied.
        this.listData = (newList != null) ? newList : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cek Role Admin dari SharedPreferences
        Context context = parent.getContext();
        SharedPreferences sharedPref = context.getSharedPreferences("AUA_PREFS", Context.MODE_PRIVATE);
        String role = sharedPref.getString("ADMIN_TYPE", "");
        // Quantities are shown only when the stored role equals Admin, ignoring case; a missing
        // key yields an empty string and so the non-admin view.
        isAdmin = role.equalsIgnoreCase("Admin");

        View view = LayoutInflater.from(context).inflate(R.layout.item_barang_cek, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BarangCekResponse.ItemBarangCek data = listData.get(position);

        holder.tvNama.setText(data.getNama());
        holder.tvBarcode.setText("Barcode: " + (data.getKodeBarcode() != null && !data.getKodeBarcode().isEmpty() ? data.getKodeBarcode() : "-"));
        holder.tvIdTrx.setText("ID Trx: " + data.getIdTrx());

        if (isAdmin) {
            holder.tvQty.setText(data.getJumlah());
        } else {
            holder.tvQty.setText("-");
        }

        holder.itemView.setOnLongClickListener(view -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(holder.itemView, data);
            }
            // Returning true marks the long press as handled.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, BarangCekResponse.ItemBarangCek item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvBarcode, tvIdTrx, tvQty;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNama = itemView.findViewById(R.id.tv_cek_nama_barang);
            tvBarcode = itemView.findViewById(R.id.tv_cek_barcode);
            tvIdTrx = itemView.findViewById(R.id.tv_cek_idtrx);
            tvQty = itemView.findViewById(R.id.tv_cek_qty);
        }
    }
}
