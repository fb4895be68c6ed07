/*
 * Keeps one RFCOMM link to a remote device and turns its incoming bytes into text lines. connect
 * picks a UUID by the isAndroid flag and starts a thread that opens the socket. That thread
 * publishes the socket together with itself under the object's lock, then reads lines until the
 * stream ends. disconnect and send use the published socket from other threads, and state is
 * volatile so they see each change. Every listener call is posted to a Handler on the main looper,
 * so callbacks arrive there in the order they were posted.
 */
package com.beltavel.bluetoothlibrary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * A serial port profile (RFCOMM) link to a Bluetooth module. Lines are sent with send and every
 * line received (ended by LF, CR removed) goes to the OnDataReceivedListener. All listeners are
 * called on the main thread.
 */
public class BluetoothSPP {

    // Service states, as getServiceState reports them
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // The standard serial port UUID, for modules such as the HC-06
    private static final UUID UUID_OTHER_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // This app's own UUID, for a peer that is an Android phone
    private static final UUID UUID_ANDROID_DEVICE = UUID.fromString("6c1bcf0a-4a3e-4d56-9a33-2f4f3c7e5b10");

    public interface BluetoothStateListener {
        void onServiceStateChanged(int state);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private BluetoothStateListener stateListener;
    private BluetoothConnectionListener connectionListener;
    private OnDataReceivedListener dataListener;
    /**
     * Set by setupService and cleared by stopService; decides whether an ended link falls back to
     * STATE_LISTEN or STATE_NONE.
     */
    private boolean serviceAvailable = false;
    private boolean isAndroid = false;
    private volatile int state = STATE_NONE;
    /**
     * Non-null only while a connected link is open; written under the object's lock, and read
     * without it by send, which copies it first.
     */
    private volatile BluetoothSocket socket;
    private Thread linkThread;

    public BluetoothSPP(Context context) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Bound to the main looper, so every listener callback runs on the main thread whichever
        // thread posts it.
        handler = new Handler(context.getMainLooper());
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return adapter;
    }

    public boolean isBluetoothEnabled() {
        return adapter.isEnabled();
    }

    public void enable() {
        adapter.enable();
    }

    public boolean isServiceAvailable() {
        return serviceAvailable;
    }

    public void setupService() {
        serviceAvailable = true;
    }

    /**
     * Only leaves STATE_NONE once setupService has run; no listening socket is opened,
     * STATE_LISTEN just marks the service as ready.
     */
    public void startService(boolean isAndroid) {
        this.isAndroid = isAndroid;
        if (serviceAvailable && state == STATE_NONE) {
            setState(STATE_LISTEN);
        }
    }

    public void stopService() {
        // Disconnecting while serviceAvailable is still true makes that step report STATE_LISTEN,
        // so the state listener sees STATE_LISTEN and then STATE_NONE.
        disconnect();
        serviceAvailable = false;
        setState(STATE_NONE);
    }

    /**
     * false: the peer is not an Android phone, so the serial port UUID is used.
     */
    public void setDeviceTarget(boolean isAndroid) {
        this.isAndroid = isAndroid;
    }

    public int getServiceState() {
        return state;
    }

    /**
     * Connects to the device whose address DeviceList returned in data.
     */
    public void connect(Intent data) {
        // getRemoteDevice throws IllegalArgumentException for a malformed address, before any old
        // link is touched.
        final BluetoothDevice device = adapter.getRemoteDevice(data.getStringExtra(DeviceList.EXTRA_DEVICE_ADDRESS));
        final UUID uuid = isAndroid ? UUID_ANDROID_DEVICE : UUID_OTHER_DEVICE;
        disconnect();
        setState(STATE_CONNECTING);
        Thread thread = new Thread() {
            @Override
            public void run() {
                BluetoothSocket link;
                try {
                    link = device.createRfcommSocketToServiceRecord(uuid);
                    // Discovery is cancelled first because a running scan slows down a connection
                    // attempt.
                    adapter.cancelDiscovery();
                    link.connect();
                } catch (IOException e) {
                    // Nothing was published on failure, so there is no socket to close; only
                    // onDeviceConnectionFailed is reported.
                    setState(serviceAvailable ? STATE_LISTEN : STATE_NONE);
                    handler.post(new Runnable() {
                        public void run() {
                            if (connectionListener != null)
                                connectionListener.onDeviceConnectionFailed();
                        }
                    });
                    return;
                }
                // Socket and reader thread are set together under the lock disconnect takes, so
                // disconnect never sees one without the other.
                synchronized (BluetoothSPP.this) {
                    socket = link;
                    linkThread = this;
                }
                // Set only after publishing, so send, which checks both state and socket, cannot
                // write to a link that is not yet known.
                setState(STATE_CONNECTED);
                final String name = device.getName();
                final String address = device.getAddress();
                handler.post(new Runnable() {
                    public void run() {
                        if (connectionListener != null)
                            connectionListener.onDeviceConnected(name, address);
                    }
                });
                readLines(link);
                synchronized (BluetoothSPP.this) {
                    // A different socket means a disconnect or a newer connect has already taken
                    // over; calling disconnect here would close that link or report a second
                    // disconnection.
                    if (socket != link) {
                        return;
                    }
                }
                disconnect();
            }
        };
        thread.start();
    }

