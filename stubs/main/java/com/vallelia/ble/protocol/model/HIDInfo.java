// Stand-in for the IDO watch SDK: HID info reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class HIDInfo {
}
