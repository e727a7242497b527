/*
 * Parses the "Hasil" array into category items, each holding one "Kategori" name.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KategoriResponse {
    @SerializedName("Hasil")
    private List<ItemKategori> hasil;

    public List<ItemKategori> getHasil() { return hasil; }

    public static class ItemKategori {
        @SerializedName("Kategori")
        private String namaKategori;

        public String getNamaKategori() { return namaKategori; }

        /**
         * Returning "" for a null name means an ArrayAdapter of these items shows a blank row
         * instead of "null".
         */
        @Override
        public String toString() {
            return namaKategori != null ? namaKategori : "";
        }
    }
}
