/*
 * Shows rooms and their appliances from the local database as an expandable list, and drives a
 * Bluetooth serial device with short comma-separated text commands. Connecting runs
 * initialisedevice, which sets the device clock and asks for its clock and licence key. The
 * device's 'l' reply is checked by checklisc, and on a match getappstatus asks for statuses, which
 * come back as a 'G' line. Switch toggles and the date pickers send relay and schedule commands
 * through control_relay and the send/clear methods, which also update the database. The items list
 * is shared with the adapter, and a three-second timer redraws it.
 */
package com.beltavel.smarthomecontrol;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavel.bluetoothlibrary.BluetoothSPP;
import com.beltavel.bluetoothlibrary.DeviceList;
import com.beltavel.slidedatetimepicker.SlideDateTimeListener;
import com.beltavel.slidedatetimepicker.SlideDateTimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lifecycle hooks keep the link in step: onStart enables Bluetooth or starts the serial service,
 * onResume sends "p" and onPause sends "q" while connected, and onDestroy stops the timer and the
 * service.
 */
public class ScrollingActivity extends AppCompatActivity {
    BluetoothSPP bt;
    databaseHelper db;
    /**
     * Set in onCreateOptionsMenu. The connection callbacks clear and re-inflate it, so they need
     * the options menu to exist first.
     */
    Menu menus;
    /**
     * Device-side time format with six comma-separated fields, from year down to second. It is
     * used for the 'a' clock-set command and the 's' schedule commands.
     */
    SimpleDateFormat mFormatter =new SimpleDateFormat("yyyy,MM,dd,HH,mm,ss", Locale.getDefault());
    /**
     * Display and storage format. Schedule times are saved in this form to the database and to
     * ChildItem, and passed in this form to utils.CheckDates and utils.gettime.
     */
    SimpleDateFormat diffFormatter =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
    List<ROM> rooms_all;
    List<APP> room_apps;
    /**
     * Holds the last 'u' reply from the device, stored whole with its tag. The RTC dialog shows it
     * without the first character.
     */
    String rtctime = "u,2000-11-2 23:33:00";
    ExpandableListView listViews;
    private ProgressDialog progress0;
    private ProgressDialog progress1;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String LicKey = "lickey";
    public static final String BTName = "btname";

    /**
     * After setData this is the same list object the adapter holds, so edits here show on the next
     * notifyDataSetChanged. The group and child indexes passed around this class are positions in
     * this list.
     */
    List<GroupItem> items = new ArrayList<>();
    ExampleAdapter adapters ;
    Handler timerHandler;
    Runnable timerRunnable;
    String CurrentString = "";

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            db = databaseHelper.getInstance(this);
            utils.initializeImageLoader(ScrollingActivity.this);

            bt = new BluetoothSPP(this);
            bt.getBluetoothAdapter();

            listViews = findViewById(R.id.expandable_view);

            // Appends to the empty list created when the field was initialised, and returns that
            // same list.
            items = fill_Data_from_database(items);
            adapters = new ExampleAdapter(ScrollingActivity.this);
            adapters.setData(items);
            listViews.setAdapter(adapters);

            // Refresh the list every 3 seconds until the activity is destroyed
            timerHandler = new Handler();
            // The Handler was created on the main thread, so this runs there. Each run reposts
            // itself, so status changes written into items by updateappstatus appear within about
            // three seconds.
            timerRunnable = new Runnable() {
                @Override
                public void run() {
                    timerHandler.postDelayed(this, 3000);
                    adapters.notifyDataSetChanged();
                }
            };
            timerHandler.postDelayed(timerRunnable, 3000);


            // On connect: swap to the disconnect menu, close the connecting spinner, then start
            // the clock and licence handshake.
            bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
                public void onDeviceConnected(String name, String address) {
                    menus.clear();
                    getMenuInflater().inflate(R.menu.menu_disconnection, menus);
                    progress0.dismiss();
                    new initialisedevice().execute();
                }

                public void onDeviceDisconnected() {
                    menus.clear();
                    getMenuInflater().inflate(R.menu.menu_connection, menus);
                }

                public void onDeviceConnectionFailed() {
                    connect_failed();
                }
            });

