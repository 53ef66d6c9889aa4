// Stand-in for the IDO watch SDK: the names of the faces installed on the watch.
package com.vallelia.ble.watch.custom.model;

import java.util.ArrayList;
import java.util.List;

public class WatchPlateFileInfo {
    public List<String> fileNameList = new ArrayList<>();
}
