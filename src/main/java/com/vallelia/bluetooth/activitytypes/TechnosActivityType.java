/*
 * Fixed Technos activity ids that the per-model helpers switch on when converting to and from
 * device ids. The numbers are sparse rather than a contiguous range, e.g. walk is 1 and dancing is
 * 29.
 */
package com.vallelia.bluetooth.activitytypes;

public class TechnosActivityType {
  public static final int SPORT_TYPE_WALK = 1;
  public static final int SPORT_TYPE_FITNESS = 9;
  public static final int SPORT_TYPE_SOCKER = 22;
  public static final int SPORT_TYPE_CLIMB = 6;
  public static final int SPORT_TYPE_CYCLING = 3;
  public static final int SPORT_TYPE_RUN = 2;
  public static final int SPORT_TYPE_ONFOOT = 4;
  public static final int SPORT_TYPE_OTHER = 8;
  public static final int SPORT_TYPE_DYNAMIC = 10;
  public static final int SPORT_TYPE_TREADMILL = 12;
  public static final int SPORT_TYPE_BASKETBALL = 21;
  public static final int SPORT_TYPE_DANCING = 29;
  public static final int SPORT_TYPE_TENNISBALL = 24;
  public static final int SPORT_TYPE_YOGA = 18;
}
