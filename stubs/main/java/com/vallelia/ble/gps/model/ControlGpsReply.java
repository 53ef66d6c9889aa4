// Stand-in for the IDO watch SDK: GPS control reply (not produced by this watch).
package com.vallelia.ble.gps.model;

public class ControlGpsReply {
}
