/*
 * Binds each HutangModel.HutangData of the given list to an item_hutang row with supplier,
 * transaction date and remaining debt; the list is read at bind time, so whoever changes it must
 * notify the adapter.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.HutangModel;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of open supplier debts: supplier, date and what is still owed.
 */
public class HutangAdapter extends RecyclerView.Adapter<HutangAdapter.ViewHolder> {
    private List<HutangModel.HutangData> list;

    public HutangAdapter(List<HutangModel.HutangData> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hutang, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HutangModel.HutangData data = list.get(position);
        holder.tvSupplier.setText(data.getSupplier());
        holder.tvTanggal.setText(data.getTgltrx());
        // The Indonesian currency format writes cents after a comma, and removing every ",00"
        // hides zero cents, so a value formatted like Rp1.500.000,00 shows as Rp1.500.000, while a
        // fraction such as ,50 stays.
        holder.tvNominal.setText(NumberFormat.getCurrencyInstance(new Locale("in", "ID"))
                .format(data.getSisaHutang()).replace(",00", ""));
    }

    @Override
    public int getItemCount() { return list.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSupplier, tvTanggal, tvNominal;

        public ViewHolder(@NonNull View v) {
            super(v);
            tvSupplier = v.findViewById(R.id.tvSupplier);
            tvTanggal = v.findViewById(R.id.tvTanggal);
            tvNominal = v.findViewById(R.id.tvNominal);
        }
    }
}
