/*
 * Groups the Gson models for purchase records. PembelianResponse reads the "aaData" array into
 * PembelianItem objects, which expose public fields for dates, supplier, total and type.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PembelianModel {

    public static class PembelianItem {
        @SerializedName("IDTrx")
        public String idTrx;
        @SerializedName("TGLTRX")
        public String tglTrx;
        /**
         * The due date arrives as text, like the transaction date, and is not parsed here.
         */
        @SerializedName("TGLJatuhTempo")
        public String tglJatuhTempo;
        @SerializedName("IDSupplier")
        public String idSupplier;
        @SerializedName("NamaSupplier")
        public String namaSupplier;
        @SerializedName("Grandtotal")
        public String grandTotal;
        @SerializedName("Jenis")
        public String jenis;
        /**
         * Four photo columns, each null when its key is missing.
         */
        @SerializedName("foto") public String foto;
        @SerializedName("foto2") public String foto2;
        @SerializedName("foto3") public String foto3;
        @SerializedName("foto4") public String foto4;
    }

    public static class PembelianResponse {
        @SerializedName("aaData")
        public List<PembelianItem> dataList;
    }
}
