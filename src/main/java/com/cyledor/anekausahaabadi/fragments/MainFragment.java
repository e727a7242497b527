package com.cyledor.anekausahaabadi.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cyledor.anekausahaabadi.R;

/**
 * Class MainFragment bertindak sebagai kerangka rute navigasi utama aplikasi
 * Fragment utama untuk mengelola navigasi bawah aplikasi, fragment anak, dan tindakan navigasi.
 */
public class MainFragment extends Fragment {

    // Konstanta Tag khusus untuk mempermudah pencarian log di Logcat
    private static final String TAG = "AUA_DEBUG_MAIN";

    // Label judul pada header halaman
    private TextView tvHeaderTitle;

    // Inflate layout fragment utama yang menampung navigasi bawah dan area konten fragment anak
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    // Konfigurasi navigasi bawah dan listener peralihan halaman anak
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Mengambil label judul header halaman
        tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);

        // Mengambil komponen navigasi bawah dari layout
        BottomNavigationView nav = view.findViewById(R.id.bottom_navigation);

        // Membaca tipe akses pengguna yang tersimpan saat login dari SharedPreferences
        SharedPreferences sp = requireActivity().getSharedPreferences("AUA_PREFS", Context.MODE_PRIVATE);
        // The default "" covers a login that stored no type, and it is treated as non-Admin.
        String adminType = sp.getString("ADMIN_TYPE", "");
        Log.d(TAG, "MainFragment dimuat. Role Pengguna: " + adminType);

        // Selain pengguna Admin, sembunyikan menu Pembelian dan Biaya
        if (!"Admin".equalsIgnoreCase(adminType)) {
            Menu menu = nav.getMenu();
            MenuItem menuPembelian = menu.findItem(R.id.nav_pembelian);
            MenuItem menuBiaya = menu.findItem(R.id.nav_biaya);

            if (menuPembelian != null) {
                // Items are only hidden, not removed; the selection listener below still handles
                // their ids if they are selected from code.
                menuPembelian.setVisible(false);
            }
            if (menuBiaya != null) {
                menuBiaya.setVisible(false);
            }
            Log.w(TAG, "Bottom Navigation dipotong. Hanya menampilkan menu Beranda.");
        }

        // When back closes a page, the header and the activity title show the page that returns;
        // each page's title is its tag (see updateMainContent and pindahKeFragmentCustom).
        getChildFragmentManager().addOnBackStackChangedListener(() -> {
            Fragment halaman = getChildFragmentManager().findFragmentById(R.id.main_content_holder);
            if (halaman != null && halaman.getTag() != null && getActivity() != null) {
                tvHeaderTitle.setText(halaman.getTag());
                getActivity().setTitle(halaman.getTag());
            }
        });

        // Tampilkan halaman Beranda hanya saat pertama kali dibuat agar transaksi fragment tidak terduplikasi
        if (savedInstanceState == null) {
            updateMainContent(new HomeFragment(), "Beranda");
            // The listener is set only after this call, so marking Home as selected here does not
            // trigger a second replace.
            nav.setSelectedItemId(R.id.nav_home);
        }

        // Mengatur perpindahan halaman sesuai menu navigasi bawah yang dipilih
        nav.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_home) {
                updateMainContent(new HomeFragment(), "Beranda");
                return true;
            } else if (itemId == R.id.nav_pembelian) {
                updateMainContent(new PembelianFragment(), "Daftar Pembelian");
                return true;
            } else if (itemId == R.id.nav_biaya) {
                updateMainContent(new BiayaFragment(), "Manajemen Biaya");
                return true;
            }
            return false;
        });
    }

    /**
     * Method updateMainContent mengganti judul header dan isi kontainer konten utama dengan fragment anak.
     * @param fragment Fragment anak yang akan ditampilkan.
     * @param title Judul yang ditampilkan pada header.
     */
    private void updateMainContent(Fragment fragment, String title) {
        // Pages on the back stack (pindahKeFragmentCustom, details) are closed first, so back cannot
        // bring them over this one.
        getChildFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Mengubah judul header
        tvHeaderTitle.setText(title);
        // Mengganti isi kontainer konten utama
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content_holder, fragment, title)
                .commit();
    }

    /**
     * Method publik pindahKeMenu memilih menu navigasi bawah tertentu sehingga listener navigasi menampilkan halamannya.
     * @param menuId ID menu navigasi bawah yang dipilih.
     * @param fragment Fragment tujuan.
     * @param title Judul halaman tujuan.
     */
    public void pindahKeMenu(int menuId, Fragment fragment, String title) {
        // getView() is null before onCreateView and after the view is destroyed; in those cases
        // the call does nothing.
        if (getView() != null) {
            BottomNavigationView nav = getView().findViewById(R.id.bottom_navigation);
            if (nav != null) {
                // Selecting the item fires the listener from onViewCreated, and that listener
                // chooses the page and title to show.
                nav.setSelectedItemId(menuId);
            }
        }
    }

    /**
     * Method ini menampilkan fragment tujuan di kontainer konten utama dan menambahkannya ke back stack.
     * @param fragment Fragment tujuan.
     * @param title Judul yang ditampilkan pada header dan activity.
     */
    public void pindahKeFragmentCustom(Fragment fragment, String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title); // Mengubah judul activity
        }

        tvHeaderTitle.setText(title); // Mengubah judul header lokal

        // This goes on the child back stack so that the back callback of the nested page can pop
        // it and return to the previous page.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content_holder, fragment, title)
                .addToBackStack(null)
                .commit();
    }
}
