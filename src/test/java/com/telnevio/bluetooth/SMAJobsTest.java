/*
 * Robolectric tests driving the module through initSMASDK against the SmaManager singleton.
 * placeWatch returns a SmaWatch that the tests feed with samples (addSport, addHeartRate,
 * addCycling, then push), and its fields show what the module sent. Setup resets the SDK, grants
 * BLUETOOTH_CONNECT, binds BluetoothService, initialises the module and fixes t0 at 2024/06/05
 * 07:00:00 local time, and teardown disconnects because the service is a shared singleton. idle
 * advances Handler delays, while waitReal sleeps in real time for work done on other threads.
 */
package com.telnevio.bluetooth;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.component.SmaWatch;
import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaHealthCareTings;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.reactlibrary.BluetoothService;
import com.reactlibrary.ModuleTestBase;
import com.reactlibrary.NotificationListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import no.nordicsemi.android.dfu.DfuBaseService;
import no.nordicsemi.android.error.GattError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SMAJobsTest extends ModuleTestBase {

  /**
   * The firmware tests expect DFU at C0:11:22:33:44:5F, one above this address's last byte.
   */
  private static final String MAC = "C0:11:22:33:44:5E";
  private final SmaManager sdk = SmaManager.getInstance();
  private SmaWatch watch;
  private long t0;

  @Before
  public void setUpSma() {
    sdk.reset();
    // The activity status is static and outlives each test, so it is set back to 0 here.
    SMAService.setActivityStatus(0);
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    // Binding to BluetoothService returns the binder of a service that Robolectric has really
    // created, so the module's binding completes inside the test.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class),
        Robolectric.setupService(BluetoothService.class).onBind(null));
    module.initSMASDK();
    // Runs posted work, so the binding and init callbacks have finished before any test starts.
    idle(0);
    Calendar c = Calendar.getInstance();
    // clear() zeroes every field, milliseconds included, so t0 is exactly 07:00:00.000; the
    // expected history rows below are dated from it.
    c.clear();
    c.set(2024, Calendar.JUNE, 5, 7, 0, 0);
    t0 = c.getTimeInMillis();
  }

  @After
  public void tearDownSma() {
    // SMAService is a singleton, so a connection left open here would carry into the next test.
    SMAService.getInstance().disconnectCurrentDevice();
  }

  private SmaWatch place(String mac, String name, int rssi) {
    // The name goes on the shadow device because scanning keeps only watches with the expected
    // name.
    shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).setName(name);
    return sdk.placeWatch(mac, rssi);
  }

  private void pair() {
    watch = place(MAC, "Mormaii_FitGPS", -55);
    module.pairDevice(MAC, "Mormaii_FitGPS");
    // Three seconds let the pairing's delayed steps run, so a test starts logged in with the clock
    // already set.
    idle(3000);
  }

  private int state() {
    // Throws a NullPointerException if no connect-state-changed event has been emitted yet.
    return events.last("connect-state-changed").getInt("state");
  }

  private void waitReal(BooleanSupplier done, boolean runLooper) throws InterruptedException {
    // Up to 130 rounds of 100 ms, about 13 s of real time. With runLooper false the main looper
    // stands still, so states posted to it are not delivered meanwhile.
    for (int i = 0; i < 130 && !done.getAsBoolean(); i++) {
      Thread.sleep(100);
      if (runLooper) {
        idle(100);
      }
    }
    assertTrue(done.getAsBoolean());
  }

  // Each entry of a history event as "field=value ..." in the order given, sorted.
  private static List<String> rows(String event, String key, String... fields) {
    // Strings are printed as they are and other fields are read as ints. Sorting makes the
    // comparison independent of the order in which the module built the array.
    ReadableArray array = events.last(event).getArray(key);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < array.size(); i++) {
      ReadableMap m = array.getMap(i);
      StringBuilder row = new StringBuilder();
      for (String f : fields) {
        row.append(f).append('=').append(m.getType(f) == ReadableType.String ? m.getString(f) : m.getInt(f)).append(' ');
      }
      rows.add(row.toString().trim());
    }
    Collections.sort(rows);
    return rows;
  }

  private void dfuBroadcast(String action, int data, int errorType) {
    // sendBroadcastSync delivers at once to the module's registered receivers, so assertions can
    // follow without idling.
    LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(action)
        .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:11:22:33:44:5F")
        .putExtra(DfuBaseService.EXTRA_DATA, data).putExtra(DfuBaseService.EXTRA_ERROR_TYPE, errorType));
  }

  @Test
  public void scanReportsTheFitGpsWatch() {
    place(MAC, "Mormaii_FitGPS", -55);
    module.scan();
    idle(0);
    ReadableMap found = events.last("scanned-device");
    assertEquals("Mormaii_FitGPS " + MAC + " -55", found.getString("name") + " " + found.getString("deviceId") + " " + found.getInt("RSSI"));
  }

  @Test
  public void scanSkipsWatchesWithAnotherNameOrNone() {
    place("C0:11:22:33:44:60", "Other watch", -60);
    // Neither a different name nor a missing name may produce a scanned-device event.
    place("C0:11:22:33:44:61", null, -70);
    module.scan();
    idle(0);
    assertFalse(events.has("scanned-device"));
  }

  @Test
  public void pairingLogsInSetsTheClockThenPollingReadsDataAndReportsLinkLoss() throws Exception {
    watch = place(MAC, "Mormaii_FitGPS", -55);
    module.pairDevice(MAC, "Mormaii_FitGPS");
    // pairDevice reports 1 straight away; 2 comes only after the posted login step runs.
    assertEquals(1, state());
    idle(0);
    assertEquals(2, state());
    assertTrue(sdk.isLoggedIn());
    idle(3000);
    Calendar clock = Calendar.getInstance();
    // The watch clock keeps a year counted from 2000 and a 1-based month, while Calendar months
    // are 0-based, hence the minus 1. The result must lie within 5 s of now.
    clock.set(2000 + watch.clock.year, watch.clock.month - 1, watch.clock.day, watch.clock.hour, watch.clock.minute, watch.clock.second);
    assertTrue(Math.abs(clock.getTimeInMillis() - System.currentTimeMillis()) < 5000);

    watch.addSport(System.currentTimeMillis() - 60000, 4321, 0x00);
    watch.addHeartRate(System.currentTimeMillis() - 60000, 71);
    // The samples reach events only through the module's polling, so this waits in real time while
    // running the looper.
    waitReal(() -> events.has("heart-rate"), true);
    assertEquals(4321, events.last("pedometer").getInt("pedometer"));
    assertEquals(71, events.last("heart-rate").getInt("heartrate"));

    // During an activity a lost login is reported as 3 by the next poll, then the link loss as 0.
    module.startActivity();
    watch.exercise(true);
    idle(0);
    watch.loseLink();
    // The looper is kept still, so the 3 from the poll is seen before the queued 0 runs; the
    // idle(0) after it then delivers the 0.
    waitReal(() -> state() == 3, false);
    idle(0);
    assertEquals(0, state());
  }

  @Test
  public void disconnectUnbindsClearsHistoryAndReportsDisconnected() {
    pair();
    watch.addHeartRate(t0, 77);
    watch.push();
    // 600 ms let the pushed samples be read and stored before disconnecting, so the empty history
    // below proves the disconnect cleared it.
    idle(600);
    module.disconnectCurrentDevice();
    assertEquals(0, state());
    assertFalse(sdk.isLoggedIn());
    assertNull(sdk.getSavedAddress());
    assertTrue(context.getSharedPreferences("SMADATAREPOSITORYLABEL", 0).getAll().isEmpty());
    module.getHistoryHeartRate(7);
    assertEquals(0, events.last("history-heart-rate").getArray("historyheartrate").size());
  }

  @Test
  public void batteryAndFirmwareComeFromTheWatchAndDeviceInfoIsRequested() {
    pair();
    watch.battery = 57;
    watch.version = "2.3.1";
    module.getBatteryStatus();
    module.getFirmwareInfo();
    module.getDeviceInfo();
    idle(0);
    assertEquals("57%", events.last("battery-status").getString("battery"));
    assertEquals("2.3.1", events.last("firmware-info").getString("version"));
    // getDeviceInfo is checked only through the command string the watch recorded.
    assertTrue(watch.commands.contains("2/45"));
  }

  @Test
  public void watchDataGivesLiveTotalsAndHistoryKeptAcrossARestart() {
    pair();
    // The expected first activity row matches the samples at +10 and +40 min: 3000 − 1000 = 2000
    // steps over 30 min = 1 800 000 ms, dated 07:40. The ride row spans the cycling samples at +60
    // and +90, 30 min ending 08:30, with the 30 calories and heart rate 130 of the later one.
    long min = 60000;
    watch.addSport(t0 + 5 * min, 500, 0x00);
    watch.addSport(t0 + 10 * min, 1000, 0x20);
    watch.addSport(t0 + 40 * min, 3000, 0x2f);
    watch.addSport(t0 + 50 * min, 3100, 0x00);
    watch.addSport(t0 + 70 * min, 3500, 0x00);
    watch.addHeartRate(t0 + 20 * min, 80);
    watch.addHeartRate(t0 + 30 * min, 95);
    watch.addBloodPressure(t0 + 15 * min, 120, 80);
    watch.addCycling(t0 + 60 * min, 0, 0);
    watch.addCycling(t0 + 90 * min, 30, 130);
    watch.push();
    idle(600);
    assertEquals(3500, events.last("pedometer").getInt("pedometer"));
    assertEquals(96, events.last("calories").getInt("calorie"));
    assertEquals(95, events.last("heart-rate").getInt("heartrate"));

    // Calling initSMASDK again before reading checks that the history survives a
    // re-initialisation.
    module.initSMASDK();
    module.getHistoryActivity();
    module.getHistoryPedometer(7);
    module.getHistoryHeartRate(7);
    module.getBloodPressure();
    assertEquals(Arrays.asList(
        "date=2024/06/05 07:40:00 type=0 pedometer=2000 calorie=55 duration=1800000 heartrate=0",
        "date=2024/06/05 08:30:00 type=1 pedometer=1086 calorie=30 duration=1800000 heartrate=130"),
        rows("history-activity", "historyactivity", "date", "type", "pedometer", "calorie", "duration", "heartrate"));
    // Hourly pedometer rows carry the last total of each hour: 3100 from +50 min for 07:00 and
    // 3500 from +70 min for 08:00, which is also the live total above.
    assertEquals(Arrays.asList("date=2024/06/05 07:00:00 pedometer=3100 calorie=85", "date=2024/06/05 08:00:00 pedometer=3500 calorie=96"),
        rows("history-pedometer", "historypedometer", "date", "pedometer", "calorie"));
    assertEquals(Arrays.asList("date=2024/06/05 07:20:00 heart=80", "date=2024/06/05 07:30:00 heart=95"),
        rows("history-heart-rate", "historyheartrate", "date", "heart"));
    assertEquals(Collections.singletonList("date=2024/06/05 07:15:00 systolic=120 diastolic=80"),
        rows("blood-pressure", "historybloodpressure", "date", "systolic", "diastolic"));
  }

  @Test
  public void runAndRideOnTheWatchGiveActivityEventsUntilTheyEnd() {
    pair();
    // 1000 steps already counted before the activity; the 1500 pushed later gives
    // pedometer-activity 1500 − 1000 = 500.
    watch.addSport(t0, 1000, 0x00);
    watch.push();
    idle(0);
    module.startActivity();
    // activity-sync is emitted at once on startActivity, before the watch reports any start.
    assertTrue(events.has("activity-sync"));
    watch.exercise(true);
    idle(0);
    assertEquals(0, events.last("activity-started").getInt("type"));
    watch.addSport(t0 + 60000, 1500, 0x00);
    watch.addHeartRate(t0 + 60000, 120);
    watch.push();
    idle(0);
    assertEquals(500, events.last("pedometer-activity").getInt("pedometer"));
    assertEquals(13, events.last("calories-activity").getInt("calorie"));
    assertTrue(events.last("distance-activity").getDouble("distance") > 0);
    assertEquals(120, events.last("heart-rate-activity").getInt("heartrate"));
    watch.exercise(false);
    idle(0);
    // Exactly one completion from ending the run; the ride below adds the second.
    assertEquals(1, events.all("activity-completed").size());

    module.startActivity();
    // cycling(1) starts a ride, reported as type 1, and cycling(2) below ends it.
    watch.cycling(1);
    idle(0);
    assertEquals(1, events.last("activity-started").getInt("type"));
    watch.addCycling(t0 + 120000, 30, 130);
    watch.push();
    idle(0);
    assertEquals(30, events.last("cycling-calorie").getInt("calorie"));
    assertEquals(130, events.last("cycling-heartrate").getInt("heartrate"));
    watch.cycling(2);
    idle(0);
    assertEquals(2, events.all("activity-completed").size());
    // Read after the ride ended, with no start record kept, the ride's record is still stored.
    watch.addCycling(t0 + 180000, 25, 120);
    watch.push();
    idle(0);
    // The record at t0 + 180000 ms gives the 07:03:00 date, and with no start kept its duration is
    // 0.
    module.getHistoryActivity();
    assertEquals(Collections.singletonList("date=2024/06/05 07:03:00 calorie=25 duration=0"),
        rows("history-activity", "historyactivity", "date", "calorie", "duration"));

    // Once the app stopped its side, the watch starting a run is not taken as the requested one.
    module.startActivity();
    module.stopActivity();
    watch.exercise(true);
    idle(0);
    // Still 2, from the run and the ride above.
    assertEquals(2, events.all("activity-started").size());
  }

  @Test
  public void healthCareSettingsPackAYearMonthDayDate() {
    SmaHealthCareTings tings = new SmaHealthCareTings();
    tings.setLastMenstruationTime("2025/05/15");
    byte[] data = tings.toByteArray();
    // Day 15 and the year's top bits (25 >> 3 = 3) give 60 + 3 = 63 in byte 3; the year's low bits
    // (25 & 7 = 1) shifted by 5 plus month 5 give 37 in byte 4.
    assertEquals((15 << 2) + (25 >> 3), data[3]);
    assertEquals(((25 & 7) << 5) + 5, data[4]);
  }

  @Test
  public void cameraModeTakesPicturesOnTheShutterAndTheWatchFindsThePhone() {
    pair();
    module.openCameraMode();
    idle(0);
    assertTrue(events.has("open-camera-mode"));
    watch.shutter();
    idle(0);
    assertEquals(1, events.all("take-a-picture").size());
    // After closeCameraMode the shutter no longer yields a picture, so the count stays 1;
    // find-phone still works and reports status "1" as a string.
    module.closeCameraMode();
    watch.shutter();
    idle(0);
    assertEquals(1, events.all("take-a-picture").size());
    watch.findPhone(true);
    idle(0);
    assertEquals("1", events.last("find-phone").getString("status"));
  }

  @Test
  public void updateFirmwareStartsDfuAtTheOtaAddressAndReportsItsProgress() {
    pair();
    module.updateFirmware("/sdcard/watch.zip");
    idle(0);
    Intent dfu;
    // Skips other started services until the DFU one; if none was started, getNextStartedService
    // returns null and the loop throws.
    do {
      dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    } while (!dfu.getComponent().getClassName().equals(SMADfuService.class.getName()));
    assertEquals("C0:11:22:33:44:5F", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
    assertEquals("/sdcard/watch.zip", dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
    dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, 42, 0);
    assertEquals(42, events.last("update-firmware-progress-change").getInt("progress"));
    // PROGRESS_COMPLETED arrives as an ordinary progress value, yet it must produce the success
    // event.
    dfuBroadcast(DfuBaseService.BROADCAST_PROGRESS, DfuBaseService.PROGRESS_COMPLETED, 0);
    assertTrue(events.has("update-firmware-success"));
  }

  @Test
  public void dfuErrorReportsItsTypeAndMessage() {
    // No pairing is needed here: the receiver is in place from init. The message must equal the
    // DFU library's own text for the same code.
    dfuBroadcast(DfuBaseService.BROADCAST_ERROR, 133, DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE);
    ReadableMap fail = events.last("update-firmware-fail");
    assertEquals(DfuBaseService.ERROR_TYPE_COMMUNICATION_STATE, fail.getInt("errorCode"));
    assertEquals(GattError.parseConnectionError(133), fail.getString("message"));
    assertFalse(events.has("update-firmware-success"));
  }

  @Test
  public void settingsLeaveTheWatchHoldingWhatWasBuiltFromTheInput() throws Exception {
    pair();
    module.manageNotifications(JavaOnlyMap.of("calls", true, "messages", true));
    // calls switches the call reminder on at once, but the message reminder is still off here. It
    // turns on later, off the main thread, which the waitReal at the end waits for.
    assertTrue(watch.callReminder);
    assertFalse(watch.messageReminder);
    assertSame(SMAService.getInstance(), NotificationListener.main);

    // Only the hours of "08:30" and "22:00" reach the watch (8 and 22), with interval 30.
    module.setHeartRateAutomaticCheck(true, "08:30", "22:00", 30);
    assertEquals("1 30 8 22", watch.heartRateSettings.getEnabled() + " " + watch.heartRateSettings.getInterval() + " "
        + watch.heartRateSettings.getStart() + " " + watch.heartRateSettings.getEnd());
    // "60" becomes the interval and "1100000" the repeat 3, with the period 8 to 22 on and the
    // second period off. The alarm below expects the same 3 from "0000011", so the two strings are
    // not read in the same order.
    module.setSedentaryMode("60", "1100000");
    assertEquals("1 8 22 0 60 3", watch.sedentariness.getEnabled1() + " " + watch.sedentariness.getStart1() + " "
        + watch.sedentariness.getEnd1() + " " + watch.sedentariness.getEnabled2() + " " + watch.sedentariness.getInterval()
        + " " + watch.sedentariness.getRepeat());
    HashMap<String, Object> alarm = new HashMap<>();
    alarm.put("enable", true);
    alarm.put("hour", 7.0);
    alarm.put("minute", 30.0);
    alarm.put("repeat", "0000011");
    alarm.put("position", "1");
    alarm.put("day", 5.0);
    alarm.put("month", 6.0);
    alarm.put("year", 2024.0);
    module.setAlarm(JavaOnlyArray.from(Collections.singletonList(alarm)));
    SmaAlarm set = watch.alarms.get(0);
    // The time is 07:30 on 5 June 2024 local time plus the zone's raw offset, which leaves out
    // daylight saving; tag 1 comes from position "1".
    assertEquals("3 1 1 " + (t0 + 30 * 60000 + TimeZone.getDefault().getRawOffset()),
        set.getRepeat() + " " + set.getTag() + " " + set.getEnabled() + " " + set.getTime());
    module.setGestureControl(true);
    module.set12HourFormat(true);
    assertTrue(watch.gesture && watch.hour12);

    // The first map gives the current weather and also the first forecast day; the second map
    // gives only the second day. Icon 302 is expected as code 4 and icon 101 as code 2, and the
    // year of "2024-06-05 07:45" as 24.
    module.syncWeather(JavaOnlyArray.of(
        JavaOnlyMap.of("temperature", 21.0, "rain", 10.0, "humidity", 60.0, "visibility", 8.0, "wind", 12.0, "icon", 302.0,
            "datetime", "2024-06-05 07:45", "max", 25.0, "min", 15.0, "uvi", 4.0),
        JavaOnlyMap.of("max", 27.0, "min", 16.0, "icon", 101.0, "uvi", 6.0)));
    assertEquals("21 10 60 8 12 4 24/6/5 7:45", String.format(Locale.US, "%d %d %d %d %d %d %d/%d/%d %d:%d",
        watch.weather.temperature, watch.weather.precipitation, watch.weather.humidity, watch.weather.visibility,
        watch.weather.windSpeed, watch.weather.weatherCode, watch.weather.time.year, watch.weather.time.month,
        watch.weather.time.day, watch.weather.time.hour, watch.weather.time.minute));
    assertEquals(2, watch.forecast.size());
    assertEquals("25 15 4 4 / 27 16 2 6", watch.forecast.get(0).temH + " " + watch.forecast.get(0).temL + " "
        + watch.forecast.get(0).weatherCode + " " + watch.forecast.get(0).ultraviolet + " / " + watch.forecast.get(1).temH
        + " " + watch.forecast.get(1).temL + " " + watch.forecast.get(1).weatherCode + " " + watch.forecast.get(1).ultraviolet);
    // Altitude "12.7" is stored as the whole number 12, while distance and speed keep their
    // decimals.
    module.syncGPSCycling("12.7", "3.2", "25.4");
    assertEquals("12 3.2 25.4", watch.cyclingExtra.altitude + " " + watch.cyclingExtra.distance + " " + watch.cyclingExtra.speed);

    // Waits with the looper still, since the message reminder is switched on by work on another
    // thread.
    waitReal(() -> watch.messageReminder, false);
  }
}
