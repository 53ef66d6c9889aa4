/*
 * Plain holder for an activity record's day, time, status and type.
 */
package com.vallelia.bluetooth;

public class IDOActivityModel {
  public int day;
  public int hour;
  public int minute;
  public int second;
  public int status;
  public int type;
}
