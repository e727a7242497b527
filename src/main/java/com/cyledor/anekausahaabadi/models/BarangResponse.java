/*
 * Wraps a response's "Hasil" array as a list of Barang, which is null when the key is absent.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BarangResponse {
    @SerializedName("Hasil")
    private List<Barang> hasil;

    public List<Barang> getHasil() { return hasil; }
}
