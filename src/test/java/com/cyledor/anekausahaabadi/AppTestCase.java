package com.cyledor.anekausahaabadi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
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
        PairedPrinterShadow.refusesChannel = false;
        // FileProvider caches its roots for the life of the class loader, and each test has its
        // own files folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The stand-in server's row of a table whose key has the given value, or null. */
    protected Map<String, Object> serverRow(String table, String key, String value) {
        for (Map<String, Object> row : server.table(table)) if (value.equals(row.get(key))) return row;
        return null;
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

    /** Presses the phone's back button and runs what it started. */
    protected void pressBack() {
        activity.getOnBackPressedDispatcher().onBackPressed();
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

    /** Long-presses a row as the list shows it on screen. */
    protected void longPressRow(int recyclerId, int position) {
        idle();
        RecyclerView.ViewHolder shown = ((RecyclerView) view(recyclerId)).findViewHolderForAdapterPosition(position);
        assertTrue("row " + position + " is shown", shown != null && shown.itemView.isShown());
        shown.itemView.performLongClick();
        idle();
    }

    /** Taps an item of the popup menu that is open now, found in the windows of the app. */
    protected void tapPopupItem(String title) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        Field views = global.getClass().getDeclaredField("mViews");
        views.setAccessible(true);
        for (Object root : new ArrayList<>((List<?>) views.get(global))) {
            ListView list = find((View) root, ListView.class);
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no popup item " + title);
    }

    /** The first view of the given type in a view tree, or null. */
    protected static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The latest dialog, as the app's AlertDialog. */
    protected AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Waits until a new AlertDialog shows, after a request that put up a progress dialog. */
    protected void waitForDialog() {
        waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    protected void confirmDialog() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Taps a barcode preview and prints the given number of labels on the paired printer (a
     * Robolectric Bluetooth device with its socket); returns what the app wrote to the socket.
     */
    protected String printLabels(int previewId, int copies) throws Exception {
        ShadowBluetoothDevice.reset();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("Printer Label");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                shadowOf(socket).getOutputStreamSink().transferTo(written);
            } catch (IOException ignored) {
                // the app closed the socket
            }
        });
        reader.start();

        tap(previewId);
        find(dialog().getWindow().getDecorView(), EditText.class).setText(String.valueOf(copies));
        confirmDialog();
        dialog().getListView().performItemClick(null, 0, 0);
        waitFor("the labels printed", () -> !reader.isAlive());
        return written.toString(StandardCharsets.ISO_8859_1);
    }

    protected static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) n++;
        return n;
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
