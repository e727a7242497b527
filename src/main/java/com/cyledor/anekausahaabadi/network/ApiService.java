/*
 * Declares the Retrofit endpoints the app calls on its backend, with each path resolved against
 * the Retrofit base URL. Each method only builds a Call, and nothing is sent until the caller runs
 * execute() or enqueue() on it. Parameters reach the server in one of four ways: as URL path
 * segments, as query strings, as form-encoded bodies or as multipart bodies. Results are converted
 * either into model classes or into untyped maps and raw bodies that callers must read themselves.
 */
package com.cyledor.anekausahaabadi.network;

import com.cyledor.anekausahaabadi.models.BarangCekResponse;
import com.cyledor.anekausahaabadi.models.BarangDetilResponse;
import com.cyledor.anekausahaabadi.models.BarangResponse;
import com.cyledor.anekausahaabadi.models.BasicResponse;
import com.cyledor.anekausahaabadi.models.BiayaModel;
import com.cyledor.anekausahaabadi.models.GolonganResponse;
import com.cyledor.anekausahaabadi.models.HutangModel;
import com.cyledor.anekausahaabadi.models.JenisBiayaResponse;
import com.cyledor.anekausahaabadi.models.KategoriResponse;
import com.cyledor.anekausahaabadi.models.LaporanPenjualanResponse;
import com.cyledor.anekausahaabadi.models.LoginResponse;
import com.cyledor.anekausahaabadi.models.PembelianModel;
import com.cyledor.anekausahaabadi.models.PiutangModel;
import com.cyledor.anekausahaabadi.models.ResponseDefault;
import com.cyledor.anekausahaabadi.models.SatuanResponse;
import com.cyledor.anekausahaabadi.models.UpdateHargaResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The barcode goes in as a query parameter, and Retrofit leaves the query out entirely when
     * the argument is null.
     */
    @GET("v1/LoadBarangDetil")
    Call<BarangDetilResponse> LoadBarangDetil(@Query("barcode") String barcode);

    // --- API UNTUK CEK BARANG ---
    @GET("V1/LoadBarangCek")
    Call<BarangCekResponse> LoadBarangCek();

    /**
     * Each map entry becomes one form field, and Retrofit throws while building the request if any
     * key or value is null.
     */
    @FormUrlEncoded
    @POST("V1/SimpanHasilCekBarang")
    Call<Map<String, Object>> SimpanHasilCekBarang(@FieldMap Map<String, String> data);

    // ====== API LAPORAN PENJUALAN ======
    @GET("V1/LoadPenjualan/{awal}/{akhir}")
    Call<LaporanPenjualanResponse> loadLaporanPenjualan(
            @Path("awal") String tanggalAwal,
            @Path("akhir") String tanggalAkhir
    );

    /**
     * The result comes back as a plain map, so callers pick out the keys and cast the values
     * themselves.
     */
    @GET("v1/LoadPenjualanDetil")
    Call<Map<String, Object>> LoadPenjualanDetil(@Query("pId") String pId);

    /**
     * All four values travel as path segments, so updateHargaBarang("A1", "15000", "12000",
     * "14000") requests v1/UpdateHarga/A1/15000/12000/14000. Retrofit URL-encodes each segment, so
     * a slash inside a code does not split the path. A null value makes Retrofit throw instead of
     * sending the request.
     */
    @POST("v1/UpdateHarga/{kode_barang}/{harga}/{harga_beli}/{harga_toko}")
    Call<UpdateHargaResponse> updateHargaBarang(
            @Path("kode_barang") String kodeBarang,
            @Path("harga") String hargaJual,
            @Path("harga_beli") String hargaBeli,
            @Path("harga_toko") String hargaToko
    );

    // --- MASTER DATA & UTILS ---
    @GET("v1/satuan")
    Call<SatuanResponse> getSatuan();

    @GET("v1/get_jenis_biaya")
    Call<JenisBiayaResponse> getJenisBiaya();

    @GET("v1/get_jenis_golongan")
    Call<GolonganResponse> getJenisGolongan();

    @GET("v1/kategori")
    Call<KategoriResponse> getKategori();

    @GET("v1/loadbarang")
    Call<BarangResponse> getBarang(@Query("search") String search);

    /**
     * This uses the same path-segment scheme as the price update, with the stock count passed as a
     * string segment and the result read as an UpdateHargaResponse.
     */
    @POST("v1/UpdateStok/{kode_barang}/{stok}")
    Call<UpdateHargaResponse> updateStokBarang(
            @Path("kode_barang") String kodeBarang,
            @Path("stok") String stok
    );

    /**
     * The cabinet list returns as an untyped map, so the caller interprets its structure.
     */
    @GET("v1/LoadMasterLemari")
    Call<Map<String, Object>> loadMasterLemari();

    @GET("v1/LoadLokasiBarang")
    Call<Map<String, Object>> loadLokasiBarang(@Query("kode_barang") String kodeBarang);

    /**
     * The item code and cabinet id are sent as form fields, and any null argument is dropped from
     * the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST("v1/SimpanLokasiBarang")
    Call<ResponseBody> simpanLokasiBarang(
            @Field("kode_barang") String kodeBarang,
            @Field("id_lemari") String idLemari
    );

    /**
     * This takes the same field pair as the save call, so the item code and cabinet id together
     * pick which link to remove.
     */
    @FormUrlEncoded
    @POST("v1/HapusLokasiBarang")
    Call<ResponseBody> hapusLokasiBarang(
            @Field("kode_barang") String kodeBarang,
            @Field("id_lemari") String idLemari
    );

    @FormUrlEncoded
    @POST("v1/SimpanBarang")
    Call<ResponseBody> simpanBarang(
            @Field("KodeBarang") String kode,
            @Field("KodeBarcode") String barcode,
            @Field("Nama") String nama,
            @Field("StokMinimal") String stokMin,
            @Field("Satuan") String satuan,
            @Field("Kategori") String kategori
    );

    /**
     * The credentials travel in a form-encoded POST body, so they stay out of the URL.
     */
    @FormUrlEncoded
    @POST("v1/applogin")
    Call<LoginResponse> appLogin(
            @Field("username") String username,
            @Field("pwd") String pwd
    );

    @GET("v1/loadpembelian")
    Call<PembelianModel.PembelianResponse> getPembelian();

    @GET("v1/loadhutang")
    Call<HutangModel.HutangResponse> getHutang();

    @GET("v1/loadpiutang")
    Call<PiutangModel.PiutangResponse> getPiutang();

    /**
     * The list parameter carries no part name because each MultipartBody.Part holds its own
     * headers. An empty list sends only the id and type parts.
     */
    @Multipart
    @POST("v1/upload_foto")
    Call<ResponseBody> uploadFoto(
            @Part("id_transaksi") RequestBody id,
            @Part("jenis") RequestBody jenis,
            @Part List<MultipartBody.Part> fotos
    );

    // ====== UTILS & GUDANG ======

    @POST("v1/AddMutasi")
    @FormUrlEncoded
    Call<ResponseDefault> AddMutasiPusat(
            @Field("KodeBarang") String kodeBarang,
            @Field("Keluar") String keluar,
            @Field("Masuk") String masuk
    );

    // --- BIAYA GUDANG (Operasional) ---
    @GET("v1/loadbiaya")
    Call<BiayaModel.BiayaResponse> getBiaya();

    /**
     * The amount is sent as a string form field, so any number formatting has to happen before the
     * call.
     */
    @FormUrlEncoded
    @POST("v1/input_biaya")
    Call<BasicResponse> postBiaya(
            @Field("jenis") String jenis,
            @Field("nominal") String nominal,
            @Field("keterangan") String keterangan,
            @Field("golongan") String golongan
    );

    // --- FINALISASI & DRAFT (Barang) ---

    @Multipart
    @POST("v1/simpan_tanpa_gambar")
    Call<ResponseBody> simpantanpagambar(
            @Part("id_transaksi") RequestBody idTransaksi,
            @Part("jenis") RequestBody jenis
    );

    /**
     * This has the same multipart shape as uploadFoto, with text parts for the transaction id and
     * type and file parts taken from the list.
     */
    @Multipart
    @POST("v1/finalisasi")
    Call<ResponseBody> finalisasi(
            @Part("id_transaksi") RequestBody idTransaksi,
            @Part("jenis") RequestBody jenis,
            @Part List<MultipartBody.Part> file
    );

    /**
     * The item to delete is identified only by its code field.
     */
    @FormUrlEncoded
    @POST("v1/hapus_barang")
    Call<ResponseBody> hapusBarang(
            @Field("kode") String kode
    );

    /**
     * kode_lama names the existing item, and the remaining fields carry its new values, including
     * a possibly changed barcode.
     */
    @FormUrlEncoded
    @POST("v1/update_barang")
    Call<ResponseBody> updateBarang(
            @Field("kode_lama") String kodeLama,
            @Field("barcode") String barcode,
            @Field("nama") String nama,
            @Field("stok_min") String stokMin,
            @Field("satuan") String satuan,
            @Field("kategori") String kategori
    );

    /**
     * All three parts are plain RequestBody text, and kolom names which stored photo of the
     * transaction to remove.
     */
    @Multipart
    @POST("v1/hapus_foto_spesifik")
    Call<ResponseBody> hapusFoto(
            @Part("id_transaksi") RequestBody idTransaksi,
            @Part("jenis") RequestBody jenis,
            @Part("kolom") RequestBody kolomFoto
    );
}
