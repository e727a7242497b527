/*
 * Lists cost entries in a RecyclerView, one row per BiayaItem showing the date, the description,
 * the type with its group in parentheses, and the amount as Rupiah. The list passed to a
 * constructor is used directly, and a click on a row goes to the optional listener.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.BiayaModel;

import java.util.List;

public class BiayaAdapter extends RecyclerView.Adapter<BiayaAdapter.ViewHolder> {
    private List<BiayaModel.BiayaItem> list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(BiayaModel.BiayaItem item);
    }

    public BiayaAdapter(List<BiayaModel.BiayaItem> list, OnItemClickListener listener) {
        this.list = list;
        this.listener = listener;
    }
    // Constructor tanpa listener klik
    public BiayaAdapter(List<BiayaModel.BiayaItem> list) {
        this.list = list;
    }

    @NonNull @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_biaya, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BiayaModel.BiayaItem item = list.get(position);
        holder.tvTanggal.setText(item.tanggal);
        holder.tvKeterangan.setText(item.keterangan);
        holder.tvJenis.setText(item.jenis + " (" + item.golongan + ")");

        // Format Rupiah
        try {
            // The amount arrives as text; a value that fails to parse, including null, falls to
            // the catch branch and is shown raw after the Rp prefix.
            double nominal = Double.parseDouble(item.jumlah);
            // Grouping comes from the default locale, with no decimal places: "1500000" shows as
            // "Rp 1,500,000" where that separator is a comma.
            holder.tvJumlah.setText("Rp " + String.format("%,.0f", nominal));
        } catch (Exception e) {
            holder.tvJumlah.setText("Rp " + item.jumlah);
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item);
            }
        });
    }

    @Override public int getItemCount() { return list.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTanggal, tvKeterangan, tvJenis, tvJumlah;

        public ViewHolder(@NonNull View v) {
            super(v);
            tvTanggal = v.findViewById(R.id.tvTanggalBiaya);
            tvKeterangan = v.findViewById(R.id.tvKeteranganBiaya);
            tvJenis = v.findViewById(R.id.tvJenisBiaya);
            tvJumlah = v.findViewById(R.id.tvJumlahBiaya);
        }
    }
}
