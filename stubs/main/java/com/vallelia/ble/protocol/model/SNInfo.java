// Stand-in for the IDO watch SDK: serial number reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class SNInfo {
}
