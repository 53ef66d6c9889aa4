// Stand-in for the IDO watch SDK: function table reply (not produced by this watch).
package com.vallelia.ble.protocol.model;

public class SupportFunctionInfo {
}
