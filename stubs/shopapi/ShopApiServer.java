/*
 * Serves the app's HTTP calls from one in-memory map of seed tables, which every write changes in
 * place until the next reset. Each request goes through a single synchronized handler, so requests
 * and the tests' table reads never interleave. The handler decodes the path segments, the query
 * and the form or multipart body. A path with one segment returns a stored photo, and any longer
 * path is dispatched on its second segment, ignoring case. A byte array reply is sent as a PNG, a
 * null reply as a 404, and any other reply as JSON; a runtime exception in a handler becomes an
 * error status sent with code 200.
 */
package shopapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the shop's HTTP API (server.example:2405) and its photo host (aua.example:2405),
 * which can't be had here. It keeps its state in memory, loaded from stubs/seed.json, and serves
 * every path that ApiService and HomeFragment call with the JSON shapes of the app's models.
 * Uploaded photos are kept in memory and served back at /&lt;file name&gt;.
 */
public class ShopApiServer {

    public static final int PORT = 2405;
    private static ShopApiServer instance;

    private final Gson gson = new Gson();
    private Map<String, Object> db;
    private final Map<String, byte[]> photos = new HashMap<>();
    private int counter;
    /** Every request's method and path, in order, for the tests to read. */
    public final List<String> log = java.util.Collections.synchronizedList(new ArrayList<>());

    /** Starts the server once per class loader and resets its state to the seed. */
    public static synchronized ShopApiServer start() throws IOException {
        if (instance == null) {
            instance = new ShopApiServer();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            http.createContext("/", instance::handle);
            http.start();
        }
        instance.reset();
        return instance;
    }

    public synchronized void reset() throws IOException {
        db = gson.fromJson(Files.readString(Paths.get("stubs/seed.json")),
                new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        photos.clear();
        log.clear();
        photos.put("PB-001_foto.png", Files.readAllBytes(Paths.get("stubs/PB-001_foto.png")));
        counter = 100;
    }

    /** The rows of one seed table, as the server holds them now. */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> table(String name) {
        return (List<Map<String, Object>>) db.get(name);
    }

    @SuppressWarnings("unchecked")
    private List<String> names(String name) {
        return (List<String>) db.get(name);
    }

    public synchronized boolean hasPhoto(String fileName) {
        return photos.containsKey(fileName);
    }

    private Map<String, Object> find(String table, String key, String value) {
        for (Map<String, Object> row : table(table)) {
            if (value != null && value.equals(row.get(key))) return row;
        }
        return null;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Object reply;
        log.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        try {
            reply = route(ex);
        } catch (RuntimeException e) {
            reply = status("error", "Server error: " + e);
        }
        byte[] out;
        String type;
        if (reply instanceof byte[]) {
            out = (byte[]) reply;
            type = "image/png";
        } else if (reply == null) {
            out = "Not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
        } else {
            out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(HttpExchange ex) throws IOException {
        String[] seg = ex.getRequestURI().getRawPath().substring(1).split("/");
        for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i], "UTF-8");
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> f = new HashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        if (contentType.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), f, files);
        } else {
            f = parseForm(new String(body, StandardCharsets.UTF_8));
        }

