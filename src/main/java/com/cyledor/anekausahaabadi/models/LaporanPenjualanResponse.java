/*
 * Models a sales report response. "Hasil" lists transactions with ID, date, grand total and
 * customer ID, and "Saldo" is a list of TotalSaldo wrappers around a "Total" string. All amounts
 * are text, and "status" is parsed but not exposed.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LaporanPenjualanResponse {

    @SerializedName("status") private String status;
    @SerializedName("Hasil") private List<ItemPenjualan> Hasil;
    /**
     * A list, so callers reading the single total must take its first element and handle an empty
     * or null list.
     */
    @SerializedName("Saldo") private List<TotalSaldo> Saldo;

    public List<ItemPenjualan> getHasil() { return Hasil; }
    public List<TotalSaldo> getSaldo() { return Saldo; }

    public static class ItemPenjualan {
        @SerializedName("IDTrx")
        private String idTrx;
        @SerializedName("TGLTRX")
        private String tglTrx;
        @SerializedName("Grandtotal")
        private String grandTotal;
        @SerializedName("IDCustomer")
        private String idCustomer;

        public String getIdTrx() { return idTrx; }
        public String getTglTrx() { return tglTrx; }
        public String getGrandTotal() { return grandTotal; }
        public String getIdCustomer() { return idCustomer; }
    }

    // Pembungkus angka total
    public static class TotalSaldo {
        /**
         * Kept as a String, so it must be parsed before arithmetic.
         */
        @SerializedName("Total") private String Total;
        public String getTotal() { return Total; }
    }
}
