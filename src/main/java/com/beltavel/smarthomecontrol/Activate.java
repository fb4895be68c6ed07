/*
 * Runs license activation over a Bluetooth serial link. The user types a key, connects to a device
 * picked from DeviceList through BluetoothSPP, and the app sends "q" and then "l,<key>". A reply
 * starting with 'l' whose second comma field equals the typed key sets the static flag, and
 * pressing OK on the success dialog calls checkactivation. checkactivation stores the key and the
 * activation marker, then disconnects in the background and opens ScrollingActivity. Connection
 * callbacks swap the options menu between the connect and disconnect menus, and a spinner covers
 * the connecting phase.
 */
package com.beltavel.smarthomecontrol;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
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

public class Activate extends AppCompatActivity {
    BluetoothSPP bt;

    TextView btstat;
    TextView activate;
    private FloatLabeledEditText acttxt;
    /**
     * Holds the key last accepted by startactivation; the reply handler compares the device reply
     * against it, so it must be set before a reply arrives.
     */
    private  String ftxt;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "MyPrefs" ;
    public static final String LicKey = "lickey";
    public static final String Activation = "activateKey";
    Menu menus;
    /**
     * Static, so the value outlives this activity instance; only the data listener writes it (true
     * when the reply key matches ftxt), and checkactivation reads it.
     */
    static  boolean flag=false;
    /**
     * Created only when the service reports STATE_CONNECTING; the connected and connection-failed
     * callbacks dismiss it.
     */
    ProgressDialog progress0;





