/*
 * Binds each PiutangModel.PiutangData of the given list to an item_piutang row with customer,
 * transaction date and remaining bill; the list is read at bind time, so whoever changes it must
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
import com.cyledor.anekausahaabadi.models.PiutangModel;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of open customer receivables: customer, date and what is still to be paid.
 */
public class PiutangAdapter extends RecyclerView.Adapter<PiutangAdapter.ViewHolder> {
    private List<PiutangModel.PiutangData> list;

    public PiutangAdapter(List<PiutangModel.PiutangData> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_piutang, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PiutangModel.PiutangData data = list.get(position);
        holder.tvCustomer.setText(data.getCustomer());
        holder.tvTanggal.setText(data.getTgltrx());
        // The Indonesian currency format writes cents after a comma, and removing every ",00"
        // hides zero cents, so a value formatted like Rp750.000,00 shows as Rp750.000, while a
        // fraction such as ,50 stays.
        holder.tvNominal.setText(NumberFormat.getCurrencyInstance(new Locale("in", "ID"))
                .format(data.getSisaTagihan()).replace(",00", ""));
    }

    @Override
    public int getItemCount() { return list.size(); }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvCustomer, tvTanggal, tvNominal;

        public ViewHolder(@NonNull View v) {
            super(v);
            tvCustomer = v.findViewById(R.id.tvCustomer);
            tvTanggal = v.findViewById(R.id.tvTanggal);
            tvNominal = v.findViewById(R.id.tvNominal);
        }
    }
}
