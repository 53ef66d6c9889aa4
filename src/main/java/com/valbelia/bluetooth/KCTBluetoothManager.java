package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import java.io.File;

/**
 * The one entry to KctBluetoothController for KCTService and its helpers: scan, connect (type 1 =
 * GATT), send frames, connection state (3 = connected), listeners and the firmware update.
 */
public class KCTBluetoothManager {

    /**
     * Created eagerly. init must run before any other method, since each one dereferences
     * controller.
     */
    private static final KCTBluetoothManager instance = new KCTBluetoothManager();

    private Context context;
    private KctBluetoothController controller;

    public static KCTBluetoothManager getInstance() {
        return instance;
    }

    /**
     * Makes the controller once for the application; a call with the same application keeps it and
     * its link.
     */
    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // Application contexts are compared by identity, so calls from any component of the same
        // app reuse the controller.
        if (controller != null && appContext == this.context) {
            return;
        }
        if (controller != null) {
            // A different application context replaces the controller; the old one is released
            // first.
            controller.release();
        }
        this.context = appContext;
        controller = new KctBluetoothController(appContext);
    }

    public void registerDFUProgressListener(IDFUProgressCallback callback) {
        controller.registerDfuProgress(callback);
    }

    public void scanDevice(boolean enable) {
        controller.setScanning(enable);
    }

    public boolean connect(BluetoothDevice device, int type) {
        // Used for a device asked for by address: rssi is 0, there is no scan record, and the name
        // is whatever the system has cached, which may be null.
        return controller.connect(new BluetoothLeDevice(device, device.getName(), 0, (byte[]) null, type));
    }

    public void disConnect_a2d() {
        controller.disconnect();
    }

    /**
     * Writes a command frame; the watch's answers come back through IConnectListener.onCommand_d2a.
     */
    public boolean sendCommand_a2d(byte[] data) {
        return controller.sendData(data, false, null);
    }

    public int getConnectState() {
        return controller.getConnectState();
    }

    public BluetoothDevice getTargetDevice() {
        return controller.getTargetDevice();
    }

    public void addConnectListener(IConnectListener listener) {
        controller.addConnectListener(listener);
    }

    public void removeConnectListener(IConnectListener listener) {
        controller.removeConnectListener(listener);
    }

    public KCTDFUServiceController startDfu(Uri uri, File file, String deviceAddress) {
        return controller.startDfu(uri, file, deviceAddress, false);
    }
}
