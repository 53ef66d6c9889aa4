/*
 * Stores sleep records reported by the device in the Room database and answers sleep queries for
 * the React Native side. init must run first, since every worker uses the static db and semaphore,
 * and registerCallbacks must precede getSleepData or getHistorySleep, which report through the
 * stored callback. Each public operation starts a new thread and wraps each DAO call, or group of
 * calls, in the single-permit semaphore. addSleepData replaces any record with the same start and
 * then stores its items on a second thread. getHistorySleep returns every record and then stamps
 * each one or ages it out.
 */
package com.vallelia.bluetooth.datastorage;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.bluetooth.datastorage.sleep.HelpersFunctions;
import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppData;
import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppItem;
import com.reactlibrary.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class IDODataStorage {


    private static final String TAG = IDODataStorage.class.getSimpleName();
    /**
     * Age limit handed to HelpersFunctions.isOldAppData when pruning consumed records; that method
     * sets its unit.
     */
    private static final int MAX_TIME_IN_DB = 30;
    /**
     * Null until init, and briefly null while deleteAllDbData recreates the file.
     */
    private static AppDatabase db;
    /**
     * Set by registerCallbacks; the workers call it without a null check.
     */
    private static IDODataService callback;
    /**
     * One permit, so database access through this class is one at a time. The first init makes
     * the semaphore; a later init keeps it, so permits held by running workers stay counted.
     */
    private static Semaphore semaphore;
    /**
     * The next sleepId: the current time cast to int at class load, then one more per record.
     */
    private static final AtomicInteger nextSleepId = new AtomicInteger((int) new Date().getTime());

    /**
     * Opens the database only once, and later calls keep the existing instance.
     * fallbackToDestructiveMigration drops and recreates both tables when the stored version
     * differs from the declared one, losing stored records.
     */
    public static void init(Context context) {
        if (db == null) {
            db =  Room.databaseBuilder(context, AppDatabase.class, context.getString(R.string.db_name))
                    .fallbackToDestructiveMigration()
                    .build();
        }
        if (semaphore == null) semaphore = new Semaphore(1);
    }

    /**
     * Only one callback is held, and a new registration replaces the old one.
     */
    public static void registerCallbacks(IDODataService callbackInterface) {
        callback = callbackInterface;
    }

    /**
     * A null context does nothing. After deleting the file, init opens a fresh empty database
     * under the same name.
     */
    public static void deleteAllDbData(Context context) {
        if (context != null) {
            // The open database is closed first, so that later writes go to a new file.
            if (db != null) {
                db.close();
                db = null;
            }
            context.deleteDatabase(context.getString(R.string.db_name));
            init(context);
        }
    }

    /**
     * A null record does nothing, but null items still store the record. On the worker, the new
     * record is built first. Then, under one permit, records with the same start string are
     * deleted along with their items and the new record is inserted, so a resent night replaces
     * the stored one. Items are added only after that insert, and an interrupt while waiting for
     * the permit returns before any item is stored.
     */
    public static void addSleepData(HealthSleep sleepAppData, List<HealthSleepItem> sleepAppItem) {
        if (sleepAppData == null) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SleepAppData sleepAppDataObj = new SleepAppData();
                try {
                    sleepAppDataObj.start = HelpersFunctions.getStartDateForAppData(sleepAppData, false);
                    sleepAppDataObj.date = HelpersFunctions.getDateFormat(
                            HelpersFunctions.getCalendarInstanceForAppData(sleepAppData, false));
                    // end holds the same formatted date as date, and addSleepDataItems checks each
                    // item against it.
                    sleepAppDataObj.end = sleepAppDataObj.date;
                    // Each record takes the next id, so records stored at the same moment differ.
                    // The first id is truncated, so ids can be negative or repeat across runs.
                    sleepAppDataObj.sleepId = nextSleepId.getAndIncrement();
                    sleepAppDataObj.deepSleepMinutes = sleepAppData.deepSleepMinutes;
                    sleepAppDataObj.lightSleepMinutes = sleepAppData.lightSleepMinutes;
                    sleepAppDataObj.totalSleepMinutes = sleepAppData.totalSleepMinutes;
                    semaphore.acquire();
                    try {
                        List<SleepAppData> previousSleep = db.SleepAppDataDao().getSleepAppByStartDate(sleepAppDataObj.start);
                        if (previousSleep != null && previousSleep.size() > 0) {
                            for (SleepAppData itemToRemove: previousSleep) {
                                db.SleepAppDataDao().delete(itemToRemove);
                                // Items are tied to their record only by appDataId, with no
                                // foreign key, so they must be removed by id alongside it.
                                db.SleepAppItemsDao().deleteAllByAppId(itemToRemove.sleepId);
                            }
                        }
                        db.SleepAppDataDao().insert(sleepAppDataObj);
                    } finally {
                        // Released on any exception too, so later calls are not blocked.
                        semaphore.release();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;
                }
                // Runs after the record insert and after the permit is released, so the items take
                // the stored sleepId and their worker can acquire the permit.
                addSleepDataItems(sleepAppDataObj, sleepAppItem);
            }
        });
        thread.start();
    }

    /**
     * Stores the items on their own thread; null or empty items, or a null record, do nothing.
     * Offsets add up in list order: with offsets 120 and 60 the running totals are 120 and 180,
     * each passed with the item's own offset to build its times from the record start. Items that
     * fail isValidItem against the record end are skipped, and an interrupted item is lost while
     * the loop continues.
     */
    private static void addSleepDataItems(SleepAppData appData, List<HealthSleepItem> items) {
        if (appData == null || items == null || items.size() <= 0) return;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int totalOffsets = 0;
                for (HealthSleepItem item: items) {
                    SleepAppItem dbItem = new SleepAppItem();
                    dbItem.appDataId = appData.sleepId;
                    dbItem.typeItem = item.sleepStatus;
                    totalOffsets = totalOffsets + item.offsetMinute;
                    dbItem.endItem = HelpersFunctions.getEndDateForItem(appData.start, totalOffsets);
                    dbItem.startItem = HelpersFunctions.getStartDateForItem(appData.start, totalOffsets, item.offsetMinute);
                    try {
                        boolean isValidItem = HelpersFunctions.isValidItem(dbItem, appData.end);
                        if (isValidItem) {
                            // The permit is taken per insert, so other database work can run
                            // between two items of one record.
                            semaphore.acquire();
                            try {
                                db.SleepAppItemsDao().insert(dbItem);
                            } finally {
                                semaphore.release();
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    public static void getSleepData(String date) {
        // The date is wrapped in % on both sides as the pattern for getSleepAppDataByEndDate.
        String searchKey = "%"+date+"%";
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    WritableMap sleepObjt = Arguments.createMap();
                    WritableMap sleepData = Arguments.createMap();
                    semaphore.acquire();
                    List<SleepAppData> data;
                    try {
                        data = db.SleepAppDataDao().getSleepAppDataByEndDate(searchKey);
                    } finally {
                        semaphore.release();
                    }
                    // Only the first match is reported. With no match, the callback still receives
                    // a "sleep" entry holding an empty map.
                    if (data != null && data.size() > 0) {
                        sleepObjt.putInt("totalSleepMinutes", data.get(0).totalSleepMinutes);
                        sleepObjt.putInt("deepSleepMinutes", data.get(0).deepSleepMinutes);
                        sleepObjt.putInt("lightSleepMinutes", data.get(0).lightSleepMinutes);
                        // Awake time is what the total leaves after light and deep sleep: 480
                        // total, 300 light and 120 deep give 60.
                        sleepObjt.putInt("wakeUpMinutes", (data.get(0).totalSleepMinutes - (data.get(0).lightSleepMinutes + data.get(0).deepSleepMinutes)));
                    }
                    sleepData.putMap("sleep", sleepObjt);
                    callback.onGetSleepData(sleepData);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * With no records, the callback gets an empty map without a "historysleep" key and no record
     * is stamped. Otherwise the reply is sent first and stamping or pruning follows, so a record
     * pruned now still appears in this reply.
     */
    public static void getHistorySleep() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    semaphore.acquire();
                    final List<SleepAppData> sleepAppsData;
                    try {
                        sleepAppsData = db.SleepAppDataDao().getAll();
                    } finally {
                        semaphore.release();
                    }
                    WritableMap finalObject = Arguments.createMap();
                    if (sleepAppsData.size() == 0) {
                        callback.onGetHistorySleep(finalObject);
                    } else {
                        WritableArray items = formatHistoryObject(sleepAppsData);
                        finalObject.putArray("historysleep", items);
                        callback.onGetHistorySleep(finalObject);
                        addConsumptionData(sleepAppsData);
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Gives one entry per record as {date, sleep: {start, end, items: [{typeItem, startItem,
     * endItem}]}}, reading the items under a separate permit per record. A record whose read is
     * interrupted is left out.
     */
    private static WritableArray formatHistoryObject(List<SleepAppData> sleepAppsData) {
        WritableArray historicsSleeps = Arguments.createArray();
        for (SleepAppData sleepApp: sleepAppsData) {
            WritableArray sleepPartials = Arguments.createArray();
            try {
                semaphore.acquire();
                List<SleepAppItem> sleepItems;
                try {
                    sleepItems = db.SleepAppItemsDao().getItemsByAppData(sleepApp.sleepId);
                } finally {
                    semaphore.release();
                }
                for (SleepAppItem apiItem: sleepItems) {
                    WritableMap clientItem = Arguments.createMap();
                    clientItem.putInt("typeItem", apiItem.typeItem);
                    clientItem.putString("endItem", apiItem.endItem);
                    clientItem.putString("startItem", apiItem.startItem);
                    sleepPartials.pushMap(clientItem);
                }
                WritableMap sleepObj = Arguments.createMap();
                sleepObj.putArray("items", sleepPartials);
                sleepObj.putString("end", sleepApp.end);
                sleepObj.putString("start", sleepApp.start);
                WritableMap historyObj = Arguments.createMap();
                historyObj.putMap("sleep", sleepObj);
                historyObj.putString("date", sleepApp.date);
                historicsSleeps.pushMap(historyObj);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return historicsSleeps;
    }

    /**
     * One permit covers the whole loop. A record read for the first time gets the current epoch
     * milliseconds as its consumption date. On a later read, isOldAppData decides from that stamp
     * whether the record and its items are deleted, so age counts from the first time a record was
     * returned.
     */
    private static void addConsumptionData(List<SleepAppData> sleepAppsData) {
        try {
            semaphore.acquire();
            try {
                for (SleepAppData appData: sleepAppsData) {
                    if (appData.consumptionDate == null) {
                        db.SleepAppDataDao().addConsumptionDate(new Date().getTime() + "", appData.sleepId);
                    } else {
                        boolean canBeRemove = HelpersFunctions.isOldAppData(appData.consumptionDate, MAX_TIME_IN_DB);
                        if (canBeRemove) {
                            db.SleepAppDataDao().delete(appData);
                            db.SleepAppItemsDao().deleteAllByAppId(appData.sleepId);
                        }
                    }
                }
            } finally {
                semaphore.release();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text before the first space of the record's start string as a search key. Returns
     * true when the first stored match has a different full start; no match or any exception gives
     * false.
     */
    private static boolean needIncreaseDay(HealthSleep sleepAppData) {
        try {
            String sleepStartDate = HelpersFunctions.getStartDateForAppData(sleepAppData, false);
            String [] sleepFields = sleepStartDate.split(" ");
            String searchKey = "%" + sleepFields[0] + "%";
            boolean needSum = false;
            List<SleepAppData> data = db.SleepAppDataDao().getSleepAppDataByStartDate(searchKey);
            if (data.size() > 0) {
                needSum = !data.get(0).start.equals(sleepStartDate);
            }
            return needSum;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Feeds sleepCount + 1 synthetic nights through addSleepData, each 480 minutes total, all deep
     * sleep, with one item of status 3 and offset 480. It blocks the caller about one second per
     * night. The day is today's day of month minus the count with no month carry, so on day 3 with
     * count 5 the first night has day -2. An interrupt logs and stops the loop.
     */
    public static void mockSleepData(int sleepCount) {
        try {
            Calendar calendar = Calendar.getInstance();
            while(sleepCount >= 0) {
                HealthSleep healthSleep = new HealthSleep();
                healthSleep.day = calendar.get(Calendar.DAY_OF_MONTH) - sleepCount;
                healthSleep.month = calendar.get(Calendar.MONTH) + 1;
                healthSleep.year = calendar.get(Calendar.YEAR);
                healthSleep.deepSleepCount = 1;
                healthSleep.totalSleepMinutes = 480;
                healthSleep.deepSleepMinutes =  480;
                healthSleep.sleepEndedTimeH = 8;
                healthSleep.sleepEndedTimeM = 30;
                HealthSleepItem item = new HealthSleepItem();
                item.day = healthSleep.day;
                item.month = healthSleep.month;
                item.year = healthSleep.year;
                item.offsetMinute = 480;
                item.sleepStatus = 3;
                List<HealthSleepItem> items = new ArrayList<>();
                items.add(item);
                addSleepData(healthSleep, items);
                // The one-second pause lets each record's handling start apart.
                Thread.sleep(1000);
                items.clear();
                sleepCount--;
            }
        } catch (InterruptedException e) {
            Log.d(TAG, e.getMessage());
        }
    }

}
