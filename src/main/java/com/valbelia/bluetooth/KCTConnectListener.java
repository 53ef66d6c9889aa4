package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.command.BLEBluetoothManager;
import com.valbelia.command.IReceiveListener;

/**
 * Reports the controller to JS: each watch scanned as "scanned-device", each link state as
 * "connect-state-changed" (SDKService's STATE values), and hands each frame of the watch to the
 * command parser. A link lost unasked once connected, or while a connection the user asked for is
 * under way, is tried again every RECONNECT_DELAY ms until cancelReconnection.
 */
public class KCTConnectListener implements IConnectListener {

    private static final String TAG = "KCTConnectListener";
    /**
     * Milliseconds between reconnection attempts.
     */
    private static final long RECONNECT_DELAY = 3000;

    /**
     * Set when the user asked for the connection; it is retried until it is made.
     */
    public static boolean userRequestReconnection;
    /**
     * Set once a link is made; from then on every loss schedules a retry until cancelReconnection.
     */
    private static boolean reconnection;
    /**
     * The newest listener; cancelReconnection removes only the retry this one posted.
     */
    private static KCTConnectListener current;

    private final IReceiveListener receiveListener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            KCTBluetoothManager manager = KCTBluetoothManager.getInstance();
            BluetoothDevice device = manager.getTargetDevice();
            Log.i(TAG, "Reconnecting " + device);
            // Retries only while a target is known and the link is still disconnected (4). A
            // connect that returns true ends the loop; a later loss comes back through
            // onConnectState.
            if (device != null && manager.getConnectState() == 4 && !manager.connect(device, 1)) {
                handler.postDelayed(this, RECONNECT_DELAY);
            }
        }
    };

    public KCTConnectListener(IReceiveListener receiveListener) {
        this.receiveListener = receiveListener;
        current = this;
    }

    public static void cancelReconnection() {
        reconnection = false;
        userRequestReconnection = false;
        if (current != null) {
            current.handler.removeCallbacks(current.reconnectTask);
        }
    }

    @Override
    public void onConnectState(int state) {
        WritableMap map = Arguments.createMap();
        switch (state) {
            // Controller states map to JS states: 2 connecting gives 1, 3 connected gives 2, and 0
            // or 4 give 3 while activityStatus is non-zero, else 0.
            case 2:
                map.putInt("state", 1);
                break;
            case 3:
                reconnection = true;
                // Reaching the link settles the user's request; later retries rest on
                // reconnection.
                userRequestReconnection = false;
                map.putInt("state", 2);
                break;
            case 0:
            case 4:
                map.putInt("state", KCTService.getInstance().activityStatus != 0 ? 3 : 0);
                if (reconnection || userRequestReconnection) {
                    // Removed first, so repeated losses keep a single pending retry, due 3 s after
                    // the latest loss.
                    handler.removeCallbacks(reconnectTask);
                    handler.postDelayed(reconnectTask, RECONNECT_DELAY);
                }
                break;
            default:
                // Any other state sends no event to JS.
                return;
        }
        Log.i(TAG, "Connect state " + state);
        KCTService.getInstance().coreManager.sendEvent("connect-state-changed", map);
    }

    @Override
    public void onConnectDevice(BluetoothDevice device) {
        Log.i(TAG, "Connected to " + device);
    }

    @Override
    public void onScanDevice(BluetoothLeDevice device) {
        WritableMap map = Arguments.createMap();
        map.putString("name", device.getName());
        // deviceId is the watch's MAC address.
        map.putString("deviceId", device.getDevice().getAddress());
        map.putInt("RSSI", device.getRssi());
        KCTService.getInstance().coreManager.sendEvent("scanned-device", map);
    }

    @Override
    public void onCommand_d2a(byte[] data) {
        BLEBluetoothManager.BLE_COMMAND_d2a_unpack(data, receiveListener);
    }
}
