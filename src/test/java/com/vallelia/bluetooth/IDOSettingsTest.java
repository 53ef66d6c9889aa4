/*
 * Each test calls one or more setting methods on the module and reads back the protocol object
 * stored in Watch.settings under its SettingType. It then compares the object's fields with the
 * converted arguments. A connected watch is placed before each test. Some tests also check events
 * that follow, such as the interpolation state after a weather sync.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.vallelia.ble.Watch;
import com.vallelia.ble.callback.SettingCallBack.SettingType;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.DialPlate;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.Menstrual;
import com.vallelia.ble.protocol.model.MenstrualRemind;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SportModeSort;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UpHandGesture;
import com.vallelia.ble.protocol.model.WeatherInfo;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each setting ends in the watch holding what IDOService built from the JS input. */
public class IDOSettingsTest extends IDOTestBase {

  @Before
  public void connect() {
    Watch.placeConnected("ID205L", MAC);
  }

  @SuppressWarnings("unchecked")
  private static <T> T held(SettingType type) {
    return (T) Watch.settings.get(type);
  }

  @Test
  public void switchesAndValuesReachTheWatch() {
    module.setHeartRateAutomaticCheck(true, "08:00", "22:00", 10);
    module.setGestureControl(false);
    module.setNotDisturb(JavaOnlyMap.of("enabled", true));
    module.setHeartRateMax(JavaOnlyMap.of("max", 185.0));
    module.setWatchDial(3);
    module.screenBrightness(4);
    // A negative brightness leaves the earlier 4 in place, as the assertion below shows.
    module.screenBrightness(-1);
    module.setMenstrual(JavaOnlyMap.of("enabled", true, "menstrualPeriodLength", 5.0, "menstrualCycleLength", 28.0,
        "lastMenstrualPeriodDay", 12.0, "lastMenstrualPeriodMonth", 0.0, "lastMenstrualPeriodYear", 2024.0,
        "reminderMenstrualPeriod", 2.0, "reminderOvulation", 1.0, "reminderHour", 9.0, "reminderMinute", 30.0));

    // Switches become flag bytes here: automatic heart rate on gives 0x88, false gives 0x55 and
    // true gives 0xAA.
    assertEquals(0x88, this.<HeartRateMeasureMode>held(SettingType.HEART_RATE_MODE).mode);
    assertEquals(0x55, this.<UpHandGesture>held(SettingType.UP_HAND_GESTURE).onOff);
    assertEquals(0xAA, this.<NotDisturbPara>held(SettingType.NOT_DISTURB).onOFf);
    HeartRateInterval interval = held(SettingType.HEART_RATE_INTERVAL);
    // Setting a max of 185 also turns its reminder on, value 1.
    assertEquals(Arrays.asList(185, 1), Arrays.asList(interval.getUserMaxHR(), interval.getMaxHrRemind()));
    assertEquals(3, this.<DialPlate>held(SettingType.DIAL_PLATE).dial_id);
    assertEquals(4, (int) this.<Integer>held(SettingType.SCREEN_BRIGHTNESS));
    Menstrual menstrual = held(SettingType.MENSTRUAL);
    // lastMenstrualPeriodMonth 0 is held as month 1, so the JS month counts from 0, and enabled
    // becomes 0xAA.
    assertEquals(Arrays.asList(0xAA, 5, 28, 12, 1, 2024), Arrays.asList(menstrual.on_off, menstrual.menstrual_length,
        menstrual.menstrual_cycle, menstrual.last_menstrual_day, menstrual.last_menstrual_month, menstrual.last_menstrual_year));
    MenstrualRemind remind = held(SettingType.MENSTRUAL_REMIND);
    // reminderMenstrualPeriod and reminderOvulation land in start_day and ovulation_day.
    assertEquals(Arrays.asList(2, 1, 9, 30), Arrays.asList(remind.start_day, remind.ovulation_day, remind.hour, remind.minute));
  }

  @Test
  public void sedentaryReminderIsOnOnlyWithAnIntervalAndDays() {
    module.setSedentaryMode("45", "1010100");
    LongSit on = held(SettingType.LONG_SIT);
    assertTrue(on.getOnOff());
    assertEquals(45, on.getInterval());
    // Each character of the day string is one weekday flag, 1 for on, in the string's order.
    assertArrayEquals(new boolean[] {true, false, true, false, true, false, false}, on.getWeeks());

    module.setSedentaryMode("never", "1111111");
    // A non-numeric interval turns the reminder off even with every day set.
    assertFalse(this.<LongSit>held(SettingType.LONG_SIT).getOnOff());
    module.setSedentaryMode("60", "");
    // Empty days also turn it off, even with a valid interval.
    assertFalse(this.<LongSit>held(SettingType.LONG_SIT).getOnOff());
  }