        if (seg.length == 1) return photos.get(seg[0]);
        switch (seg[1].toLowerCase()) {
            case "applogin": return login(f.get("username"), f.get("pwd"));
            case "totaltansaksi": return hasil(mapOf("Penjualan", sum("penjualan", "Grandtotal"),
                    "Pembelian", sum("pembelian", "Grandtotal")));
            case "loadpembelian": return mapOf("aaData", table("pembelian"));
            case "loadbiaya": return mapOf("aaData", table("biaya"));
            case "upload_foto": return simpanFoto(f, files, false);
            case "finalisasi": return simpanFoto(f, files, true);
            case "simpan_tanpa_gambar": return tandai(f, "tanpa_gambar");
            case "hapus_foto_spesifik": return hapusFoto(f);
            case "get_jenis_biaya": return daftar("jenis_biaya", "JenisBiaya", "data");
            case "get_jenis_golongan": return daftar("golongan", "Golongan", "data");
            case "input_biaya": return inputBiaya(f);
            case "loadhutang": return sisa("hutang", "supplier", "sisa_hutang");
            case "loadpiutang": return sisa("piutang", "customer", "sisa_tagihan");
            case "loadpenjualan": return laporanPenjualan(seg[2], seg[3]);
            case "loadpenjualandetil": return penjualanDetil(q.get("pId"));
            case "loadbarang": return cariBarang(q.get("search"));
            case "simpanbarang": return simpanBarang(f);
            case "update_barang": return updateBarang(f);
            case "hapus_barang": return hapusBarang(f.get("kode"));
            case "kategori": return daftar("kategori", "Kategori", "Hasil");
            case "satuan": return daftar("satuan", "Satuan", "Hasil");
            case "loadbarangdetil": return barangDetil(q.get("barcode"));
            case "updateharga": return updateHarga(seg[2], seg[3], seg[4], seg[5]);
            case "updatestok": return updateStok(seg[2], seg[3]);
            case "addmutasi": return addMutasi(f.get("KodeBarang"), f.get("Keluar"), f.get("Masuk"));
            case "loadmasterlemari": return daftar("lemari", "IdLemari", "Hasil", "status", "success");
            case "loadlokasibarang": return lokasiBarang(q.get("kode_barang"));
            case "simpanlokasibarang": return simpanLokasi(f.get("kode_barang"), f.get("id_lemari"));
            case "hapuslokasibarang": return hapusLokasi(f.get("kode_barang"), f.get("id_lemari"));
            case "loadbarangcek": return barangCek();
            case "simpanhasilcekbarang": return simpanHasilCek(f);
            default: return null;
        }
    }

    // ---------- jobs ----------

    private Object login(String username, String pwd) {
        Map<String, Object> user = find("users", "username", username);
        if (user == null) return mapOf("status", "error", "message", "Username tidak terdaftar", "Rows", 0);
        if (!user.get("pwd").equals(pwd)) return mapOf("status", "error", "message", "Password salah", "Rows", 0);
        Map<String, Object> row = mapOf("username", username, "Admin Type", user.get("Admin Type"));
        return mapOf("status", "success", "message", "Login berhasil", "Rows", 1, "Hasil", List.of(row));
    }

    private Object simpanFoto(Map<String, String> f, Map<String, Part> files, boolean finalisasi) {
        Map<String, Object> trx = transaksi(f);
        if (trx == null) return status("error", "Transaksi tidak ditemukan");
        for (Map.Entry<String, Part> e : files.entrySet()) {
            String kolom = e.getKey();
            if (!kolom.matches("foto[234]?")) continue;
            String fileName = trx.get(idKey(f)) + "_" + kolom + "_" + e.getValue().fileName;
            photos.put(fileName, e.getValue().data);
            trx.put(kolom, fileName);
        }
        if (finalisasi) trx.put("status", "final");
        return status("success", "Foto berhasil disimpan");
    }

    private Object tandai(Map<String, String> f, String keadaan) {
        Map<String, Object> trx = transaksi(f);
        if (trx == null) return status("error", "Transaksi tidak ditemukan");
        trx.put("status", keadaan);
        return status("success", "Berhasil disimpan");
    }

    private Object hapusFoto(Map<String, String> f) {
        Map<String, Object> trx = transaksi(f);
        String kolom = f.get("kolom");
        if (trx == null || kolom == null || !kolom.matches("foto[234]?")) return status("error", "Foto tidak ditemukan");
        Object fileName = trx.remove(kolom);
        if (fileName != null) photos.remove(fileName.toString());
        return status("success", "Foto dihapus");
    }

    private String idKey(Map<String, String> f) {
        return "biaya".equals(f.get("jenis")) ? "Idtransaksi" : "IDTrx";
    }

    private Map<String, Object> transaksi(Map<String, String> f) {
        return find("biaya".equals(f.get("jenis")) ? "biaya" : "pembelian", idKey(f), f.get("id_transaksi"));
    }

    private Object inputBiaya(Map<String, String> f) {
        if (blank(f.get("jenis")) || blank(f.get("nominal"))) return status("error", "Jenis dan nominal wajib diisi");
        table("biaya").add(mapOf("Idtransaksi", "BY-" + (++counter), "Jenis", f.get("jenis"),
                "Keterangan", f.get("keterangan"), "Jumlah", f.get("nominal"), "Golongan", f.get("golongan"),
                "Tanggal", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
        return status("success", "Biaya tersimpan");
    }

    private Object sisa(String table, String namaKey, String sisaKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            double sisa = num(row.get("total")) - num(row.get("bayar"));
            if (sisa > 0) out.add(mapOf("tgltrx", row.get("tgltrx"), namaKey, row.get(namaKey), sisaKey, sisa));
        }
        return mapOf("Hasil", out);
    }

    private Object laporanPenjualan(String awal, String akhir) {
        List<Map<String, Object>> out = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> row : table("penjualan")) {
            String tgl = row.get("TGLTRX").toString().substring(0, 10);
            if (tgl.compareTo(awal) >= 0 && tgl.compareTo(akhir) <= 0) {
                out.add(mapOf("IDTrx", row.get("IDTrx"), "TGLTRX", row.get("TGLTRX"),
                        "Grandtotal", row.get("Grandtotal"), "IDCustomer", row.get("IDCustomer")));
                total += num(row.get("Grandtotal"));
            }
        }
        return mapOf("status", "success", "Hasil", out, "Saldo", List.of(mapOf("Total", angka(total))));
    }

    private Object penjualanDetil(String id) {
        Map<String, Object> trx = find("penjualan", "IDTrx", id);
        if (trx == null) return status("error", "Transaksi tidak ditemukan");
        return mapOf("status", "success", "Hasil", trx.get("detil"));
    }

    private Object cariBarang(String search) {
        String s = search == null ? "" : search.toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table("barang")) {
            String teks = (row.get("KodeBarang") + " " + row.get("KodeBarcode") + " " + row.get("Nama")).toLowerCase();
            if (teks.contains(s)) out.add(row);
        }
        return mapOf("Hasil", out);
    }

    private Object simpanBarang(Map<String, String> f) {
        if (blank(f.get("KodeBarang")) || blank(f.get("Nama"))) return "Kode dan nama barang wajib diisi";
        if (find("barang", "KodeBarang", f.get("KodeBarang")) != null) return "Kode barang sudah ada";
        table("barang").add(mapOf("KodeBarang", f.get("KodeBarang"), "KodeBarcode", f.get("KodeBarcode"),
                "Nama", f.get("Nama"), "Kategori", f.get("Kategori"), "Satuan", f.get("Satuan"),
                "stokminimal", f.get("StokMinimal"), "Stok", "0", "HargaJualUmum", "0", "HargaBeli", "0", "HargaToko", "0"));
        return "Berhasil disimpan";
    }

    private Object updateBarang(Map<String, String> f) {
        Map<String, Object> b = find("barang", "KodeBarang", f.get("kode_lama"));
        if (b == null) return "Barang tidak ditemukan";
        b.put("KodeBarcode", f.get("barcode"));
        b.put("Nama", f.get("nama"));
        b.put("stokminimal", f.get("stok_min"));
        b.put("Satuan", f.get("satuan"));
        b.put("Kategori", f.get("kategori"));
        return "Berhasil diupdate";
    }

    private Object hapusBarang(String kode) {
        Map<String, Object> b = find("barang", "KodeBarang", kode);
        if (b == null) return "Barang tidak ditemukan";
        table("barang").remove(b);
        return "Berhasil dihapus";
    }

    private Object barangDetil(String barcode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table("barang")) {
            if (row.get("KodeBarcode") != null && row.get("KodeBarcode").equals(barcode)
                    || row.get("KodeBarang").equals(barcode)) out.add(row);
        }
        return mapOf("Rows", out.size(), "Hasil", out);
    }

    private Object updateHarga(String kode, String harga, String hargaBeli, String hargaToko) {
        Map<String, Object> b = find("barang", "KodeBarang", kode);
        if (b == null) return status("error", "Barang tidak ditemukan");
        if (!"-".equals(harga)) b.put("HargaJualUmum", harga);
        if (!"-".equals(hargaBeli)) b.put("HargaBeli", hargaBeli);
        if (!"-".equals(hargaToko)) b.put("HargaToko", hargaToko);
        return status("success", "Harga berhasil diupdate");
    }

    private Object updateStok(String kode, String stok) {
        Map<String, Object> b = find("barang", "KodeBarang", kode);
        if (b == null) return status("error", "Barang tidak ditemukan");
        b.put("Stok", angka(num(stok)));
        return status("success", "Stok berhasil diupdate");
    }

    private Object addMutasi(String kode, String keluar, String masuk) {
        Map<String, Object> b = find("barang", "KodeBarang", kode);
        if (b == null) return status("error", "Barang tidak ditemukan");
        b.put("Stok", angka(num(b.get("Stok")) - num(keluar) + num(masuk)));
        db.computeIfAbsent("mutasi", k -> new ArrayList<Map<String, Object>>());
        table("mutasi").add(mapOf("KodeBarang", kode, "Keluar", keluar, "Masuk", masuk));
        return status("success", "Mutasi berhasil disimpan");
    }

    private Object lokasiBarang(String kode) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table("lokasi")) {
            if (row.get("KodeBarang").equals(kode)) out.add(mapOf("IdLemari", row.get("IdLemari")));
        }
        return mapOf("status", "success", "Hasil", out);
    }

    private Object simpanLokasi(String kode, String idLemari) {
        if (find("barang", "KodeBarang", kode) == null) return "Barang tidak ditemukan";
        if (!names("lemari").contains(idLemari)) return "Lemari " + idLemari + " tidak terdaftar";
        table("lokasi").add(mapOf("KodeBarang", kode, "IdLemari", idLemari));
        return "Berhasil disimpan";
    }

    private Object hapusLokasi(String kode, String idLemari) {
        boolean removed = table("lokasi").removeIf(r -> r.get("KodeBarang").equals(kode) && r.get("IdLemari").equals(idLemari));
        return removed ? "Berhasil dihapus" : "Lokasi tidak ditemukan";
    }

    private Object barangCek() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table("cek")) {
            if (!row.containsKey("JumlahCek")) out.add(row);
        }
        return mapOf("status", "success", "Hasil", out);
    }

    private Object simpanHasilCek(Map<String, String> f) {
        for (Map<String, Object> row : table("cek")) {
            if (row.get("IDTrx").equals(f.get("IDTrx")) && row.get("IDDetil").equals(f.get("IDDetil"))
                    && row.get("KodeBarang").equals(f.get("KodeBarang"))) {
                row.put("JumlahCek", f.get("Jumlah"));
                row.put("keterangan", f.get("keterangan"));
                return status("success", "Hasil cek tersimpan");
            }
        }
        return status("error", "Baris cek tidak ditemukan");
    }

    // ---------- helpers ----------

    private Object daftar(String table, String key, String listKey, Object... extra) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String name : names(table)) out.add(mapOf(key, name));
        Map<String, Object> reply = mapOf(extra);
        reply.put(listKey, out);
        return reply;
    }

    private double sum(String table, String key) {
        double total = 0;
        for (Map<String, Object> row : table(table)) total += num(row.get(key));
        return total;
    }

    private static Map<String, Object> hasil(Map<String, Object> row) {
        return mapOf("Hasil", List.of(row));
    }

    private static Map<String, Object> status(String status, String message) {
        return mapOf("status", status, "message", message);
    }

    private static Map<String, Object> mapOf(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static double num(Object o) {
        return blank(o == null ? null : o.toString()) ? 0 : Double.parseDouble(o.toString().trim());
    }

    private static String angka(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static final class Part {
        String fileName;
        byte[] data;
    }

    /** Splits a multipart body into its text fields and its file parts, by form name. */
    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Part> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName == null) {
                fields.put(name, new String(data, StandardCharsets.UTF_8));
            } else {
                Part p = new Part();
                p.fileName = fileName;
                p.data = data;
                files.put(name, p);
            }
            pos = next;
        }
    }

    private static String attribute(String headers, String attr) {
        int i = headers.indexOf(" " + attr + "=\"");
        if (i < 0) i = headers.indexOf(";" + attr + "=\"");
        if (i < 0) return null;
        int s = i + attr.length() + 3;
        return headers.substring(s, headers.indexOf('"', s));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
