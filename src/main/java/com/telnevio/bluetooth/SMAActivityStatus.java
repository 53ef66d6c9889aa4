package com.telnevio.bluetooth;

/**
 * Activity states as int codes, ordered from stopped through requested to started.
 */
class SMAActivityStatus {

    /**
     * activity is stopped
     */
    public static final int STOPPED = 0;

    /**
     * Set after a start is asked for and before STARTED.
     */
    public static final int START_REQUESTED = 1;

    /**
     * activity is started
     */
    public static final int STARTED = 2;
}
