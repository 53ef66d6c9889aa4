/*
 * Three fixed lists of name strings, each grouping the alternative names that belong to one device
 * family.
 */
package com.vallelia.bluetooth;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IDODeviceList {

    public final static List<String> MORMAII_LIFE = new ArrayList<String>(Arrays.asList("Mormaii Life", "ID205L"));
    public final static List<String> FIT_SPORT = new ArrayList<String>(Arrays.asList("fitSport", "ID151", "Mormaii fitSport"));
    public final static List<String> TECHNOS_CONNECT = new ArrayList<String>(Arrays.asList("Technos Connect Sports", "ID216", "Technos Sports"));

}
