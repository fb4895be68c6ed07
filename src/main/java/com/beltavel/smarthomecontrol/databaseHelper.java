/*
 * Stores a house type, apps, rooms and the links between apps and rooms in one SQLite database,
 * turning rows into APP and ROM objects and back through ContentValues and Cursors. Callers share
 * one helper from getInstance, and the framework runs onCreate to build the four tables the first
 * time the file is opened. createApps writes an app row and then one link row per room id through
 * createRoomApps. getAllappsByroom follows those links from a room name back to app rows, and
 * deleteRoom can use that lookup to delete the apps before it deletes the room. Rows that get a
 * created_at column take it from getDateTime when they are inserted.
 */
package com.beltavel.smarthomecontrol;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Because it extends SQLiteOpenHelper, the database file is opened lazily by getWritableDatabase
 * or getReadableDatabase, and the framework compares the stored version with DATABASE_VERSION to
 * pick onCreate or onUpgrade.
 */
public class databaseHelper extends SQLiteOpenHelper {

    // Logcat tag
    private static final String LOG = databaseHelper.class.getName();

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "HomeAutomationManager";

    // Table Names
	private static final String TABLE_APP = "apps";
    private static final String TABLE_ROM = "rooms";
    /**
     * Link table: each row pairs one app id with one room id, so an app can belong to several
     * rooms and a room can hold several apps.
     */
    private static final String TABLE_ROM_APP = "room_apps";
	private static final String TABLE_HOUSE = "house";

    // Common column names
    private static final String KEY_ID = "id";
    private static final String KEY_CREATED_AT = "created_at";
    private static final String KEY_HOUSE_TYPE = "house_type";

    // APPS Table - column names
    private static final String KEY_APP = "apps";
    /**
     * Status is the only integer column in the apps table; updateApp_Status changes it on its own
     * without touching the other columns.
     */
    private static final String KEY_STATUS = "apps_status";
    private static final String KEY_APP_TYPE = "apps_type";
    /**
     * On and off times are plain TEXT written exactly as the caller passes them; nothing here
     * checks or parses their format.
     */
    private static final String KEY_APP_ONTIME = "apps_ontime";
    private static final String KEY_APP_OFFTIME = "apps_offtime";

    // ROMS Table - column names
    private static final String KEY_ROM_NAME = "room_name";

    // ROM_APPS Table - column names
    private static final String KEY_ROM_ID = "room_id";
    /**
     * These columns hold KEY_ID values from the apps and rooms tables; the schema declares no
     * foreign keys, so the database does not tie them to existing rows.
     */
    private static final String KEY_APP_ID = "app_id";

