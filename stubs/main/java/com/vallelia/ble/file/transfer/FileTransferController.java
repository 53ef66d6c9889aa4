// Stand-in for the IDO watch SDK: sends a file to the watch. It asks the watch for a fast connection, sends the
// file in packets that the watch acknowledges, asks for the slow connection again and then reports success; the
// watch's answers reach it through its parts (GpsReplyCallback, GattCharacteristicCallback, AgpsFileCallback),
// TimeoutCallback handles a step the watch stops answering and SuccessNotifier reports the end.
package com.vallelia.ble.file.transfer;

import android.os.Handler;
import android.os.Looper;

import com.vallelia.ble.Watch;
import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.logs.LogTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileTransferController {

    enum Step { SET_FAST_SPEED, CHECK_FAST_SPEED_STATE, TRANSFER_FILE, SET_SLOW_SPEED, CHECK_SLOW_SPEED_STATE }

    static final int PACKET_SIZE = 1024;
    static final long PACKET_INTERVAL_MS = 20;
    static final long TIMEOUT_MS = 3000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    final AgpsFileCallback fileCallback = new AgpsFileCallback(this);
    final GattCharacteristicCallback gattCallback = new GattCharacteristicCallback(this);
    final GpsReplyCallback replyCallback = new GpsReplyCallback(this);
    final TimeoutTimer timeoutTimer = new TimeoutTimer(handler, TIMEOUT_MS, new TimeoutCallback(this));
    private final SuccessNotifier successNotifier = new SuccessNotifier(this);

    boolean isTransferring;
    boolean isStopped;
    Step state;
    IFileTransferListener transferListener;
    private byte[] data;
    private int sent;

    private final Runnable sendPacket = new Runnable() {
        @Override
        public void run() {
            int length = Math.min(PACKET_SIZE, data.length - sent);
            Watch.receiveFilePacket(data, sent, length, fileCallback, gattCallback);
            sent += length;
            if (sent < data.length) {
                handler.postDelayed(this, PACKET_INTERVAL_MS);
            }
        }
    };

    public FileTransferController(IFileTransferListener listener) {
        this.transferListener = listener;
    }

    public void start(String filePath) {
        isTransferring = true;
        if (transferListener != null) {
            transferListener.onStart();
        }
        data = read(filePath);
        if (data == null || data.length == 0) {
            reportFailure(this, "file not found or empty: " + filePath);
        } else if (!Watch.connected) {
            reportFailure(this, "device not connected.");
        } else {
            setFastSpeed();
        }
    }

    public void stop() {
        isStopped = true;
        isTransferring = false;
        stopTimeout();
        handler.removeCallbacks(sendPacket);
    }

    static void reportFailure(FileTransferController controller, String message) {
        LogTool.d("FILE_TRANSFER", "failed: " + message);
        controller.stop();
        if (controller.transferListener != null) {
            controller.transferListener.onFailed(message);
            controller.transferListener = null;
        }
    }

    static void reportProgress(FileTransferController controller, int progress) {
        if (controller.transferListener != null && !controller.isStopped) {
            controller.transferListener.onProgress(progress);
        }
    }

    static void handleConnParamReply(FileTransferController controller, ConnParamReply reply) {
        if (controller.state == Step.SET_FAST_SPEED) {
            controller.checkFastSpeedState();
        } else if (controller.state == Step.CHECK_FAST_SPEED_STATE) {
            if (reply.fast) {
                controller.transferFile();
            } else {
                controller.setFastSpeed();
            }
        } else if (controller.state == Step.SET_SLOW_SPEED) {
            controller.checkSlowSpeedState();
        } else if (controller.state == Step.CHECK_SLOW_SPEED_STATE) {
            if (reply.fast) {
                controller.setSlowSpeed();
            } else {
                controller.isTransferring = false;
                controller.stopTimeout();
                controller.handler.post(controller.successNotifier);
            }
        }
    }

    void onTransferFinished() {
        setSlowSpeed();
    }

    void stopTimeout() {
        timeoutTimer.stop();
    }

    void setFastSpeed() {
        state = Step.SET_FAST_SPEED;
        timeoutTimer.restart();
        Watch.setConnParam(Boolean.TRUE, replyCallback);
    }

    void checkFastSpeedState() {
        state = Step.CHECK_FAST_SPEED_STATE;
        timeoutTimer.restart();
        Watch.setConnParam(null, replyCallback);
    }

    void setSlowSpeed() {
        state = Step.SET_SLOW_SPEED;
        timeoutTimer.restart();
        Watch.setConnParam(Boolean.FALSE, replyCallback);
    }

    void checkSlowSpeedState() {
        state = Step.CHECK_SLOW_SPEED_STATE;
        timeoutTimer.restart();
        Watch.setConnParam(null, replyCallback);
    }

    private void transferFile() {
        state = Step.TRANSFER_FILE;
        timeoutTimer.restart();
        sent = 0;
        handler.post(sendPacket);
    }

    private static byte[] read(String path) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int off = 0;
            int n;
            while (off < bytes.length && (n = in.read(bytes, off, bytes.length - off)) > 0) {
                off += n;
            }
            return bytes;
        } catch (IOException e) {
            return null;
        }
    }
}
