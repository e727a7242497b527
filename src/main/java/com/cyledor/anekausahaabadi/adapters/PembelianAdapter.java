/*
 * Lists purchase transactions in a RecyclerView, one row per PembelianItem with its transaction
 * ID, date, supplier name, type and grand total as Rupiah. The list and the click listener both
 * come from the constructor, and each row passes its item to that listener when tapped.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.PembelianModel;

import java.util.List;

public class PembelianAdapter extends RecyclerView.Adapter<PembelianAdapter.ViewHolder> {
    private List<PembelianModel.PembelianItem> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(PembelianModel.PembelianItem item);
    }

    public PembelianAdapter(List<PembelianModel.PembelianItem> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pembelian, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PembelianModel.PembelianItem item = list.get(position);
        holder.tvIdTrx.setText(item.idTrx);
        holder.tvTanggal.setText(item.tglTrx);
        holder.tvSupplier.setText(item.namaSupplier);
        holder.tvJenis.setText(item.jenis);

        // Format Rupiah Sederhana
        try {
            double total = Double.parseDouble(item.grandTotal);
            // Formats with the default locale's grouping and no decimals, then turns commas into
            // dots: "2500000" gives "Rp 2.500.000" where the default separator is a comma.
            holder.tvTotal.setText("Rp " + String.format("%,.0f", total).replace(",", "."));
        } catch (Exception e) {
            holder.tvTotal.setText("Rp " + item.grandTotal);
        }

        // Calls the constructor's listener directly with this row's item.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(item));
    }

    @Override public int getItemCount() { return list.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIdTrx, tvTanggal, tvSupplier, tvJenis, tvTotal;
        /**
         * Views are looked up once per holder, so each bind only sets text.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvIdTrx = itemView.findViewById(R.id.tvIdTrx);
            tvTanggal = itemView.findViewById(R.id.tvTanggal);
            tvSupplier = itemView.findViewById(R.id.tvSupplier);
            tvJenis = itemView.findViewById(R.id.tvJenis);
            tvTotal = itemView.findViewById(R.id.tvTotal);
        }
    }
}
