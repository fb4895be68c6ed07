/*
 * Exercises RenameActivity, which sends a new module name and PIN over the Bluetooth socket that
 * TestLink shadows, gated by a saved license key. start() stores "K-1" under "lickey" before
 * building the activity, so a form carrying "K-1" is accepted and any other key is not. Each test
 * connects through TestLink, submits the form with fill(), then feeds the controller's reply lines
 * itself and waits for written text, dialogs or menu changes.
 */
package com.beltavel.smarthomecontrol;

import static com.beltavel.smarthomecontrol.TestLink.hasMenuItem;
import static com.beltavel.smarthomecontrol.TestLink.tap;
import static com.beltavel.smarthomecontrol.TestLink.waitFor;
import static com.beltavel.smarthomecontrol.TestLink.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RenameTest {
    private TestLink link;
    private RenameActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // TestLink must be built before the activity: it resets the database, enables the shadow
        // adapter with two bonded devices and installs a fresh task executor.
        link = new TestLink();
        utils.saveData(app, "lickey", "K-1");
        activity = Robolectric.buildActivity(RenameActivity.class).setup().get();
    }

    /**
     * Any of the three values may be empty; the click is followed by a looper drain so validation
     * errors and dialogs are in place on return.
     */
    private void fill(String name, String pin, String key) {
        ((FloatLabeledEditText) activity.findViewById(R.id.btname)).getEditText().setText(name);
        ((FloatLabeledEditText) activity.findViewById(R.id.btnumber)).getEditText().setText(pin);
        ((FloatLabeledEditText) activity.findViewById(R.id.actnumber)).getEditText().setText(key);
        activity.findViewById(R.id.activate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renamesTheModuleOnceItConfirms() throws Exception {
        link.connect(activity);
        assertTrue(hasMenuItem(activity, R.id.back));
        // the module (DeviceList's first row) goes last: once its pairing is gone, all were seen
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The bonded set is copied and reversed so the module ends up at index 1, the last entry.
        final List<BluetoothDevice> paired = new ArrayList<BluetoothDevice>(adapter.getBondedDevices());
        Collections.reverse(paired);
        for (BluetoothDevice device : paired) {
            // Each device is marked bonded in the shadow so that a later removal of its bond shows
            // up as BOND_NONE.
            shadowOf(device).setCreatedBond(true);
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        }
        // A LinkedHashSet keeps the reversed order when the adapter hands the devices back.
        shadowOf(adapter).setBondedDevices(new LinkedHashSet<BluetoothDevice>(paired));
        link.waitForWritten("q\r\n");
        fill("Hall", "4321", "K-1");
        // written() accumulates everything since the link was built, so this checks the first "q",
        // a second "q", then the command "r,<name>,<pin>".
        link.waitForWritten("q\r\nq\r\nr,Hall,4321\r\n");

        // Both a bare "r" and "r,no" must raise the error dialog, and the button then reads
        // "ReSend".
        link.feed("r");
        waitForDialog("Error during reception of BT settings");
        tap(DialogInterface.BUTTON_POSITIVE);
        link.feed("r,no");
        waitForDialog("Error during reception of BT settings");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("ReSend", ((TextView) activity.findViewById(R.id.activate)).getText().toString());

        // Only "r,ok" counts as confirmation; the name and PIN are saved under "btname" and
        // "btPass" by the time its dialog is dismissed.
        link.feed("r,ok");
        waitForDialog("BT Settings Send");
        tap(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Hall", utils.getData(app, "btname", null));
        assertEquals("4321", utils.getData(app, "btPass", null));
        // A second positive tap, on whichever alert is now latest, leads the app to write "z,ok".
        tap(DialogInterface.BUTTON_POSITIVE);
        link.waitForWritten("r,Hall,4321\r\nz,ok\r\n");
        // The module at index 1 loses its bond, while index 0 stays bonded, so only the module's
        // pairing is removed.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return paired.get(1).getBondState() == BluetoothDevice.BOND_NONE;
            }
        });
        assertFalse(activity.bt.getServiceState() == 3);
        assertEquals(BluetoothDevice.BOND_BONDED, paired.get(0).getBondState());
    }

    @Test
    public void emptyFieldsOrAnotherKeySendNothing() throws Exception {
        // With all three fields empty, each field gets its own error and the key dialog appears
        // before any connection exists.
        fill("", "", "");
        assertEquals("Invalid Name", ((FloatLabeledEditText) activity.findViewById(R.id.btname)).getError());
        assertEquals("invalid pass", ((FloatLabeledEditText) activity.findViewById(R.id.btnumber)).getError());
        assertEquals("invalid License", ((FloatLabeledEditText) activity.findViewById(R.id.actnumber)).getError());
        waitForDialog("Activate Key is not valid");
        tap(DialogInterface.BUTTON_POSITIVE);

        link.connect(activity);
        // The dialog count is taken after connecting, so any dialog raised by the wrong key "K-2"
        // would raise it.
        int dialogs = ShadowDialog.getShownDialogs().size();
        fill("Hall", "4321", "K-2");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // Only the "q" written on connecting is present: the wrong key sends no rename command and
        // saves no name.
        assertEquals("q\r\n", link.written());
        assertNull(utils.getData(app, "btname", null));
    }

    @Test
    public void disconnectAndBack() throws Exception {
        link.connect(activity);
        shadowOf(activity).clickMenuItem(R.id.disconnect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hasMenuItem(activity, R.id.connect);
            }
        });
        assertFalse(activity.bt.getServiceState() == 3);
        assertTrue(hasMenuItem(activity, R.id.back));

        shadowOf(activity).clickMenuItem(R.id.back);
        assertEquals(ScrollingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
