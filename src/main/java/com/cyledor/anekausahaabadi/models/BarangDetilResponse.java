/*
 * Maps an item-detail response: Gson fills the "Hasil" array into ItemBarang objects and the
 * "Rows" count into an int. Each item's JSON keys are bound by @SerializedName, with every value
 * kept as a String.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BarangDetilResponse {
    @SerializedName("Hasil")
    private List<ItemBarang> hasil;

    /**
     * Stays 0 when "Rows" is absent.
     */
    @SerializedName("Rows")
    private int rows;

    public int getRows() { return rows; }
    public List<ItemBarang> getHasil() { return hasil; }

    public static class ItemBarang {
        @SerializedName("KodeBarang")
        private String kodeBarang;

        @SerializedName("KodeBarcode")
        private String kodeBarcode;

        @SerializedName("Nama")
        private String nama;

        @SerializedName("Kategori")
        private String kategori;

        @SerializedName("Satuan")
        private String satuan;

        /**
         * Bound to the lowercase key "stokminimal", while the other keys here start with a capital
         * letter.
         */
        @SerializedName("stokminimal")
        private String stokMinimal;

        /**
         * Stock and both prices are kept as strings, so numeric use needs parsing by the caller.
         */
        @SerializedName("Stok")
        private String stok;

        @SerializedName("HargaJualUmum")
        private String hargaJualUmum;

        @SerializedName("HargaBeli")
        private String hargaBeli;

        // --- Getters ---
        public String getKodeBarang() { return kodeBarang; }
        public String getKodeBarcode() { return kodeBarcode; }
        public String getNama() { return nama; }
        public String getKategori() { return kategori; }
        public String getSatuan() { return satuan; }
        public String getStokMinimal() { return stokMinimal; }
        public String getStok() { return stok; }
        public String getHargaJualUmum() { return hargaJualUmum; }
        public String getHargaBeli() { return hargaBeli; }
    }
}
