// Stand-in for the SMA watch SDK: the scanner; it reports the watches in range on the main looper.
package com.brinomex.easeblelib.scanner;

import android.os.Handler;
import android.os.Looper;

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.smablelib.component.SmaManager;

public class EaseScanner {
    private EaseScanCallback callback;
    private volatile boolean scanning;

    public EaseScanner setScanOption(ScanOption option) {
        return this;
    }

    public EaseScanner setEaseScanCallback(EaseScanCallback callback) {
        this.callback = callback;
        return this;
    }

    public void startScan(boolean start) {
        scanning = start;
        if (!start) {
            return;
        }
        final EaseScanCallback cb = callback;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                cb.onScanStart(true);
            }
        });
        for (final EaseDevice device : SmaManager.getInstance().advertisements()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanning) {
                        cb.onDeviceFound(device);
                    }
                }
            });
        }
    }
}
