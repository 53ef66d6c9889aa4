/*
 * Action codes that identify each device reply; they are matched against the type passed to
 * KCTReceiveListener.onReceive.
 */
package com.valbelia.bluetooth;

public class KCTDeviceAction {
    /**
     * The cast to byte sign-extends the value, so codes at or above 0x80 become negative ints and
     * must be compared in that form.
     */
    public static final int RUN = (byte) 0xAC; //-84
    public static final int HISTORY_ACTIVITY = (byte) 0xA5; //-91
    public static final int HISTORY_HEART = (byte) 0xA4; //-92
    public static final int HISTORY_PEDOMETER = (byte) 0xA3; //-93
    public static final int FIND_DEVICE = 0x51; //81
    public static final int DEVICE_INFO = 0x2F; //47
    public static final int HEART_RATE = (byte) 0xAB; //-85
    public static final int UPDATE_FIRMWARE = 0x11;
    public static final int FIRMWARE_INFO = 0x13;
    public static final int TAKE_A_PICTURE = 0x47;
    public static final int OPEN_CAMERA_MODE = 0x46;
}
