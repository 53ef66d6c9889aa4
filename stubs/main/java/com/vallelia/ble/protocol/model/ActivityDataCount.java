// Stand-in for the IDO watch SDK: activity count reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class ActivityDataCount {
}
