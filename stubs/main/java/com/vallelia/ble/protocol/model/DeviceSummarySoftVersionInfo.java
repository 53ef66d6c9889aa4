// Stand-in for the IDO watch SDK: software version reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class DeviceSummarySoftVersionInfo {
}
