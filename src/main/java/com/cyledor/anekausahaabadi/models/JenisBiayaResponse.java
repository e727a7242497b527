/*
 * Parses a "data" array into Item objects, each exposing one JenisBiaya string; "status" is parsed
 * but has no getter.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JenisBiayaResponse {
    @SerializedName("status")
    private String status;

    @SerializedName("data")
    private List<Item> hasil;

    public List<Item> getHasil() { return hasil; }

    public static class Item {
        @SerializedName("JenisBiaya")
        private String JenisBiaya;

        public String getJenisBiaya() { return JenisBiaya; }
    }
}
