/*
 * Turns firmware-update callbacks into events through KCTService's coreManager: a progress
 * percent, a success, and a failure that covers both an abort and an error. The connection, mode,
 * validation and disconnection stages have empty bodies, so no event is sent for them.
 */
package com.valbelia.bluetooth;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

/**
 * Reports the firmware update to JS: its progress, its success, and its failure or abort.
 */
public class KCTDFUProgressCallback implements IDFUProgressCallback {

    private static final String TAG = "KCTDFUProgressCallback";

    @Override
    public void onDeviceConnecting(String deviceAddress) { }

    @Override
    public void onDeviceConnected(String deviceAddress) { }

    @Override
    public void onDfuProcessStarting(String deviceAddress) { }

    @Override
    public void onDfuProcessStarted(String deviceAddress) { }

    @Override
    public void onEnablingDfuMode(String deviceAddress) { }

    /**
     * Only percent is passed on. Speed and parts are dropped, so percent 42 sends {progress: 42}.
     */
    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        WritableMap map = Arguments.createMap();
        map.putInt("progress", percent);
        KCTService.getInstance().coreManager.sendEvent("update-firmware-progress-change", map);
    }

    @Override
    public void onFirmwareValidating(String deviceAddress) { }

    @Override
    public void onDeviceDisconnecting(String deviceAddress) { }

    @Override
    public void onDeviceDisconnected(String deviceAddress) { }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        Log.i(TAG, "Firmware updated on " + deviceAddress);
        // Success carries no payload; the map is null.
        KCTService.getInstance().coreManager.sendEvent("update-firmware-success", null);
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        // An abort shares the fail event with errors. It differs only in having the message
        // "aborted" and no errorCode.
        WritableMap map = Arguments.createMap();
        map.putString("message", "aborted");
        KCTService.getInstance().coreManager.sendEvent("update-firmware-fail", map);
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        Log.i(TAG, "Firmware update failed: " + error + " " + message);
        WritableMap map = Arguments.createMap();
        // errorCode carries errorType. The error value itself is only logged.
        map.putInt("errorCode", errorType);
        map.putString("message", message);
        KCTService.getInstance().coreManager.sendEvent("update-firmware-fail", map);
    }
}
