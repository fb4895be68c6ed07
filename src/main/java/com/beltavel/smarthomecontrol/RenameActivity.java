/*
 * Lets the user rename a Bluetooth serial module and change its PIN, gated by a stored license
 * key. Bluetooth is enabled through request 385, and a device is picked through DeviceList under
 * request 384, which leads to bt.connect. startrename checks the three fields and the key, then
 * runs StartBTActivation to send the new name and PIN. The module's reply starting with 'r' sets
 * the static flag, and its OK button calls checkactivation, which saves or clears the stored name
 * and PIN. On success, waitonemin unpairs the module at btaddress and returns to ScrollingActivity
 * after a minute.
 */
package com.beltavel.smarthomecontrol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavel.bluetoothlibrary.BluetoothSPP;
import com.beltavel.bluetoothlibrary.DeviceList;

import java.lang.reflect.Method;
import java.util.Set;

public class RenameActivity extends AppCompatActivity {
    /**
     * The single serial link shared by the listeners, both background tasks and the menu handlers.
     */
    BluetoothSPP bt;
    SharedPreferences sharedpreferences;
    /**
     * Created only in the state listener on STATE_CONNECTING; the connected and failed callbacks
     * dismiss it.
     */
    ProgressDialog progress0;
    TextView activate,btstat,dfname;
    private FloatLabeledEditText pinchnage,namchange,acttxt;
    /**
     * Filled by startrename; checkactivation saves fpin and fname later, so they hold the values
     * from the last send attempt.
     */
    private String ftxt,fpin,fname;
    /**
     * The address of the module last connected, the one whose pairing a rename removes.
     */
    private String btaddress;
    /**
     * Kept from onCreateOptionsMenu so the connection callbacks can clear it and inflate the
     * connect or disconnect menu.
     */
    Menu menus;
    /**
     * Written by the reply handler and read by checkactivation once the user taps OK, which links
     * the two steps.
     */
    static boolean flag;
    public static final String MyPREFERENCES = "MyPrefs" ;
    /**
     * The code below uses the literal keys "btname", "btPass" and "lickey", which equal these
     * constants' values.
     */
    public static final String BTName = "btname" ;
    public static final String BTPass = "btPass" ;
    public static final String LicKey = "lickey" ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rename);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bt = new BluetoothSPP(this);
        bt.getBluetoothAdapter();
        sharedpreferences = getSharedPreferences(MyPREFERENCES,MODE_PRIVATE);
        utils.getData(getApplicationContext(),"btPass","1234");
        // Falls back to "HC-06" when no name has been stored; the result is shown in dfname.
        String btn = utils.getData(getApplicationContext(),"btname","HC-06");
        btstat = findViewById(R.id.btstatus);
        activate = findViewById(R.id.activate);
        dfname = findViewById(R.id.defaultname);
        pinchnage = findViewById(R.id.btnumber);
        namchange = findViewById(R.id.btname);
        acttxt = findViewById(R.id.actnumber);
        dfname.setText(btn);
        // Each connection callback swaps the options menu so it offers connect when the link is
        // down and disconnect when it is up.
        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceDisconnected() {
                menus.clear();
                getMenuInflater().inflate(R.menu.renamebtconnect, menus);
                btstat.setText("DIS-CONNECTED");
            }

            public void onDeviceConnectionFailed() {
                // progress0 is created when the state reaches STATE_CONNECTING. This callback
                // assumes that state came first.
                progress0.dismiss();
                btstat.setText("CONNECTION Failed");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
                alertDialog.setMessage("BT device Connection Failed");

                alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        bt.setDeviceTarget(false);
                        Intent intent = new Intent(RenameActivity.this, DeviceList.class);
                        startActivityForResult(intent, 384);
                    }
                });
                alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }

            // Keeps the address so waitonemin can later unpair this exact module, then sends "q"
            // right away; any reply reaches the data listener.
            public void onDeviceConnected(String name, String address) {
                menus.clear();
                btstat.setText("CONNECTED");
                getMenuInflater().inflate(R.menu.renamebtdisconnect, menus);
                progress0.dismiss();
                btaddress = address;
                bt.send("q",true);

            }
        });

        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() { //Data from the device
            public void onDataReceived(byte[] data, String message) {
                // Only replies whose first character is 'r' decide the rename outcome; every other
                // message is just shown in a snackbar.
                switch (message.charAt(0)) {
                    case 'r':
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG);
                        snackbar.show();
                        // A reply splits on commas, and the second field decides the outcome.
                        // "r,ok" counts as success, and any other second field, or none, as
                        // failure.
                        String[] separated = message.split(",");
                        if (separated.length > 1 && separated[1].equals("ok")) {
                            // Examples: "r,ok" sets flag true, while "r,fail" or a bare "r" (split
                            // gives one field) set it false.
                            flag=true;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
                            alertDialog.setMessage("BT Settings Send");
                            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The save or clear of the stored settings waits for this tap
                                    // rather than happening when the reply arrives.
                                    checkactivation();
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();
                        } else {
                            flag=false;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
                            alertDialog.setMessage("Error during reception of BT settings");
                            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only relabels the button; tapping it runs startrename again,
                                    // which validates and resends.
                                    activate.setText("ReSend");
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();
                        }
                        break;
                    default:
                        Snackbar snackbar3 = Snackbar.make(getWindow().getDecorView().getRootView(), message, Snackbar.LENGTH_LONG);
                        snackbar3.show();
                        break;
                }
            }
        });
        bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                if (state == BluetoothSPP.STATE_CONNECTING) {
                    progress0 = new ProgressDialog(RenameActivity.this);
                    progress0.setMessage("Connecting to BT");
                    progress0.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress0.show();
                }
            }
        });
        activate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startrename();
            }
        });
    }

    /**
     * Sends the new settings from a background thread while a spinner blocks the screen. Its
     * arguments are name then PIN, and it builds the command as "r,name,pin". For example,
     * "Kitchen" and "4321" give "r,Kitchen,4321". It sends "q" first, pausing five seconds before
     * each send and after the last, which is about 15 seconds in all. The module's answer comes
     * back through the data listener, not through this task's result.
     */
    private class StartBTActivation extends AsyncTask<String, Integer, Integer> {
        private ProgressDialog dialog;
        private Integer status;
        String btname,btpin;
        @Override
        protected Integer doInBackground(String... strings) {
            try {
                btname = strings[0];
                btpin=strings[1];
                String resp = "r,"+btname+","+btpin;
                Thread.sleep(5000);
                bt.send("q",true);
                Thread.sleep(5000);
                bt.send(resp,true);
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Set after the try block, so the task returns 1 even when a sleep is interrupted or a
            // send throws.
            status = 1;
            return status;
        }

        @Override
        protected void onPostExecute(Integer reslt) {
            super.onPostExecute(reslt);
            // Runs on the UI thread after the full wait, closing the spinner opened in
            // onPreExecute.
            dialog.dismiss();
        }
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(RenameActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Sending new Settings.Please wait");
            dialog.show();
        }
    }

    /**
     * On a good reply, stores fpin and fname under the same keys onCreate reads, so the new name
     * shows on the next visit. It then asks the user to tap OK, which starts waitonemin. On a bad
     * reply, it relabels the button and writes null under both keys.
     */
    public void checkactivation(){
        if(flag){
            utils.saveData(getApplicationContext(),"btPass",fpin);
            utils.saveData(getApplicationContext(),"btname",fname);
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
            alertDialog.setTitle("Success");
            alertDialog.setMessage("Turning BT off,Please Re-Pair and Reconnect the device with new name and PIN After One Min");
            alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    new waitonemin().execute();
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }else{
            activate.setText("Resend Settings");
            utils.saveData(getApplicationContext(),"btPass",null);
            utils.saveData(getApplicationContext(),"btname",null);
        }
    }
    /**
     * Ends a successful rename: it sends "z,ok", closes the link, unpairs the renamed module and
     * holds a spinner for one minute. It then returns to ScrollingActivity and finishes this
     * activity.
     */
    private class waitonemin extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        @Override
        protected Void doInBackground(Void... args) {
            try {
                // Sends "z,ok", then pauses half a second before closing the link. It then unpairs
                // the module and waits one minute, which matches the minute the dialog tells the
                // user to wait.
                bt.send("z,ok",true);
                Thread.sleep(500);
                bt.disconnect();
                // Removes only the pairing of the module just renamed.
                removepaireddevices();
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }
        /**
         * Walks the bonded devices and acts only on the one whose address equals btaddress, so
         * other pairings stay as they are.
         */
        protected void removepaireddevices() {
            Set<BluetoothDevice> pairedDevices = bt.getBluetoothAdapter().getBondedDevices();
            // An empty bonded set skips the loop, and nothing is removed.
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (!device.getAddress().equals(btaddress)) {
                        continue;
                    }
                    try {
                        // removeBond is not in the public BluetoothDevice API, so it is looked up
                        // and called by reflection. Any exception from the lookup or the call is
                        // swallowed, and the loop goes on.
                        Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                        m.invoke(device, (Object[]) null);
                    } catch (Exception e) {
                    }
                }
            }
        }
        @Override
        protected void onPostExecute(final Void rslt) {
            // Runs after the minute-long sleep. finish is called before overridePendingTransition
            // so the slide animation applies to this exit.
            dialog.dismiss();
            Intent intent = new Intent(RenameActivity.this.getApplicationContext(),ScrollingActivity.class);
            startActivity(intent);
            RenameActivity.this.finish();
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        @Override
        protected void onPreExecute() {
            dialog = new ProgressDialog(RenameActivity.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage("Please wait...Turning BT off,Re-Pair and Reconnect the device with new name and PIN after One Min");
            dialog.show();
        }
    }
    /**
     * Reads all three fields and flags every empty one, so the user sees all errors at once. The
     * send starts only when all three are filled, the key equals the stored "lickey" value and the
     * link is connected.
     */
    public void startrename(){
        boolean check = true;
        fpin = pinchnage.getText().toString();
        fname= namchange.getText().toString();
        ftxt= acttxt.getText().toString();
        if (!ftxt.isEmpty()) {
            ftxt= acttxt.getText().toString();
        } else {
            ftxt = "";
            check = false;
            acttxt.setError("invalid License");
        }
        if(!fpin.isEmpty()){
            fpin = pinchnage.getText().toString();
        }
        else {
            fpin = "";
            check = false;
            pinchnage.setError("invalid pass");
        }
        if (!fname.isEmpty()) {
            fname = namchange.getText().toString();
        } else {
            fname = "";
            check = false;
            namchange.setError("Invalid Name");
        }
        if(check){
            // "dummy" is the fallback when no key has been stored; the typed key must equal it
            // exactly.
            String lic = utils.getData(getApplicationContext(),"lickey","dummy");
            if(lic.equals(ftxt)){
                // When not connected, the dialog offers Connect, which opens DeviceList under
                // request 384, the same path as the menu's connect item.
                if (bt.getServiceState() == BluetoothSPP.STATE_CONNECTED) {
                    new StartBTActivation().execute(fname,fpin);
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
                    alertDialog.setMessage("Not Connected To Device");

                    alertDialog.setPositiveButton("Connect", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            bt.setDeviceTarget(false);
                            Intent intent = new Intent(RenameActivity.this, DeviceList.class);
                            startActivityForResult(intent, 384);
                        }
                    });
                    alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                }
            }
        }
        else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(RenameActivity.this);
            alertDialog.setMessage("Activate Key is not valid");
            alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
    }
    /**
     * Asks the system to turn Bluetooth on when it is off; onActivityResult handles the answer
     * under 385.
     */
    public void onStart() {
        super.onStart();
        if (!bt.isBluetoothEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 385);
        }
    }

    /**
     * Starts the serial service only when Bluetooth is already on and the service is not yet
     * available. If Bluetooth was off, the 385 result starts it instead.
     */
    public void onResume() {
        super.onResume();
        if (bt.isBluetoothEnabled()) {
            if (!bt.isServiceAvailable()) {
                bt.setupService();
                bt.startService(false);
            }
        }
    }

    public void onPause() {
        super.onPause();
    }

    public void onStop() {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        // Only a connected link is torn down here; the service is always stopped.
        if (bt.getServiceState() == BluetoothSPP.STATE_CONNECTED) {
            bt.disconnect();
        }
        bt.stopService();
    }

    /**
     * Always starts with the connect menu; the connection callbacks replace it later through
     * menus.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.renamebtconnect, menu);
        menus = menu;
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.connect: {
                bt.setDeviceTarget(false);
                Intent intent = new Intent(RenameActivity.this, DeviceList.class);
                startActivityForResult(intent, 384);
                return true;
            }
            // Disconnects only a live link; the onDeviceDisconnected callback then swaps the menu
            // back to connect.
            case R.id.disconnect: {
                if (bt.getServiceState() == BluetoothSPP.STATE_CONNECTED) {
                    bt.disconnect();
                }
                return true;
            }
            // Returns to ScrollingActivity and finishes this activity, with the same slide
            // animation used after a rename.
            case R.id.back: {
                Intent intents = new Intent(RenameActivity.this,ScrollingActivity.class);
                startActivity(intents);
                RenameActivity.this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                return true;
            }

        }
        return super.onOptionsItemSelected(item);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 384: device picked from DeviceList, 385: Bluetooth enable request
        if (requestCode == 384) {
            // The returned intent carries the chosen device. Connecting fires the state listener,
            // which shows the spinner, and then the connected or failed callback.
            if (resultCode == Activity.RESULT_OK)
                bt.connect(data);
        } else if (requestCode == 385) {
            // Starts the serial service only once Bluetooth is confirmed on; a refusal just shows
            // a toast and leaves the service stopped.
            if (resultCode == Activity.RESULT_OK) {
                bt.setupService();
                bt.startService(false);
            } else {
                Toast.makeText(this, "Bluetooth was not enabled.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
