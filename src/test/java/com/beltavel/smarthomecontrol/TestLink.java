package com.beltavel.smarthomecontrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltavel.bluetoothlibrary.DeviceList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The tests' hands on the phone: Robolectric's shadow Bluetooth adapter with two paired devices,
 * and the one shadow socket that the app connects through. Nothing here answers the app: each
 * test feeds the controller's replies itself.
 */
class TestLink {
    final BluetoothSocket socket;
    private final StringBuilder written = new StringBuilder();

    TestLink() throws IOException {
        // a serial executor of this test's own, so no task left by an earlier test holds it up
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        freshDatabase();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"),
                ShadowBluetoothDevice.newInstance("00:11:22:33:44:66"))));
        socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(UUID.randomUUID());
    }

    /** The database helper is a process-wide singleton: each test starts on a new database. */
    static void freshDatabase() {
        databaseHelper old = ReflectionHelpers.getStaticField(databaseHelper.class, "sInstance");
        if (old != null) {
            old.close();
        }
        ReflectionHelpers.setStaticField(databaseHelper.class, "sInstance", null);
        RuntimeEnvironment.getApplication().deleteDatabase("HomeAutomationManager");
    }

    /** Taps the connect item, then the first device in the DeviceList that it opens. */
    void pickDevice(Activity activity, int connectItem) {
        shadowOf(activity).clickMenuItem(connectItem);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        if (request.requestCode != 384) {
            fail("request code " + request.requestCode);
        }
        DeviceList list = Robolectric.buildActivity(DeviceList.class, request.intent).setup().get();
        shadowOf(list.getListView()).performItemClick(0);
        shadowOf(activity).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
    }

    /** Picks a device from the connect menu of Activate or RenameActivity and waits for CONNECTED. */
    void connect(final Activity activity) throws Exception {
        pickDevice(activity, R.id.connect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.btstatus)).getText().toString().equals("CONNECTED");
            }
        });
    }

    /** Sends one line to the app as the controller would. */
    void feed(String line) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write((line + "\r\n").getBytes());
    }

    /** All that the app has written so far. */
    String written() throws IOException {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        while (sink.available() > 0) {
            written.append((char) sink.read());
        }
        return written.toString();
    }

    void waitForWritten(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return written().contains(text);
            }
        });
    }

    static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    static void waitForDialog(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                TextView text = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
                return text != null && dialog.isShowing() && message.equals(text.getText().toString());
            }
        });
    }

    /** Taps a button (DialogInterface.BUTTON_...) of the latest alert dialog. */
    static void tap(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean hasMenuItem(Activity activity, int id) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id) != null;
    }

    /** Whether a Snackbar on the activity's window shows text starting with the given text. */
    static boolean snackbarShows(Activity activity, String text) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View shown = decor.getChildAt(i).findViewById(android.support.design.R.id.snackbar_text);
            if (shown != null && ((TextView) shown).getText().toString().startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
