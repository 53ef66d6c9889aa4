// Stand-in for the IDO watch SDK: the order of the sports in the watch's sport menu.
package com.vallelia.ble.protocol.model;

public class SportModeSort {
    public SportModeSortItem[] items;

    public static class SportModeSortItem {
        public int type;
        public int index;
    }
}
