/*
 * Holds one item as Gson reads it from the API: the price is a double, while stock and minimum
 * stock stay strings exactly as sent.
 */
package com.cyledor.anekausahaabadi.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One item of the master list, under the same JSON keys as BarangDetilResponse.ItemBarang.
 * Serializable, so screens can pass it on under the "data_barang" argument.
 */
public class Barang implements Serializable {
    @SerializedName("KodeBarang")
    private String kodeBarang;

    @SerializedName("KodeBarcode")
    private String kodeBarcode;

    @SerializedName("Nama")
    private String nama;

    @SerializedName("Kategori")
    private String kategori;

    @SerializedName("Satuan")
    private String satuan;

    @SerializedName("stokminimal")
    private String stokMinimal;

    @SerializedName("Stok")
    private String stok;

    /**
     * A reply without HargaJualUmum leaves the price at 0.0, because Gson skips absent keys and a
     * double field starts at zero.
     */
    @SerializedName("HargaJualUmum")
    private double harga;

    /**
     * getKode and getKodeBarang return the same field.
     */
    public String getKode() { return kodeBarang; }
    public String getKodeBarang() { return kodeBarang; }
    public String getKodeBarcode() { return kodeBarcode; }
    public String getNama() { return nama; }
    public String getKategori() { return kategori; }
    public String getSatuan() { return satuan; }
    public String getStokMinimal() { return stokMinimal; }
    public String getStok() { return stok; }
    public double getHarga() { return harga; }

    /**
     * Only stock and price have setters; every other field keeps its parsed value.
     */
    public void setStok(String stok) { this.stok = stok; }
    public void setHarga(double harga) { this.harga = harga; }
}
