// Stand-in for the IDO watch SDK: battery detail reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class BatteryInfo {
}
