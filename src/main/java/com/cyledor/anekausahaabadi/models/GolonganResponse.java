/*
 * Parses a "data" array into Item objects, each holding one Golongan string read through
 * getgolongan(); "status" is parsed but has no getter.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GolonganResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private List<Item> hasil;

    public List<Item> getHasil() { return hasil; }

    public static class Item {
        @SerializedName("Golongan")
        private String Golongan;

        public String getgolongan() { return Golongan; }
    }
}
