// Stand-in for the IDO watch SDK: the SDK's store on the phone. It keeps the binding and switches the SDK saved and
// the health and activity records that syncs and saved activities brought over.
package com.vallelia.ble;

import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.callback.SettingCallBack.SettingType;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSportItem;

import java.util.ArrayList;
import java.util.List;

public class LocalDataManager {

    static final List<HealthSportItem> sportItems = new ArrayList<>();
    static final List<HealthHeartRate> heartRates = new ArrayList<>();
    static final List<HealthHeartRateItem> heartRateItems = new ArrayList<>();
    static final List<HealthActivity> activities = new ArrayList<>();

    /** Keeps a synced day, in place of what the store held for that day. */
    static void keep(Watch.Day d) {
        if (d.hasSport) {
            for (int i = sportItems.size() - 1; i >= 0; i--) {
                HealthSportItem x = sportItems.get(i);
                if (x.year == d.year && x.month == d.month && x.day == d.day) sportItems.remove(i);
            }
            sportItems.addAll(d.sportItems());
        }
        if (!d.heartRates.isEmpty()) {
            for (int i = heartRateItems.size() - 1; i >= 0; i--) {
                HealthHeartRateItem x = heartRateItems.get(i);
                if (x.year == d.year && x.month == d.month && x.day == d.day) heartRateItems.remove(i);
            }
            heartRates.remove(getHealthHeartRateByDay(d.year, d.month, d.day));
            heartRates.add(d.heartRate());
            heartRateItems.addAll(d.heartRateItems());
        }
    }

    public static boolean isBind() {
        return Watch.bound;
    }

    public static String getBindMacAddress() {
        return Watch.bindMac;
    }

    public static BLEDevice getLastConnectedDeviceInfo() {
        return Watch.device;
    }

    public static boolean getFindPhoneSwitch() {
        return Boolean.TRUE.equals(Watch.settings.get(SettingType.FIND_PHONE_SWITCH));
    }

    public static boolean getMusicSwitch() {
        return Boolean.TRUE.equals(Watch.settings.get(SettingType.MUSIC_SWITCH));
    }

    public static void deleteAllHealthDbData() {
        sportItems.clear();
        heartRates.clear();
        heartRateItems.clear();
        activities.clear();
    }

    public static List<HealthActivity> getHealthActivityByMonth(int year, int month) {
        List<HealthActivity> result = new ArrayList<>();
        for (HealthActivity a : activities) {
            if (a.year == year && a.month == month) result.add(a);
        }
        return result;
    }

    /** The month's 15-minute slots, 96 a day, in time order. */
    public static List<HealthSportItem> getHealthSportItemByMonth(int year, int month) {
        List<HealthSportItem> result = new ArrayList<>();
        for (HealthSportItem i : sportItems) {
            if (i.year == year && i.month == month) result.add(i);
        }
        return result;
    }

    /** The month's samples in time order, each offsetMinute after the previous one of its day. */
    public static List<HealthHeartRateItem> getHealthHeartRateItemByMonth(int year, int month) {
        List<HealthHeartRateItem> result = new ArrayList<>();
        for (HealthHeartRateItem i : heartRateItems) {
            if (i.year == year && i.month == month) result.add(i);
        }
        return result;
    }

    public static HealthHeartRate getHealthHeartRateByDay(int year, int month, int day) {
        for (HealthHeartRate r : heartRates) {
            if (r.year == year && r.month == month && r.day == day) return r;
        }
        return null;
    }
}
