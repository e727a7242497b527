/*
 * Groups the Gson models for a receivables report. PiutangResponse reads the "Hasil" array, and
 * each PiutangData holds a date, a customer and a remaining amount due as a double.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PiutangModel {
    public static class PiutangResponse {
        @SerializedName("Hasil")
        private List<PiutangData> hasil;

        public List<PiutangData> getHasil() { return hasil; }
    }

    public static class PiutangData {
        @SerializedName("tgltrx")
        private String tgltrx;

        @SerializedName("customer")
        private String customer;

        /**
         * A missing "sisa_tagihan" key leaves this at 0.0.
         */
        @SerializedName("sisa_tagihan")
        private double sisaTagihan;

        public String getCustomer() { return customer; }
        public String getTgltrx() { return tgltrx; }
        public double getSisaTagihan() { return sisaTagihan; }
    }
}
