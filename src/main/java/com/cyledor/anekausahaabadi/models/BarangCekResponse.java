/*
 * Gson maps a response with a "status" string and a "Hasil" array into this class. Each array
 * element becomes an ItemBarangCek, whose fields are bound to JSON keys by @SerializedName.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BarangCekResponse {
    @SerializedName("status")
    private String status;

    /**
     * Null when the response has no "Hasil" key.
     */
    @SerializedName("Hasil")
    private List<ItemBarangCek> hasil;

    public String getStatus() { return status; }
    public List<ItemBarangCek> getHasil() { return hasil; }

    /**
     * Every field is a String, so Harga, Jumlah and Subtotal stay as text and callers must parse
     * them.
     */
    public static class ItemBarangCek {
        @SerializedName("IDTrx")
        private String idTrx;

        @SerializedName("IDDetil")
        private String idDetil;

        @SerializedName("KodeBarang")
        private String kodeBarang;

        /**
         * The key is matched exactly as "Kodebarcode", unlike "KodeBarcode" in
         * BarangDetilResponse.
         */
        @SerializedName("Kodebarcode")
        private String kodeBarcode;

        @SerializedName("nama")
        private String nama;

        @SerializedName("Harga")
        private String harga;

        @SerializedName("Jumlah")
        private String jumlah;

        @SerializedName("Subtotal")
        private String subtotal;

        @SerializedName("keterangan")
        private String keterangan;

        // Getters
        public String getIdTrx() { return idTrx; }
        public String getIdDetil() { return idDetil; }
        public String getKodeBarang() { return kodeBarang; }
        public String getKodeBarcode() { return kodeBarcode; }
        public String getNama() { return nama; }
        public String getHarga() { return harga; }
        public String getJumlah() { return jumlah; }
        public String getSubtotal() { return subtotal; }
        public String getKeterangan() { return keterangan; }
    }
}
