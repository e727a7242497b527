/*
 * Groups the Gson models for a list of expense records. BiayaResponse reads the "aaData" array,
 * and each element fills a BiayaItem through public fields with no getters.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BiayaModel {

    // Model Item Tunggal Biaya
    public static class BiayaItem {
        /**
         * The key is spelled "Idtransaksi"; Gson matches it case-sensitively.
         */
        @SerializedName("Idtransaksi")
        public String idTransaksi;
        @SerializedName("Jenis")
        public String jenis;
        @SerializedName("Keterangan")
        public String keterangan;
        @SerializedName("Jumlah")
        public String jumlah;
        @SerializedName("Golongan")
        public String golongan;
        @SerializedName("Tanggal")
        public String tanggal;
        // Kolom Foto
        @SerializedName("foto") public String foto;
        @SerializedName("foto2") public String foto2;
        @SerializedName("foto3") public String foto3;
        @SerializedName("foto4") public String foto4;
    }

    // Root response dengan daftar biaya di kunci "aaData"
    public static class BiayaResponse {
        /**
         * Null when the response has no "aaData" key.
         */
        @SerializedName("aaData")
        public List<BiayaItem> dataList;
    }
}
