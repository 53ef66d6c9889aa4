/*
 * Builds a MenstrualRemind from a React Native ReadableMap by copying four integer options into
 * the inherited start_day, ovulation_day, hour and minute fields.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.protocol.model.MenstrualRemind;

public class MenstrualReminderModel extends MenstrualRemind {

  public MenstrualReminderModel(ReadableMap options) {
    this.start_day = options.getInt("reminderMenstrualPeriod");
    this.ovulation_day = options.getInt("reminderOvulation");
    this.hour = options.getInt("reminderHour");
    this.minute = options.getInt("reminderMinute");
  }

  @Override
  public String toString() {
    return "MenstrualRemind{" +
      "start_day=" + start_day +
      ", ovulation_day=" + ovulation_day +
      ", hour=" + hour +
      ", minute=" + minute +
      '}';
  }
}
