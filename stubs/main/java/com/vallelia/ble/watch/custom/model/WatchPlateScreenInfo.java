// Stand-in for the IDO watch SDK: screen info reply (not produced by this watch).
package com.vallelia.ble.watch.custom.model;

public class WatchPlateScreenInfo {
}
