/*
 * Shows the bonded devices as name-over-address rows and returns the tapped row's address to the
 * activity that started this one for a result.
 */
package com.beltavel.bluetoothlibrary;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired devices; a tap returns RESULT_OK with the device's address under
 * EXTRA_DEVICE_ADDRESS, Back returns RESULT_CANCELED.
 */
public class DeviceList extends ListActivity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    /**
     * Filled in step with the displayed rows, so a row position indexes straight into this list.
     */
    private final List<String> addresses = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> devices = new ArrayList<String>();
        // With no bonded devices the list is empty, and only Back ends the activity.
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            devices.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, devices));
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // finish right after setResult hands the chosen address to the caller's onActivityResult.
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, addresses.get(position)));
        finish();
    }
}
