/*
 * Robolectric tests of ScrollingActivity, which lists rooms and their appliances from the
 * database. start seeds the database and the stored licence key before each test. Tests open the
 * screen, connect through TestLink, then compare what was written to the link, what the database
 * holds and what the list's child views show. Command times are built with COMMAND and stored
 * times with STORED, both in the default locale. The flows covered are listing, the licence check
 * on connect, switching, timers, clock sync, disconnect and rename, and the About and Rate menus.
 */
package com.beltavel.smarthomecontrol;

import static com.beltavel.smarthomecontrol.TestLink.hasMenuItem;
import static com.beltavel.smarthomecontrol.TestLink.snackbarShows;
import static com.beltavel.smarthomecontrol.TestLink.waitFor;
import static com.beltavel.smarthomecontrol.TestLink.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * A moment at 21:05:07 becomes a string ending in ",21,05,07"; each field has a fixed width
     * and the hour is on the 24-hour clock.
     */
    private static final SimpleDateFormat COMMAND = new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.getDefault());
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    private final Application app = RuntimeEnvironment.getApplication();
    private TestLink link;
    private databaseHelper db;
    private ScrollingActivity activity;
    private ActivityController<ScrollingActivity> screen;

    @Before
    public void start() throws Exception {
        link = new TestLink();
        // Seeds the layout the listing test expects: four rooms holding 6, 4, 4 and 2 appliances.
        utils.createonebhk(app);
        // Against this key the tests treat a reply of l,K-1 as a match and l,OTHER as a mismatch.
        utils.saveData(app, "lickey", "K-1");
        db = databaseHelper.getInstance(app);
        db.updateApp_Status("B1", 1);
    }

    private void open() {
        // setup runs the activity through create, start and resume, so the screen is built from
        // the seeded data.
        screen = Robolectric.buildActivity(ScrollingActivity.class).setup();
        activity = screen.get();
    }

    private View child(int group, int child) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.expandable_view);
        // Built afresh from the adapter with no view to reuse, so it reflects the adapter's
        // current data.
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    private Switch switchOf(int group, int child) {
        return (Switch) child(group, child).findViewById(R.id.mySwitchs);
    }

    private void connect() throws Exception {
        // The connect sequence ends with the licence query l, so waiting for it means all connect
        // lines are written.
        link.pickDevice(activity, R.id.menu_device_connect);
        link.waitForWritten("l,\r\n");
    }

    @Test
    public void listsRoomsAndAppliancesFromTheDatabase() {
        Calendar later = Calendar.getInstance();
        // 150 minutes ahead is 2:30:00 left; a moment passes before the view is built, so 2:29 is
        // accepted as well.
        later.add(Calendar.MINUTE, 150);
        db.updateApp_on_time(STORED.format(later.getTime()), "A1");
        db.updateApp_off_time("2000/01/01 00:00:00", "A1");
        open();
        ExpandableListAdapter rooms = ((ExpandableListView) activity.findViewById(R.id.expandable_view)).getExpandableListAdapter();
        String[] names = {"Living Room", "BedRoom", "Kitchen", "Bath Room"};
        int[] counts = {6, 4, 4, 2};
        assertEquals(4, rooms.getGroupCount());
        for (int g = 0; g < 4; g++) {
            View group = rooms.getGroupView(g, false, null, null);
            assertEquals(names[g], ((TextView) group.findViewById(R.id.expandable_item_social_name)).getText().toString());
            assertEquals(counts[g], rooms.getChildrenCount(g));
        }
        View bulb = child(0, 0);
        assertEquals("Bulb", ((TextView) bulb.findViewById(R.id.child_name)).getText().toString());
        assertEquals("Kitchen", ((TextView) child(2, 3).findViewById(R.id.child_name)).getText().toString());
        assertFalse(switchOf(0, 0).isChecked());
        assertTrue(switchOf(0, 1).isChecked());
        TextView on = (TextView) bulb.findViewById(R.id.schon);
        assertEquals(View.VISIBLE, on.getVisibility());
        assertTrue(on.getText().toString().matches("2:(29|30):\\d+ to Switch ON"));
        assertEquals(View.GONE, bulb.findViewById(R.id.schoff).getVisibility());
        assertEquals(View.GONE, child(0, 1).findViewById(R.id.schon).getVisibility());
    }

    @Test
    public void connectChecksTheLicenceThenReadsStatuses() throws Exception {
        open();
        connect();
        // Connecting is expected to write an a line with six time fields, then u to ask for the
        // controller clock, then l, for the licence.
        assertTrue(link.written().matches("a,\\d{4},\\d{2},\\d{2},\\d{2},\\d{2},\\d{2}\r\nu\r\nl,\r\n"));
        assertTrue(hasMenuItem(activity, R.id.menu_disconnect));
        link.feed("u,2026-12-17 10:00:00");
        link.feed("l,K-1");
        // G and p are expected only after a matching licence reply.
        link.waitForWritten("l,\r\nG\r\np\r\n");

        // Gives the first three appliances statuses 1, 0 and 1 in order; their switches are
        // expected to follow.
        link.feed("G,1,0,1");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return db.getApp(1).getStatus() == 1;
            }
        });
        assertEquals(0, db.getApp(2).getStatus());
        assertEquals(1, db.getApp(3).getStatus());
        assertTrue(switchOf(0, 0).isChecked());
        assertFalse(switchOf(0, 1).isChecked());
        assertTrue(switchOf(0, 2).isChecked());
        assertEquals("u,2026-12-17 10:00:00", activity.rtctime);

        // A mismatched licence is expected to show the failure dialog and drop the link.
        link.feed("l,OTHER");
        waitForDialog("Licence Check Failed -- Disconnecting Bluetooth");
        assertFalse(activity.bt.getServiceState() == 3);
    }

    @Test
    public void switchesAnApplianceOnlyWhileConnected() throws Exception {
        open();
        switchOf(0, 2).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(snackbarShows(activity, "Bluetooth Device not connected"));
        // Without a link the change is refused and the stored status stays 0.
        assertEquals(0, db.getApp(3).getStatus());

        connect();
        switchOf(0, 0).setChecked(true);
        assertEquals(1, db.getApp(1).getStatus());
        switchOf(0, 0).setChecked(false);
        assertEquals(0, db.getApp(1).getStatus());
        // Each toggle writes n, then T for on or F for off, then the appliance code.
        assertTrue(link.written().endsWith("n,T,A1\r\nn,F,A1\r\n"));
    }

    /** Taps a timer button of the first appliance, then picks when (or Cancel when null). */
    private void schedule(int button, Calendar when) {
        child(0, 0).findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Found by the tag that SlideDateTimePicker.show uses.
        View picker = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("SlideDateTimePicker")).getView();
        if (when == null) {
            picker.findViewById(com.beltavel.slidedatetimepicker.R.id.cancelButton).performClick();
        } else {
            ((DatePicker) picker.findViewById(com.beltavel.slidedatetimepicker.R.id.datePicker))
                    .updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
            TimePicker time = (TimePicker) picker.findViewById(com.beltavel.slidedatetimepicker.R.id.timePicker);
            time.setCurrentHour(when.get(Calendar.HOUR_OF_DAY));
            time.setCurrentMinute(when.get(Calendar.MINUTE));
            picker.findViewById(com.beltavel.slidedatetimepicker.R.id.okButton).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schedulesAndClearsOnAndOffTimes() throws Exception {
        open();
        connect();
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 1);
        // The picker's result always has seconds 0, so this value matches what the screen stores
        // and sends.
        later.set(Calendar.SECOND, 0);
        Calendar now = Calendar.getInstance();
        // The same steps run once for the ON timer and once for the OFF timer.
        for (boolean on : new boolean[]{true, false}) {
            int button = on ? R.id.child_timeron : R.id.child_timeroff;
            schedule(button, later);
            assertTrue(link.written().endsWith((on ? "s,T,A1," : "s,F,A1,") + COMMAND.format(later.getTime()) + "\r\n"));
            APP a1 = db.getApp(1);
            assertEquals(STORED.format(later.getTime()), on ? a1.getAppOntime() : a1.getAppOfftime());
            TextView label = (TextView) child(0, 0).findViewById(on ? R.id.schon : R.id.schoff);
            assertTrue(label.getText().toString().endsWith(on ? " to Switch ON" : " to Switch OFF"));

            // now falls in the current minute and the picker drops seconds, so the picked time is
            // not in the future and must be refused.
            schedule(button, now);
            assertTrue(snackbarShows(activity, "Set Time is either current time or past time"));
            a1 = db.getApp(1);
            assertEquals("0", on ? a1.getAppOntime() : a1.getAppOfftime());

            schedule(button, later);
            // Cancel on a set timer is expected to write o or f with the code, store "0" and hide
            // the label.
            schedule(button, null);
            assertTrue(link.written().endsWith(on ? "o,A1\r\n" : "f,A1\r\n"));
            a1 = db.getApp(1);
            assertEquals("0", on ? a1.getAppOntime() : a1.getAppOfftime());
            assertEquals(View.GONE, child(0, 0).findViewById(on ? R.id.schon : R.id.schoff).getVisibility());
        }
    }

    @Test
    public void syncsTheControllersClock() throws Exception {
        open();
        connect();
        link.feed("u,2026-12-17 10:00:00");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.rtctime.startsWith("u,2026");
            }
        });
        shadowOf(activity).clickMenuItem(R.id.menu_synctime);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog is expected to show the stored clock reply without its leading u.
        assertEquals(",2026-12-17 10:00:00", ((TextView) dialog.findViewById(R.id.sensortime)).getText().toString());
        String phone = ((TextView) dialog.findViewById(R.id.systemtime)).getText().toString();
        assertTrue(phone.matches("\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // Only text written after this point is checked, leaving out the connect lines.
        int before = link.written().length();
        dialog.findViewById(R.id.syncbtn).performClick();
        assertTrue(link.written().substring(before).matches("a,\\d{4},\\d{2},\\d{2},\\d{2},\\d{2},\\d{2}\r\n"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void disconnectsAndOpensRename() throws Exception {
        open();
        connect();
        shadowOf(activity).clickMenuItem(R.id.menu_disconnect);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return hasMenuItem(activity, R.id.menu_device_connect);
            }
        });
        assertFalse(activity.bt.getServiceState() == 3);

        shadowOf(activity).clickMenuItem(R.id.menu_rename);
        assertEquals(RenameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The screen is torn down before idling, so any task still scheduled afterwards would have
        // outlived it.
        screen.pause().stop().destroy();
        // nothing refreshes the list of the destroyed screen any more
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // A zero next-task time means nothing is left scheduled on the main looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aboutAndRate() {
        open();
        shadowOf(activity).clickMenuItem(R.id.menu_about);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Html.fromHtml(app.getString(R.string.about_text)).toString(),
                ((TextView) about.findViewById(android.R.id.message)).getText().toString());
        assertEquals(app.getString(R.string.about_header),
                ((TextView) about.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals(app.getString(R.string.ok), about.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.beltavel.smarthomecontrol", market.getDataString());
        // With activity checking on, starting an intent that no activity handles throws, which the
        // screen is expected to turn into a toast.
        shadowOf(app).checkActivities(true);
        shadowOf(activity).clickMenuItem(R.id.menu_rate);
        assertEquals("Could not open Play Store", ShadowToast.getTextOfLatestToast());
    }
}
