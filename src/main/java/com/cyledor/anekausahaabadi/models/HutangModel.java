/*
 * Groups the Gson models for a debt report. HutangResponse reads the "Hasil" array, and each
 * HutangData holds a date, a supplier and a remaining amount.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HutangModel {
    public static class HutangResponse {
        @SerializedName("Hasil")
        private List<HutangData> hasil;

        public List<HutangData> getHasil() { return hasil; }
    }

    public static class HutangData {
        @SerializedName("tgltrx")
        private String tgltrx;

        @SerializedName("supplier")
        private String supplier;

        /**
         * A double rather than text, so a missing key reads as 0.0.
         */
        @SerializedName("sisa_hutang")
        private double sisaHutang;

        public String getSupplier() { return supplier; }
        public String getTgltrx() { return tgltrx; }
        public double getSisaHutang() { return sisaHutang; }
    }
}
