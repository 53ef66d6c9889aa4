/*
 * Relays AGPS file transfer events from the GPS callback interface into a FileTransferController.
 * Each of the three events is dropped while the controller's isTransferring flag is false;
 * otherwise the controller's timeout timer is restarted before the event is passed on, so any AGPS
 * event counts as activity.
 */
package com.vallelia.ble.file.transfer;

import com.vallelia.ble.gps.callback.GpsCallBack;

class AgpsFileCallback implements GpsCallBack.ITranAgpsFileCallBack {
    final FileTransferController controller;

    AgpsFileCallback(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onFailed(int code) {
        if (!controller.isTransferring) {
            return;
        }
        controller.timeoutTimer.restart();
        FileTransferController.reportFailure(controller, "transfer progress return code = " + code);
    }

    @Override
    public void onFinish() {
        if (!controller.isTransferring) {
            return;
        }
        controller.timeoutTimer.restart();
        controller.onTransferFinished();
    }

    @Override
    public void onProgress(int progress) {
        if (!controller.isTransferring) {
            return;
        }
        controller.timeoutTimer.restart();
        FileTransferController.reportProgress(controller, progress);
    }
}