    /**
     * Acts on flag as set by the reply handler. On success it records the key and "true" under
     * Activation, and only when OK is pressed starts waitonemin, which disconnects and moves to
     * ScrollingActivity. On failure it relabels the button and writes null and "false", so the
     * stored state reads as not activated.
     */
    public void checkactivation()
    {



           if(flag)
            {
                utils.saveData(getApplicationContext(), LicKey, ftxt);
                utils.saveData(getApplicationContext(), Activation, "true");
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
                alertDialog.setTitle("Success");
                alertDialog.setMessage("Turning BT off");


                alertDialog.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                                 new waitonemin().execute();


                                dialog.cancel();
                            }
                        });
                alertDialog.show();

            }
            else
            {
                activate.setText("Re Activate");
                utils.saveData(getApplicationContext(), LicKey, null);
                utils.saveData(getApplicationContext(), Activation, "false");
            }



    }


    /**
     * Validates the typed key and takes one of three paths. Empty text marks the field and shows a
     * retry dialog. A non-empty key with a connected device starts StartBTActivation with that
     * key. Otherwise the user is offered DeviceList, whose result comes back to onActivityResult
     * under 384.
     */
    public void startactivation()
    {

        Boolean check=true;


        // Only emptiness is checked, so any non-empty text, even whitespace, becomes the key.
        if(!acttxt.getText().toString().isEmpty()) {
            ftxt = acttxt.getText().toString();
            check=true;
        }
        else
        {
            ftxt="";
            check=false;

            acttxt.setError("invalid License");

        }



        if(check) {


           if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED)
           {
               new  StartBTActivation().execute(ftxt);
           }
           else
           {

               AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
               alertDialog.setMessage("Not Connected To Device");

               alertDialog.setPositiveButton("Connect",
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog,int which) {
                               bt.setDeviceTarget(false);

                               Intent intent = new Intent(Activate.this, DeviceList.class);
                               startActivityForResult(intent, 384);


                           }
                       });
               alertDialog.setNegativeButton("Cancel",
                       new DialogInterface.OnClickListener() {
                           public void onClick(DialogInterface dialog,int which) {
                               dialog.cancel();

                           }

                       });
               alertDialog.show();

           }

        }
        else
        {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
            alertDialog.setMessage("Error In Input Values Please Check");

            alertDialog.setPositiveButton("Retry",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {

                            dialog.cancel();

                        }
                    });

            alertDialog.show();




        }

    }





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activate);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Created before any listener is attached; onStart depends on it to check Bluetooth and
        // start the service.
        bt = new BluetoothSPP(this); //Initializing

         // get bluetooth adapter
        bt.getBluetoothAdapter();

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        utils.getData(getApplicationContext(), LicKey, "dummy");
        btstat=findViewById(R.id.btstatus);
        activate=findViewById(R.id.activate);
        acttxt=findViewById(R.id.actnumber);



        // These callbacks rewrite the options menu through the menus field captured in
        // onCreateOptionsMenu.
        bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            public void onDeviceConnected(String name, String address) {
                // Clearing before inflating keeps only one of the connect and disconnect menus
                // visible at a time.
                menus.clear();
                btstat.setText("CONNECTED");
                getMenuInflater().inflate(R.menu.btdisconnect, menus);
                progress0.dismiss();
            }

            public void onDeviceDisconnected() {
                menus.clear();

                getMenuInflater().inflate(R.menu.btconnect, menus);
                btstat.setText("DIS-CONNECTED");

            }

            public void onDeviceConnectionFailed() {
                progress0.dismiss();
                btstat.setText("CONNECTION Failed");

                AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
                alertDialog.setMessage("BT device Connection Failed");


                alertDialog.setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {

                                bt.setDeviceTarget(false);

                                Intent intent = new Intent(Activate.this, DeviceList.class);
                                startActivityForResult(intent, 384);


                            }
                        });
                alertDialog.setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int which) {
                                dialog.cancel();

                            }
                        });
                alertDialog.show();

            }
        });

        // Every incoming message is shown in a Snackbar; only a message starting with 'l' is
        // treated as the activation reply.
        bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {

                // Guards the charAt(0) below, which would throw on an empty string.
                if (message == null || message.isEmpty()) {
                    return;
                }




                switch(message.charAt(0))
                {



                    case 'l':
                        Snackbar snackbar = Snackbar.make(getWindow().getDecorView().getRootView(),message, Snackbar.LENGTH_LONG);
                        snackbar.show();

                        // Example: with ftxt "ABC123", the reply "l,ABC123" splits into
                        // ["l","ABC123"] and matches. The reply "l" alone has length 1 and goes to
                        // the failure branch.
                        String[] separated2 = message.split(",");

                        if(separated2.length > 1 && separated2[1].equals(ftxt))
                        {
                            flag=true;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
                            alertDialog.setMessage("Activation Success");

                            alertDialog.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int which) {


                                            // Only this OK press runs checkactivation, so the
                                            // success path persists nothing until the user
                                            // confirms.
                                            checkactivation();



                                            dialog.cancel();
                                        }
                                    });

                            alertDialog.show();
                        }
                        else
                        {
                            flag=false;
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Activate.this);
                            alertDialog.setMessage("Activation Failed ,Please Check the license");

                            alertDialog.setPositiveButton("Retry",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,int which) {


                                            activate.setText("Retry");



                                            dialog.cancel();
                                        }
                                    });

                            alertDialog.show();
                        }

                        break;
                    default:

                        Snackbar snackbar0 = Snackbar.make(getWindow().getDecorView().getRootView(),message, Snackbar.LENGTH_LONG);
                        snackbar0.show();
                        break;


                }



            }
        });

        // Only STATE_CONNECTING is handled here; the spinner shown here is closed by
        // onDeviceConnected or onDeviceConnectionFailed.
        bt.setBluetoothStateListener(new BluetoothSPP.BluetoothStateListener() {
            public void onServiceStateChanged(int state) {
                if(state == BluetoothSPP.STATE_CONNECTING)
                {
                    progress0 = new ProgressDialog(Activate.this);
                    progress0.setMessage("Connecting to BT");
                    progress0.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progress0.show();
                }
            }
        });




        activate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                startactivation();



            }
        });




    }



    /**
     * Sends the activation request off the UI thread. It waits 5 s and sends "q", waits 5 s more
     * and sends "l,<key>", then keeps the spinner up for another 10 s, about 20 s in all. The
     * reply is handled on its own by the data listener. The task returns 1 in every case,
     * including interruption or a failed send, so the result says nothing about the outcome.
     */
    private class StartBTActivation extends AsyncTask<String,Integer,Integer> {

        private ProgressDialog dialog;
        private Integer status;
        String actkeys;
        @Override
        protected Integer doInBackground(String... params) {
            try {

                actkeys=params[0];
                // The "l," prefix matches the 'l' case that the reply handler looks for.
                String re = "l,"+actkeys;

                Thread.sleep(5000);
                bt.send("q", true);
                Thread.sleep(5000);
                bt.send(re, true);
                Thread.sleep(10000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            status = 1;
            return status;
        }

        protected  void onPostExecute(Integer result)
        {
            super.onPostExecute(result);
            // Closes the spinner whether or not a reply has arrived; success or failure is
            // reported through the data listener's own dialogs.
            this.dialog.dismiss();


        }

        @Override
        protected void onPreExecute() {
            // Things to be done before execution of long running operation. For
            // example showing ProgessDialog
            this.dialog = new ProgressDialog(Activate.this);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage("Checking License Key.Please wait");
            this.dialog.show();
        }
    }


    /**
     * Disconnects and waits 10 s in the background behind a non-dismissable spinner, then opens
     * ScrollingActivity and finishes this activity.
     */
    private class waitonemin extends AsyncTask<Void,Void,Void> {

        private ProgressDialog dialog;

        @Override
        protected Void doInBackground(Void... params) {

            try {
                bt.disconnect();

                Thread.sleep(10000);

            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        protected  void onPostExecute(Void result)
        {
            this.dialog.dismiss();

                        Intent intent = new Intent(getApplicationContext(), ScrollingActivity.class);
                        startActivity(intent);
                        // Finishing removes this activity from the back stack, so Back does not
                        // return to activation.
                        finish();
                        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);


        }

        @Override
        protected void onPreExecute() {
            // Things to be done before execution of long running operation. For
            // example showing ProgessDialog
            this.dialog = new ProgressDialog(Activate.this);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.dialog.setCanceledOnTouchOutside(false);
            this.dialog.setMessage("Please wait...Turning BT off");
            this.dialog.show();
        }
    }


    /**
     * If Bluetooth is off, this requests enabling and leaves service setup to onActivityResult
     * under 385. Otherwise it sets up and starts the service only when it is not already
     * available.
     */
    public void onStart() {
        super.onStart();
        if (!bt.isBluetoothEnabled()) {

            bt.enable();
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 385);
        } else {
            if (!bt.isServiceAvailable()) {

                bt.setupService();
                bt.startService(false);

            }


        }
    }

    public void onResume() {
        super.onResume();

    }


    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    public void onDestroy() {
        super.onDestroy();
        bt.stopService();
    }




    /**
     * Keeps the menu so the Bluetooth callbacks can replace its items later; it starts with the
     * connect menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.btconnect, menu);
        menus=menu;


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.connect:
                bt.setDeviceTarget(false);

                Intent intent = new Intent(Activate.this, DeviceList.class);
                startActivityForResult(intent, 384);
                return true;

            // Disconnects only when connected; in any other state the item does nothing but still
            // reports the selection as handled.
            case R.id.disconnect:

                if(bt.getServiceState() == BluetoothSPP.STATE_CONNECTED)
                {

                    bt.disconnect();
                }

                return true;
        }
        return super.onOptionsItemSelected(item);
    }




    /**
     * A picked device (384 with RESULT_OK) is connected, which leads to the connection callbacks.
     * An accepted enable request (385 with RESULT_OK) sets up and starts the service as onStart
     * would. A refused 385 request only shows a toast, and any other 384 result is ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 384 = device picked, 385 = bluetooth enable request
        if(requestCode == 384) {
            if(resultCode == RESULT_OK)
                bt.connect(data);


        } else if(requestCode == 385) {
            if(resultCode == RESULT_OK) {
                bt.setupService();
                bt.startService(false);
            } else {

                Toast.makeText(Activate.this, "Bluetooth was not enabled.", Toast.LENGTH_SHORT).show();

            }
        }
    }
}
