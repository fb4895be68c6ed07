/*
 * Static helpers for a home-control app: a configured flag and free-form strings in the default
 * SharedPreferences, a one-time image loader setup, fixed lookups from room names and appliance
 * types to icon URLs and titles, countdown and future-date checks on "yyyy/MM/dd HH:mm:ss"
 * strings, Calendar date arithmetic, and seeding of preset room layouts through databaseHelper.
 * The room names written by the layout seeders are the same strings getroomicon matches, and the
 * appliance types they use are the keys getappsicon and getappstitle switch on. Nothing here keeps
 * state of its own; SharedPreferences, the ImageLoader singleton and the database are the shared
 * stores.
 */
package com.beltavel.smarthomecontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class utils {

    /**
     * Reads the "Configured" boolean from the default preferences; it is false until
     * setConfigurationStatus has stored true.
     */
    public static boolean getConfigurationStatus(Context c) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        return sharedPreferences.getBoolean("Configured", false);
    }

    public static void setConfigurationStatus(Context c, boolean status) {

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(c);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The key must stay identical to the one getConfigurationStatus reads, or the flag will
        // look unset.
        editor.putBoolean("Configured", status);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        editor.apply();
    }

    /**
     * Returns the process-wide ImageLoader, configuring it only on the first call; later calls
     * return it unchanged, so the options set here cannot be altered by passing a different
     * Context.
     */
    public static ImageLoader initializeImageLoader(Context c) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // ImageLoader must be initialised before it can display anything, and the guard keeps a
        // second call from initialising it again.
        if (!imageLoader.isInited()) {
            // Every display call that passes no options of its own caches images both in memory
            // and on disk.
            DisplayImageOptions defaultDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true).build();
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(c)
                    .defaultDisplayImageOptions(defaultDisplayImageOptions)
                    .build();
            imageLoader.init(config);
        }
        return imageLoader;
    }

    /**
     * Maps a room name to a fixed icon URL by exact, case-sensitive match; a null name throws
     * NullPointerException at the first equals call. Example: "Living Room" and "Single Room"
     * return the same URL, and all four bedroom names share another.
     */
    public static String getroomicon(String room_name) {
        String icon;
        if (room_name.equals("Single Room")) {
            icon = "http://4.bp.blogspot.com/-SmEBwGnSNqk/VlG3o4dwGrI/AAAAAAAASE8/8b009QyAYl8/s320/living_room-512.png";
        } else if (room_name.equals("Living Room")) {
            icon = "http://4.bp.blogspot.com/-SmEBwGnSNqk/VlG3o4dwGrI/AAAAAAAASE8/8b009QyAYl8/s320/living_room-512.png";
        } else if (room_name.equals("BedRoom")) {
            icon = "http://3.bp.blogspot.com/-hYz0ZYSoIE0/VlHC2bB0x3I/AAAAAAAASFk/2VENs-DrMec/s320/721303-16-512.png";
        } else if (room_name.equals("BedRoom One")) {
            icon = "http://3.bp.blogspot.com/-hYz0ZYSoIE0/VlHC2bB0x3I/AAAAAAAASFk/2VENs-DrMec/s320/721303-16-512.png";
        } else if (room_name.equals("BedRoom Two")) {
            icon = "http://3.bp.blogspot.com/-hYz0ZYSoIE0/VlHC2bB0x3I/AAAAAAAASFk/2VENs-DrMec/s320/721303-16-512.png";
        } else if (room_name.equals("BedRoom Three")) {
            icon = "http://3.bp.blogspot.com/-hYz0ZYSoIE0/VlHC2bB0x3I/AAAAAAAASFk/2VENs-DrMec/s320/721303-16-512.png";
        } else if (room_name.equals("Kitchen")) {
            icon = "http://1.bp.blogspot.com/-AgwHTYId69o/VlG4tWw0cgI/AAAAAAAASFE/1lPsPDQMe4g/s320/dcr7azdc9.png";
        } else if (room_name.equals("Bath Room")) {
            icon = "http://2.bp.blogspot.com/-z0Vlq3BSVZY/VlG3nTneDcI/AAAAAAAASEs/mPEOZa5xocs/s320/26-512.png";
        } else {
            icon = "http://1.bp.blogspot.com/-lUJHK0trgBs/VmU7bzRLPjI/AAAAAAAASGs/wdlOkRsKCpk/s1600/ic_action_42.png";
        }
        return icon;
    }

    /**
     * Maps an appliance type to an icon URL by exact match; "plug2" and "others", both used by
     * createsingleroom, have no branch here and get the fallback icon.
     */
    public static String getappsicon(String app_type) {
        String icon;
        if (app_type.equals("light")) {
            icon = "http://2.bp.blogspot.com/-O5E_D2IGoss/VoK3ywCSHZI/AAAAAAAASIk/JAXJt-wiWSo/s1600/ic_action_2.png";
        } else if (app_type.equals("tube")) {
            icon = "http://2.bp.blogspot.com/-54IsGxiO4xk/VoK3y-R-yjI/AAAAAAAASIg/er3GwMg4GJY/s1600/ic_action_3.png";
        } else if (app_type.equals("fan")) {
            icon = "http://1.bp.blogspot.com/-fmPcjyEw9qg/VoK3zQA1H0I/AAAAAAAASIs/_eQcE2ey0ic/s1600/ic_action_5.png";
        } else if (app_type.equals("plug")) {
            icon = "http://2.bp.blogspot.com/-WMLBTKusgjw/VoK3zZ7mD_I/AAAAAAAASI0/-FctNlLHGww/s1600/ic_action_6.png";
        } else if (app_type.equals("tv")) {
            icon = "http://4.bp.blogspot.com/-ApYLN2d_E1I/VoK3dwetQhI/AAAAAAAASIQ/gxTfVUW2wmI/s1600/ic_action.png";
        } else if (app_type.equals("music")) {
            icon = "http://2.bp.blogspot.com/-2gQ6Sl_J0ho/VoK3g-F8ZrI/AAAAAAAASIc/3-gjzGr0ma0/s1600/ic_action.png";
        } else if (app_type.equals("kitchen")) {
            icon = "http://4.bp.blogspot.com/-_QUUhjKN7k0/VoK4-O8FbDI/AAAAAAAASJU/fQXwkaobias/s1600/ic_action.png";
        } else {
            icon = "http://1.bp.blogspot.com/--7FfCi0yEVY/VoK3zqSzwtI/AAAAAAAASI4/TIyyYGOb8vg/s1600/ic_action_7.png";
        }
        return icon;
    }

    /**
     * Maps an appliance type to a display title; unlike getappsicon it has a "plug2" branch, so
     * that type shows the title "Plug" with the fallback icon.
     */
    public static String getappstitle(String app_type) {
        String title;
        if (app_type.equals("light")) {
            title = "Bulb";
        } else if (app_type.equals("tube")) {
            title = "Tube";
        } else if (app_type.equals("fan")) {
            title = "Fan";
        } else if (app_type.equals("plug")) {
            title = "Plug";
        } else if (app_type.equals("plug2")) {
            title = "Plug";
        } else if (app_type.equals("tv")) {
            title = "TV";
        } else if (app_type.equals("music")) {
            title = "Music";
        } else if (app_type.equals("kitchen")) {
            title = "Kitchen";
        } else {
            title = "Other";
        }
        return title;
    }

    /**
     * Turns a target time string into the time remaining until it, as "h:m:s" or "d day h:m:s".
     * The string "0", a time already past, and an unparsable string all yield "0".
     */
    public static String gettime(String date) {
        String re = "0";
        // "0" is handled before parsing, since it would not match the date pattern.
        if (date.equals("0")) {
            re = "0";
        } else {
            try {
                // Uses the default locale and time zone, so the same string can mean a different
                // instant on a device set to another zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                Date oldDate = dateFormat.parse(date);
                Date cDate = new Date();
                // A target exactly equal to now is not before it and goes to the else branch,
                // giving "0:0:0".
                if (oldDate.before(cDate)) {
                    re = "0";
                } else {
                    Long timeDiff = oldDate.getTime() - cDate.getTime();
                    // Each unit subtracts the whole larger units already counted. Example:
                    // 93,784,000 ms gives day 1; hours 26 - 24 = 2; minutes 1563 - 26*60 = 3;
                    // seconds 93784 - 1563*60 = 4.
                    int day = (int) TimeUnit.MILLISECONDS.toDays(timeDiff);

                    int hh = (int) (TimeUnit.MILLISECONDS.toHours(timeDiff) - TimeUnit.DAYS.toHours(day));
                    int mm = (int) (TimeUnit.MILLISECONDS.toMinutes(timeDiff) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(timeDiff)));
                    int ss = (int) (TimeUnit.MILLISECONDS.toSeconds(timeDiff) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeDiff)));
                    // Fields are not zero-padded, so that example prints "1 day 2:3:4", and a
                    // target under a day away prints only "2:3:4".
                    if (day == 0) {
                        re = hh + ":" + mm + ":" + ss;
                    } else {
                        re = day + " day " + hh + ":" + mm + ":" + ss;
                    }
                }
            } catch (ParseException e) {

                // The failure is only logged and re stays "0", so callers cannot tell bad input
                // from a time that has passed.
                e.printStackTrace();
            }
        }
        return re;
    }

    /**
     * Adds i days in the default time zone; a negative i subtracts. Calendar keeps the time of day
     * when crossing month or year ends.
     */
    public static Date addDay(Date date, int i) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, i);
        return cal.getTime();
    }

    /**
     * Calendar.add clamps the day to the end of the target month, so January 31 plus one month
     * becomes the last day of February.
     */
    public static Date addMonth(Date date, int i) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, i);
        return cal.getTime();
    }

    /**
     * Adding years to February 29 gives February 28 when the target year is not a leap year.
     */
    public static Date addYear(Date date, int i) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.YEAR, i);
        return cal.getTime();
    }

    /**
     * True only when checkdate is strictly later than the current instant, compared to the
     * millisecond; an earlier or equal date gives false.
     */
    public static boolean CheckDatevalidity(Date checkdate) {
        boolean b = false;
        Calendar nowDate = Calendar.getInstance();
        Date nowdates = nowDate.getTime();
        if (checkdate.before(nowdates)) {
            b = false;
        } else if (nowdates.equals(checkdate)) {
            b = false;
        } else if (checkdate.after(nowdates)) {
            b = true;
        }
        return b;
    }

    /**
     * Parses a "yyyy/MM/dd HH:mm:ss" string and returns true only if it is later than the current
     * second; a parse failure is logged and returns false.
     */
    public static boolean CheckDates(String checkdate) {
        boolean b = false;
        SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Calendar nowDate = Calendar.getInstance();

        try {
            Date inputDate = mFormatter.parse(checkdate);
            // Formatting now and parsing it back drops the milliseconds, so an input naming the
            // current second compares equal and returns false rather than depending on sub-second
            // timing.
            Date nowdates = mFormatter.parse(mFormatter.format(nowDate.getTimeInMillis()));
            // Input before now and input equal to now both give false; only the final branch gives
            // true.
            if (inputDate.before(nowdates)) {
                b = false;
            } else if (nowdates.equals(inputDate)) {
                b = false;
            } else {
                b = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }


        return b;
    }

    /**
     * Stores a string under the given key in the same default preferences file that holds the
     * "Configured" flag, so keys used here share one namespace with it; apply() writes
     * asynchronously.
     */
    public static void saveData(Context con, String variable, String data) {
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(con);
        prefs.edit().putString(variable, data).apply();
    }

    /**
     * Returns defaultValue when nothing has been stored under the key.
     */
    public static String getData(Context con, String variable, String defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(con);
        return prefs.getString(variable, defaultValue);
    }


    /**
     * Seeds a one-room layout: inserts "Single Room", then links eight appliances to it, each of a
     * different type, including "plug2" and "others".
     */
    public static void createsingleroom(Context c) {

        // All seeders go through databaseHelper.getInstance, so they write to the same shared
        // database.
        databaseHelper db = databaseHelper.getInstance(c);

        ROM room1 = new ROM(100, "Single Room");
        // Inserting Room
        long room1_id = db.createRoom(room1);

        // Appliance names follow a letter-digit scheme: the letter is the slot within the room and
        // the digit is the room's position in the layout, so "A1" is the first appliance of the
        // first room.
        APP app1 = new APP(1, "A1", "light", "0", "0", 0);
        APP app2 = new APP(2, "B1", "fan", "0", "0", 0);
        APP app3 = new APP(3, "C1", "plug", "0", "0", 0);
        APP app4 = new APP(4, "D1", "tube", "0", "0", 0);
        APP app5 = new APP(5, "E1", "tv", "0", "0", 0);
        APP app6 = new APP(6, "F1", "music", "0", "0", 0);
        APP app7 = new APP(7, "G1", "plug2", "0", "0", 0);
        APP app8 = new APP(8, "H1", "others", "0", "0", 0);

        // Inserting Apps
        db.createApps(app1, new long[]{room1_id});
        // Each appliance is linked through the id returned by createRoom, not through the number
        // passed to the ROM constructor.
        db.createApps(app2, new long[]{room1_id});
        db.createApps(app3, new long[]{room1_id});
        db.createApps(app4, new long[]{room1_id});
        db.createApps(app5, new long[]{room1_id});
        db.createApps(app6, new long[]{room1_id});
        db.createApps(app7, new long[]{room1_id});
        db.createApps(app8, new long[]{room1_id});


    }

    /**
     * Seeds four rooms numbered 101 to 104 and sixteen appliances split 6, 4, 4 and 2 across them;
     * the room names match entries in getroomicon.
     */
    public static void createonebhk(Context c) {

        databaseHelper db = databaseHelper.getInstance(c);

        ROM room1 = new ROM(101, "Living Room");
        ROM room2 = new ROM(102, "BedRoom");
        ROM room3 = new ROM(103, "Kitchen");
        ROM room4 = new ROM(104, "Bath Room");
        // Inserting Room
        long room1_id = db.createRoom(room1);
        long room2_id = db.createRoom(room2);
        long room3_id = db.createRoom(room3);
        long room4_id = db.createRoom(room4);

        // The living room gets the same six-appliance set as the first room of the other presets.
        APP app1 = new APP(1, "A1", "light", "0", "0", 0);
        APP app2 = new APP(2, "B1", "fan", "0", "0", 0);
        APP app3 = new APP(3, "C1", "plug", "0", "0", 0);
        APP app4 = new APP(4, "D1", "tube", "0", "0", 0);
        APP app5 = new APP(5, "E1", "tv", "0", "0", 0);
        APP app6 = new APP(6, "F1", "music", "0", "0", 0);

        // Appliance numbering restarts at 1 in each preset, so different presets reuse the same
        // appliance numbers and names.
        APP app7 = new APP(7, "A2", "light", "0", "0", 0);
        APP app8 = new APP(8, "B2", "fan", "0", "0", 0);
        APP app9 = new APP(9, "C2", "plug", "0", "0", 0);
        APP app10 = new APP(10, "D2", "light", "0", "0", 0);

        APP app11 = new APP(11, "A3", "light", "0", "0", 0);
        APP app12 = new APP(12, "B3", "fan", "0", "0", 0);
        APP app13 = new APP(13, "C3", "plug", "0", "0", 0);
        // Only the kitchen gets the "kitchen" type; in the other rooms the fourth slot is a light.
        APP app14 = new APP(14, "D3", "kitchen", "0", "0", 0);

        APP app15 = new APP(15, "A4", "light", "0", "0", 0);
        APP app16 = new APP(16, "B4", "fan", "0", "0", 0);

        // Inserting Apps
        db.createApps(app1, new long[]{room1_id});
        db.createApps(app2, new long[]{room1_id});
        db.createApps(app3, new long[]{room1_id});
        db.createApps(app4, new long[]{room1_id});
        db.createApps(app5, new long[]{room1_id});
        db.createApps(app6, new long[]{room1_id});

        db.createApps(app7, new long[]{room2_id});
        db.createApps(app8, new long[]{room2_id});
        db.createApps(app9, new long[]{room2_id});
        db.createApps(app10, new long[]{room2_id});

        db.createApps(app11, new long[]{room3_id});
        db.createApps(app12, new long[]{room3_id});
        db.createApps(app13, new long[]{room3_id});
        db.createApps(app14, new long[]{room3_id});

        // The bathroom gets only a light and a fan.
        db.createApps(app15, new long[]{room4_id});
        db.createApps(app16, new long[]{room4_id});


    }

    /**
     * Seeds five rooms numbered 201 to 205, with the bedroom split into "BedRoom One" and "BedRoom
     * Two", and twenty appliances split 6, 4, 4, 4 and 2.
     */
    public static void createtwobhk(Context c) {

        databaseHelper db = databaseHelper.getInstance(c);

        ROM room1 = new ROM(201, "Living Room");
        ROM room2 = new ROM(202, "BedRoom One");
        ROM room3 = new ROM(203, "BedRoom Two");
        ROM room4 = new ROM(204, "Kitchen");
        ROM room5 = new ROM(205, "Bath Room");
        // Inserting Room
        long room1_id = db.createRoom(room1);
        long room2_id = db.createRoom(room2);
        long room3_id = db.createRoom(room3);
        long room4_id = db.createRoom(room4);
        long room5_id = db.createRoom(room5);

        APP app1 = new APP(1, "A1", "light", "0", "0", 0);
        APP app2 = new APP(2, "B1", "fan", "0", "0", 0);
        APP app3 = new APP(3, "C1", "plug", "0", "0", 0);
        APP app4 = new APP(4, "D1", "tube", "0", "0", 0);
        APP app5 = new APP(5, "E1", "tv", "0", "0", 0);
        APP app6 = new APP(6, "F1", "music", "0", "0", 0);

        APP app7 = new APP(7, "A2", "light", "0", "0", 0);
        APP app8 = new APP(8, "B2", "fan", "0", "0", 0);
        APP app9 = new APP(9, "C2", "plug", "0", "0", 0);
        APP app10 = new APP(10, "D2", "light", "0", "0", 0);

        APP app11 = new APP(11, "A3", "light", "0", "0", 0);
        APP app12 = new APP(12, "B3", "fan", "0", "0", 0);
        APP app13 = new APP(13, "C3", "plug", "0", "0", 0);
        APP app14 = new APP(14, "D3", "light", "0", "0", 0);

        APP app15 = new APP(15, "A4", "light", "0", "0", 0);
        APP app16 = new APP(16, "B4", "fan", "0", "0", 0);
        APP app17 = new APP(17, "C4", "plug", "0", "0", 0);
        // The "kitchen" appliance is the fourth slot of the fourth room, which is the kitchen in
        // this layout.
        APP app18 = new APP(18, "D4", "kitchen", "0", "0", 0);

        APP app19 = new APP(19, "A5", "light", "0", "0", 0);
        APP app20 = new APP(20, "B5", "fan", "0", "0", 0);

        // Inserting Apps
        db.createApps(app1, new long[]{room1_id});
        db.createApps(app2, new long[]{room1_id});
        db.createApps(app3, new long[]{room1_id});
        db.createApps(app4, new long[]{room1_id});
        db.createApps(app5, new long[]{room1_id});
        db.createApps(app6, new long[]{room1_id});

        db.createApps(app7, new long[]{room2_id});
        db.createApps(app8, new long[]{room2_id});
        db.createApps(app9, new long[]{room2_id});
        db.createApps(app10, new long[]{room2_id});

        db.createApps(app11, new long[]{room3_id});
        db.createApps(app12, new long[]{room3_id});
        db.createApps(app13, new long[]{room3_id});
        db.createApps(app14, new long[]{room3_id});

        // room4_id is the kitchen here, unlike createonebhk where the fourth room is the bathroom.
        db.createApps(app15, new long[]{room4_id});
        db.createApps(app16, new long[]{room4_id});
        db.createApps(app17, new long[]{room4_id});
        db.createApps(app18, new long[]{room4_id});

        // The last room, the bathroom, again gets only a light and a fan.
        db.createApps(app19, new long[]{room5_id});
        db.createApps(app20, new long[]{room5_id});


    }

    /**
     * Seeds six rooms numbered 301 to 306 with three numbered bedrooms and twenty-four appliances
     * split 6, 4, 4, 4, 4 and 2; every room name has a matching icon in getroomicon.
     */
    public static void createthreebhk(Context c) {

        databaseHelper db = databaseHelper.getInstance(c);

        ROM room1 = new ROM(301, "Living Room");
        ROM room2 = new ROM(302, "BedRoom One");
        ROM room3 = new ROM(303, "BedRoom Two");
        ROM room4 = new ROM(304, "BedRoom Three");
        ROM room5 = new ROM(305, "Kitchen");
        ROM room6 = new ROM(306, "Bath Room");
        // Inserting Room
        long room1_id = db.createRoom(room1);
        long room2_id = db.createRoom(room2);
        long room3_id = db.createRoom(room3);
        long room4_id = db.createRoom(room4);
        long room5_id = db.createRoom(room5);
        long room6_id = db.createRoom(room6);

        APP app1 = new APP(1, "A1", "light", "0", "0", 0);
        APP app2 = new APP(2, "B1", "fan", "0", "0", 0);
        APP app3 = new APP(3, "C1", "plug", "0", "0", 0);
        APP app4 = new APP(4, "D1", "tube", "0", "0", 0);
        APP app5 = new APP(5, "E1", "tv", "0", "0", 0);
        APP app6 = new APP(6, "F1", "music", "0", "0", 0);

        APP app7 = new APP(7, "A2", "light", "0", "0", 0);
        APP app8 = new APP(8, "B2", "fan", "0", "0", 0);
        APP app9 = new APP(9, "C2", "plug", "0", "0", 0);
        APP app10 = new APP(10, "D2", "light", "0", "0", 0);

        APP app11 = new APP(11, "A3", "light", "0", "0", 0);
        APP app12 = new APP(12, "B3", "fan", "0", "0", 0);
        APP app13 = new APP(13, "C3", "plug", "0", "0", 0);
        APP app14 = new APP(14, "D3", "light", "0", "0", 0);

        APP app15 = new APP(15, "A4", "light", "0", "0", 0);
        APP app16 = new APP(16, "B4", "fan", "0", "0", 0);
        APP app17 = new APP(17, "C4", "plug", "0", "0", 0);
        APP app18 = new APP(18, "D4", "light", "0", "0", 0);

        APP app19 = new APP(19, "A5", "light", "0", "0", 0);
        APP app20 = new APP(20, "B5", "fan", "0", "0", 0);
        APP app21 = new APP(21, "C5", "plug", "0", "0", 0);
        // Here the "kitchen" appliance sits in the fifth room, which is the kitchen in this
        // layout.
        APP app22 = new APP(22, "D5", "kitchen", "0", "0", 0);

        APP app23 = new APP(23, "A6", "light", "0", "0", 0);
        APP app24 = new APP(24, "B6", "fan", "0", "0", 0);

        // Inserting Apps
        db.createApps(app1, new long[]{room1_id});
        db.createApps(app2, new long[]{room1_id});
        db.createApps(app3, new long[]{room1_id});
        db.createApps(app4, new long[]{room1_id});
        db.createApps(app5, new long[]{room1_id});
        db.createApps(app6, new long[]{room1_id});

        db.createApps(app7, new long[]{room2_id});
        db.createApps(app8, new long[]{room2_id});
        db.createApps(app9, new long[]{room2_id});
        db.createApps(app10, new long[]{room2_id});

        db.createApps(app11, new long[]{room3_id});
        db.createApps(app12, new long[]{room3_id});
        db.createApps(app13, new long[]{room3_id});
        db.createApps(app14, new long[]{room3_id});

        db.createApps(app15, new long[]{room4_id});
        db.createApps(app16, new long[]{room4_id});
        db.createApps(app17, new long[]{room4_id});
        db.createApps(app18, new long[]{room4_id});

        // room5_id is the kitchen, which receives the four appliances from app19 to app22.
        db.createApps(app19, new long[]{room5_id});
        db.createApps(app20, new long[]{room5_id});
        db.createApps(app21, new long[]{room5_id});
        db.createApps(app22, new long[]{room5_id});

        // The bathroom is the sixth room here and gets the same light and fan pair as in the
        // smaller presets.
        db.createApps(app23, new long[]{room6_id});
        db.createApps(app24, new long[]{room6_id});

    }

}
