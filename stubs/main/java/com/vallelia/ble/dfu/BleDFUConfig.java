// Stand-in for the IDO watch SDK: a firmware update request (file, watch address, device id).
package com.vallelia.ble.dfu;

public class BleDFUConfig {
    private String filePath;
    private String macAddress;
    private String deviceId;

    public BleDFUConfig setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public BleDFUConfig setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        return this;
    }

    public BleDFUConfig setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public String getFilePath() { return filePath; }

    public String getMacAddress() { return macAddress; }

    public String getDeviceId() { return deviceId; }
}
