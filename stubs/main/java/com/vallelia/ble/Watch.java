// Stand-in for the IDO watch SDK: the watch behind the SDK, one in memory. It holds what the watch knows (watches in
// range, binding and connection, basic info, today's totals, health and activity records not yet synced, settings,
// faces, wallpaper, the running activity, the call and message shown) and gives tests plain members to place that
// state, to fire the watch's own events and to read back what the app sent.
package com.vallelia.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.AppExchangeDataCallBack;
import com.vallelia.ble.callback.BleGattCallback;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.DeviceControlAppCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.gps.callback.GpsCallBack;
import com.vallelia.ble.gps.model.ConnParamReply;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataPausePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumeAppReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopAppReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopPara;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.Units;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class Watch {

    /** Watches in range of the phone, and the addresses of those that sit in DFU mode. */
    static final List<BLEDevice> inRange = new ArrayList<>();
    static final Set<String> inDfuMode = new HashSet<>();

    /** The connected (or last connected) watch; the bound address, kept by the SDK. */
    static BLEDevice device;
    public static boolean connected;
    static boolean bound;
    static String bindMac;

    static int energe = 100;
    static int firmwareVersion = 1;
    static int platform;
    static int steps;
    static int calories;
    static int distance;
    static int heartRate;
    static int activeMinutes;

    /** Every setting the watch accepted, by type (a List of Alarm for ALARM); TIME holds the SystemTime set. */
    public static final Map<SettingCallBack.SettingType, Object> settings = new EnumMap<>(SettingCallBack.SettingType.class);
    public static boolean cameraMode;
    public static boolean musicMode;
    public static String callerName;
    public static String callerNumber;
    public static NewMessageInfo lastMessage;
    public static final List<String> plates = new ArrayList<>();
    public static String currentPlate;
    public static byte[] wallpaper;
    public static DeviceNoticeAppExchangeDataStopAppReplyData stopReply;
    public static DeviceNoticeAppExchangeDataResumeAppReplyData resumeReply;

    /** Health records the watch holds until a sync hands them over, by day (yyyymmdd). */
    static final TreeMap<Integer, Day> days = new TreeMap<>();
    static final List<HealthActivity> activities = new ArrayList<>();

    static Session session;
    static boolean fastConnection;
    private static byte[] receiving;

    static final class Day {
        final int year;
        final int month;
        final int day;
        final int[][] sport = new int[96][3];
        boolean hasSport;
        final TreeMap<Integer, Integer> heartRates = new TreeMap<>();
        HealthSleep sleep;
        List<HealthSleepItem> sleepItems;

        Day(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        List<HealthSportItem> sportItems() {
            List<HealthSportItem> items = new ArrayList<>();
            for (int[] slot : sport) {
                HealthSportItem item = new HealthSportItem();
                item.year = year;
                item.month = month;
                item.day = day;
                item.stepCount = slot[0];
                item.calory = slot[1];
                item.distance = slot[2];
                items.add(item);
            }
            return items;
        }

        HealthHeartRate heartRate() {
            HealthHeartRate rate = new HealthHeartRate();
            rate.year = year;
            rate.month = month;
            rate.day = day;
            rate.startTime = heartRates.firstKey();
            return rate;
        }

        List<HealthHeartRateItem> heartRateItems() {
            List<HealthHeartRateItem> items = new ArrayList<>();
            int previous = heartRates.firstKey();
            for (Map.Entry<Integer, Integer> e : heartRates.entrySet()) {
                HealthHeartRateItem item = new HealthHeartRateItem();
                item.year = year;
                item.month = month;
                item.day = day;
                item.offsetMinute = e.getKey() - previous;
                item.HeartRaveValue = e.getValue();
                previous = e.getKey();
                items.add(item);
            }
            return items;
        }
    }

    /** An activity running on the watch; its values come from its active time and the app's distance. */
    static final class Session {
        final int sportType;
        final Calendar startedAt = Calendar.getInstance();
        long activeMs;
        long resumedAt = SystemClock.elapsedRealtime();
        boolean paused;
        int distance;
        int heartRateSum;
        int heartRateCount;

        Session(int sportType) {
            this.sportType = sportType;
        }

        int activeSeconds() {
            return (int) ((activeMs + (paused ? 0 : SystemClock.elapsedRealtime() - resumedAt)) / 1000);
        }

        int steps() {
            Units units = (Units) settings.get(SettingCallBack.SettingType.UNIT);
            int strideCm = units != null && units.stride > 0 ? units.stride : 75;
            return distance * 100 / strideCm;
        }

        int calories() {
            return distance / 16 + activeSeconds() / 30;
        }

        int averageHeartRate() {
            return heartRateCount == 0 ? 0 : heartRateSum / heartRateCount;
        }

        void pause() {
            activeMs += SystemClock.elapsedRealtime() - resumedAt;
            paused = true;
        }

        void resume() {
            resumedAt = SystemClock.elapsedRealtime();
            paused = false;
        }

        HealthActivity record() {
            HealthActivity a = new HealthActivity();
            a.year = startedAt.get(Calendar.YEAR);
            a.month = startedAt.get(Calendar.MONTH) + 1;
            a.day = startedAt.get(Calendar.DAY_OF_MONTH);
            a.hour = startedAt.get(Calendar.HOUR_OF_DAY);
            a.minute = startedAt.get(Calendar.MINUTE);
            a.second = startedAt.get(Calendar.SECOND);
            a.type = sportType;
            a.step = steps();
            a.calories = calories();
            a.distance = distance;
            a.durations = activeSeconds();
            a.avg_hr_value = averageHeartRate();
            return a;
        }
    }

    // ================= test members: place the watch's state =================

    /** Forgets everything: no watch in range, nothing bound, no records, settings or listeners. */
    public static void reset() {
        inRange.clear();
        inDfuMode.clear();
        device = null;
        connected = false;
        bound = false;
        bindMac = null;
        energe = 100;
        firmwareVersion = 1;
        platform = 0;
        placeLiveData(0, 0, 0, 0, 0);
        settings.clear();
        cameraMode = false;
        musicMode = false;
        callerName = null;
        callerNumber = null;
        lastMessage = null;
        plates.clear();
        currentPlate = null;
        wallpaper = null;
        stopReply = null;
        resumeReply = null;
        days.clear();
        activities.clear();
        session = null;
        fastConnection = false;
        LocalDataManager.deleteAllHealthDbData();
        BLEManager.reset();
    }

    public static BLEDevice placeDevice(String name, String address, int rssi, int deviceId) {
        BLEDevice d = new BLEDevice();
        d.mDeviceName = name;
        d.mDeviceAddress = address;
        d.mRssi = rssi;
        d.mDeviceId = deviceId;
        inRange.add(d);
        return d;
    }

    /** A watch in range, already bound and connected, as after a pairing. */
    public static void placeConnected(String name, String address) {
        device = placeDevice(name, address, -50, 1);
        bound = true;
        bindMac = address;
        connected = true;
    }

    public static void putInDfuMode(String address) {
        inDfuMode.add(address);
    }

    public static void placeBasicInfo(int battery, int firmware, int platformCode) {
        energe = battery;
        firmwareVersion = firmware;
        platform = platformCode;
    }

    public static void placeLiveData(int totalSteps, int totalCalories, int totalDistance, int bpm, int activeMins) {
        steps = totalSteps;
        calories = totalCalories;
        distance = totalDistance;
        heartRate = bpm;
        activeMinutes = activeMins;
    }

    /** Steps, calories and metres of one 15-minute slot (0-95) of a day. */
    public static void placeSport(int year, int month, int day, int slot, int slotSteps, int slotCalories, int slotDistance) {
        Day d = day(year, month, day);
        d.sport[slot] = new int[] {slotSteps, slotCalories, slotDistance};
        d.hasSport = true;
    }

    public static void placeHeartRate(int year, int month, int day, int minuteOfDay, int bpm) {
        day(year, month, day).heartRates.put(minuteOfDay, bpm);
    }

    /** A night that ended on the given day at hour:minute; phases are pairs of (1 awake, 2 light, 3 deep) and minutes. */
    public static void placeSleep(int year, int month, int day, int endHour, int endMinute, int... phases) {
        HealthSleep sleep = new HealthSleep();
        sleep.year = year;
        sleep.month = month;
        sleep.day = day;
        sleep.sleepEndedTimeH = endHour;
        sleep.sleepEndedTimeM = endMinute;
        List<HealthSleepItem> items = new ArrayList<>();
        for (int i = 0; i + 1 < phases.length; i += 2) {
            HealthSleepItem item = new HealthSleepItem();
            item.year = year;
            item.month = month;
            item.day = day;
            item.sleepStatus = phases[i];
            item.offsetMinute = phases[i + 1];
            items.add(item);
            sleep.totalSleepMinutes += item.offsetMinute;
            if (item.sleepStatus == 3) {
                sleep.deepSleepMinutes += item.offsetMinute;
                sleep.deepSleepCount++;
            } else if (item.sleepStatus == 2) {
                sleep.lightSleepMinutes += item.offsetMinute;
            }
        }
        Day d = day(year, month, day);
        d.sleep = sleep;
        d.sleepItems = items;
    }

    public static void placeActivity(HealthActivity activity) {
        activities.add(activity);
    }

    // ================= test members: the watch's own events =================

    /** The link to the watch is lost. */
    public static void breakLink() {
        if (!connected) return;
        connected = false;
        BLEManager.each(BLEManager.connect, l -> l.onConnectBreak());
    }

    /** A key on the watch: the shutter only in camera mode, the music keys only in music mode. */
    public static void pressKey(final DeviceControlAppCallBack.DeviceControlEventType key) {
        boolean shutter = key == DeviceControlAppCallBack.DeviceControlEventType.TAKE_ONE_PHOTO;
        if (!connected || (shutter ? !cameraMode : !musicMode)) return;
        BLEManager.each(BLEManager.deviceControl, l -> l.onControlEvent(key));
    }

    /** The watch asks to find the phone (start) or stops asking. */
    public static void findPhone(final boolean start) {
        final long time = System.currentTimeMillis();
        BLEManager.each(BLEManager.deviceControl, l -> l.onFindPhone(start, time));
    }

    public static void pauseActivity() {
        if (session == null || session.paused) return;
        session.pause();
        BLEManager.each(BLEManager.exchange, l -> l.onDeviceNoticeAppPause(new DeviceNoticeAppExchangeDataPausePara()));
    }

    public static void resumeActivity() {
        if (session == null || !session.paused) return;
        session.resume();
        BLEManager.each(BLEManager.exchange, l -> l.onDeviceNoticeAppResume(new DeviceNoticeAppExchangeDataResumePara()));
    }

    /** The watch ends the running activity and keeps its record until the next sync. */
    public static void stopActivity() {
        if (session == null) return;
        final DeviceNoticeAppExchangeDataStopPara para = new DeviceNoticeAppExchangeDataStopPara();
        para.limit_mins = session.activeSeconds() / 60;
        para.calories = session.calories();
        para.step = session.steps();
        para.distance = session.distance;
        para.avg_hr_value = session.averageHeartRate();
        activities.add(session.record());
        session = null;
        BLEManager.each(BLEManager.exchange, l -> l.onDeviceNoticeAppStop(para));
    }

    // ================= the watch's side of a file transfer =================

    /** Sets (TRUE fast, FALSE slow) or, with null, reports the connection speed; a watch out of reach answers nothing. */
    public static void setConnParam(Boolean fast, final GpsCallBack.IDeviceReplySetGpsCallBack reply) {
        if (!connected) return;
        if (fast != null) fastConnection = fast;
        final ConnParamReply r = new ConnParamReply();
        r.fast = fastConnection;
        post(() -> reply.onSetConnParam(r));
    }

    /** One packet of a file; the watch acknowledges it (0xD1), reports its progress and keeps the whole file. */
    public static void receiveFilePacket(byte[] data, int offset, int length, final GpsCallBack.ITranAgpsFileCallBack file,
                                         final BleGattCallback.CharacteristicCallback gatt) {
        if (!connected) return;
        if (offset == 0) receiving = new byte[data.length];
        System.arraycopy(data, offset, receiving, offset, length);
        final int received = offset + length;
        final int total = data.length;
        post(() -> {
            BluetoothGattCharacteristic ack = new BluetoothGattCharacteristic(UUID.randomUUID(),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
            ack.setValue(new byte[] {(byte) 0xD1, (byte) (received * 100 / total)});
            gatt.onCharacteristicChanged(null, ack);
            file.onProgress(received * 100 / total);
            if (received == total) {
                wallpaper = receiving;
                file.onFinish();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Day day(int year, int month, int day) {
        int key = year * 10000 + month * 100 + day;
        Day d = days.get(key);
        if (d == null) {
            d = new Day(year, month, day);
            days.put(key, d);
        }
        return d;
    }

    static BLEDevice inRange(String address) {
        for (BLEDevice d : inRange) {
            if (d.mDeviceAddress != null && d.mDeviceAddress.equalsIgnoreCase(address)) return d;
        }
        return null;
    }
}