  @Test
  public void alarmsKeepTheirIdTimeDaysAndType() {
    HashMap<String, Object> alarm = new HashMap<>();
    alarm.put("enable", true);
    alarm.put("hour", 6.0);
    alarm.put("minute", 45.0);
    alarm.put("repeat", "0000011");
    // position is a string and becomes the numeric alarm id 3.
    alarm.put("position", "3");
    alarm.put("type", 2.0);

    module.setAlarm(JavaOnlyArray.from(Arrays.asList(alarm)));

    Alarm held = this.<List<Alarm>>held(SettingType.ALARM).get(0);
    assertEquals(Arrays.asList(3, 6, 45, 2), Arrays.asList(held.getAlarmId(), held.getAlarmHour(), held.getAlarmMinute(), held.getAlarmType()));
    assertTrue(held.getOn_off());
    // 0000011 sets only the last two weekdays.
    assertArrayEquals(new boolean[] {false, false, false, false, false, true, true}, held.getWeekRepeat());
  }

  @Test
  public void unitsFollowEachUnitSetting() {
    module.setDeviceUnits(JavaOnlyMap.of("weight_unit", "lb", "distance_unit", "miles", "temp_unit", "f",
        "am_pm_format", false, "stride_run", 90.0, "stride_walk", 0.0));
    Units units = held(SettingType.UNIT);
    // lb, miles and f each map to 2, 24-hour format to timeMode 1, stride_run stays 90, and a
    // stride_walk of 0 leaves stride at 0x47.
    assertEquals(Arrays.asList(2, 2, 2, 1, 90, 0x47), Arrays.asList(units.weight, units.dist, units.temp, units.timeMode, units.strideRun, units.stride));

    module.set12HourFormat(true);
    // set12HourFormat(true) changes only timeMode, to 2.
    assertEquals(2, this.<Units>held(SettingType.UNIT).timeMode);
    module.setDistanceUnit(JavaOnlyMap.of("distance_unit", "km"));
    // km maps back to 1.
    assertEquals(1, this.<Units>held(SettingType.UNIT).dist);
  }

  @Test
  public void weatherHoldsTodayAndTheNextDaysThenInterpolationFollows() {
    JavaOnlyArray days = new JavaOnlyArray();
    for (int i = 0; i < 3; i++) {
      // Day i has temperature 20 + i, max 25 + i and min 15 - i, with icon 1 for today and 18 for
      // later days.
      days.pushMap(JavaOnlyMap.of("temperature", 20.0 + i, "max", 25.0 + i, "min", 15.0 - i, "humidity", 60.0,
          "uvi", 3.0, "icon", i == 0 ? 1.0 : 18.0));
    }

    module.syncWeather(days);

    WeatherInfo weather = held(SettingType.WEATHER);
    assertEquals(Arrays.asList(20, 25, 15, 60, 3), Arrays.asList(weather.temp, weather.max_temp, weather.min_temp, weather.humidity, weather.uv_intensity));
    // future is indexed from today, so future[2] is the third day, with 25 + 2 = 27 and 15 - 2 =
    // 13; icon 1 maps to type 1 and icon 18 to type 4.
    assertEquals(Arrays.asList(1, 1, 27, 13, 4), Arrays.asList(weather.type, weather.future[0].type,
        weather.future[2].max_temp, weather.future[2].min_temp, weather.future[2].type));
    // Interpolation is not reported at once; it appears after 5 s of idle time with state 14.
    assertFalse(events.has("sync-interpolation"));
    idle(5000);
    assertEquals(14, events.last("sync-interpolation").getInt("state"));

    // A forecast of today alone still reaches the watch.
    module.syncWeather(JavaOnlyArray.of(JavaOnlyMap.of("temperature", 30.0, "max", 32.0, "min", 22.0,
        "humidity", 40.0, "uvi", 5.0, "icon", 1.0)));
    weather = held(SettingType.WEATHER);
    // With one day, future[0] still takes that day's max and min.
    assertEquals(Arrays.asList(30, 32, 22), Arrays.asList(weather.temp, weather.future[0].max_temp, weather.future[0].min_temp));
  }

  @Test
  public void sportPlatesFollowThePairedModel() {
    // Disconnecting first lets the next pairing use a different model.
    module.disconnectCurrentDevice();
    module.pairDevice(MAC, "ID205L");
    module.setSportPlate(JavaOnlyMap.of("plates", JavaOnlyArray.of(2.0, 18.0)));
    QuickSportMode quick = held(SettingType.QUICK_SPORT_MODE);
    // For ID205L the plates set flags on QuickSportMode: 2 and 18 turn on run and yoga, and walk
    // stays off.
    assertEquals(Arrays.asList(true, true, false), Arrays.asList(quick.sport_type0_run, quick.sport_type2_yoga, quick.sport_type0_walk));

    module.disconnectCurrentDevice();
    module.pairDevice(MAC, "ID216");
    module.setSportPlate(JavaOnlyMap.of("plates", JavaOnlyArray.of(2.0, 1.0)));
    SportModeSort.SportModeSortItem[] items = this.<SportModeSort>held(SettingType.SPORT_MODE_SORT).items;
    // For ID216 the plates become ordered SportModeSort items with 1-based indexes: 2 becomes type
    // 0x30 at index 1 and 1 becomes 0x35 at index 2.
    assertEquals(Arrays.asList(0x30, 1, 0x35, 2), Arrays.asList(items[0].type, items[0].index, items[1].type, items[1].index));
  }
}