    // Table Create Statements
	private static final String CREATE_TABLE_HOUSE = "CREATE TABLE "+ TABLE_HOUSE
			+"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_HOUSE_TYPE+" TEXT,"+KEY_CREATED_AT +" DATETIME)";

    // APP table create statement
    private static final String CREATE_TABLE_APP = "CREATE TABLE "+ TABLE_APP
                    +"("+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_APP+" TEXT,"+KEY_STATUS+" INTEGER,"+KEY_APP_TYPE
                    +" TEXT,"+KEY_APP_ONTIME+" TEXT,"+KEY_APP_OFFTIME+" TEXT,"+KEY_CREATED_AT+" DATETIME)";

    // ROM table create statement
    private static final String CREATE_TABLE_ROM = "CREATE TABLE "
            + TABLE_ROM + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ROM_NAME + " TEXT,"
            + KEY_CREATED_AT + " DATETIME" + ")";

    // ROM_APP table create statement
    private static final String CREATE_TABLE_ROM_APP = "CREATE TABLE " + TABLE_ROM_APP
            + "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_APP_ID + " INTEGER,"
            + KEY_ROM_ID + " INTEGER," + KEY_CREATED_AT + " DATETIME" + ")";


    /**
     * The null factory selects the default cursor type; no file is opened until the first database
     * call.
     */
    public databaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Set once by getInstance and kept for the life of the process.
	 */
	private static databaseHelper sInstance;

	/**
	 * Synchronized so that two threads calling it for the first time still end up with a single
	 * helper; later calls ignore their context argument.
	 */
	public static synchronized databaseHelper getInstance(Context context) {

		// Use the application context, which will ensure that you
		// don't accidentally leak an Activity's context.
		if (sInstance == null) {
			sInstance = new databaseHelper(context.getApplicationContext());
		}
		return sInstance;
	}

    /**
     * Runs only when no database file exists yet, inside the framework's transaction for the first
     * open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // creating required tables
		db.execSQL(CREATE_TABLE_HOUSE);
        db.execSQL(CREATE_TABLE_APP);
        db.execSQL(CREATE_TABLE_ROM);
        db.execSQL(CREATE_TABLE_ROM_APP);
    }

    /**
     * With DATABASE_VERSION at 1 this runs only once that constant is raised, and dropping the
     * tables discards every stored row before onCreate rebuilds them empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOUSE);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROM);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ROM_APP);

        // create new tables
        onCreate(db);
    }

    // ------------------------ "HOUSE" table methods ----------------//

    /*
  * Creating a house
  */
	public void createhouse(long house_type) {
		// The id is fixed at 1, so the table holds at most one house; a second insert hits that
		// primary key, and insert reports the conflict by returning -1 rather than throwing.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_ID, 1);
		// The long goes into a TEXT column, so SQLite stores it as text (2 becomes "2");
		// gethousetype's getInt converts it back to 2.
		values.put(KEY_HOUSE_TYPE, house_type);
		values.put(KEY_CREATED_AT, getDateTime());
		db.insert(TABLE_HOUSE, null, values);
	}

    /**
     * get house type
     */
    public int gethousetype(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Reads the single row that createhouse writes with id 1.
        String selectQuery = "SELECT  * FROM " + TABLE_HOUSE+ " WHERE "+KEY_ID+" = 1";
        Log.i(LOG, selectQuery);
        Cursor c = db.rawQuery(selectQuery, null);
        // Call only after createhouse has run: with no matching row the cursor has no current row,
        // and the getInt below throws.
        if (c != null)
            c.moveToFirst();
        int h = c.getInt(c.getColumnIndex(KEY_HOUSE_TYPE));

        c.close();
        return h;
    }

    // ------------------------ "apps" table methods ----------------//

    /*
     * Creating a app
     */
    public long createApps(APP app, long[] rom_ids) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The caller's id becomes the primary key; since an INTEGER PRIMARY KEY is the rowid, a
        // successful insert returns this same id.
        values.put(KEY_ID, app.getId());
        values.put(KEY_APP, app.getApp());
        values.put(KEY_APP_TYPE, app.getAppType());
        values.put(KEY_APP_ONTIME, app.getAppOntime());
        values.put(KEY_APP_OFFTIME, app.getAppOfftime());
        values.put(KEY_STATUS, app.getStatus());
        values.put(KEY_CREATED_AT, getDateTime());

        // insert row
        long app_id = db.insert(TABLE_APP, null, values);

        // assigning rooms to app
        for (long rom_id : rom_ids) {
            // Writes one link row per room id, so an empty array links the app to no room; a
            // repeated room id adds a second link, and getAllappsByroom then lists the app twice.
            createRoomApps(app_id, rom_id);
        }

        return app_id;
    }

    /**
     * get single app
     */
    public APP getApp(int app_id) {
        SQLiteDatabase db = this.getReadableDatabase();

        // The int is concatenated straight into the SQL, so the WHERE clause can only ever hold a
        // number.
        String selectQuery = "SELECT  * FROM " + TABLE_APP + " WHERE "
                + KEY_ID + " = " + app_id;

        Log.i(LOG, selectQuery);

        Cursor c = db.rawQuery(selectQuery, null);

        // If no app has this id, the cursor is empty and the first getColumnIndex read below
        // throws.
        if (c != null)
            c.moveToFirst();

        APP td = new APP();
        td.setId(c.getInt(c.getColumnIndex(KEY_ID)));
        td.setApp((c.getString(c.getColumnIndex(KEY_APP))));
        td.setApptype((c.getString(c.getColumnIndex(KEY_APP_TYPE))));
        td.setAppontime((c.getString(c.getColumnIndex(KEY_APP_ONTIME))));
        td.setAppofftime((c.getString(c.getColumnIndex(KEY_APP_OFFTIME))));
        td.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
        td.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

        c.close();
        return td;
    }

    /**
     * getting all apps
     */
    public List<APP> getAllApps() {
        List<APP> apps = new ArrayList<APP>();
        String selectQuery = "SELECT  * FROM " + TABLE_APP;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                APP td = new APP();
                td.setId(c.getInt((c.getColumnIndex(KEY_ID))));
                td.setApp((c.getString(c.getColumnIndex(KEY_APP))));
                td.setApptype((c.getString(c.getColumnIndex(KEY_APP_TYPE))));
                td.setAppontime((c.getString(c.getColumnIndex(KEY_APP_ONTIME))));
                td.setAppofftime((c.getString(c.getColumnIndex(KEY_APP_OFFTIME))));
                td.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                td.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                apps.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return apps;
    }

    /**
     * getting all apps under single room_name
     */
    public List<APP> getAllappsByroom(String room_name) {
        List<APP> apps = new ArrayList<APP>();
        // Three-way join: tg finds rooms with the given name, tt maps those room ids to app ids,
        // and td returns those app rows. For example, room "Kitchen" with id 3 and a link row (app
        // 5, room 3) yields app 5. Selecting only td.* keeps KEY_ID pointing at the app's id, not
        // the room's id.
        String selectQuery = "SELECT  td.* FROM " + TABLE_APP + " td, "
                + TABLE_ROM + " tg, " + TABLE_ROM_APP + " tt WHERE "
                + "tg." + KEY_ROM_NAME + " = ?" + " AND tg." + KEY_ID
                + " = " + "tt." + KEY_ROM_ID + " AND td." + KEY_ID + " = "
                + "tt." + KEY_APP_ID;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(room_name)});

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                APP td = new APP();
                td.setId(c.getInt((c.getColumnIndex(KEY_ID))));
                td.setApp((c.getString(c.getColumnIndex(KEY_APP))));
                td.setApptype((c.getString(c.getColumnIndex(KEY_APP_TYPE))));
                td.setAppontime((c.getString(c.getColumnIndex(KEY_APP_ONTIME))));
                td.setAppofftime((c.getString(c.getColumnIndex(KEY_APP_OFFTIME))));
                td.setStatus(c.getInt(c.getColumnIndex(KEY_STATUS)));
                td.setCreatedAt(c.getString(c.getColumnIndex(KEY_CREATED_AT)));

                apps.add(td);
            } while (c.moveToNext());
        }
        c.close();
        return apps;
    }

    /**
     * getting app count
     */
    public int getAPPsCount() {
        // Counts by fetching every app row and asking the cursor for its row count.
        String countQuery = "SELECT  * FROM " + TABLE_APP;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Updating a app
     */
    public int updateApp(APP app) {
        // Id and created_at are left as they are; the returned value is the number of rows
        // changed, 0 when no app has app.getId().
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APP, app.getApp());
        values.put(KEY_APP_TYPE, app.getAppType());
        values.put(KEY_APP_ONTIME, app.getAppOntime());
        values.put(KEY_APP_OFFTIME, app.getAppOfftime());
        values.put(KEY_STATUS, app.getStatus());

        // updating row
        return db.update(TABLE_APP, values, KEY_ID + " = ?",
                new String[]{String.valueOf(app.getId())});
    }

    /**
     * Updating app's status only
     * */
    public int updateApp_Status(String key, int stat){
        // Rows are matched by the app name column, not by id, so every app sharing that name gets
        // the new status, and the return value counts them.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_STATUS, stat);

        // updating row
        return db.update(TABLE_APP, values, KEY_APP + " = ?", new String[]{String.valueOf(key)});
    }

    /**
     * Arguments come in (time, key) order here, the reverse of updateApp_Status; matching is by
     * app name as well.
     */
    public int updateApp_off_time(String t, String key){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APP_OFFTIME, t);

        // updating row
        return db.update(TABLE_APP, values, KEY_APP + " = ?", new String[]{String.valueOf(key)});
    }

    public int updateApp_on_time(String t, String key){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APP_ONTIME, t);

        // updating row
        return db.update(TABLE_APP, values, KEY_APP + " = ?", new String[]{String.valueOf(key)});
    }

    /**
     * Deleting a app
     */
    public void deleteApp(long app_id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Only the apps row is removed; room_apps rows that name this id stay in place.
        db.delete(TABLE_APP, KEY_ID + " = ?",
                new String[]{String.valueOf(app_id)});
    }

    // ------------------------ "room" table methods ----------------//

    /**
     * Creating a room
     */
    public long createRoom(ROM room) {
        // The room object's id is not written; SQLite assigns the next rowid and returns it, or -1
        // if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ROM_NAME, room.getRoomName());
        values.put(KEY_CREATED_AT, getDateTime());

        // insert row
        long rom_id = db.insert(TABLE_ROM, null, values);

        return rom_id;
    }

    /**
     * get all rooms
     */
    public List<ROM> getAllRooms() {
        // Only id and name are copied into each ROM; created_at is not read.
        List<ROM> rooms = new ArrayList<ROM>();
        String selectQuery = "SELECT  * FROM " + TABLE_ROM;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (c.moveToFirst()) {
            do {
                ROM t = new ROM();
                t.setId(c.getInt(c.getColumnIndex(KEY_ID)));
                t.setRoomName(c.getString(c.getColumnIndex(KEY_ROM_NAME)));

                rooms.add(t);
            } while (c.moveToNext());
        }
        c.close();
        return rooms;
    }

    /**
     * Updating a room
     */
    public int updateRoom(ROM room) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ROM_NAME, room.getRoomName());

        // updating row
        return db.update(TABLE_ROM, values, KEY_ID + " = ?",
                new String[]{String.valueOf(room.getId())});
    }

    /**
     * Deleting a room
     */
    public void deleteRoom(ROM room, boolean should_delete_all_room_apps) {
        // Apps are found by room name, so when several rooms share a name, apps linked to any of
        // them are deleted; the room row itself is then deleted by id alone.
        SQLiteDatabase db = this.getWritableDatabase();

        // check if apps under this room should also be deleted
        if (should_delete_all_room_apps) {
            // get all apps under this room
            List<APP> allRoomApps = getAllappsByroom(room.getRoomName());

            // delete all apps
            for (APP app : allRoomApps) {
                // delete app
                deleteApp(app.getId());
            }
        }

        // now delete the room
        db.delete(TABLE_ROM, KEY_ID + " = ?",
                new String[]{String.valueOf(room.getId())});
    }

    // ------------------------ "room-apps" table methods ----------------//

    /**
     * Creating room_app
     */
    public long createRoomApps(long app_id, long room_id) {
        // Returns the new link row's id, or -1 if the insert fails.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_APP_ID, app_id);
        values.put(KEY_ROM_ID, room_id);
        values.put(KEY_CREATED_AT, getDateTime());

        long id = db.insert(TABLE_ROM_APP, null, values);
        return id;
    }

    /**
     * close the database
     */

    public void closeDB() {
        // getReadableDatabase may open the file just so it can be closed; because the helper is
        // shared, this closes it for every caller until the next get call opens it again.
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }

    /**
     * get datetime
     */
    private String getDateTime() {
        // Builds a fresh formatter on every call, since SimpleDateFormat instances are not
        // thread-safe. It gives a four-digit year, month, day and 24-hour time in the device's
        // default time zone, which sorts correctly as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }
}