    // Reads until the link ends, handing on every line that is not empty
    private void readLines(BluetoothSocket link) {
        // Holds the line in progress across reads, since one line may arrive split over several
        // read calls.
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        try {
            InputStream in = link.getInputStream();
            int count;
            // Reads of "l,K" and then "-1\r\n" yield one line, "l,K-1". A "\n\n" yields nothing,
            // because empty lines are skipped. A CR is dropped wherever it appears, and bytes
            // after the last LF are discarded when the stream ends.
            while ((count = in.read(buffer)) != -1) {
                for (int i = 0; i < count; i++) {
                    if (buffer[i] == '\n') {
                        if (line.size() > 0) {
                            receive(line.toByteArray());
                        }
                        line.reset();
                    } else if (buffer[i] != '\r') {
                        line.write(buffer[i]);
                    }
                }
            }
        } catch (IOException e) {
            // the link was closed or lost
        }
    }

    private void receive(final byte[] data) {
        final String message = new String(data);
        // data comes fresh from toByteArray, so the reset in readLines cannot change it before the
        // main thread runs.
        handler.post(new Runnable() {
            public void run() {
                if (dataListener != null)
                    dataListener.onDataReceived(data, message);
            }
        });
    }

    /**
     * Closes the link, if there is one.
     */
    public void disconnect() {
        // The check, close and clearing form one step under the lock, so a second caller finds
        // null and returns instead of reporting twice.
        synchronized (this) {
            if (socket == null) {
                return;
            }
            try {
                // Closing makes the blocked read in readLines throw, which ends the reading
                // thread.
                socket.close();
            } catch (IOException e) {
                // closed already
            }
            socket = null;
            linkThread.interrupt();
            linkThread = null;
        }
        setState(serviceAvailable ? STATE_LISTEN : STATE_NONE);
        handler.post(new Runnable() {
            public void run() {
                if (connectionListener != null)
                    connectionListener.onDeviceDisconnected();
            }
        });
    }

    /**
     * Writes data, followed by CR LF when CRLF is true; only while connected.
     */
    public void send(String data, boolean CRLF) {
        // Read once, so a disconnect clearing the field between the check and the write cannot
        // leave a null here.
        BluetoothSocket link = socket;
        if (state != STATE_CONNECTED || link == null) {
            return;
        }
        if (CRLF) {
            // send("q", true) writes the bytes q, CR, LF.
            data += "\r\n";
        }
        try {
            OutputStream out = link.getOutputStream();
            // Locking the stream keeps the bytes of one call together when several threads send at
            // once.
            synchronized (out) {
                out.write(data.getBytes());
                out.flush();
            }
        } catch (IOException e) {
            // the link is lost; the reading thread ends it
        }
    }

    private void setState(final int newState) {
        // getServiceState sees the new value at once. The listener gets the value captured here,
        // so each transition is reported even if the state moves on before the post runs.
        state = newState;
        handler.post(new Runnable() {
            public void run() {
                if (stateListener != null)
                    stateListener.onServiceStateChanged(newState);
            }
        });
    }

    public void setBluetoothStateListener(BluetoothStateListener listener) {
        stateListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        connectionListener = listener;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        dataListener = listener;
    }
}
