/*
 * Holds one alarm's settings in final fields that only the constructor sets, with a getter for
 * each. Nothing is checked or converted, so every value reaches its readers as passed. toString
 * gives a one-line dump for logs.
 */
package com.reactlibrary;

/**
 * One alarm as JS sends it to setAlarm: repeat is a 7-character "0/1" string, one character per
 * week day, and position is the alarm's slot on the watch.
 */
public class AlarmModel {

  private final boolean enable;
  private final int hour;
  private final int minute;
  private final String repeat;
  private final String position;
  private final int day;
  private final int month;
  private final int year;
  private final int type;

  public AlarmModel(boolean enable, int hour, int minute, String repeat, String position, int day, int month, int year, int type) {
    this.enable = enable;
    this.hour = hour;
    this.minute = minute;
    this.repeat = repeat;
    this.position = position;
    this.day = day;
    this.month = month;
    this.year = year;
    this.type = type;
  }

  public boolean isEnable() {
    return enable;
  }

  public int getHour() {
    return hour;
  }

  public int getMinute() {
    return minute;
  }

  public String getRepeat() {
    return repeat;
  }

  public String getPosition() {
    return position;
  }

  public int getDay() {
    return day;
  }

  public int getMonth() {
    return month;
  }

  public int getYear() {
    return year;
  }

  public int getType() {
    return type;
  }

  @Override
  public String toString() {
    // The date is joined year-month-day with no zero padding, so month 3 and day 5 print as
    // "-3-5".
    return "AlarmModel{enable=" + enable + ", hour=" + hour + ", minute=" + minute + ", repeat=" + repeat
        + ", position=" + position + ", date=" + year + "-" + month + "-" + day + ", type=" + type + "}";
  }
}
