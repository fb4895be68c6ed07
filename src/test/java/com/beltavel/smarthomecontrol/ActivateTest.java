/*
 * Robolectric tests of the Activate screen. They cover connecting to and disconnecting from a
 * picked device, a failed connection with its retry dialog, the key exchange that decides
 * activation, and the refusals for an empty key or a missing link. Each test starts with a fresh
 * TestLink and a freshly set-up activity. The tests check the status text, menu items, dialogs,
 * stored values and started activities.
 */
package com.beltavel.smarthomecontrol;

import static com.beltavel.smarthomecontrol.TestLink.hasMenuItem;
import static com.beltavel.smarthomecontrol.TestLink.tap;
import static com.beltavel.smarthomecontrol.TestLink.waitFor;
import static com.beltavel.smarthomecontrol.TestLink.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.beltavel.bluetoothlibrary.DeviceList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ActivateTest {
    private TestLink link;
    private Activate activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws IOException {
        link = new TestLink();
        activity = Robolectric.buildActivity(Activate.class).setup().get();
    }

    private String status() {
        return ((TextView) activity.findViewById(R.id.btstatus)).getText().toString();
    }

    /**
     * Types into the inner EditText of the labelled field, then presses activate.
     */
    private void activateWith(String key) {
        ((FloatLabeledEditText) activity.findViewById(R.id.actnumber)).getEditText().setText(key);
        activity.findViewById(R.id.activate).performClick();
    }

    @Test
    public void picksAPairedDeviceConnectsAndDisconnects() throws Exception {
        link.connect(activity);
        // 3 is STATE_CONNECTED in BluetoothSPP.
        assertEquals(3, activity.bt.getServiceState());
        assertTrue(hasMenuItem(activity, R.id.disconnect));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(activity).clickMenuItem(R.id.disconnect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return status().equals("DIS-CONNECTED");
            }
        });
        assertTrue(activity.bt.getServiceState() != 3);
        assertTrue(hasMenuItem(activity, R.id.connect));
    }

    @Test
    public void failedConnectionOffersRetry() throws Exception {
        // The socket is closed before a device is picked, and a failure dialog is then expected.
        link.socket.close();
        link.pickDevice(activity, R.id.connect);
        waitForDialog("BT device Connection Failed");
        assertEquals("CONNECTION Failed", status());
        // The positive button is expected to start DeviceList for a result again.
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DeviceList.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void activatesOnlyWhenTheControllerHoldsTheSameKey() throws Exception {
        link.connect(activity);
        activateWith("K-1");
        // Activating is expected to write two CRLF-ended lines: q, then l with the typed key.
        link.waitForWritten("q\r\nl,K-1\r\n");

        link.feed("l,OTHER");
        waitForDialog("Activation Failed ,Please Check the license");
        tap(DialogInterface.BUTTON_POSITIVE);
        // The default is "false" too, so this holds whether false was stored or nothing was.
        assertEquals("false", utils.getData(app, Activate.Activation, "false"));

        link.feed("l,K-1");
        waitForDialog("Activation Success");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("K-1", utils.getData(app, Activate.LicKey, null));
        assertEquals("true", utils.getData(app, Activate.Activation, "false"));
        // A second positive tap is expected to finish the activity, drop the link and start
        // ScrollingActivity.
        tap(DialogInterface.BUTTON_POSITIVE);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(activity.bt.getServiceState() != 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScrollingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyKeyOrNoLinkIsRefused() throws Exception {
        activateWith("");
        // Idling the main looper lets pending work run before the field error is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("invalid License", ((FloatLabeledEditText) activity.findViewById(R.id.actnumber)).getError());
        waitForDialog("Error In Input Values Please Check");

        activateWith("K-1");
        waitForDialog("Not Connected To Device");
        tap(DialogInterface.BUTTON_POSITIVE);
        // The dialog's positive button is expected to start an activity for a result with request
        // code 384.
        assertEquals(384, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }
}
