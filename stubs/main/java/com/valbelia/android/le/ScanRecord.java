// Stand-in for the advertisement parser library: it hands the advertisement on to Android's own
// parser, android.bluetooth.le.ScanRecord.
package com.valbelia.android.le;

import android.os.ParcelUuid;

import java.util.List;

public class ScanRecord {
    private final android.bluetooth.le.ScanRecord record;

    private ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.record = record;
    }

    /**
     * null when the bytes are no advertisement.
     */
    public static ScanRecord a(byte[] scanRecord) {
        android.bluetooth.le.ScanRecord record = scanRecord == null ? null
            : android.bluetooth.le.ScanRecord.parseFromBytes(scanRecord);
        return record == null ? null : new ScanRecord(record);
    }

    public List<ParcelUuid> getServiceUuids() {
        return record.getServiceUuids();
    }

    public byte[] getManufacturerSpecificData(int manufacturerId) {
        return record.getManufacturerSpecificData(manufacturerId);
    }

    public String getDeviceName() {
        return record.getDeviceName();
    }
}
