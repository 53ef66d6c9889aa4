/*
 * Receives device replies to GPS settings and forwards only the connection-parameter reply to the
 * FileTransferController; the control, config and hot-start replies are ignored.
 */
package com.vallelia.ble.file.transfer;

import com.vallelia.ble.gps.callback.GpsCallBack;
import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.gps.model.ControlGpsReply;

class GpsReplyCallback implements GpsCallBack.IDeviceReplySetGpsCallBack {
    final FileTransferController controller;

    GpsReplyCallback(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onControlGps(ControlGpsReply reply) {
    }

    @Override
    public void onSetConfigGps(boolean success) {
    }

    @Override
    public void onSetConnParam(ConnParamReply reply) {
        // Replies that arrive while no transfer is running are dropped, and unlike the AGPS
        // callbacks this one does not restart the timeout timer.
        if (!controller.isTransferring) {
            return;
        }
        FileTransferController.handleConnParamReply(controller, reply);
    }

    @Override
    public void onSetHotStartGpsPara(boolean success) {
    }
}
