/*
 * Manages one link to a watch-style device, over GATT for device type 1 or through WearableManager
 * for device type 2. connect() picks the transport from the device type, and each transport's
 * callbacks feed one shared connectState that is pushed to every registered IConnectListener.
 * Incoming packets go to notifyCommand, and outgoing bytes go through sendData, which either
 * builds a GATT command or splits the bytes into a text command. Scan results, DFU startup and
 * HTTP lookups for firmware and AGPS data also pass through this controller. Runnables and
 * incoming command bytes run on the main looper through ControllerHandler, while most state
 * changes happen under the controller's monitor.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valbelia.android.le.ScanRecord;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.BluetoothUuids;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.callback.SyncStatusCallback;
import com.valbelia.bluetooth.conn.GattCommand;
import com.valbelia.bluetooth.conn.GattCommand.GattCommandBuilder;
import com.valbelia.bluetooth.conn.GattCommand.GattCommandCallback;
import com.valbelia.bluetooth.conn.GattConnection;
import com.valbelia.bluetooth.conn.GattConnection.GattConnectionListener;
import com.valbelia.bluetooth.kctmanager.DfuProgressForwarder;
import com.valbelia.bluetooth.pkt.BasePacket;
import com.valbelia.bluetooth.pkt.BasePacket.PacketParser;
import com.valbelia.bluetooth.pkt.FunDo.ExtendedPacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;
import com.valbelia.bluetooth.utils.ByteUtils.ByteArrayOps;
import com.valbelia.bluetooth.utils.HashUtils;
import com.valbelia.bluetooth.utils.HidProfileBondManager;
import com.valbelia.bluetooth.utils.HttpFileUtils;
import com.mediatek.ctrl.sync.DataSyncController;
import com.mediatek.wearable.WearableListener;
import com.mediatek.wearable.WearableManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class KctBluetoothController implements BluetoothAdapter.LeScanCallback {

    /**
     * Main-looper handler for the controller. Message code 0 runs a Runnable and WHAT_COMMAND
     * hands a byte array to notifyCommand.
     */
    static class ControllerHandler extends Handler {

        final static int WHAT_COMMAND = 1;

        /**
         * The handler is held as a field of the controller, so the weak reference keeps queued
         * messages from keeping the controller reachable.
         */
        private WeakReference<KctBluetoothController> controllerRef;

        private ControllerHandler(KctBluetoothController controller) {
            super(Looper.getMainLooper());
            this.controllerRef = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the controller has been collected, queued tasks and commands are dropped without
            // running.
            KctBluetoothController controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            switch (msg.what) {
                case 0:
                    ((Runnable) msg.obj).run();
                    break;
                case WHAT_COMMAND:
                    controller.notifyCommand((byte[]) msg.obj);
                    break;
            }
        }

        /**
         * Task messages use what 0, so cancel() can remove them by pairing that code with the same
         * Runnable object.
         */
        void postTask(Runnable r) {
            obtainMessage(0, r).sendToTarget();
        }

        void postTaskDelayed(Runnable r, long delayMillis) {
            Message msg = obtainMessage(0, r);
            sendMessageDelayed(msg, delayMillis);
        }

        /**
         * Removes only pending code-0 messages whose obj is this exact Runnable, and leaves queued
         * WHAT_COMMAND messages alone.
         */
        void cancel(Runnable r) {
            removeMessages(0, r);
        }
    }

    private static final String LOG_TAG = "[LogHelper]";

    /**
     * Checked for duplicates on add, and iterated under the controller lock by every notify
     * method.
     */
    private final List<IConnectListener> connectListeners = new ArrayList<>();
    private Context context;
    private ControllerHandler handler = new ControllerHandler(this);

    // Bluetooth state changed receiver
    private AdapterStateReceiver adapterStateReceiver;

    /**
     * Last device passed to a connect() that got past validation and the same-device checks. Only
     * connect() writes it and it is never cleared, so getTargetDevice and getDeviceType keep
     * reporting it after a disconnect.
     */
    private BluetoothLeDevice targetDevice;
    /**
     * Device the current session belongs to, or null when disconnected. Transport callbacks
     * compare against it to decide whether their events still apply.
     */
    private BluetoothLeDevice connectedDevice;

    private HidProfileBondManager pairingHelper;
    private SyncStatusCallback statusCallback;
    /**
     * When true, sendData turns off per-packet ack and completion results go to statusCallback
     * instead.
     */
    private boolean callbackEnabled = false;
    /**
     * Values used in this code: 0, 1, 2 (connecting, per connect's log), 3 (connected) and 4,
     * which disconnect() and a final GATT drop set.
     */
    private int connectState;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private GattConnection gattConnection;

    /**
     * Set when the GATT link comes up and cleared by the first CODE_20 or CODE_21 reply, so only
     * that reply can change the packet size and agpsVersion.
     */
    private boolean waitingResponse;
    /**
     * Reset to 0 on each GATT connection and later filled from byte 3 of the CODE_21 reply.
     * fetchAgpsData treats 0 as having no data to fetch.
     */
    private int agpsVersion;

    /**
     * The result of initBluetooth is ignored, so bluetoothAdapter can stay null. connect() checks
     * for that before using it.
     */
    KctBluetoothController(Context context) {
        this.context = context;
        Log.i(LOG_TAG, "KCT Bluetooth version is m1.3.8");
        initBluetooth();
        // Drops any link WearableManager still holds before the controllers and listener are
        // attached. release() undoes these registrations.
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance()
            .addController(EXCDController.getInstance(handler));
        WearableManager.getInstance()
            .addController(DataSyncController.getInstance(context));
        WearableManager.getInstance().registerWearableListener(wearableListener);
    }

    synchronized void release() {
        WearableManager.getInstance().disconnect();
        WearableManager.getInstance()
            .removeController(DataSyncController.getInstance(context));
        WearableManager.getInstance()
            .removeController(EXCDController.getInstance(handler));
        WearableManager.getInstance().unregisterWearableListener(wearableListener);
    }

    /**
     * Fetches the BluetoothManager once, then reads the adapter again on every call. Returns false
     * when the system has no Bluetooth service or adapter.
     */
    private boolean initBluetooth() {
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.e(LOG_TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            Log.e(LOG_TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Returns true when a connection attempt started or the device is already connected. Returns
     * false for a null device, an unsupported type (anything but 1 or 2), a missing or disabled
     * adapter, or an attempt already in progress for the same device.
     */
    synchronized boolean connect(BluetoothLeDevice device) {
        Log.i(LOG_TAG, "connect(" + (device == null ? null : device.getDevice()) + ")");
        if (device == null) {
            Log.w(LOG_TAG, "BluetoothLeDevice unspecified");
            return false;
        }

        if (device.getDeviceType() != 1
            && device.getDeviceType() != 2) {
            Log.e(LOG_TAG, "deviceType not supported");
            return false;
        }


        if (bluetoothAdapter == null) {
            Log.w(LOG_TAG, "BluetoothAdapter not initialized");
            return false;
        }

        if (!bluetoothAdapter.isEnabled()) {
            Log.w(LOG_TAG, "BluetoothAdapter is not enable");
            return false;
        }

        // For the same device in any state other than 2 or 3, none of these branches returns, so
        // the attempt is restarted on the existing transport.
        if (connectedDevice != null) {
            if (connectedDevice.equals(device)) {
                if (connectState == 2) {
                    Log.i(LOG_TAG, "connect: " + device.getDevice()
                        + ": already in connecting");
                    return false;
                } else if (connectState == 3) {
                    Log.i(LOG_TAG, "connect: " + device.getDevice()
                        + ": already connected");
                    return true;
                }
            } else {
                // prepare to connect
                targetDevice = device;

                // connectedDevice is switched before the old transport is torn down, so that
                // transport's late callbacks no longer match the current session and are ignored.
                connectedDevice = device;
                // gattConnection is cleared before disconnect() so that its callbacks fail the
                // identity check in the GATT handlers.
                if (gattConnection != null) {
                    GattConnection connection = gattConnection;
                    gattConnection = null;
                    connection.disconnect();
                } else {
                    WearableManager.getInstance().disconnect();
                }
            }
        } else {
            // prepare to connect
            targetDevice = device;

            connectedDevice = device;
        }

        // State 2 is always announced here, even if it was already 2, because this bypasses the
        // change check in setConnectState.
        connectState = 2;
        notifyConnectState(connectState);

        // connect: type 1 over GATT, type 2 through WearableManager
        if (connectedDevice.getDeviceType() == 1) {
            // A GattConnection left over from a restarted attempt on the same device is reused
            // rather than rebuilt.
            if (gattConnection == null) {
                gattConnection = new GattConnection(context, device,
                    connectionListener);
            }
            // Only one transport runs at a time. A GATT attempt drops any WearableManager link,
            // and a type-2 attempt drops any GATT connection.
            WearableManager.getInstance().disconnect();
            gattConnection.connect();
        } else {
            if (gattConnection != null) {
                GattConnection connection = gattConnection;
                gattConnection = null;
                connection.disconnect();
            }
            WearableManager.getInstance().setRemoteDevice(device.getDevice());
            WearableManager.getInstance().connect();
        }

        return true;
    }

    /**
     * Bonds the device first if it is not already bonded, then returns whatever the profile
     * connect reports. The helper is created lazily and shared with unpairDevice.
     */
    synchronized boolean pairDevice(BluetoothDevice device) {
      if (device == null) return false;
      if (pairingHelper == null) {
        pairingHelper = new HidProfileBondManager(context);
      }

      if (!pairingHelper.isBonded(device)) {
        pairingHelper.bond(device);
      }
      // The bond result is not checked, so the profile connect is tried even if bonding did not
      // finish.
      return pairingHelper.connectProfile(device);
    }

    /**
     * Tries to remove the bond first. If that reports false, it falls back to disconnecting the
     * profile and returns that result instead.
     */
    synchronized boolean unpairDevice(BluetoothDevice device) {
        if (device == null) return false;
        if (pairingHelper == null) {
            pairingHelper = new HidProfileBondManager(context);
        }

        boolean ret = pairingHelper.unpair(device);
        if (!ret) {
            ret = pairingHelper.disconnectDevice(device);
        }

        return ret;
    }

    /**
     * Does nothing when no session is active. Otherwise it stops both transports and moves to
     * state 4, notifying listeners only if the state changed.
     */
    synchronized void disconnect() {
        Log.i(LOG_TAG, "disconnect()");

        if (connectedDevice == null) {
            return;
        }

        // Clearing the session first means the WearableListener callbacks fired by the disconnect
        // below take its no-session branch and do not change connectState.
        connectedDevice = null;
        if (gattConnection != null) {
            GattConnection connection = gattConnection;
            gattConnection = null;
            connection.disconnect();
        }

        WearableManager.getInstance().disconnect();
        setConnectState(4);
    }

    /**
     * Forwards every GATT callback to a synchronized controller method, so connection events are
     * serialized with connect, disconnect and sendData.
     */
    private GattConnectionListener connectionListener = new GattConnectionListener() {

        @Override
        public void onConnecting(GattConnection connection, int newState) {
            KctBluetoothController.this.onConnecting(connection, newState);
        }

        @Override
        public void onConnected(GattConnection connection, int newState) {
            KctBluetoothController.this.onConnected(connection, newState);
        }

        @Override
        public void onServicesDiscovered(GattConnection connection, int newState) {
            KctBluetoothController.this.onServicesDiscovered(connection, newState);
        }

        @Override
        public void onDisconnected(GattConnection connection, int newState) {
            KctBluetoothController.this.onDisconnected(connection, newState);
        }

        @Override
        public void onRawData(GattConnection connection, byte[] data) {
            KctBluetoothController.this.onRawData(connection, data);
        }

        @Override
        public void onPacket(GattConnection connection, BasePacket data) {
            KctBluetoothController.this.onPacket(connection, data);
        }
    };

    /**
     * Events from a GattConnection that is no longer current are answered by disconnecting that
     * stale connection.
     */
    private synchronized void onConnecting(GattConnection connection, int
        newState) {
        if (connection != gattConnection) {
            Log.d(LOG_TAG, "we do not connect this devices, maybe disconnected");
            connection.disconnect();
            return;
        }

        setConnectState(2);
    }

    /**
     * On a live GATT link this resets the handshake state, reports the device and sends the
     * CODE_20 request keyed 13156 with ack, expecting one reply. Only after the request is queued
     * does the state become 3.
     */
    private synchronized void onConnected(GattConnection connection, int newState) {
        if (connection != gattConnection) {
            Log.d(LOG_TAG, "we do not connect this devices, maybe disconnected");
            connection.disconnect();
            return;
        }

        waitingResponse = true;
        agpsVersion = 0;
        notifyConnectDevice(connection.getDevice());
        // The reply comes back through the default callback's onResponse into onPacket. There it
        // sets the max packet size and agpsVersion and is filtered out by its 13156 key.
        sendCommand(connection, GattCommand.request(ExtendedPacket.create()
            .setCommand(ExtendedPacket.CODE_20).setKey(13156))
            .setAck(true)
            .setExpectedReplies(1));
        setConnectState(3);
    }

    private synchronized void onServicesDiscovered(GattConnection connection,
                                                   int newState) {
    }

    /**
     * Disconnects from a stale connection are ignored, so replacing gattConnection never produces
     * a state-4 notification for the old link.
     */
    private synchronized void onDisconnected(GattConnection connection, int newState) {
        if (connection != gattConnection) {
            return;
        }

        // Status 133 gets one reconnect. The first 133 sees 0 < 1 and bumps the counter to 1, then
        // a second 133 sees 1 < 1 as false, falls through, resets the counter and reports state 4.
        if (newState == 133 && connection.gattErrorRetryTimes++ < 1) {
            Log.w(LOG_TAG, connection.getDevice() + ": onDisconnect GATT_ERROR[133 0x85]! "
                + "gattErrorRetryTimes=" + connection.gattErrorRetryTimes + " we retry connect");
            connection.connect();
            return;
        }

        connection.gattErrorRetryTimes = 0;
        setConnectState(4);
    }

    /**
     * Raw bytes from the GATT layer are dropped here. Only parsed packets, handled in onPacket,
     * reach listeners.
     */
    private void onRawData(GattConnection connection, byte[] data) {

    }

    /**
     * Receives FunDoPacket instances both from the connection listener and from command responses.
     * Other packet types are neither forwarded nor used.
     */
    private synchronized void onPacket(GattConnection connection, BasePacket data) {
        if (connection != gattConnection) {
            return;
        }

        if (data instanceof FunDoPacket) {
            if (waitingResponse && data instanceof ExtendedPacket) {
                ExtendedPacket pac = (ExtendedPacket) data;
                // Either reply code ends the handshake wait, but only CODE_21 carries the
                // packet-size and version payload.
                if ((pac.getCommand() == ExtendedPacket.CODE_21) || (pac.getCommand() == ExtendedPacket.CODE_20)) {
                    if (pac.getCommand() == ExtendedPacket.CODE_21) {
                        byte[] packetData = pac.getPayload();
                        // Payload layout read here: toInt at offset 1 gives the max packet size,
                        // and byte 3, if present, is the AGPS version as an unsigned value (0xC8
                        // becomes 200). Payloads shorter than 3 bytes change nothing.
                        if (packetData.length >= 3) {
                            connection.setMaxPacketSize(ByteArrayOps.toInt(packetData, 1));
                            if (packetData.length > 3) {
                                this.agpsVersion = packetData[3] & 0xff;
                            }
                        }
                    }
                    this.waitingResponse = false;

                    // the reply to the request sent on connect is not forwarded
                    if ((pac.getKey() == 13156)) {
                        return;
                    }
                }
            }

            // Every other packet, including handshake replies with a different key, is serialized
            // back to bytes for listeners.
            byte[] bytes = data.toByteArray();
            notifyCommand(bytes);
        }
    }

    /**
     * Only sends in state 3. Type 2 sends the buffer as text through the wearable controller, and
     * type 1 parses it into a packet and queues it on GATT. Returns false when there is no
     * session, the state is wrong or the GATT connection is gone.
     */
    synchronized boolean sendData(byte[] buffer, boolean ack, Long
        expectedTime) {
        if (connectedDevice == null) {
            Log.w(LOG_TAG, "bluetooth is not connected");
            return false;
        }
        if (connectedDevice.getDeviceType() == 2
            && connectState == 3) {
            // The bytes are decoded with the platform default charset before being split into
            // command and content.
            String cmd = new String(buffer);
            sendTextCommand(cmd);

            return true;
        } else if (connectedDevice.getDeviceType() == 1
            && connectState == 3
            && gattConnection != null) {
            BasePacket command = PacketParser.parse(buffer);
            // Per-packet ack is requested only when the caller asks for it and the status callback
            // is off. With callbackEnabled true, every write goes out without ack. expectedTime
            // may be null and is passed to the builder as is.
            GattCommandBuilder commandBuilder = GattCommand.write(command)
                .setAck((!callbackEnabled && (ack)))
                .setExpectedTime(expectedTime);
            sendCommand(gattConnection, commandBuilder);
            return true;
        }

        Log.d(LOG_TAG, "bluetooth is not connected");
        return false;
    }

    void sendCommand(GattConnection connection, GattCommandBuilder commandBuilder) {
        sendCommand(connection, commandBuilder.build());
    }

    /**
     * Commands that bring their own callback keep it. All others get a default one that reports
     * status for non-FunDo packets and routes FunDo responses back into onPacket.
     */
    synchronized void sendCommand(GattConnection connection, GattCommand command) {
        if (command.getCallback() == null) {
            command.setCallback(new GattCommandCallback() {
                @Override
                public void onComplete(GattConnection connection, GattCommand command,
                                                               boolean success) {
                    // FunDo packets are reported through their responses, so only the other packet
                    // types drive statusCallback. Nothing is reported while callbackEnabled is
                    // false.
                    if (!(command.getPacket() instanceof FunDoPacket)) {
                        if (callbackEnabled) {
                            statusCallback.onResult(success);
                        }
                    }
                }

                @Override
                public void onError(GattConnection connection, GattCommand command,
                                                               Throwable error) {
                    if (!(command.getPacket() instanceof FunDoPacket)) {
                        synchronized (KctBluetoothController.this) {
                            if (callbackEnabled) {
                                statusCallback.onResult(false);
                            }
                        }
                    }
                }

                @Override
                public void onResponse(GattConnection connection, GattCommand command,
                                                               List<BasePacket> responsePackets) {
                    // Each response goes through the same identity and handshake checks as packets
                    // from the connection listener.
                    synchronized (KctBluetoothController.this) {
                        for (BasePacket packet : responsePackets) {
                            if (packet instanceof FunDoPacket) {
                                onPacket(connection, packet);
                            }
                        }
                    }
                }
            });
        }

        connection.send(command);
    }

    /**
     * Characters up to and including the fifth space form the command, and everything after it
     * becomes the content bytes. For "A B C D E xyz" the command is "A B C D E " and the content
     * is "xyz". With fewer than five spaces the content is empty.
     */
    private void sendTextCommand(String data) {
        String cmd = new String();
        String content = new String();
        char c;
        int count = 0;
        int i;

        for (i = 0; i < data.length(); i++) {
            c = data.charAt(i);
            if (count == 5) {
                content += c;
            } else {
                cmd += c;
                if (c == ' ') {
                    count += 1;
                }
            }

        }

        // The same singleton that the constructor registered with WearableManager, looked up with
        // the controller's handler.
        EXCDController controller = EXCDController.getInstance(handler);
        controller.send(cmd, content.getBytes(), true, false, 0);
    }

    synchronized int getConnectState() {

        return connectState;
    }

    /**
     * Reports the last connect target, even after disconnect, because targetDevice is never
     * cleared.
     */
    synchronized BluetoothDevice getTargetDevice() {
        return (targetDevice == null) ? null : targetDevice.getDevice();
    }

    /**
     * Debounces scan toggles. Both pending tasks are cancelled and only the newest request runs
     * after 250 ms, so a quick on-off-on sequence leaves scanning on.
     */
    void setScanning(boolean enable) {
        if (enable) {
            handler.cancel(startScanTask);
            handler.cancel(stopScanTask);
            handler.postTaskDelayed(startScanTask, 250);
        } else {
            handler.cancel(startScanTask);
            handler.cancel(stopScanTask);
            handler.postTaskDelayed(stopScanTask, 250);
        }
    }

    /**
     * Read and written only inside the scan tasks, which run on the main looper, so start and stop
     * are never repeated.
     */
    private boolean scanning;
    private Runnable startScanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanning) {
                bluetoothAdapter.startLeScan(KctBluetoothController.this);
                scanning = true;
            }
        }
    };

    private Runnable stopScanTask = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                bluetoothAdapter.stopLeScan(KctBluetoothController.this);
                scanning = false;
            }
        }
    };

    /**
     * Mirrors WearableManager link changes into connectState, but only while the session is a
     * type-2 device matching WearableManager's remote device.
     */
    private WearableListener wearableListener = new WearableListener() {

        @Override
        public void onConnectChange(int oldState, int newState) {
            Log.d(LOG_TAG, "WearableListener: onConnectChange: " + WearableManager
                .getInstance().getRemoteDevice() + " oldState: " + oldState
                + ", newState: " + newState);

            synchronized (KctBluetoothController.this) {
                // With no active session, any link that is not in state 0 is torn down and nothing
                // is reported.
                if (connectedDevice == null) {
                    Log.i(LOG_TAG, "WearableListener: onConnectChange: oldState: "
                        + oldState + ", newState: " + newState + " disconnected!");
                    if (newState != 0) {
                        WearableManager.getInstance().disconnect();
                    }
                    return;
                }

                // A type-1 session or a different remote device means this link is not the current
                // session, so it is dropped the same way.
                if (connectedDevice.getDeviceType() != 2
                    || !WearableManager.getInstance().getRemoteDevice()
                    .equals(connectedDevice.getDevice())) {
                    Log.i(LOG_TAG, "WearableListener: onConnectChange: oldState: "
                        + oldState + ", newState: " + newState + " device type "
                        + "changed!");

                    if (newState != 0) {
                        WearableManager.getInstance().disconnect();
                    }
                    return;
                }

                boolean needDispatch = false;
                // Maps the transport states onto connectState: 0, 2 and 3 keep their value, 4 and
                // 5 become 4 and end the session, 6 becomes 4 but keeps the session, and any other
                // value becomes 1.
                switch (newState) {
                    case 0:
                        if (connectState != 0) {
                            connectState = 0;
                            needDispatch = true;
                        }
                        break;
                    case 2:
                        if (connectState != 2) {
                            connectState = 2;
                            needDispatch = true;
                        }
                        break;
                    case 3:
                        if (connectState != 3) {
                            connectState = 3;
                            needDispatch = true;
                        }
                        break;
                    case 4:
                    case 5:
                        if (connectState != 4) {
                            connectState = 4;
                            needDispatch = true;
                        }
                        // Ending the session here makes later callbacks for this link take the
                        // no-session branch above.
                        connectedDevice = null;
                        WearableManager.getInstance().disconnect();
                        break;
                    case 6:
                        if (connectState != 4) {
                            connectState = 4;
                            needDispatch = true;
                        }
                        break;
                    default:
                        if (connectState != 1) {
                            connectState = 1;
                            needDispatch = true;
                        }
                        break;
                }

                Log.d(LOG_TAG, "WearableListener: onConnectChange: oldState: "
                    + oldState + ", newState: " + newState + ", state: "
                    + connectState + ", despatch: " + needDispatch);

                // Listeners hear only real transitions. Repeating a state already reported causes
                // no callback.
                if (needDispatch) {
                    // despatch connect state
                    notifyConnectState(connectState);
                }
            }
        }

        @Override
        public void onModeSwitch(int mode) {

        }

        // WearableManager device changes are forwarded as is, without the session checks used for
        // state changes.
        @Override
        public void onDeviceChange(BluetoothDevice device) {
            notifyConnectDevice(device);
        }

        @Override
        public void onDeviceScan(BluetoothDevice device) {

        }
    };

    /**
     * Runs on the scan callback thread. Each advertisement produces at most one result, posted to
     * the main looper by dispatchScanResult.
     */
    @Override
    public void onLeScan(final BluetoothDevice device, final int rssi,
                         byte[] scanRecord) {
        String deviceName = device.getName();
        // A name containing "DfuTarg" is reported as type 1 without parsing the advertisement, and
        // the raw scan bytes are kept.
        if (!TextUtils.isEmpty(deviceName) && deviceName.contains("DfuTarg")) {
            dispatchScanResult(new BluetoothLeDevice(device, deviceName, rssi,
                scanRecord, 1));
            return;
        }

        ScanRecord record = ScanRecord.a(scanRecord);
        if (record != null) {
            List<ParcelUuid> uuids = record.getServiceUuids();
            if (uuids != null) {
                // The first service UUID in the advertised order that matches one of the known
                // groups decides the result, and the loop then stops.
                for (ParcelUuid uuid : uuids) {
                    UUID serviceUuid = uuid.getUuid();

                    if (serviceUuid.equals(BluetoothUuids.BLE_PRIMARY_SERVICE)
                        || serviceUuid.equals(BluetoothUuids.BLE_SECONDARY_SERVICE)
                        || serviceUuid.equals(BluetoothUuids.BLE_TERTIARY_SERVICE)
                        || serviceUuid.equals(BluetoothUuids.BLE_QUATERNARY_SERVICE)) {
                        dispatchScanResult(new BluetoothLeDevice(device, deviceName,
                            rssi, record, 1));
                        break;

                    } else if (serviceUuid.equals(BluetoothUuids.WEARABLE_PRIMARY_SERVICE)
                        || serviceUuid.equals(BluetoothUuids.WEARABLE_SECONDARY_SERVICE)
                        || serviceUuid.equals(BluetoothUuids.WEARABLE_TERTIARY_SERVICE)) {
                        dispatchScanResult(new BluetoothLeDevice(device, rssi, record,
                            2));
                        break;
                    } else if (serviceUuid.equals(BluetoothUuids.MAC_ADVERTISING_SERVICE)) {
                        // the device address is carried in the manufacturer data
                        byte[] mac = record.getManufacturerSpecificData(11);
                        // The real device address is taken from manufacturer-specific data under
                        // id 11 and must be exactly 6 bytes. Otherwise the loop moves on to the
                        // next advertised UUID.
                        if (mac != null && mac.length == 6) {
                            BluetoothDevice macDevice = bluetoothAdapter.getRemoteDevice
                                (mac);
                            dispatchScanResult(new BluetoothLeDevice(macDevice,
                                record.getDeviceName(),
                                rssi, record, 1));
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves listener callbacks off the scan thread onto the main looper.
     */
    private void dispatchScanResult(final BluetoothLeDevice device) {
        post(new Runnable() {
            @Override
            public void run() {
                notifyScanDevice(device);
            }
        });
    }

    /**
     * Duplicate listeners are ignored. The adapter-state receiver is registered when the first
     * listener arrives and stays registered while any remain.
     */
    void addConnectListener(@NonNull IConnectListener listener) {
        synchronized (this) {
            if (!connectListeners.contains(listener)) {
                connectListeners.add(listener);
            }
            if (!connectListeners.isEmpty() && adapterStateReceiver == null) {
                adapterStateReceiver = new AdapterStateReceiver(context, this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                context.registerReceiver(adapterStateReceiver, filter);
            }
        }
    }

    /**
     * Unregisters the adapter-state receiver once the last listener is gone, so a later
     * addConnectListener registers a fresh one.
     */
    void removeConnectListener(@NonNull IConnectListener listener) {
        synchronized (this) {
            connectListeners.remove(listener);
            if (connectListeners.isEmpty() && adapterStateReceiver != null) {
                context.unregisterReceiver(adapterStateReceiver);
                adapterStateReceiver = null;
            }
        }
    }

    /**
     * Listeners run while the controller lock is held. Their callbacks can re-enter the controller
     * on the same thread, but a blocking listener holds up every synchronized method.
     */
    synchronized void notifyConnectState(int state) {
        Log.d(LOG_TAG, "onConnectState(" + state + ")");
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onConnectState(state);
        }
    }

    synchronized void notifyConnectDevice(BluetoothDevice device) {
        Log.d(LOG_TAG, "onConnectDevice(" + device + ")");
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onConnectDevice(device);
        }
    }

    public synchronized void notifyScanDevice(BluetoothLeDevice device) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onScanDevice(device);
        }
    }

    /**
     * Reached both from onPacket and from WHAT_COMMAND messages on the handler, and delivers the
     * bytes to listeners as onCommand_d2a.
     */
    synchronized void notifyCommand(byte[] data) {
        for (int i = 0; i < connectListeners.size(); i++) {
            connectListeners.get(i).onCommand_d2a(data);
        }
    }

    /**
     * Notifies listeners only when the state actually changes. Calling it twice with 4 produces
     * one callback.
     */
    public synchronized void setConnectState(int state) {
        boolean notifyDispatch = false;

        if (connectState != state) {
            connectState = state;
            notifyDispatch = true;
        }

        if (notifyDispatch) {
            notifyConnectState(connectState);
        }
    }

    public void post(Runnable action) {
        handler.postTask(action);
    }

    public void postDelayed(Runnable action, long delayMillis) {
        handler.postTaskDelayed(action, delayMillis);
    }

    /**
     * enable and cb are stored together. With enable true, send results are delivered to cb and
     * sendData stops requesting ack.
     */
    synchronized void setStatusCallback(boolean enable, SyncStatusCallback cb) {
        callbackEnabled = enable;
        statusCallback = cb;
    }

    /**
     * Returns 0 when connect has never been called, and otherwise the type of the last target,
     * even after disconnect.
     */
    synchronized int getDeviceType() {
        return targetDevice == null ? 0 : targetDevice.getDeviceType();
    }

    /**
     * Fetches JSON from the DFU command URL with updType appended and returns the field named by
     * getDFUVersion. An empty response or any parse failure is logged and yields "".
     */
    String readDfuVersion(int updType) throws Exception {
        String result = "";
        String response = HttpFileUtils.fetchText(
            KCTLoadJNICommand.getInstance().getDFUCommand() + updType);

        try {
            if (!TextUtils.isEmpty(response)) {
                JSONObject obj = new JSONObject(response);
                result = obj.getString(KCTLoadJNICommand.getInstance().getDFUVersion());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Unlike readDfuVersion, JSON errors are thrown to the caller. "" is returned only when the
     * response or the data URL is empty.
     */
    public String readDfuData(int updType) throws Exception {

        String data = HttpFileUtils.fetchText(
            KCTLoadJNICommand.getInstance().getDFUCommand() + updType);
        if (!TextUtils.isEmpty(data)) {
            JSONObject jobj = new JSONObject(data);
            String url = jobj.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(url)) {
                return HttpFileUtils.downloadBinFile(url);
            }
        }

        return "";
    }

    /**
     * Same lookup as readDfuData, but downloads the file as bytes, and returns null when the
     * response or URL is empty.
     */
    public byte[] readDfuBytes(int updType) throws Exception {

        String data = HttpFileUtils.fetchText(
            KCTLoadJNICommand.getInstance().getDFUCommand() + updType);
        if (!TextUtils.isEmpty(data)) {
            JSONObject jobj = new JSONObject(data);
            String url = jobj.getString(KCTLoadJNICommand.getInstance().getDFUData());
            if (!TextUtils.isEmpty(url)) {
                return HttpFileUtils.downloadBytes(url);
            }
        }

        return null;
    }

    byte[] readFlashData() throws Exception {
        return HttpFileUtils.downloadBytes(KCTLoadJNICommand.getInstance().getFlashData());
    }

    int getDataValue() {
        return agpsVersion;
    }

    /**
     * Uses the version reported by the device in the last CODE_21 reply, so it returns null before
     * that reply arrives.
     */
    byte[] readCurrentAgpsData() throws Exception {
        return fetchAgpsData(agpsVersion);
    }

    /**
     * Returns null for version 0 without any network call. Otherwise it asks a signed URL for a
     * JSON reply whose "data" field is the download address.
     */
    byte[] fetchAgpsData(int version) throws Exception {
        if (version == 0) {
            return null;
        }

        // The signature is added to the request URL before it is fetched.
        String response = HttpFileUtils.fetchText(signUrl(
            KCTLoadJNICommand.getInstance().getAGPSDataUrl(version)));
        if (TextUtils.isEmpty(response)) {
            throw new Exception("no AGPS data found");
        }

        String url;
        // Exceptions thrown inside this block for success false or an empty URL are not
        // JSONException, so they pass through with their own message. Only malformed JSON becomes
        // "server error".
        try {
            JSONObject jsonUpdate = new JSONObject(response);
            boolean success = jsonUpdate.getBoolean("success");
            if (!success) {
                throw new Exception(jsonUpdate.getString("desc"));
            }

            url = jsonUpdate.getString("data");
            if (TextUtils.isEmpty(url)) {
                throw new Exception("there is no AGPS data");
            }
        } catch (JSONException e) {
            throw new Exception("server error");
        }

        return HttpFileUtils.downloadBytes(url);
    }

    /**
     * Appends "&sign=" plus the uppercase hex SHA-1 of the query, so the URL must already have a
     * query for the appended parameter to fit.
     */
    public static String signUrl(String url) throws Exception {
        URL request = new URL(url);
        String sign;
        sign = computeUrlSignature(request).toUpperCase();
        return url + "&sign=" + sign;
    }

    /**
     * Signature input is each non-empty query parameter as name followed by value, in ascending
     * name order, followed by the value from getMagic. For "b=2&a=1&c=" the input is "a1b2" plus
     * that value, since c is skipped.
     */
    private static String computeUrlSignature(URL url) throws Exception {
        String query = url.getQuery();
        String[] pars = query.split("&");
        Map<String, String> parsMap = new HashMap<>();
        List<String> parNames = new ArrayList<>();
        for (String par : pars) {
            int indexEqual = par.indexOf("=");
            String name = par.substring(0, indexEqual);
            String value = par.substring(indexEqual + 1);

            // Parameters with empty values are left out of the signature entirely.
            if (TextUtils.isEmpty(value)) {
                continue;
            }

            // A repeated name overwrites the map but is listed twice, so "a=1&a=2" contributes
            // "a2a2".
            parsMap.put(name, value);
            parNames.add(name);
        }

        // Plain String ordering, which is case-sensitive, so every uppercase name sorts before any
        // lowercase one.
        Collections.sort(parNames, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);
            }

        });

        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < parNames.size(); i++) {
            String name = parNames.get(i);
            buffer.append(name).append(parsMap.get(name));
        }

        buffer.append(KCTLoadJNICommand.getInstance().getMagic());

        // The string is encoded with the platform default charset before hashing.
        MessageDigest sha = MessageDigest.getInstance("SHA-1");
        byte[] digest = sha.digest(buffer.toString().getBytes());
        return HashUtils.bytesToHex(digest);
    }

    int[] getDataArray(int versionId) {
        return KCTLoadJNICommand.getInstance().getData0(versionId);
    }

    /**
     * BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for an address that is not
     * a valid MAC string.
     */
    KCTDFUServiceController startDfu(@Nullable final Uri uri, @Nullable final
        File f, @NonNull final String deviceAddress, final boolean keepBond)
        throws IllegalArgumentException {
        BluetoothDevice deviceRemote = bluetoothAdapter.getRemoteDevice(deviceAddress);
        return startDfuWithDevice(uri, f, deviceRemote, keepBond);
    }

    KCTDFUServiceController startDfuWithDevice(@Nullable final Uri uri, @Nullable final
        File f, @NonNull final BluetoothDevice device, final boolean keepBond) {
        return startDfuService(uri, f, device.getAddress(), device.getName(),
            keepBond);
    }

    /**
     * Starts the DFU service in the background with the zip given as a Uri or as a file path, and
     * wraps the resulting service controller.
     */
    private KCTDFUServiceController startDfuService(@Nullable final Uri uri, @Nullable
        final File f, @NonNull final String address,
        @Nullable final String name, final boolean keepBond) {

        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
            .setDeviceName(name).setKeepBond(keepBond)
            .setForeground(false)
            .setZip(uri, f == null ? null : f.getAbsolutePath());
        return new KCTDFUServiceController(starter.start(context, KCTDFUService.class));
    }

    private DfuProgressForwarder dfuProgressListener;

    /**
     * unregisterDfuProgress clears the field first, so a new forwarder is always built for the
     * given callback and only one stays registered.
     */
    synchronized void registerDfuProgress(IDFUProgressCallback callback) {
        unregisterDfuProgress();
        if (dfuProgressListener == null) {
            dfuProgressListener = new DfuProgressForwarder(this, callback);
        }
        DfuServiceListenerHelper.registerProgressListener(context,
            dfuProgressListener);
    }

    synchronized void unregisterDfuProgress() {
        if (dfuProgressListener != null) {
            DfuServiceListenerHelper.unregisterProgressListener(context,
                dfuProgressListener);
            dfuProgressListener = null;
        }
    }

    /**
     * Without a GATT connection this returns 23, the default BLE ATT MTU. Otherwise it returns the
     * size set from the CODE_21 reply or the connection's own value.
     */
    synchronized int getMaxPacketSize() {
        return gattConnection == null ? 23 : gattConnection.getMaxPacketSize();
    }

}
