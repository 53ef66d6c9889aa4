/*
 * Tracks Bluetooth bonding and HID input-profile connections for remote devices. The constructor
 * resolves the profile id and registers a receiver for bond and input-connection broadcasts, which
 * keeps connectedDevices in step with the system. A connect or disconnect request made before the
 * profile proxy exists is queued in pendingConnect or pendingDisconnect. If no proxy has been
 * requested yet, the request also asks the adapter for one, and HidServiceListener later stores
 * the proxy and replays both queues. The queues, the proxy and the device map are only touched
 * under lock, and release unregisters the receiver and closes the proxy.
 */
package com.valbelia.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class HidProfileBondManager {
    private static final String logTag = "f";
    private final Context appContext;
    private final BluetoothAdapter bluetoothAdapter;
    /**
     * Resolved once by getHidProfileId and used for both getProfileProxy and closeProfileProxy, so
     * opening and closing always name the same profile.
     */
    private final int profileId;
    /**
     * Listener of the proxy request in flight or already granted. Null means nothing has been
     * requested, so the next queued request starts a new one; onServiceConnected ignores any
     * listener that is no longer stored here.
     */
    private BluetoothProfile.ServiceListener serviceListener;
    private final Object lock = new Object();
    /**
     * Devices waiting for the proxy before they can be connected. Each request removes the device
     * from the opposite queue, so the latest request wins; add does not check for duplicates.
     */
    private final List<BluetoothDevice> pendingConnect = new ArrayList();
    private final List<BluetoothDevice> pendingDisconnect = new ArrayList();
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected; while it is null, connect
     * and disconnect requests are queued instead of sent.
     */
    private BluetoothProfile hidProfile;
    /**
     * Maps each device believed connected to the proxy used to check it. Broadcasts and replayed
     * connects fill it; disconnects, lost bonds and release empty it.
     */
    private final HashMap<BluetoothDevice, BluetoothProfile> connectedDevices = new HashMap();

    private BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bluetoothDevice;
            int profileState;
            String action = intent.getAction();
            if (action != null) {
                byte actionIndex = -1;
                // The hash code only narrows the choice and equals confirms the exact action. A
                // bond change maps to 0, an input-connection change to 1, and any other action
                // stays -1, which the second switch ignores.
                switch (action.hashCode()) {
                    case -1021360715:
                        if (action.equals("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED")) {
                            actionIndex = 1;
                        }
                        break;
                    case 2116862345:
                        if (action.equals("android.bluetooth.device.action.BOND_STATE_CHANGED")) {
                            actionIndex = 0;
                        }
                }

                switch (actionIndex) {
                    case 0:
                        bluetoothDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // A missing bond-state extra defaults to BOND_NONE, so the device is also
                        // removed from the map.
                        profileState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.BOND_NONE);
                        Log.v(logTag, action + " " + bluetoothDevice + " " + profileState);
                        // Only a drop to BOND_NONE matters here; BOND_BONDING and BOND_BONDED
                        // leave the map unchanged.
                        if (profileState == BluetoothDevice.BOND_NONE) {
                            synchronized (lock) {
                                connectedDevices.remove(bluetoothDevice);
                            }
                        }
                        break;
                    case 1:
                        bluetoothDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                        // A missing state extra reads as 0, the same value as STATE_DISCONNECTED,
                        // so the device is removed.
                        profileState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);
                        Log.v(logTag, action + " " + bluetoothDevice + " " + profileState);
                        switch (profileState) {
                            case BluetoothProfile.STATE_DISCONNECTED:
                                synchronized (lock) {
                                    connectedDevices.remove(bluetoothDevice);
                                }

                                return;
                            case BluetoothProfile.STATE_CONNECTING:
                            default:
                                return;
                            // Stores the current proxy for the device. If the proxy has not
                            // arrived yet, null is stored and isProfileConnected then reports
                            // false for that device.
                            case BluetoothProfile.STATE_CONNECTED:
                                synchronized (lock) {
                                    connectedDevices.put(bluetoothDevice, hidProfile);
                                }
                        }
                }

            }
        }
    };

    /**
     * Uses the application context, so the registration is not tied to a short-lived component.
     * The receiver is registered right away, so every instance needs a matching release.
     */
    public HidProfileBondManager(Context context) {
        appContext = context.getApplicationContext();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        profileId = getHidProfileId();
        registerBondReceiver();
    }

    public void release() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so release may run only once per instance.
        appContext.unregisterReceiver(bondStateReceiver);
        synchronized (lock) {
            if (hidProfile != null) {
                bluetoothAdapter.closeProfileProxy(profileId, hidProfile);
            }

            // With the listener cleared, a late onServiceConnected from the old request closes its
            // proxy instead of installing it.
            serviceListener = null;
            connectedDevices.clear();
            pendingDisconnect.clear();
            pendingConnect.clear();
        }
    }

    private void registerBondReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.BOND_STATE_CHANGED");
        filter.addAction("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED");
        appContext.registerReceiver(bondStateReceiver, filter);
    }

    // Hidden constant name differs between Android versions; falls back to 4
    private static int getHidProfileId() {
        try {
            Field field;
            try {
                field = BluetoothProfile.class.getDeclaredField("INPUT_DEVICE");
            } catch (NoSuchFieldException ignored) {
                field = BluetoothProfile.class.getDeclaredField("HID_HOST");
            }

            // setAccessible allows the field to be read even when it is hidden. getInt(null) works
            // because the constant is static.
            field.setAccessible(true);
            return field.getInt(null);
        } catch (Exception e) {
            Log.w(logTag, "getHIDProfile", e);
            return 4;
        }
    }

    public static boolean createBond(BluetoothDevice device) {
        Log.v(logTag, "createBond(" + device + ")");
        // From API 19 on, createBond is public and is called directly; on older versions it is
        // found and invoked by reflection.
        if (Build.VERSION.SDK_INT >= 19) {
            return device.createBond();
        } else {
            try {
                Method method = BluetoothDevice.class.getDeclaredMethod("createBond");
                method.setAccessible(true);
                return ((Boolean) method.invoke(device)).booleanValue();
            } catch (Exception e) {
                Log.w(logTag, "createBond", e);
                return false;
            }
        }
    }

    /**
     * Invokes the hidden method by reflection. Any failure, such as the method being absent or
     * returning null, is logged and reported as false.
     */
    public static boolean cancelBondProcess(BluetoothDevice device) {
        Log.v(logTag, "cancelBondProcess(" + device + ")");

        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("cancelBondProcess");
            method.setAccessible(true);
            return ((Boolean) method.invoke(device)).booleanValue();
        } catch (Exception e) {
            Log.w(logTag, "cancelBondProcess", e);
            return false;
        }
    }

    public static boolean removeBond(BluetoothDevice device) {
        Log.v(logTag, "removeBond(" + device + ")");

        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("removeBond");
            method.setAccessible(true);
            return ((Boolean) method.invoke(device)).booleanValue();
        } catch (Exception e) {
            Log.w(logTag, "removeBond", e);
            return false;
        }
    }

    /**
     * Same reflective pattern as the bond helpers, passing the alias as the single String
     * argument; any failure yields false.
     */
    public static boolean setAlias(BluetoothDevice device, String alias) {
        Log.v(logTag, "setAlias(" + device + ", " + alias + ")");

        try {
            Method method = BluetoothDevice.class.getDeclaredMethod("setAlias", new Class[]{String.class});
            method.setAccessible(true);
            return ((Boolean) method.invoke(device, new Object[]{alias})).booleanValue();
        } catch (Exception e) {
            Log.w(logTag, "setAlias", e);
            return false;
        }
    }

    /**
     * getDeclaredMethod searches only the proxy's runtime class, not its superclasses. If that
     * class does not declare connect itself, the lookup fails and false is returned.
     */
    private static boolean profileConnect(BluetoothProfile profile, BluetoothDevice device) {
        Log.v(logTag, "HIDProfileDisconnect(" + device + ")");

        try {
            Method method = profile.getClass().getDeclaredMethod("connect", new Class[]{BluetoothDevice.class});
            method.setAccessible(true);
            return ((Boolean) method.invoke(profile, new Object[]{device})).booleanValue();
        } catch (Exception e) {
            Log.w(logTag, "HIDProfileConnect", e);
            return false;
        }
    }

    private static boolean profileDisconnect(BluetoothProfile profile, BluetoothDevice device) {
        Log.v(logTag, "HIDProfileDisconnect(" + device + ")");

        try {
            Method method = profile.getClass().getDeclaredMethod("disconnect", new Class[]{BluetoothDevice.class});
            method.setAccessible(true);
            return ((Boolean) method.invoke(profile, new Object[]{device})).booleanValue();
        } catch (Exception e) {
            Log.w(logTag, "HIDProfileConnect", e);
            return false;
        }
    }

    public boolean bond(BluetoothDevice device) {
        return createBond(device);
    }

    /**
     * A bond in progress is cancelled and then removed. For example, BOND_BONDING calls
     * cancelBondProcess, ignores its result and returns removeBond's result. BOND_NONE returns
     * true with no calls.
     */
    public boolean unpair(BluetoothDevice device) {
        int bondState = device.getBondState();
        if (bondState == BluetoothDevice.BOND_BONDING) {
            cancelBondProcess(device);
        }

        if (bondState != BluetoothDevice.BOND_NONE) {
            boolean result = removeBond(device);
            Log.v(logTag, "removeBond(" + device + ") return: " + result);
            return result;
        } else {
            return true;
        }
    }

    /**
     * Without a proxy, true only means the device was queued, not that it connected. With a proxy,
     * the result of the connect call is returned directly.
     */
    public boolean connectProfile(BluetoothDevice device) {
        synchronized (lock) {
            if (hidProfile == null) {
                pendingDisconnect.remove(device);
                pendingConnect.add(device);
                if (serviceListener == null) {
                    serviceListener = new HidProfileBondManager.HidServiceListener();
                    bluetoothAdapter.getProfileProxy(appContext, serviceListener, profileId);
                }

                return true;
            } else {
                return profileConnect(hidProfile, device);
            }
        }
    }

    public boolean disconnectProfile(BluetoothDevice device, boolean force) {
        synchronized (lock) {
            // An unbonded device counts as already disconnected and is neither queued nor sent to
            // the proxy.
            if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                return true;
            } else if (hidProfile == null) {
                pendingConnect.remove(device);
                pendingDisconnect.add(device);
                if (serviceListener == null) {
                    serviceListener = new HidProfileBondManager.HidServiceListener();
                    bluetoothAdapter.getProfileProxy(appContext, serviceListener, profileId);
                }

                return true;
            } else {
                return profileDisconnect(hidProfile, device);
            }
        }
    }

    public boolean disconnectDevice(BluetoothDevice device) {
        return disconnectProfile(device, true);
    }

    public boolean isBonded(BluetoothDevice device) {
        return device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    /**
     * The map alone is not trusted: a mapped device still reads false unless its proxy reports
     * STATE_CONNECTED right now.
     */
    public boolean isProfileConnected(BluetoothDevice device) {
        synchronized (lock) {
            BluetoothProfile profile = connectedDevices.get(device);
            return profile == null ? false : profile.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED;
        }
    }

    /**
     * Receives the proxy asynchronously from getProfileProxy and drains both queues under lock, so
     * no new request can change them midway.
     */
    private class HidServiceListener implements BluetoothProfile.ServiceListener {
        private HidServiceListener() {
        }

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            synchronized (lock) {
                // A callback for a superseded or released request closes its own proxy, so an
                // unused proxy is not left open.
                if (serviceListener != this) {
                    bluetoothAdapter.closeProfileProxy(profile, proxy);
                    return;
                }
                hidProfile = proxy;
                Iterator<BluetoothDevice> iterator = pendingConnect.iterator();

                while (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    boolean connected = false;
                    // A device that is already connected is not connected again. Either way,
                    // success is recorded in the map, while a failed connect is dropped from the
                    // queue without retry.
                    if (hidProfile.getConnectionState(device) == BluetoothProfile.STATE_CONNECTED) {
                        connected = true;
                    } else {
                        connected = HidProfileBondManager.profileConnect(HidProfileBondManager.this.hidProfile, device);
                    }

                    if (connected) {
                        connectedDevices.put(device, hidProfile);
                    }
                }

                // Connects are replayed before disconnects; each request removes the device from
                // the other queue, so the two queues normally do not overlap.
                pendingConnect.clear();
                iterator = pendingDisconnect.iterator();

                while (iterator.hasNext()) {
                    BluetoothDevice device = iterator.next();
                    // Disconnect results are ignored, and the device leaves the map either way.
                    HidProfileBondManager.profileDisconnect(HidProfileBondManager.this.hidProfile, device);
                    connectedDevices.remove(device);
                }

                pendingDisconnect.clear();
            }
        }

        public void onServiceDisconnected(int profile) {
            synchronized (lock) {
                // Clearing the listener along with the proxy makes the next request ask for a
                // fresh proxy. Queued entries and connectedDevices are kept.
                hidProfile = null;
                serviceListener = null;
            }
        }
    }
}
