/*
 * Checks the sleep, pedometer, heart-rate and activity histories the module reports after syncing
 * records placed on the simulated Watch or handed straight to IDODataStorage. Stored sleep becomes
 * readable asynchronously, so the sleep tests read history repeatedly, up to 20 times, until the
 * expected number of phases appears. nights() wraps that loop and sorts its results. The fields
 * fix today's date once per test instance, so every placed record and every expected string share
 * it.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.Watch;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.bluetooth.datastorage.IDODataStorage;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IDOHistoryTest extends IDOTestBase {

  private final Calendar today = Calendar.getInstance();
  private final int y = today.get(Calendar.YEAR);
  private final int m = today.get(Calendar.MONTH) + 1;
  private final int d = today.get(Calendar.DAY_OF_MONTH);
  /**
   * The zero-padded year/month/day prefix of every expected timestamp.
   */
  private final String day = new SimpleDateFormat("yyyy/MM/dd").format(today.getTime());

  @Test
  public void syncStoresTheNightsSleepAndASecondSyncWithinAMinuteOnlyFinishes() throws Exception {
    Watch.placeConnected("ID205L", MAC);
    // 23:00 to 07:00: light 120, deep 90, awake 30, light 240 minutes.
    Watch.placeSleep(y, m, d, 7, 0, 2, 120, 3, 90, 1, 30, 2, 240);

    module.syncDataHistory();
    assertEquals(Arrays.asList("sync-started", "sync-progress", "sync-finished"), events.names());
    // The sync emits a single progress event, which reaches 100.
    assertEquals(100, events.last("sync-progress").getInt("progress"));

    module.syncDataHistory();
    // The second sync, run right after the first, adds only sync-finished.
    assertEquals(Arrays.asList("sync-started", "sync-progress", "sync-finished", "sync-finished"), events.names());

    module.getSleepData();
    waitFor(() -> events.has("sleep"));
    ReadableMap sleep = events.last("sleep").getMap("sleep");
    // Totals from the phases: 120 + 90 + 30 + 240 = 480 in all, light 120 + 240 = 360, deep 90,
    // awake 30.
    assertEquals(Arrays.asList(480, 90, 360, 30), Arrays.asList(sleep.getInt("totalSleepMinutes"),
        sleep.getInt("deepSleepMinutes"), sleep.getInt("lightSleepMinutes"), sleep.getInt("wakeUpMinutes")));

    ReadableMap night = null;
    // Re-reads until all four phases are stored or 20 reads are spent.
    for (int i = 0; i < 20 && (night == null || night.getArray("items").size() < 4); i++) {
      events.clear();
      module.getHistorySleep();
      waitFor(() -> events.has("history-sleep"));
      night = events.last("history-sleep").getArray("historysleep").getMap(0).getMap("sleep");
    }
    assertEquals(day + " 07:00", night.getString("end"));
    ReadableArray items = night.getArray("items");
    List<String> phases = new ArrayList<>();
    for (int i = 0; i < items.size(); i++) {
      phases.add(items.getMap(i).getInt("typeItem") + " " + items.getMap(i).getString("startItem").substring(11)
          + "-" + items.getMap(i).getString("endItem").substring(11));
    }
    // Phases are laid back to back from 23:00: +120 gives 01:00, +90 gives 02:30, +30 gives 03:00,
    // +240 gives 07:00; substring(11) keeps the time after the "yyyy/MM/dd " prefix.
    assertEquals(Arrays.asList("2 23:00-01:00", "3 01:00-02:30", "1 02:30-03:00", "2 03:00-07:00"), phases);
    waitFor(() -> events.has("sync-interpolation"));
    // The sync is also followed by an interpolation event with state 11.
    assertEquals(11, events.last("sync-interpolation").getInt("state"));
  }

  @Test
  public void nightsStoredAtOnceEachKeepTheirOwnPhases() throws Exception {
    Calendar before = (Calendar) today.clone();
    before.add(Calendar.DAY_OF_MONTH, -1);
    Watch.placeConnected("ID205L", MAC);
    // Yesterday with two phases and today with three, stored one right after the other.
    store(before, 2, 60, 3, 60);
    store(today, 2, 120, 1, 30, 3, 90);

    // Each night keeps its own phase count, 2 and 3, rather than merging; nights(5) waits until
    // all five phases can be read.
    assertEquals(Arrays.asList(new SimpleDateFormat("yyyy/MM/dd").format(before.getTime()) + " 07:00 2", day + " 07:00 3"),
        nights(5));
  }

  /** Hands a night that ends at 07:00 on the given day to the store, as the sync does with each night. */
  private static void store(Calendar end, int... phases) {
    HealthSleep sleep = new HealthSleep();
    sleep.year = end.get(Calendar.YEAR);
    sleep.month = end.get(Calendar.MONTH) + 1;
    sleep.day = end.get(Calendar.DAY_OF_MONTH);
    // Only the end hour is set, so the end minute keeps its default.
    sleep.sleepEndedTimeH = 7;
    List<HealthSleepItem> items = new ArrayList<>();
    // Pairs are read as status then minutes, and an odd trailing value is skipped by the i + 1
    // bound; store(before, 2, 60, 3, 60) gives two items and 120 total minutes.
    for (int i = 0; i + 1 < phases.length; i += 2) {
      HealthSleepItem item = new HealthSleepItem();
      item.sleepStatus = phases[i];
      item.offsetMinute = phases[i + 1];
      sleep.totalSleepMinutes += item.offsetMinute;
      items.add(item);
    }
    IDODataStorage.addSleepData(sleep, items);
  }

  @Test
  public void nightsSyncedAfterADisconnectAreKeptAfterARestart() throws Exception {
    Watch.placeConnected("ID205L", MAC);
    // A sleep read with no night stored, then a disconnect, come before the sync.
    module.getSleepData();
    waitFor(() -> events.has("sleep"));
    module.disconnectCurrentDevice();

    Watch.placeConnected("ID205L", MAC);
    Watch.placeSleep(y, m, d, 7, 0, 2, 60);
    module.syncDataHistory();
    // One night with one phase, ending at 07:00.
    assertEquals(Arrays.asList(day + " 07:00 1"), nights(1));
    // After selectIdo and a new connection, the same single night is still read back.
    selectIdo();
    Watch.placeConnected("ID205L", MAC);
    assertEquals(Arrays.asList(day + " 07:00 1"), nights(1));
  }

  /** Each stored night's end and its number of phases, read until the phases add up to items or 20 reads. */
  private List<String> nights(int items) throws Exception {
    List<String> nights = new ArrayList<>();
    // found starts at -1, so at least one read happens even when items is 0.
    for (int i = 0, found = -1; i < 20 && found != items; i++) {
      events.clear();
      module.getHistorySleep();
      waitFor(() -> events.has("history-sleep"));
      ReadableArray all = events.last("history-sleep").getArray("historysleep");
      nights.clear();
      found = 0;
      // A null array counts as no nights.
      for (int n = 0; all != null && n < all.size(); n++) {
        ReadableMap night = all.getMap(n).getMap("sleep");
        nights.add(night.getString("end") + " " + night.getArray("items").size());
        found += night.getArray("items").size();
      }
    }
    // Sorted so the comparison does not depend on the order in which nights are reported.
    nights.sort(null);
    return nights;
  }

  @Test
  public void historiesAreComputedFromTheSyncedRecords() {
    Watch.placeConnected("ID205L", MAC);
    Watch.placeSport(y, m, d, 33, 500, 20, 400);
    Watch.placeSport(y, m, d, 35, 300, 10, 250);
    Watch.placeHeartRate(y, m, d, 8 * 60 + 5, 70);
    Watch.placeHeartRate(y, m, d, 8 * 60 + 35, 80);
    Watch.placeHeartRate(y, m, d, 9 * 60 + 10, 90);
    HealthActivity run = new HealthActivity();
    run.year = y;
    run.month = m;
    run.day = d;
    run.hour = 6;
    run.minute = 30;
    run.type = 2;
    run.step = 4000;
    run.calories = 250;
    run.distance = 3500;
    run.durations = 1800;
    run.avg_hr_value = 140;
    Watch.placeActivity(run);
    module.syncDataHistory();
    assertTrue(events.has("sync-finished"));

    // 08:15 and 08:45 are in the hour that starts at 08:00.
    module.getHistoryPedometer(0);
    ReadableArray pedometer = events.last("history-pedometer").getArray("historypedometer");
    assertEquals(1, pedometer.size());
    ReadableMap hour = pedometer.getMap(0);
    // One hour bucket sums both records: 500 + 300 = 800 steps, 20 + 10 = 30.0 calories, and (400
    // + 250) / 1000 = 0.65 distance.
    assertEquals(day + " 08:00:00 800 30.0 0.65", hour.getString("date") + " " + hour.getInt("pedometer") + " "
        + hour.getDouble("calorie") + " " + hour.getDouble("distance"));

    module.getHistoryHeartRate(0);
    List<String> heart = new ArrayList<>();
    ReadableArray hours = events.last("history-heart-rate").getArray("historyheartrate");
    for (int i = 0; i < hours.size(); i++) {
      heart.add(hours.getMap(i).getString("date") + " " + hours.getMap(i).getInt("heart"));
    }
    heart.sort(null);
    // 08:05 and 08:35 average to (70 + 80) / 2 = 75 for 08:00, while 09:10 alone gives 90 for
    // 09:00.
    assertEquals(Arrays.asList(day + " 08:00:00 75", day + " 09:00:00 90"), heart);

    module.getHistoryActivity();
    ReadableMap a = events.last("history-activity").getArray("historyactivity").getMap(0);
    // A distance of 3500 is reported as 3.5, that is divided by 1000, and duration keeps the 1800
    // from durations.
    assertEquals(day + " 06:30:00 2 4000 250 3.5 140 1800", a.getString("date") + " " + a.getInt("type") + " "
        + a.getInt("pedometer") + " " + a.getInt("calorie") + " " + a.getDouble("distance") + " "
        + a.getInt("heartrate") + " " + a.getInt("duration"));

    idle(7000);
    List<Integer> interpolations = new ArrayList<>();
    for (ReadableMap s : events.all("sync-interpolation")) {
      interpolations.add(s.getInt("state"));
    }
    // After 7 s of idle time, three interpolation states arrive in this order.
    assertEquals(Arrays.asList(12, 10, 13), interpolations);
    // No sleep was placed, so no sleep history is reported.
    assertFalse(events.has("history-sleep"));
  }
}
