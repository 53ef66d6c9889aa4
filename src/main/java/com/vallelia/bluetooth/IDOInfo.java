/*
 * Holds device status fields as plain ints, with named constants for mode (MODE_DISABLE 0,
 * MODE_ENABLE 1) plus DOWNLOADING 3 and SENDING 4.
 */
package com.vallelia.bluetooth;

public class IDOInfo {

  public static final int DOWNLOADING = 0x3;
  public static final int MODE_DISABLE = 0x0;
  public static final int MODE_ENABLE = 0x1;
  public static final int SENDING = 0x4;
  public int battStatus;
  public int bind_confirm_method;
  public int bind_confirm_timeout;
  public int deivceId;
  public int energe;
  public int firmwareVersion;

  public int mode;
  public int pairFlag;
  public int platform;
  public int reboot;
}
