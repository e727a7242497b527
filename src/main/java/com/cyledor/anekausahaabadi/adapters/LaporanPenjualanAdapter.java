/*
 * Lists sales transactions in a RecyclerView, one row per ItemPenjualan with its transaction ID,
 * customer ID, trimmed timestamp and grand total as Rupiah. The caller supplies rows through
 * setTransactions and may register a long-click listener that receives the pressed row's item.
 * Totals go through formatRupiah, which falls back to the raw text when parsing fails.
 */
package com.cyledor.anekausahaabadi.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyledor.anekausahaabadi.R;
import com.cyledor.anekausahaabadi.models.LaporanPenjualanResponse;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LaporanPenjualanAdapter extends RecyclerView.Adapter<LaporanPenjualanAdapter.ViewHolder> {

    /**
     * Empty until setTransactions is called, so the list shows no rows.
     */
    private List<LaporanPenjualanResponse.ItemPenjualan> listData = new ArrayList<>();
    private OnItemLongClickListener longClickListener;

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    public void setTransactions(List<LaporanPenjualanResponse.ItemPenjualan> newList) {
        // Null becomes an empty list; the list given is kept as is and every row is redrawn.
        this.listData = (newList != null) ? newList : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_laporan_penjualan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LaporanPenjualanResponse.ItemPenjualan data = listData.get(position);

        holder.tvNota.setText(data.getIdTrx());
        holder.tvPelanggan.setText(data.getIdCustomer());

        // Format waktu biar cantik (buang detiknya)
        String formattedDate = data.getTglTrx();
        // Text longer than 16 characters keeps only its first 16; null or shorter values are shown
        // unchanged.
        if (formattedDate != null && formattedDate.length() > 16) {
            formattedDate = formattedDate.substring(0, 16);
        }
        holder.tvTanggal.setText(formattedDate);
        holder.tvTotal.setText(formatRupiah(data.getGrandTotal()));

        // AKTIFKAN LONG CLICK PADA BARIS
        holder.itemView.setOnLongClickListener(v -> {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(data);
            }
            // True marks the long press as handled.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Parses the text as a double and formats it with dot grouping and no fraction digits, so
     * "1250000" becomes "Rp 1.250.000" and "1250.5" rounds to "Rp 1.250".
     */
    private String formatRupiah(String angkaString) {
        try {
            double amount = Double.parseDouble(angkaString);
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(new Locale("id", "ID"));
            symbols.setGroupingSeparator('.');
            // The literal "Rp " in the pattern is emitted as a prefix before the digits.
            DecimalFormat formatter = new DecimalFormat("Rp #,###", symbols);
            return formatter.format(amount);
        } catch (Exception e) {
            return "Rp " + angkaString;
        }
    }

    // ==========================================
    // INTERFACE KONTRAK
    // ==========================================
    public interface OnItemLongClickListener {
        void onItemLongClick(LaporanPenjualanResponse.ItemPenjualan item);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvNota, tvPelanggan, tvTanggal, tvTotal;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNota = itemView.findViewById(R.id.tv_row_nota);
            tvPelanggan = itemView.findViewById(R.id.tv_row_pelanggan);
            tvTanggal = itemView.findViewById(R.id.tv_row_tanggal);
            tvTotal = itemView.findViewById(R.id.tv_row_total);
        }
    }
}
