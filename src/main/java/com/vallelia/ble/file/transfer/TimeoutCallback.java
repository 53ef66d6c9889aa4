/*
 * Decides what happens when the controller's timeout timer fires, based on the controller's
 * current Step. The four speed-setting and speed-checking steps are retried by calling that same
 * step's method again, a timeout during TRANSFER_FILE is reported as a failure instead, and any
 * other state is left alone.
 */
package com.vallelia.ble.file.transfer;

class TimeoutCallback implements TimeoutTimer.TimeoutListener {
    final FileTransferController controller;

    TimeoutCallback(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onTimeOut() {
        if (controller.state == FileTransferController.Step.SET_FAST_SPEED) {
            // Each branch calls stopTimeout before acting, so a retried step begins with the
            // expired timeout already stopped.
            controller.stopTimeout();
            controller.setFastSpeed();
            return;
        }
        if (controller.state == FileTransferController.Step.CHECK_FAST_SPEED_STATE) {
            controller.stopTimeout();
            controller.checkFastSpeedState();
            return;
        }
        if (controller.state == FileTransferController.Step.TRANSFER_FILE) {
            controller.stopTimeout();
            //传输文件超时
            FileTransferController.reportFailure(controller, "trans file time out.");
            return;
        }
        if (controller.state == FileTransferController.Step.SET_SLOW_SPEED) {
            controller.stopTimeout();
            controller.setSlowSpeed();
            return;
        }
        if (controller.state == FileTransferController.Step.CHECK_SLOW_SPEED_STATE) {
            controller.stopTimeout();
            controller.checkSlowSpeedState();
            return;
        }
    }
}
