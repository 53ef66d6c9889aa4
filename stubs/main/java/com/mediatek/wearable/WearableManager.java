// Stand-in for the wearable link library: the link to a type-2 watch. It keeps its controllers,
// listeners, remote device and state; no wearable watch stands behind it, so a connect stays at
// connecting until disconnect.
package com.mediatek.wearable;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WearableManager {
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private static final WearableManager instance = new WearableManager();

    private final HashSet<Controller> controllers = new HashSet<>();
    private final List<WearableListener> listeners = new ArrayList<>();
    private BluetoothDevice remoteDevice;
    private int state = STATE_NONE;

    public static WearableManager getInstance() {
        return instance;
    }

    public synchronized void addController(Controller controller) {
        if (controllers.add(controller)) {
            controller.init();
        }
    }

    public synchronized void removeController(Controller controller) {
        if (controllers.remove(controller)) {
            controller.tearDown();
        }
    }

    public synchronized HashSet<Controller> getControllers() {
        return new HashSet<>(controllers);
    }

    public synchronized void registerWearableListener(WearableListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterWearableListener(WearableListener listener) {
        listeners.remove(listener);
    }

    public synchronized void setRemoteDevice(BluetoothDevice device) {
        remoteDevice = device;
    }

    public synchronized BluetoothDevice getRemoteDevice() {
        return remoteDevice;
    }

    public int getConnectState() {
        return state;
    }

    public void connect() {
        if (remoteDevice != null) {
            setState(STATE_CONNECTING);
        }
    }

    public void disconnect() {
        setState(STATE_NONE);
    }

    private void setState(int newState) {
        List<WearableListener> notified;
        List<Controller> told;
        int oldState;
        synchronized (this) {
            if (state == newState) {
                return;
            }
            oldState = state;
            state = newState;
            notified = new ArrayList<>(listeners);
            told = new ArrayList<>(controllers);
        }
        for (Controller controller : told) {
            controller.onConnectionStateChange(newState);
        }
        for (WearableListener listener : notified) {
            listener.onConnectChange(oldState, newState);
        }
    }
}
