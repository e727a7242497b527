package com.cyledor.anekausahaabadi;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 2131034145;
        public static int purple_200 = 2131035054;
        public static int purple_500 = 2131035055;
        public static int purple_700 = 2131035056;
        public static int teal_200 = 2131035069;
        public static int teal_700 = 2131035070;
        public static int white = 2131035073;
    }

    public static final class dimen {
        private dimen() {}

        public static int dialog_margin = 2131099793;
    }

    public static final class drawable {
        private drawable() {}

        public static int aua = 2131165304;
        public static int aualogo = 2131165305;
        public static int barang = 2131165308;
        public static int barangtambah = 2131165309;
        public static int barcode = 2131165310;
        public static int baseline_airplay_24 = 2131165311;
        public static int bg_input_white_rounded = 2131165312;
        public static int bg_white_gradient = 2131165313;
        public static int biaya = 2131165314;
        public static int biayatambah = 2131165315;
        public static int cekstok = 2131165324;
        public static int checker = 2131165325;
        public static int home = 2131165352;
        public static int ic_bill_pay = 2131165354;
        public static int ic_launcher_background = 2131165366;
        public static int ic_launcher_foreground = 2131165367;
        public static int ic_placeholder = 2131165376;
        public static int ic_receipt = 2131165377;
        public static int ic_shopping_cart = 2131165379;
        public static int mutasi = 2131165439;
        public static int penjualan = 2131165454;
    }

    public static final class id {
        private id() {}

        public static int ac_daftar_lemari = 2131230735;
        public static int ac_kategori = 2131230736;
        public static int ac_satuan = 2131230737;
        public static int bottom_navigation = 2131230829;
        public static int btnCekBarang = 2131230834;
        public static int btnFinalisasi = 2131230835;
        public static int btnHapus1 = 2131230836;
        public static int btnHapus2 = 2131230837;
        public static int btnHapus3 = 2131230838;
        public static int btnHapus4 = 2131230839;
        public static int btnLogin = 2131230840;
        public static int btnScan = 2131230841;
        public static int btnSimpan = 2131230842;
        public static int btnSimpanMutasi = 2131230843;
        public static int btnSimpanTanpaGambar = 2131230844;
        public static int btn_lap_lihat = 2131230845;
        public static int btn_nav_setting_harga = 2131230846;
        public static int btn_nav_stok_opname = 2131230847;
        public static int btn_proses_cek = 2131230848;
        public static int btn_scan = 2131230849;
        public static int btn_scan_cek = 2131230850;
        public static int btn_simpan = 2131230851;
        public static int btn_simpan_biaya = 2131230852;
        public static int btn_simpan_harga = 2131230853;
        public static int btn_simpan_lokasi = 2131230854;
        public static int btn_simpan_opname = 2131230855;
        public static int card_barcode = 2131230860;
        public static int card_detail_barang = 2131230861;
        public static int card_form = 2131230862;
        public static int detKeterangan = 2131230911;
        public static int detTotal = 2131230912;
        public static int etKeluar = 2131230945;
        public static int etKodeBarang = 2131230946;
        public static int etMasuk = 2131230947;
        public static int etPassword = 2131230948;
        public static int etUsername = 2131230949;
        public static int et_barcode = 2131230950;
        public static int et_cek_barcode = 2131230951;
        public static int et_id_lemari = 2131230952;
        public static int et_keterangan_biaya = 2131230953;
        public static int et_lap_akhir = 2131230954;
        public static int et_lap_awal = 2131230955;
        public static int et_nama_barang = 2131230956;
        public static int et_nominal_biaya = 2131230957;
        public static int et_opname_stok_nyata = 2131230958;
        public static int et_search_barang = 2131230959;
        public static int et_set_harga_baru = 2131230960;
        public static int et_set_harga_beli = 2131230961;
        public static int et_set_harga_jual_toko = 2131230962;
        public static int et_stok_minimal = 2131230963;
        public static int fab_add_barang = 2131230967;
        public static int fragment_container = 2131230982;
        public static int gridMasterBarang = 2131230992;
        public static int gridTagihan = 2131230993;
        public static int gridUploadResi = 2131230994;
        public static int header_area = 2131230998;
        public static int header_layout = 2131230999;
        public static int img1 = 2131231016;
        public static int img2 = 2131231017;
        public static int img3 = 2131231018;
        public static int img4 = 2131231019;
        public static int imgLogoApp = 2131231020;
        public static int img_barang = 2131231021;
        public static int img_barcode_preview = 2131231022;
        public static int img_detil_barcode = 2131231023;
        public static int layoutDetail = 2131231036;
        public static int main_content_holder = 2131231049;
        public static int menuCekBarang = 2131231075;
        public static int menuChecker = 2131231076;
        public static int menuLokasi = 2131231077;
        public static int menuMasterBarang = 2131231078;
        public static int menuMutasi = 2131231079;
        public static int menuReportPenjualan = 2131231080;
        public static int menuTagihanPembelian = 2131231081;
        public static int menuTagihanPenjualan = 2131231082;
        public static int menuTambahBarang = 2131231083;
        public static int menuUploadBiaya = 2131231084;
        public static int menuUploadPembelian = 2131231085;
        public static int menubiaya = 2131231086;
        public static int nav_biaya = 2131231120;
        public static int nav_home = 2131231122;
        public static int nav_pembelian = 2131231124;
        public static int pbLoading = 2131231178;
        public static int pbLoadingBiaya = 2131231179;
        public static int pb_checker_barang = 2131231180;
        public static int pb_detail_penjualan = 2131231181;
        public static int progress_bar = 2131231188;
        public static int row_harga_beli = 2131231202;
        public static int rvBiaya = 2131231205;
        public static int rvHutang = 2131231206;
        public static int rvPembelian = 2131231207;
        public static int rvPiutang = 2131231208;
        public static int rv_barang = 2131231209;
        public static int rv_checker_barang = 2131231210;
        public static int rv_detail_penjualan = 2131231211;
        public static int rv_lap_penjualan = 2131231212;
        public static int spinner_jenis_biaya = 2131231255;
        public static int spinner_jenis_golongan = 2131231256;
        public static int stok_container = 2131231274;
        public static int til_barcode = 2131231312;
        public static int til_kategori = 2131231313;
        public static int til_nama = 2131231314;
        public static int til_satuan = 2131231315;
        public static int til_stok_min = 2131231316;
        public static int titleMasterBarang = 2131231320;
        public static int titleTagihan = 2131231321;
        public static int titleUploadResi = 2131231322;
        public static int tvCustomer = 2131231340;
        public static int tvEmpty = 2131231341;
        public static int tvHargaJual = 2131231342;
        public static int tvHeaderTitle = 2131231343;
        public static int tvIdTrx = 2131231344;
        public static int tvJenis = 2131231345;
        public static int tvJenisBiaya = 2131231346;
        public static int tvJumlahBiaya = 2131231347;
        public static int tvKeteranganBiaya = 2131231348;
        public static int tvNamaBarang = 2131231349;
        public static int tvNominal = 2131231350;
        public static int tvSupplier = 2131231351;
        public static int tvTanggal = 2131231352;
        public static int tvTanggalBiaya = 2131231353;
        public static int tvTotal = 2131231354;
        public static int tvTotalHutang = 2131231355;
        public static int tvTotalPembelian = 2131231356;
        public static int tvTotalPenjualan = 2131231357;
        public static int tvTotalPiutang = 2131231358;
        public static int tv_cek_barcode = 2131231359;
        public static int tv_cek_idtrx = 2131231360;
        public static int tv_cek_nama_barang = 2131231361;
        public static int tv_cek_qty = 2131231362;
        public static int tv_detail_id_trx = 2131231363;
        public static int tv_detil_harga = 2131231364;
        public static int tv_detil_harga_beli = 2131231365;
        public static int tv_detil_kategori = 2131231366;
        public static int tv_detil_nama = 2131231367;
        public static int tv_detil_satuan = 2131231368;
        public static int tv_detil_stok = 2131231369;
        public static int tv_harga_barang = 2131231370;
        public static int tv_kode_barang = 2131231371;
        public static int tv_lap_total_saldo = 2131231372;
        public static int tv_lokasi_barcode = 2131231373;
        public static int tv_lokasi_kode_barang = 2131231374;
        public static int tv_lokasi_nama_barang = 2131231375;
        public static int tv_nama_barang = 2131231376;
        public static int tv_opname_barcode = 2131231377;
        public static int tv_opname_kode = 2131231378;
        public static int tv_opname_nama = 2131231379;
        public static int tv_opname_stok_sistem = 2131231380;
        public static int tv_row_nota = 2131231381;
        public static int tv_row_pelanggan = 2131231382;
        public static int tv_row_tanggal = 2131231383;
        public static int tv_row_total = 2131231384;
        public static int tv_set_barcode = 2131231385;
        public static int tv_set_harga_sekarang = 2131231386;
        public static int tv_set_kode = 2131231387;
        public static int tv_set_nama = 2131231388;
        public static int tv_stok_barang = 2131231389;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 2131427356;
        public static int fragment_biaya = 2131427373;
        public static int fragment_biaya_input = 2131427374;
        public static int fragment_cek_barang = 2131427375;
        public static int fragment_checker_barang = 2131427376;
        public static int fragment_detail_biaya = 2131427377;
        public static int fragment_detail_penjualan = 2131427378;
        public static int fragment_home = 2131427379;
        public static int fragment_hutang = 2131427380;
        public static int fragment_laporan_penjualan = 2131427381;
        public static int fragment_login = 2131427382;
        public static int fragment_lokasi_barang = 2131427383;
        public static int fragment_main = 2131427384;
        public static int fragment_master_barang = 2131427385;
        public static int fragment_mutasi_barang = 2131427386;
        public static int fragment_pembelian = 2131427387;
        public static int fragment_piutang = 2131427388;
        public static int fragment_setting_harga = 2131427389;
        public static int fragment_splash = 2131427390;
        public static int fragment_stok_opname = 2131427391;
        public static int fragment_tambah_barang = 2131427392;
        public static int fragment_tetapkan_lokasi = 2131427393;
        public static int item_barang = 2131427396;
        public static int item_barang_cek = 2131427397;
        public static int item_biaya = 2131427398;
        public static int item_hutang = 2131427399;
        public static int item_laporan_penjualan = 2131427400;
        public static int item_pembelian = 2131427401;
        public static int item_piutang = 2131427402;
    }

    public static final class menu {
        private menu() {}

        public static int bottom_nav_menu = 2131558400;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;
    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820572;

        public static int gcm_defaultSenderId = 2131820617;

        public static int google_api_key = 2131820618;

        public static int google_app_id = 2131820619;

        public static int google_crash_reporting_api_key = 2131820620;

        public static int google_storage_bucket = 2131820621;

        public static int hello_blank_fragment = 2131820622;

        public static int project_id = 2131820749;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_AnekaUsahaAbadi = 2131886154;
        public static int Theme_AnekaUsahaAbadi = 2131886672;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;

        public static int data_extraction_rules = 2132017153;

        public static int file_paths = 2132017154;

        public static int network_security_config = 2132017159;
    }
}
