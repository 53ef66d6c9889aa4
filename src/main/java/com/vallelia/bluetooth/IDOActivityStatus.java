/*
 * Int codes for activity states, from STOPPED 0 through PAUSED 4.
 */
package com.vallelia.bluetooth;

public class IDOActivityStatus {
  public static final int PAUSED = 0x4;
  public static final int RESUME = 0x3;
  public static final int START_REQUESTED = 0x1;
  public static final int STARTED = 0x2;
  public static final int STOPPED = 0x0;
}
