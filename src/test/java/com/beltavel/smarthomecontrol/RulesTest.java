/*
 * Unit checks of utils helpers and databaseHelper queries: countdown text from a stored time,
 * whether a time is in the future, titles and icons chosen by name, and appliance lookups and
 * updates on the two-BHK layout. Times are built with the same "yyyy/MM/dd HH:mm:ss" pattern the
 * helpers parse, relative to the current clock.
 */
package com.beltavel.smarthomecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    private static final SimpleDateFormat STORED = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

    /** The time that many seconds after the next whole second. */
    private static String in(long seconds) {
        // Dropping the milliseconds and adding one second gives a time on a whole second ahead of
        // now, so formatting loses nothing: at 12:00:00.700, in(60) gives 12:01:01.
        return STORED.format(new Date(System.currentTimeMillis() / 1000 * 1000 + 1000 + seconds * 1000));
    }

    @Test
    public void countdownText() {
        // "0" comes back for the literal "0", for a past time and for text that does not parse.
        assertEquals("0", utils.gettime("0"));
        assertEquals("0", utils.gettime(in(-60)));
        assertEquals("0", utils.gettime("tomorrow"));
        // Fields are not zero-padded, and a second may tick between building the time and reading
        // it, so 2 h 5 min 30 s may show as either "2:5:30" or "2:5:29".
        assertTrue(utils.gettime(in(2 * 3600 + 5 * 60 + 30)).matches("2:5:(29|30)"));
        assertTrue(utils.gettime(in(24 * 3600 + 3 * 60 + 30)).matches("1 day 0:3:(29|30)"));
    }

    @Test
    public void onlyALaterSecondIsInTheFuture() {
        assertTrue(utils.CheckDates(in(60)));
        assertFalse(utils.CheckDates(in(-60)));
        assertFalse(utils.CheckDates("not a date"));
    }

    @Test
    public void iconsAndTitlesByName() {
        assertEquals("Bulb", utils.getappstitle("light"));
        // "plug2" is titled like "plug" but takes the icon of "others", not that of "plug".
        assertEquals("Plug", utils.getappstitle("plug2"));
        assertEquals("Other", utils.getappstitle("others"));
        assertEquals(utils.getappsicon("others"), utils.getappsicon("plug2"));
        assertNotEquals(utils.getappsicon("plug"), utils.getappsicon("plug2"));
        assertEquals(utils.getroomicon("BedRoom"), utils.getroomicon("BedRoom Three"));
        assertNotEquals(utils.getroomicon("Kitchen"), utils.getroomicon("Garage"));
    }

    @Test
    public void appliancesByRoomAndUpdatesByName() {
        Application app = RuntimeEnvironment.getApplication();
        TestLink.freshDatabase();
        utils.createtwobhk(app);
        databaseHelper db = databaseHelper.getInstance(app);
        List<String> kitchen = new ArrayList<String>();
        for (APP a : db.getAllappsByroom("Kitchen")) {
            kitchen.add(a.getApp());
        }
        // Kitchen appliances come back in this order, each named by letter plus the digit 4.
        assertEquals("[A4, B4, C4, D4]", kitchen.toString());

        // Updates match the appliance name: "C4" changes one row, its id as text "17" changes
        // none.
        assertEquals(1, db.updateApp_Status("C4", 1));
        assertEquals(1, db.updateApp_on_time("2030/01/01 06:00:00", "C4"));
        assertEquals(1, db.updateApp_off_time("2030/01/01 07:00:00", "C4"));
        APP c4 = db.getApp(17);
        assertEquals(1, c4.getStatus());
        assertEquals("2030/01/01 06:00:00", c4.getAppOntime());
        assertEquals("2030/01/01 07:00:00", c4.getAppOfftime());
        APP d4 = db.getApp(18);
        // D4, id 18, keeps its defaults, so only the named row was touched.
        assertEquals(0, d4.getStatus());
        assertEquals("0", d4.getAppOntime());
        assertEquals(0, db.updateApp_Status("17", 1));

        // an appliance whose id is not the row id of its link to the room
        long hall = db.createRoom(new ROM("Hall"));
        db.createApps(new APP(40, "Z9", "fan", "0", "0", 0), new long[]{hall});
        assertEquals(40, db.getAllappsByroom("Hall").get(0).getId());
    }
}
