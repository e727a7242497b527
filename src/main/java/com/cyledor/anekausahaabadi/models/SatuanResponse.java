/*
 * Parses the "Hasil" array into unit items, each holding one "Satuan" name.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SatuanResponse {
    @SerializedName("Hasil")
    private List<ItemSatuan> hasil;

    public List<ItemSatuan> getHasil() { return hasil; }

    public static class ItemSatuan {
        @SerializedName("Satuan")
        private String namaSatuan;

        /**
         * ItemSatuan has no getter, so this is the only way to read the name; a null name reads as
         * "".
         */
        @Override
        public String toString() {
            return namaSatuan != null ? namaSatuan : "";
        }
    }
}
