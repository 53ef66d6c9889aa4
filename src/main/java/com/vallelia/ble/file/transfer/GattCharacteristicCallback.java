/*
 * Watches GATT characteristic notifications only to keep a FileTransferController's timeout timer
 * alive; writes are ignored, and nothing past the first byte of a value is inspected.
 */
package com.vallelia.ble.file.transfer;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import com.vallelia.ble.callback.BleGattCallback;

class GattCharacteristicCallback implements BleGattCallback.CharacteristicCallback {
    final FileTransferController controller;

    GattCharacteristicCallback(FileTransferController controller) {
        this.controller = controller;
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        if (characteristic != null) {
            // Null characteristics and null or empty values are skipped, so reading index 0 below
            // cannot go out of bounds; this check runs whether or not a transfer is in progress.
            if (characteristic.getValue() != null && characteristic.getValue().length > 0) {
                // a notification starting with 0xD1 (209) resets the transfer timeout
                if ((characteristic.getValue()[0] & 255) == 209) {
                    controller.timeoutTimer.restart();
                }
            }
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    }
}