//===================================================================================================================
            //BLUETOOTH DATA RECIEVER
            bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
                public void onDataReceived(byte[] data, String message) {
                    // The first character tags the reply. Replies with any other tag are ignored.
                    switch (message.charAt(0)) {
                        case 'u':
                            rtctime = message;
                            break;
                        // 'G' lines carry appliance statuses; updateappstatus applies them.
                        case 'G':
                            updateappstatus(message);
                            break;
                        case 'l':
                            // For "l,KEY", index 1 is the key. checklisc compares it with the
                            // stored key on a background thread.
                            String[] checklic = message.split(",");
                            new checklisc().execute(checklic[1]);
                            break;
                    }
                }
            });
            //Bluetooth state listener: show progress while connecting
            bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
                // Only STATE_CONNECTING is handled here; other states change nothing.
                public void onServiceStateChanged(int state) {
                    switch (state) {
                        case BluetoothSPP.STATE_CONNECTING:
                            // progress0 is created only here, when connecting starts.
                            // onDeviceConnected and connect_failed dismiss it, so they rely on
                            // this state having been reported first.
                            progress0 = new ProgressDialog(ScrollingActivity.this);
                            progress0.setMessage("Connecting to BT");
                            progress0.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progress0.show();
                            break;
                    }

                }
            });

        }

            //==================================================================================================================
            //Licence key check

            private class checklisc extends AsyncTask<String, Integer, Integer> {
                private ProgressDialog dialog;
                /**
                 * Boxed result: 1 when the keys match, 0 when they do not.
                 */
                private Integer status;
                String actkeys;


                @Override
                protected Integer doInBackground (String...params){
                    try {
                        String lic = utils.getData(getApplicationContext(), LicKey, "dummy");
                        actkeys = params[0];
                        // Two-second pause before comparing. The spinner from onPreExecute stays
                        // up meanwhile.
                        Thread.sleep(2000);

                        if (lic.equals(actkeys)) {
                            status = 1;

                        } else {

                            status = 0;

                        }


                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return status;
                }

                @Override
                protected void onPostExecute (Integer result){
                    super.onPostExecute(result);


                    if (result == 1) {
                        dialog.dismiss();
                        getappstatus();
                    } else {

                        dialog.dismiss();
                        failed();
                    }


                }

                /**
                 * Drops the Bluetooth link before telling the user. The dialog's OK button does
                 * nothing beyond closing it.
                 */
                public void failed () {
                    bt.disconnect();
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ScrollingActivity.this);
                    alertDialog.setMessage("Licence Check Failed -- Disconnecting Bluetooth");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                    alertDialog.show();

                }


                @Override
                protected void onPreExecute () {
                    dialog = new ProgressDialog(ScrollingActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("Checking License Key.Please wait");
                    dialog.show();

                }

            }

//==================================================================================================================


            private class initialisedevice extends AsyncTask<Void, Void, Void> {
                private ProgressDialog dialog;


                @Override
                protected Void doInBackground (Void...params){
                    try {
                        Date Dateupdate = new Date();


                        bt.send("a," + mFormatter.format(Dateupdate), true);
                        Thread.sleep(500);
                        bt.send("u", true);
                        Thread.sleep(500);
                        String re = "l,";
                        bt.send(re, true);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                protected void onPostExecute (Void result){
                    // Closes the spinner once the last pause has passed. Replies are handled
                    // separately by the data listener.
                    dialog.dismiss();

                }


                @Override
                protected void onPreExecute () {
                    dialog = new ProgressDialog(ScrollingActivity.this);
                    dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage("Updatetin RTC Time");
                    dialog.show();
                }

            }

    /**
     * Called from onDeviceConnectionFailed. Dismisses the spinner created in the STATE_CONNECTING
     * callback, then offers Retry, which reopens the device picker with request code 384, as the
     * connect menu item does.
     */
    public void  connect_failed(){
        progress0.dismiss();
        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device connection failed", Snackbar.LENGTH_LONG);
        snackbar.show();
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("BT device Connection Failed");
        alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                bt.setDeviceTarget(false);
                Intent intent = new Intent(ScrollingActivity.this, DeviceList.class);
                startActivityForResult(intent, 384);

            }
        });

        alertDialog .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {

                        dialog.cancel();
                    }
                });

        alertDialog.show();

    }
    /**
     * Code 384 is the device picker started from the connect menu or from Retry; its result intent
     * goes straight to bt.connect. Code 385 is the system enable-Bluetooth request from onStart.
     * On OK the serial service is set up and started; otherwise a toast reports it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == 384) {
            if(resultCode == Activity.RESULT_OK)
                bt.connect(data);
        } else if(requestCode == 385) {
            if(resultCode == Activity.RESULT_OK) {
                bt.setupService();
                bt.startService(false);

            } else {
                Toast.makeText(this, "Bluetooth was not enabled.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Sends "G", which the device answers with a 'G' status line, and then "p". Called only after
     * a licence match.
     */
    public void getappstatus(){
        bt.send("G",true);
        bt.send("p",true);
    }
    public void updateappstatus(String messages){
        // For "G,1,0,1" the array is [G,1,0,1]: children with id 1 get status 1, id 2 gets 0 and
        // id 3 gets 1. Children whose id has no field keep their status.
        String[] separated = messages.split(",");

        // Index 0 is the 'G' tag, so the loop starts at 1. Each status goes to every in-memory child
        // with that id and, by its name, to the database. A non-numeric field throws
        // NumberFormatException.
        for (int i = 1; i < separated.length; i++) {
            for (int j = 0; j < items.size(); j++) {
                int s = items.get(j).items.size();
                for (int k = 0; k < s; k++) {
                        if(items.get(j).items.get(k).app_ids==i) {
                            // The database row is chosen by app name, while the match here is by
                            // id.
                            db.updateApp_Status(items.get(j).items.get(k).app_name,Integer.parseInt(separated[i]));
                            items.get(j).items.get(k).status= Integer.parseInt(separated[i]);
                        }
                }
            }


        }


    }

    /**
     * If Bluetooth is off, asks the user to enable it and continues in onActivityResult with code
     * 385. Otherwise it starts the serial service unless it is already available.
     */
    public void onStart() {
        super.onStart();
        if (!bt.isBluetoothEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 385);
        } else {
            bt.getBluetoothAdapter();
            if(!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(false);

            }
        }
    }

    public void onResume() {
        super.onResume();
        if (bt.isBluetoothEnabled()) {
            // STATE_CONNECTED is what every command path here checks. "p" is sent on resume
            // and "q" on pause only in that state.
            if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED){
                bt.send("p",true);
            }

            // Starts the serial service if it is not available yet, as onStart does.
            if(!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(false);

            }
        }
    }

    public void onPause() {
        super.onPause();
        if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED){
            bt.send("q",true);
        }

    }


    public void onDestroy() {
        super.onDestroy();
        // Stops the self-reposting refresh runnable. Without this it would keep running and
        // touching the adapter after the activity is gone.
        timerHandler.removeCallbacks(timerRunnable);
        // Send "q" and disconnect only while connected; the service is always stopped.
        if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED){
            bt.send("q",true);
            bt.disconnect();
        }
        bt.stopService();

    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Starts with the connect menu. menus keeps the reference so the connection callbacks can
        // swap between menu_connection and menu_disconnection.
        getMenuInflater().inflate(R.menu.menu_connection, menu);
        menus=menu;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_device_connect:
                // Same picker launch as Retry in connect_failed. The result comes back in
                // onActivityResult as 384.
                bt.setDeviceTarget(false);
                Intent intent = new Intent(ScrollingActivity.this, DeviceList.class);
                startActivityForResult(intent, 384);
                return true;
            case R.id.menu_rename:
                // Disconnects and stops the service, then replaces this activity with
                // RenameActivity. finish() removes this activity from the back stack.
                bt.disconnect();
                bt.stopService();
                Intent intents = new Intent(getApplicationContext(),RenameActivity.class);

                startActivity(intents);
                finish();
                overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
                return true;
            case R.id.menu_about:
                AlertDialog.Builder ab = new AlertDialog.Builder(ScrollingActivity.this);
                ab.setMessage(Html.fromHtml(getResources().getString(R.string.about_text)));
                ab.setPositiveButton(getResources().getString(R.string.ok), null);
                ab.setTitle(getResources().getString(R.string.about_header));
                ab.show();
                return true;
            case R.id.menu_rate:
                // Opens the store listing for this package. The toast covers devices with no app
                // that handles market URIs.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "Could not open Play Store", Toast.LENGTH_SHORT).show();
                }

                return true;
            case R.id.menu_disconnect:
                // Disconnects only when currently connected; otherwise the item does nothing.
                if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED){
                    bt.disconnect();
                }

                return true;
            case R.id.menu_synctime:

                    // Asks the device for its clock twice. rtctime is read right away below, so
                    // the dialog shows the last 'u' reply received so far.
                    bt.send("u", true);
                    Date Dateupdate = new Date();
                    Dialog dialog1 = new Dialog(this);
                    bt.send("u", true);
                dialog1.setContentView(R.layout.customdialog);
                dialog1.setTitle("Check RTC Time");
                TextView systext = dialog1.findViewById(R.id.systemtime);
                TextView rtctext = dialog1.findViewById(R.id.sensortime);
                // substring(1) drops the leading 'u' tag.
                rtctext.setText(rtctime.substring(1, rtctime.length()));
                systext.setText(diffFormatter.format(Dateupdate));
                Button dialogButton = dialog1.findViewById(R.id.syncbtn);
                Button cancelButton = dialog1.findViewById(R.id.cancelbtn);

                dialog1.show();
                // Sync sends the phone time at the moment of the click, formatted with mFormatter
                // as in initialisedevice. It does not check the connection state.
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Date Dateupdate = new Date();
                        bt.send("a," + mFormatter.format(Dateupdate), true);
                        dialog1.dismiss();
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog1.dismiss();
                    }
                });

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one GroupItem per room, in the order db.getAllRooms returns them. Each holds one
     * ChildItem per appliance of that room, looked up by room name. Icons come from utils, by room
     * name and by appliance type. Appends to and returns the given list, and leaves rooms_all and
     * room_apps holding the last query results.
     */
    private List<GroupItem> fill_Data_from_database(List<GroupItem> items)  {
        rooms_all = db.getAllRooms();

        for (ROM room_names : rooms_all) {
            GroupItem room = new GroupItem();
            room.title = room_names.getRoomName();
            room.iconpath = utils.getroomicon(room_names.getRoomName());
            room_apps = db.getAllappsByroom(room_names.getRoomName());
            for (APP apps : room_apps) {
                ChildItem child = new ChildItem();
                child.app_ids = apps.getId();
                child.app_type = apps.getAppType();
                child.app_name = apps.getApp();
                child.status = apps.getStatus();
                child.onTime = apps.getAppOntime();
                child.offTime = apps.getAppOfftime();
                child.imagepath=utils.getappsicon(apps.getAppType());
                room.items.add(child);
            }
            items.add(room);
        }
        return items;
    }
    /**
     * View holders are cached in each row's tag, so recycled rows skip findViewById.
     */
    private static class GroupHolder {
        TextView title;
        ImageView icon;
    }

    private static class ChildHolder {
        TextView title;
        ImageView image;
        Switch on_off_switch;
        ImageButton off_time,on_time;
        TextView ontimes,offtimes;


    }

    //============================================================================================
    //Appliance entry within a room
    private static class ChildItem {

        /**
         * Appliance id, matched against field positions of 'G' lines in updateappstatus.
         */
        long   app_ids ;
        /**
         * 1 means on; the switch is checked only for 1.
         */
        int status ;
        /**
         * Times are diffFormatter strings, or "0" when none is scheduled. app_name is the key for
         * commands and database updates.
         */
        String offTime,onTime,app_name,app_type;
        String imagepath;

    }
    //Room entry holding its appliances
    private static class GroupItem {
        String title;
        List<ChildItem> items = new ArrayList<ChildItem>();
        String iconpath;

    }
    //Clearing the scheduled times

    public void clearofftime(String app,int grp,int chi){
        // Sends "f,<name>" to clear the device's off schedule. It then resets the off time to "0"
        // in the database and in the item at grp/chi, which hides its label on the next redraw.
        // When not connected it only shows a warning.
        String sd = "f," + app;
        if (bt.getServiceState() != BluetoothSPP.STATE_CONNECTED) {
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device not connected", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            bt.send(sd, true);
            update_off_time("0", app);
            items.get(grp).items.get(chi).offTime="0";
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Time Cleared", Snackbar.LENGTH_LONG);
            snackbar.show();

        }
    }
    public void clearontime(String app,int grp,int chi){
        // Counterpart of clearofftime for the on schedule, using "o,<name>".
        String sd = "o," + app;
        if (bt.getServiceState() != BluetoothSPP.STATE_CONNECTED) {
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device not connected", Snackbar.LENGTH_LONG);
            snackbar.show();
        } else {
            bt.send(sd, true);
            update_on_time("0", app);
            items.get(grp).items.get(chi).onTime="0";
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Time Cleared", Snackbar.LENGTH_LONG);
            snackbar.show();
        }

    }
    /**
     * Both update helpers write by appliance name; "0" clears a schedule.
     */
    public void update_on_time(String date,String key){
        db.updateApp_on_time(date,key);

    }

    public void update_off_time(String date,String key){
        db.updateApp_off_time(date,key);

    }

    /**
     * Builds "s,T,<name>," followed by the six mFormatter fields. It sends only when connected and
     * when utils.CheckDates accepts the time in diffFormatter form. In that case the same string
     * goes to the database and the item, so the label shows it. When CheckDates rejects the time,
     * only the database is set to "0"; the item keeps its earlier time.
     */
    public void send_ontime_tobt(Date date,String app,int grp,int chi){
        String sd="s,T,"+app+","+mFormatter.format(date);
        if(bt.getServiceState()!=BluetoothSPP.STATE_CONNECTED){
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device not connected", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else if(utils.CheckDates(diffFormatter.format(date))) {
            bt.send(sd,true);
            update_on_time(diffFormatter.format(date),app);
            items.get(grp).items.get(chi).onTime=diffFormatter.format(date);
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Scheduled to Switch ON at " + diffFormatter.format(date), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else{
            update_on_time("0",app);
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Set Time is either current time or past time hence Invalid " + diffFormatter.format(date), Snackbar.LENGTH_LONG);
            snackbar.show();
        }


    }

    /**
     * Same flow as send_ontime_tobt, using "s,F," and the off-time fields for the off schedule.
     */
    public void send_offtime_tobt(Date date,String app,int grp,int chi){
        String sd="s,F,"+app+","+mFormatter.format(date);
        if(bt.getServiceState()!=BluetoothSPP.STATE_CONNECTED){
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device not connected", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else if(utils.CheckDates(diffFormatter.format(date))) {
            bt.send(sd,true);
            update_off_time(diffFormatter.format(date),app);
            items.get(grp).items.get(chi).offTime=diffFormatter.format(date);
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Scheduled to Switch OFF at " + diffFormatter.format(date), Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else{
            update_off_time("0",app);
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Set Time is either current time or past time hence Invalid " + diffFormatter.format(date), Snackbar.LENGTH_LONG);
            snackbar.show();
        }


    }




    /**
     * When connected, sends "n,T,<name>" to switch on or "n,F,<name>" to switch off, and stores 1
     * for "T" and 0 for anything else. The caller has already set the item's status, so when not
     * connected the switch and item keep the new state while the database is unchanged.
     */
    public void control_relay(String key,String status){
        String sd="n,"+status+","+key;
        if(bt.getServiceState()!=BluetoothSPP.STATE_CONNECTED){
            Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), "Bluetooth Device not connected", Snackbar.LENGTH_LONG);
            snackbar.show();
        }
        else {
            bt.send(sd,true);
            db.updateApp_Status(key,status.equals("T") ? 1:0);
        }


    }
    /**
     * Reads from the activity's items list by reference; list positions double as ids.
     */
    private class ExampleAdapter extends BaseExpandableListAdapter {
        private LayoutInflater inflater;

        private List<GroupItem> items;
        public ExampleAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the reference rather than a copy, so later edits to the list show after
         * notifyDataSetChanged.
         */
        public void setData(List<GroupItem> items) {
            this.items = items;
        }

        @Override
        public ChildItem getChild(int groupPosition, int childPosition) {
            return items.get(groupPosition).items.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;
            ChildItem item = getChild(groupPosition, childPosition);
            if (convertView == null) {
                holder = new ChildHolder();
                convertView = inflater.inflate(R.layout.list_item_child_sticky2, parent, false);
                holder.title = convertView.findViewById(R.id.child_name);
                holder.image = convertView.findViewById(R.id.child_image);
                holder.on_off_switch = convertView.findViewById(R.id.mySwitchs);
                holder.off_time = convertView.findViewById(R.id.child_timeroff);
                holder.on_time = convertView.findViewById(R.id.child_timeron);
                holder.ontimes = convertView.findViewById(R.id.schon);
                holder.offtimes = convertView.findViewById(R.id.schoff);
                // For group 2, child 3 the tags are 123 and 223. They are set only when a row is
                // inflated.
                holder.ontimes.setTag(((groupPosition*10)+100+childPosition));
                holder.offtimes.setTag(((groupPosition*10)+200+childPosition));
                convertView.setTag(holder);


            } else {
                holder = (ChildHolder) convertView.getTag();
            }

           ImageUtil.displayRoundImage(holder.image, item.imagepath,null);
            holder.title.setText(utils.getappstitle(item.app_type));

            setoffTime(item.offTime,holder.offtimes,holder.offtimes.getTag().toString());
            setonTime(item.onTime,holder.ontimes,holder.ontimes.getTag().toString());
            // Detach the listener before setChecked, so restoring the stored state does not fire
            // control_relay and send a command.
            holder.on_off_switch.setOnCheckedChangeListener(null);
            if(item.status ==1){
                holder.on_off_switch.setChecked(true);
            }
            else{
                holder.on_off_switch.setChecked(false);
            }
            holder.on_off_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Re-reads the child by position and updates its status before sending.
                  ChildItem item = getChild(groupPosition, childPosition);
                    if (isChecked) {
                        item.status=1;
                        control_relay(item.app_name,"T");

                    } else {
                        item.status=0;
                        control_relay(item.app_name,"F");

                    }
                }
            });
            holder.on_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildItem item = getChild(groupPosition, childPosition);
                    // The picker allows from now up to one day ahead (utils.addDay with 0 and 1).
                    // It carries the app name and positions back to on_listener.
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(on_listener)
                            .setInitialDate(new Date())
                            .setMinDate(utils.addDay(new Date(),0))
                            .setMaxDate(utils.addDay(new Date(),1))
                            .setIs24HourTime(true)
                            .setTheme(2)
                            .setIndicatorColor(Color.parseColor("#00ff00"))
                            .setappnames(item.app_name)
                            .setgrppos(groupPosition)
                            .setchipos(childPosition)
                            .build()
                            .show();
                }
            });
            holder.off_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChildItem item = getChild(groupPosition, childPosition);
                    new SlideDateTimePicker.Builder(getSupportFragmentManager())
                            .setListener(off_listener)
                            .setInitialDate(new Date())
                            .setMinDate(utils.addDay(new Date(),0))
                            .setMaxDate(utils.addDay(new Date(),1))
                            .setIs24HourTime(true)
                            .setTheme(SlideDateTimePicker.HOLO_DARK)
                            .setIndicatorColor(Color.parseColor("#ff0000"))
                            .setappnames(item.app_name)
                            .setgrppos(groupPosition)
                            .setchipos(childPosition)
                            .build()
                            .show();
                }
            });
            return convertView;
        }


        /**
         * Hides the label when the time is "0" or when utils.gettime returns "0". Otherwise it
         * shows the formatted time followed by " to Switch ON".
         */
        private void setonTime(String time,TextView tv,String tag){

            if(tv.getTag().toString().equals(tag)) {

                if(time.equals("0")){
                    tv.setVisibility(View.GONE);
                }
                else{
                    String result = utils.gettime(time);
                    if(result.equals("0")){
                        tv.setVisibility(View.GONE);
                    }
                    else {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(result + " to Switch ON");
                    }
                }
            }

        }
        /**
         * Same rules as setonTime, with " to Switch OFF".
         */
        private void setoffTime(String time,TextView tv,String tag){

            if(tv.getTag().toString().equals(tag)){
                if(time.equals("0")){
                    tv.setVisibility(View.GONE);
                }
                else {
                    String result = utils.gettime(time);
                    if (result.equals("0")) {
                        tv.setVisibility(View.GONE);
                    } else {
                        tv.setVisibility(View.VISIBLE);
                        tv.setText(result + " to Switch OFF");
                    }
                }
            }
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return items.get(groupPosition).items.size();
        }

        @Override
        public GroupItem getGroup(int groupPosition) {
            return items.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return items.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
            GroupItem item = getGroup(groupPosition);
            if (convertView == null) {
                holder = new GroupHolder();
                convertView = inflater.inflate(R.layout.list_item_sticky, parent, false);
                holder.title = convertView.findViewById(R.id.expandable_item_social_name);
                holder.icon = convertView.findViewById(R.id.expandable_item_social_icon);
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }

            holder.title.setText(item.title);
            ImageUtil.displayRoundImage(holder.icon, item.iconpath,null);


            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }//END EXAMPLE ADAPTER
  //============================================================================================================================
    private SlideDateTimeListener on_listener = new SlideDateTimeListener() {
        // Setting a time schedules the switch-on. Cancelling the picker clears any existing on
        // schedule through clearontime.
        @Override
        public void onDateTimeSet(Date date, String appname, int grp, int chi) {
            send_ontime_tobt(date,appname,grp,chi);

        }

        @Override
        public void onDateTimeCancel(String appname, int grp, int chi) {
            clearontime(appname,grp,chi);

        }
    };

    /**
     * Off-schedule counterpart: setting a time sends the off time, and cancelling clears it.
     */
    private SlideDateTimeListener off_listener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date, String appname, int grp, int chi) {
            send_offtime_tobt(date,appname,grp,chi);

        }

        @Override
        public void onDateTimeCancel(String appname,int grp,int chi){
            clearofftime(appname,grp,chi);
        }
    };



}
