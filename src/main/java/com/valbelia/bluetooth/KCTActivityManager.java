package com.valbelia.bluetooth;

/**
 * State of the activity the watch records: the last average heart rate it reported.
 */
public class KCTActivityManager {
    /**
     * Static and unsynchronized; it is 0 until first set.
     */
    public static int lastAvgHeartRate;
}
