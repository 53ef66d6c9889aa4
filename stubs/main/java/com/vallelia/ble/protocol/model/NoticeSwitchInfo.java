// Stand-in for the IDO watch SDK: notice switch reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class NoticeSwitchInfo {
}
