/*
 * Binds each Barang to an item_barang row showing name, code, price as rupiah and stock. The list
 * from the constructor is read directly at bind time and by getItemCount, so changes to it show
 * only after the owner notifies the adapter. A long press on any row goes to the one listener set
 * through setOnItemLongClickListener, together with the row view and its Barang.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.Barang;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the item list. The list is kept as given, so its owner refills it in place and calls
 * notifyDataSetChanged.
 */
public class BarangAdapter extends RecyclerView.Adapter<BarangAdapter.ViewHolder> {
    private List<Barang> list;
    private OnItemLongClickListener longClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, Barang barang);
    }

    public BarangAdapter(List<Barang> list) {
        this.list = list;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_barang, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Barang barang = list.get(position);
        holder.tvNama.setText(barang.getNama());
        holder.tvKode.setText(barang.getKodeBarang());
        holder.tvHarga.setText(formatRupiah(barang.getHarga()));
        holder.tvStok.setText("Stok: " + barang.getStok());

        // The lambda reads longClickListener when the row is pressed, not when it is bound, so a
        // listener set after binding still gets presses; with no listener set, returning true
        // still consumes the press, so no ordinary click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(holder.itemView, barang);
            }
            return true;
        });
    }

    @Override
    public int getItemCount() { return list.size(); }

    /**
     * The pattern has no fraction digits and the grouping separator is forced to a dot, so 40000
     * becomes "Rp 40.000" and any fraction is rounded away to whole rupiah.
     */
    private String formatRupiah(double amount) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("id", "ID"));
        symbols.setGroupingSeparator('.');
        return new DecimalFormat("Rp #,##0", symbols).format(amount);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNama, tvKode, tvHarga, tvStok;

        public ViewHolder(@NonNull View v) {
            super(v);
            tvNama = v.findViewById(R.id.tv_nama_barang);
            tvKode = v.findViewById(R.id.tv_kode_barang);
            tvHarga = v.findViewById(R.id.tv_harga_barang);
            tvStok = v.findViewById(R.id.tv_stok_barang);
        }
    }
}
