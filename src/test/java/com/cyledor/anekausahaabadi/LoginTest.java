/*
 * Checks login and the dashboard and bottom navigation, which both depend on the user's role. Two
 * lifecycle cases are also covered. In the first, a login reply arrives after the login screen is
 * removed. In the second, showing the dashboard again must leave one request queue, not add one.
 * Admin and cashier accounts see the same screens with different tiles, tabs and totals.
 */
package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3: log in, the main frame and the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestCase {

    /**
     * Dashboard tiles that only admins see; the cashier test asserts that each of them is GONE.
     */
    private static final int[] ADMIN_TILES = {R.id.gridUploadResi, R.id.gridTagihan, R.id.menuMasterBarang,
            R.id.menuTambahBarang, R.id.menuReportPenjualan, R.id.menuMutasi, R.id.menubiaya};

    @Test
    public void adminSeesTotalsAllTilesAndThreeTabs() {
        login("admin", "admin123");

        waitFor("totals", () -> text(R.id.tvTotalPenjualan).contains("175.000"));
        assertTrue(text(R.id.tvTotalPembelian).contains("1.750.000"));
        // Login stores the role and the user name in the AUA_PREFS preferences.
        assertEquals("Admin", activity.getSharedPreferences("AUA_PREFS", 0).getString("ADMIN_TYPE", ""));
        assertEquals("admin", activity.getSharedPreferences("AUA_PREFS", 0).getString("LOGGED_USERNAME", ""));
        for (int id : ADMIN_TILES) assertTrue(view(id).isShown());
        assertTrue(view(R.id.menuChecker).isShown());
        assertEquals("Beranda", text(R.id.tvHeaderTitle));
        Menu menu = ((BottomNavigationView) view(R.id.bottom_navigation)).getMenu();
        // All three bottom tabs are visible for admins; the cashier keeps only the home tab.
        for (int i = 0; i < 3; i++) assertTrue(menu.getItem(i).isVisible());
    }

    @Test
    public void emptyPasswordIsRefusedWithoutRequest() {
        type(R.id.etUsername, "admin");
        tap(R.id.btnLogin);

        assertEquals("Username dan Password harus diisi!", toast());
        // An empty request log proves the check happened before any network call.
        assertTrue(server.log.isEmpty());
        assertNotNull(view(R.id.btnLogin));
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        type(R.id.etUsername, "admin");
        type(R.id.etPassword, "salah");
        tap(R.id.btnLogin);

        waitForToast("Password salah");
        assertNotNull(view(R.id.btnLogin));
        // The dashboard view is absent, so the app stayed on the login screen.
        assertEquals(null, view(R.id.tvTotalPenjualan));
    }

    @Test
    public void nonAdminSeesMaskedTotalsAndNoAdminMenus() {
        login("kasir", "kasir123");

        // For non-admins the totals are replaced by *** rather than hidden.
        waitFor("masked totals", () -> text(R.id.tvTotalPenjualan).equals("***"));
        assertEquals("***", text(R.id.tvTotalPembelian));
        for (int id : ADMIN_TILES) assertEquals(View.GONE, view(id).getVisibility());
        assertTrue(view(R.id.menuCekBarang).isShown());
        Menu menu = ((BottomNavigationView) view(R.id.bottom_navigation)).getMenu();
        assertTrue(menu.findItem(R.id.nav_home).isVisible());
        assertFalse(menu.findItem(R.id.nav_pembelian).isVisible());
        assertFalse(menu.findItem(R.id.nav_biaya).isVisible());
    }

    @Test
    public void loginReplyAfterTheScreenIsGoneIsDropped() {
        type(R.id.etUsername, "admin");
        type(R.id.etPassword, "admin123");
        // The button is clicked directly and the login fragment removed at once, before the
        // server's reply is handled.
        view(R.id.btnLogin).performClick();
        Fragment login = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        activity.getSupportFragmentManager().beginTransaction().remove(login).commitNow();

        // The progress dialog closing marks the reply as handled; even so, the dashboard must not
        // appear.
        waitFor("the reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, view(R.id.tvTotalPenjualan));
    }

    /**
     * Counts live threads from Volley's package. Each request queue runs its own dispatcher
     * threads, so a second queue left running raises this count.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.isAlive() && t.getClass().getName().startsWith("com.android.volley.")).count();
    }

    @Test
    public void dashboardShownAgainKeepsOneRequestQueue() {
        login("admin", "admin123");
        waitFor("totals", () -> text(R.id.tvTotalPenjualan).contains("175.000"));
        // Counted once the first dashboard has loaded. After leaving and coming back, the count
        // must return to this number, meaning the earlier queue was stopped.
        long shown = volleyThreads();
        tap(R.id.menuTagihanPembelian);
        pressBack();
        waitFor("totals", () -> view(R.id.tvTotalPenjualan) != null && text(R.id.tvTotalPenjualan).contains("175.000"));
        waitFor("the old queue stopped", () -> volleyThreads() == shown);
    }

    @Test
    public void bottomTabAfterANestedPageLeavesTheAppOnBack() {
        login("admin", "admin123");
        tap(R.id.menuTagihanPembelian);
        // Switching tab from a nested page and then pressing back must finish the activity, not
        // return to the nested page or home.
        tap(R.id.nav_pembelian);
        waitForRows(R.id.rvPembelian, 2);

        pressBack();
        assertEquals(null, view(R.id.tvTotalPenjualan));
        assertEquals(null, view(R.id.rvHutang));
        assertTrue(view(R.id.rvPembelian).isShown());
        assertTrue(activity.isFinishing());
    }
}
