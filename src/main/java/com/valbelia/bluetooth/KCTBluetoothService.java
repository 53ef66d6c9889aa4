package com.valbelia.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * The service KCTService starts and binds. It owns the KCTReceiveListener the watch's answers go to
 * and the KCTConnectListener that reports the link, and starts the firmware update the watch asks
 * for.
 */
public class KCTBluetoothService extends Service {

    private static final String TAG = "KCTBluetoothService";

    public class LocalBinder extends Binder {
        public KCTBluetoothService getService() {
            return KCTBluetoothService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private KCTReceiveListener receiveListener;
    private KCTConnectListener connectListener;
    private KCTDFUServiceController dfuController;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Listeners are made once per service; later calls only add the same connectListener again.
     * Always returns true.
     */
    public boolean initialize() {
        if (connectListener == null) {
            receiveListener = new KCTReceiveListener(this);
            connectListener = new KCTConnectListener(receiveListener);
        }
        KCTBluetoothManager.getInstance().addConnectListener(connectListener);
        return true;
    }

    /**
     * true starts the firmware update of KCTService's updateFirmwarePath on the watch linked; false
     * aborts an update under way.
     */
    public void setDFUState(boolean state) {
        // Aborting does nothing when no update was started here.
        if (!state) {
            if (dfuController != null) {
                dfuController.abort();
                // Cleared so a second abort does nothing.
                dfuController = null;
            }
            return;
        }
        String path = KCTService.getInstance().updateFirmwarePath;
        BluetoothDevice device = KCTBluetoothManager.getInstance().getTargetDevice();
        // With no path or no linked watch, nothing starts and an earlier dfuController stays in
        // place.
        if (TextUtils.isEmpty(path) || device == null) {
            Log.i(TAG, "No firmware or watch for the update");
            return;
        }
        dfuController = KCTBluetoothManager.getInstance().startDfu(null, new File(path), device.getAddress());
    }

    @Override
    public void onDestroy() {
        // connectListener is null if initialize never ran, and there is then nothing to remove.
        if (connectListener != null) {
            KCTBluetoothManager.getInstance().removeConnectListener(connectListener);
        }
        super.onDestroy();
    }
}
