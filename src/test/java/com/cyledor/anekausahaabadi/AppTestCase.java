package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopapi.ShopApiServer;

/**
 * Starts the app as a user does: MainActivity under Robolectric, against the stand-in server with
 * its seed data, and helpers to log in, tap and wait for the network.
 */
public abstract class AppTestCase {

    protected ShopApiServer server;
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        server = ShopApiServer.start();
        // FileProvider caches its roots for the life of the class loader, and each test has its
        // own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper (and its frames) until the condition holds, failing after 10 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String value) {
        ((EditText) view(id)).setText(value);
    }

    protected void tap(int id) {
        assertTrue("view to tap is shown", view(id).isShown());
        view(id).performClick();
        idle();
    }

    protected String toast() {
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    protected void waitForToast(String text) {
        waitFor("toast " + text, () -> toast().contains(text));
    }

    protected void login(String username, String password) {
        type(R.id.etUsername, username);
        type(R.id.etPassword, password);
        tap(R.id.btnLogin);
        waitFor("the dashboard", () -> activity.findViewById(R.id.tvTotalPenjualan) != null);
    }

    /** Logs in as the seeded Admin and opens a dashboard tile. */
    protected void openAsAdmin(int tileId) {
        login("admin", "admin123");
        tap(tileId);
    }

    /** The view of one row as its adapter binds it, to read or to tap. */
    @SuppressWarnings("unchecked")
    protected View row(int recyclerId, int position) {
        RecyclerView rv = view(recyclerId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of every row a RecyclerView's adapter holds, one string per row. */
    protected List<String> rows(int recyclerId) {
        RecyclerView rv = view(recyclerId);
        List<String> out = new ArrayList<>();
        int count = rv == null || rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) out.add(allText(row(recyclerId, i)));
        return out;
    }

    protected void waitForRows(int recyclerId, int count) {
        waitFor(count + " rows", () -> rows(recyclerId).size() == count);
    }

    protected static String allText(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) sb.append(allText(g.getChildAt(i))).append(' ');
        }
        return sb.toString();
    }
}
