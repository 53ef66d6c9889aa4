/*
 * Forwards each progress event from the Nordic DFU library to an IDFUProgressCallback. It does not
 * call the callback directly from the listener method: it wraps the call in a Runnable and hands
 * it to KctBluetoothController.post, so the controller decides where and when the callback runs.
 * Every listener method uses the same pattern: capture the arguments as finals, post, and pass
 * them on unchanged. The forwarder keeps no state beyond the two references given to its
 * constructor.
 */
package com.valbelia.bluetooth.kctmanager;

import androidx.annotation.NonNull;

import com.valbelia.bluetooth.KctBluetoothController;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;

import no.nordicsemi.android.dfu.DfuProgressListener;

public class DfuProgressForwarder implements DfuProgressListener {
    private IDFUProgressCallback callback;
    private KctBluetoothController dispatcher;

    /**
     * Neither reference is checked for null. A null dispatcher fails with the first event, and a
     * null callback fails only when a posted Runnable runs.
     */
    public DfuProgressForwarder(KctBluetoothController dispatcher, IDFUProgressCallback callback) {
        this.callback = callback;
        this.dispatcher = dispatcher;
    }

    @Override
    public void onDeviceConnecting(@NonNull final String address) {
        // The parameter is final so the anonymous Runnable can capture it. The listener returns
        // once post returns, and the order of delivery depends on the controller.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnecting(address);
            }
        });
    }

    @Override
    public void onDeviceConnected(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceConnected(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarting(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarting(address);
            }
        });
    }

    @Override
    public void onDfuProcessStarted(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuProcessStarted(address);
            }
        });
    }

    @Override
    public void onEnablingDfuMode(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onEnablingDfuMode(address);
            }
        });
    }

    @Override
    public void onProgressChanged(@NonNull final String address, final int percent, final float speed, final float avgSpeed, final int currentPart, final int partsTotal) {
        // All six progress values, percent, both speeds and the part counters, are passed on as
        // received, with no rounding or range check.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onProgressChanged(address, percent, speed, avgSpeed, currentPart, partsTotal);
            }
        });
    }

    @Override
    public void onFirmwareValidating(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onFirmwareValidating(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnecting(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnecting(address);
            }
        });
    }

    @Override
    public void onDeviceDisconnected(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDeviceDisconnected(address);
            }
        });
    }

    @Override
    public void onDfuCompleted(@NonNull final String address) {
        // Completion and abort are forwarded like any other event. The forwarder is not detached
        // or altered here, so later events would still be posted.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuCompleted(address);
            }
        });
    }

    @Override
    public void onDfuAborted(@NonNull final String address) {
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onDfuAborted(address);
            }
        });
    }

    @Override
    public void onError(@NonNull final String address, final int error, final int errorType, final String message) {
        // Unlike address, message carries no @NonNull annotation in this signature, so the
        // callback should accept a null message.
        dispatcher.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(address, error, errorType, message);
            }
        });
    }
}
