/*
 * Holds one dated history entry with value, repeat, distance and calories, defaulting to zero.
 */
package com.vallelia.bluetooth;

import java.util.Calendar;

public class IDOObjectHistory {

    public int calories = 0;
    public Calendar date;
    public int distance = 0;
    public int repeat = 0;
    public int value = 0;

}
