// Stand-in for the IDO watch SDK: the timer that notices a file transfer step the watch stopped answering.
package com.vallelia.ble.file.transfer;

import android.os.Handler;

public class TimeoutTimer {

    interface TimeoutListener {
        void onTimeOut();
    }

    private final Handler handler;
    private final long timeoutMs;
    private final Runnable fire;

    TimeoutTimer(Handler handler, long timeoutMs, final TimeoutListener listener) {
        this.handler = handler;
        this.timeoutMs = timeoutMs;
        this.fire = new Runnable() {
            @Override
            public void run() {
                listener.onTimeOut();
            }
        };
    }

    void restart() {
        handler.removeCallbacks(fire);
        handler.postDelayed(fire, timeoutMs);
    }

    void stop() {
        handler.removeCallbacks(fire);
    }
}
