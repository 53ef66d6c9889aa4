/*
 * Exercises the bridge module's watch commands under Robolectric against a KctWatchCommands watch
 * that records what it receives and can raise its own readings and button presses. Each test
 * starts from a paired, linked watch with the captured event list empty. It then calls module
 * methods or drives the watch, advances the main looper with idle or waitFor, and asserts on the
 * events the module emitted or on fields of the watch. The module, the captured events and the
 * timing helpers come from ModuleTestBase and are shared by every test in the class.
 */
package com.valbelia.bluetooth;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonObject;
import com.reactlibrary.ModuleTestBase;
import com.reactlibrary.NotificationListener;
import com.valbelia.bluetooth.datastorage.KCTDataStorage;
import com.valbelia.bluetooth.utils.HttpFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import no.nordicsemi.android.dfu.DfuBaseService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KctCommandsTest extends ModuleTestBase {

    private static final String MAC = "C0:11:22:33:44:66";
    private KctWatchCommands watch;

    /**
     * Marks the watch in range before pairing. It stops any activity mode so readings go to the
     * plain events rather than the -activity ones. It waits 3.2 s because pairing only connects
     * after about three seconds. It clears the events so tests see only their own.
     */
    @Before
    public void connectWatch() {
        watch = new KctWatchCommands(RuntimeEnvironment.getApplication(), MAC, "KCT Watch");
        watch.setInRange(true);
        module.initL5SDK();
        module.stopActivity();
        module.pairDeviceWithOrigin(MAC, watch.name, "user");
        idle(3200);
        assertTrue(KCTUtils.isConnected() && watch.isLinked());
        events.clear();
    }

    /**
     * Truncates to the start of the hour but keeps the current milliseconds; at 14:27, hoursAgo(5)
     * is 09:00:00 of the same day, which is all the date assertions format.
     */
    private static Date hoursAgo(int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, -hours);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    @Test
    public void pedometerAndHeartRateComeFromTheWatch() {
        // walk adds to the watch's running totals; getPedometerData and enableHeartRateMode(5)
        // then report those totals and the heartRate field.
        watch.walk(1200, 45.5f, 900f);
        watch.heartRate = 88;
        module.getPedometerData();
        module.enableHeartRateMode(5);
        idle(200);
        assertEquals(1200, events.last("pedometer").getInt("pedometer"));
        assertEquals(45.5, events.last("calories").getDouble("calorie"), 0.001);
        assertEquals(900, events.last("distance").getDouble("distance"), 0.001);
        assertEquals(88, events.last("heart-rate").getInt("heartrate"));
    }

    @Test
    public void historyActivityIsStoredAndReported() throws InterruptedException {
        // The static average is reset so earlier tests cannot affect the first activity, which is
        // recorded with heart rate 0 yet asserted as 75, so the reported value is computed by the
        // code under test.
        KCTActivityManager.lastAvgHeartRate = 0;
        // Arguments are date, type, steps, calories, distance, duration, heart rate, judging by
        // the fields asserted below.
        watch.addActivity(hoursAgo(30), 2, 3000, 150, 2400, 1800, 0);
        watch.addActivity(hoursAgo(5), 1, 500, 20, 400, 300, 96);
        module.getHistoryActivity();
        waitFor(() -> events.has("history-activity"));
        ReadableArray list = events.last("history-activity").getArray("historyactivity");
        HashMap<String, Object> first = null;
        HashMap<String, Object> second = null;
        // Rows are matched by step count instead of position, so the test does not depend on list
        // order; toHashMap yields numbers as doubles, hence 3000.0.
        for (int i = 0; i < list.size(); i++) {
            HashMap<String, Object> row = list.getMap(i).toHashMap();
            first = row.get("pedometer").equals(3000.0) ? row : first;
            second = row.get("pedometer").equals(500.0) ? row : second;
        }
        assertEquals(Arrays.asList(150.0, 2400.0, 75.0, 2.0, 1800.0), Arrays.asList(first.get("calorie"),
            first.get("distance"), first.get("heartrate"), first.get("type"), first.get("duration")));
        assertEquals(96.0, second.get("heartrate"));
        // The history date is day/month/year with the hour and zeroed minutes and seconds.
        assertEquals(String.format("%1$td/%1$tm/%1$tY %1$tH:00:00", hoursAgo(5)), second.get("date"));
    }

    @Test
    public void historyDeletedOnThePhoneIsGoneAndLaterRecordsAreKept() throws InterruptedException {
        watch.addActivity(hoursAgo(30), 2, 3000, 150, 2400, 1800, 90);
        module.getHistoryActivity();
        waitFor(() -> events.has("history-activity"));
        // The real-time pause lets work still running after the first report settle before the
        // database is wiped.
        Thread.sleep(300);
        KCTDataStorage.deleteAllDbData(RuntimeEnvironment.getApplication());
        // Clearing the watch's list as well means only the record added next can appear.
        watch.activities.clear();
        watch.addActivity(hoursAgo(5), 1, 500, 20, 400, 300, 96);
        events.clear();
        module.getHistoryActivity();
        waitFor(() -> events.has("history-activity"));
        ReadableArray list = events.last("history-activity").getArray("historyactivity");
        assertEquals(1, list.size());
        assertEquals(500, list.getMap(0).getInt("pedometer"));
    }

    @Test
    public void historyPedometerAndHeartRateCoverTheWindowAsked() {
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // Three days before yesterday 10:00, so outside the one-day window and excluded, as is the
        // 50-hour-old heart sample.
        watch.addPedometerHour(new Date(yesterday.getTimeInMillis() - 2 * 86400000L), 999, 9.0, 9.0);
        watch.addPedometerHour(yesterday.getTime(), 100, 4.0, 80.0);
        yesterday.add(Calendar.HOUR_OF_DAY, 1);
        watch.addPedometerHour(yesterday.getTime(), 250, 10.5, 200.0);
        watch.addHeartSample(hoursAgo(50), 55);
        watch.addHeartSample(hoursAgo(2), 61);
        module.getHistoryPedometer(1);
        module.getHistoryHeartRate(1);
        idle(500);

        // Both hours in the window arrive in a single history-pedometer event.
        assertEquals(1, events.all("history-pedometer").size());
        ReadableArray steps = events.last("history-pedometer").getArray("historypedometer");
        assertEquals(2, steps.size());
        assertEquals(150, steps.getMap(1).getInt("pedometer"));
        assertEquals(6.5, steps.getMap(1).getDouble("calorie"), 0.001);
        assertEquals(120, steps.getMap(1).getDouble("distance"), 0.001);
        // The calendar was moved forward one hour, so the second row is dated yesterday 11:00.
        assertEquals(String.format("%1$td/%1$tm/%1$tY 11:00:00", yesterday), steps.getMap(1).getString("date"));
        ReadableArray heart = events.last("history-heart-rate").getArray("historyheartrate");
        assertEquals(1, heart.size());
        assertEquals(61, heart.getMap(0).getInt("heart"));
    }

    @Test
    public void historyWithNoRecordsGivesEmptyLists() {
        module.getHistoryPedometer(7);
        module.getHistoryHeartRate(7);
        idle(500);
        assertEquals(0, events.last("history-pedometer").getArray("historypedometer").size());
        assertEquals(0, events.last("history-heart-rate").getArray("historyheartrate").size());
    }

    @Test
    public void activityReportsDifferencesFromItsStartUntilTheWatchStoresIt() throws InterruptedException {
        watch.walk(1000, 40f, 800f);
        watch.addActivity(hoursAgo(48), 1, 100, 5, 80, 60, 90);
        module.startActivity();
        idle(500);
        // Starting emits a sync first and then the start; the 48-hour-old stored activity is
        // present when the sync runs.
        assertEquals(Arrays.asList("activity-sync", "activity-started"), events.names());

        watch.walk(300, 12f, 250f);
        watch.measureHeart(130);
        idle(200);
        // Totals are now 1300 steps against a start of 1000, so the activity events carry 300, 12
        // and 250, and the plain pedometer event is not sent.
        assertEquals(300, events.last("pedometer-activity").getInt("pedometer"));
        assertEquals(12, events.last("calories-activity").getDouble("calorie"), 0.001);
        assertEquals(250, events.last("distance-activity").getDouble("distance"), 0.001);
        assertEquals(130, events.last("heart-rate-activity").getInt("heartrate"));
        assertFalse(events.has("pedometer"));

        watch.addActivity(new Date(), 1, 300, 12, 250, 600, 130);
        // Completion is polled for up to about ten seconds, with a real sleep and a looper idle in
        // each of up to 200 rounds, as both background work and main-thread posts are involved.
        for (int i = 0; i < 200 && !events.has("activity-completed"); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(events.has("activity-completed"));
        // The service's activity status returns to 0 once the stored activity completes the mode.
        assertEquals(0, KCTService.getInstance().activityStatus);

        // A second start and stop shows that after stopping, plain events carry full totals: 1000
        // + 300 + 10 = 1310.
        module.startActivity();
        idle(500);
        module.stopActivity();
        watch.walk(10, 1f, 8f);
        idle(200);
        assertEquals(1310, events.last("pedometer").getInt("pedometer"));
    }

    @Test
    public void firmwareInfoIsTheWatchsVersion() {
        module.getFirmwareInfo();
        idle(200);
        ReadableMap info = events.last("firmware-info");
        // Version, bracelet type and platform code are whatever the watch object reports.
        assertEquals(Arrays.asList("1.4.2", 7, 3),
            Arrays.asList(info.getString("version"), info.getInt("braceletType"), info.getInt("platformCode")));
    }

    @Test
    public void deviceInfoShowsTheSettingsWritten() {
        module.setHeartRateAutomaticCheck(true, "8:30", "22:15", 30);
        module.setSedentaryMode("60", "");
        HashMap<String, Object> alarm = new HashMap<>();
        alarm.put("enable", true);
        alarm.put("hour", 7.0);
        alarm.put("minute", 30.0);
        alarm.put("repeat", "11111");
        module.setAlarm(JavaOnlyArray.from(Collections.singletonList(alarm)));
        module.setGestureControl(true);
        module.setWaterReminder("everyday");
        HashMap<String, Object> weather = new HashMap<>();
        weather.put("lowTem", 12.0);
        weather.put("highTem", 24.0);
        weather.put("code", 3.0);
        module.syncWeather(JavaOnlyArray.from(Collections.singletonList(weather)));
        module.getDeviceInfo();
        idle(500);

        ReadableMap info = events.last("device-info");
        assertEquals("{enabled=true, endHour=22:15, interval=30.0, startHour=08:30}", sorted(info.getMap("automaticmonitoring")));
        assertEquals("{enable=true, end=20.0, repeat=1111111, start=8.0, threshold=100.0, time=60.0}", sorted(info.getMap("sedentary")));
        assertEquals("{enable=true, hour=7.0, minute=30.0, repeat=1111100, type=1.0}", sorted(info.getArray("alarm").getMap(0)));
        assertEquals("{flip=0.0, hand=0.0, raise=true}", sorted(info.getMap("gesture")));
        assertEquals("{enable=true, end=22.0, interval=120.0, repeat=1111111, start=8.0}", sorted(info.getMap("water")));
        // Weather is not part of device-info, so it is checked on what the watch stored.
        assertEquals(12, watch.weather.get("lowTem").getAsInt());

        // "never" turns the sedentary reminder off rather than leaving the earlier setting.
        module.setSedentaryMode("never", "");
        module.getDeviceInfo();
        idle(500);
        assertFalse(events.last("device-info").getMap("sedentary").getBoolean("enable"));
    }

    private static String sorted(ReadableMap map) {
        // A TreeMap orders keys alphabetically, giving a string that does not depend on the map's
        // iteration order.
        return new TreeMap<>(map.toHashMap()).toString();
    }

    @Test
    public void unknownWaterReminderSendsNothing() {
        int sent = watch.received.size();
        module.setWaterReminder("sometimes");
        idle(200);
        assertEquals(sent, watch.received.size());
        assertFalse(watch.drink.get("enable").getAsBoolean());
    }

    @Test
    public void vibrateAndTheWatchsFindDevice() {
        module.vibrateDevice();
        idle(200);
        assertTrue(watch.vibrating);
        watch.findPhone();
        idle(200);
        assertTrue(events.has("find-device"));
    }

    @Test
    public void cameraModeAndTheWatchsShutter() {
        // A shutter press before camera mode produces no event; only the open-camera-mode event is
        // emitted.
        watch.pressShutter();
        module.openCameraMode();
        idle(200);
        assertEquals(Collections.singletonList("open-camera-mode"), events.names());
        watch.pressShutter();
        idle(200);
        assertTrue(events.has("take-a-picture"));
    }

    @Test
    public void notificationsReachTheWatchWhileSwitchedOn() {
        NotificationListener listener = Robolectric.setupService(NotificationListener.class);
        module.setNotifications(true);
        assertSame(KCTService.getInstance(), NotificationListener.main);
        listener.onNotificationPosted(posted("com.google.android.apps.messaging", "Ana", "Oi", null));
        listener.onNotificationPosted(posted("com.example.mail", "Mail", "New", null));
        listener.onNotificationPosted(posted("com.example.phone", "Bob", null, Notification.CATEGORY_CALL));
        module.setNotifications(false);
        listener.onNotificationPosted(posted("com.example.mail", "Mail", "Later", null));
        idle(200);
        assertNull(NotificationListener.main);
        StringBuilder shown = new StringBuilder();
        for (JsonObject shownOne : watch.notifications) {
            shown.append(shownOne.get("type").getAsInt()).append(' ').append(shownOne.get("text").getAsString()).append(';');
        }
        assertEquals("1 Ana: Oi;10 Mail: New;0 Bob;", shown.toString());
    }

    private static StatusBarNotification posted(String app, String title, String text, String category) {
        // Uses the package as both package and op package, id 1, no tag and the current uid and
        // user, with channel "c" for the builder.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "c")
            .setContentTitle(title).setContentText(text).setCategory(category).build();
        return new StatusBarNotification(app, app, 1, null, Process.myUid(), 0, notification,
            Process.myUserHandle(), null, 0);
    }

    @Test
    public void updateFirmwareStartsTheDfuAndReportsItsProgress() {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/watch.zip";
        module.updateFirmware(path);
        idle(200);
        assertTrue(watch.firmwareUpdateAsked);
        Intent dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (dfu != null && !KCTDFUService.class.getName().equals(dfu.getComponent().getClassName())) {
            dfu = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(Arrays.asList(MAC, path), Arrays.asList(dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS),
            dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH)));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication());
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
            .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, 40));
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
            .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.PROGRESS_COMPLETED));
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR)
            .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, MAC).putExtra(DfuBaseService.EXTRA_DATA, DfuBaseService.ERROR_FILE_NOT_FOUND)
            .putExtra(DfuBaseService.EXTRA_ERROR_TYPE, DfuBaseService.ERROR_TYPE_OTHER));
        idle(200);
        assertEquals(40, events.last("update-firmware-progress-change").getInt("progress"));
        assertEquals(Arrays.asList("update-firmware-progress-change", "update-firmware-success", "update-firmware-fail"),
            events.names());
    }

    @Test
    public void aFirmwareZipWithFoldersIsUnpacked() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File zip = new File(dir, "firmware.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("fw/"));
            out.putNextEntry(new ZipEntry("fw/app.bin"));
            out.write("firmware".getBytes());
        }
        HttpFileUtils.unzip(zip.getPath(), dir + "/out/");
        assertEquals("firmware", new String(Files.readAllBytes(new File(dir, "out/fw/app.bin").toPath())));
    }
}
