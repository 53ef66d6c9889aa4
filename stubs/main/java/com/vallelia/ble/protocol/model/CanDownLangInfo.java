// Stand-in for the IDO watch SDK: language list reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class CanDownLangInfo {
}
