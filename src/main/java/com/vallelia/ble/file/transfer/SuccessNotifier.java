/*
 * Runnable that tells the controller's listener a transfer succeeded, reporting 100 percent
 * progress first and then success.
 */
package com.vallelia.ble.file.transfer;

import com.vallelia.ble.logs.LogTool;

class SuccessNotifier implements Runnable {
    final FileTransferController controller;

    SuccessNotifier(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // Nothing happens when there is no listener or the controller is stopped; clearing the
        // listener afterwards turns any repeated run into a no-op.
        if (controller.transferListener != null) {
            if (controller.isStopped) {
                return;
            }
            LogTool.d("FILE_TRANSFER", "notify success!");
            controller.transferListener.onProgress(100);
            controller.transferListener.onSuccess();
            controller.transferListener = null;
        }
    }
}
