/*
 * Stores activity records that arrive as HashMaps in a Room database, and hands them back as React
 * Native bridge maps, all through static state. init must run first, because it builds the shared
 * database and a one-permit semaphore that worker threads hold around their DAO calls.
 * addActivityData parses one record per call on its own thread and inserts it unless a row with
 * the same date string exists; an empty-string argument fires onFinishedInsert instead.
 * getActivityData reads every row and sends it through onGetHistoryActivity, then stamps unstamped
 * rows and deletes rows stamped more than MAX_TIME_IN_DB days earlier.
 */
package com.valbelia.bluetooth.datastorage;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.valbelia.bluetooth.KCTActivityManager;
import com.valbelia.bluetooth.datastorage.activity.entity.ActivityAppData;
import com.reactlibrary.R;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class KCTDataStorage {

    private static final String TAG = KCTDataStorage.class.getSimpleName();
    /**
     * Compared with a whole-day count using strict greater-than, so a row stamped 15 days ago is
     * kept and one stamped 16 days ago is deleted on the next read.
     */
    private static final int MAX_TIME_IN_DB = 15;  // Number of days to keep in DDBB. Otherwise, delete
    private static AppDatabase db;
    /**
     * Set only by registerCallbacks, and it must be set before an end marker reaches
     * addActivityData or getActivityData runs, since both call it directly.
     */
    private static KCTDataService callback;
    /**
     * Has one permit, so only one thread at a time runs a DAO sequence; each holder releases it in
     * a finally block.
     */
    private static Semaphore semaphore;

     /**
      * Must run before any other method, since they all use db and semaphore without checking
      * them. Calling it again keeps the existing database and semaphore, so permits held by
      * running workers stay counted.
      */
     public static void init(Context context){
         if (db == null){
             // fallbackToDestructiveMigration lets Room drop and recreate the tables when the
             // schema version changes without a migration, which loses the stored activities.
             db = Room.databaseBuilder(context, AppDatabase.class,
                     context.getString(R.string.kct_db_name))
                     .fallbackToDestructiveMigration()
                     .build();
         }
         if (semaphore == null) semaphore = new Semaphore(1);
    }

    public static void registerCallbacks(KCTDataService callbacks){
       KCTDataStorage.callback = callbacks;
    }

    /**
     * Closes the db instance, removes the database file by name and opens a new, empty one.
     */
    public static void deleteAllDbData(Context context) {
        if (context != null){
            if (db != null) {
                db.close();
                // Cleared so that init below builds a new instance instead of keeping the closed
                // one.
                db = null;
            }
            context.deleteDatabase(context.getString(R.string.kct_db_name));
            init(context);
        }
    }

    /**
     * Only the first vararg is read: an empty string marks the end of a batch and null is ignored.
     * Anything else must be a HashMap<String, Object>, or the cast below throws on the caller's
     * thread before any worker starts.
     */
    public static void addActivityData(Object... activity){
        if (activity[0] instanceof  String && activity[0].equals("") ){
            Log.i(TAG,"Insert finished!");

            Log.i(TAG,"Send Aggregated data");
            callback.onFinishedInsert();
        } else {
            if (activity[0] == null)
                return;

            final HashMap<String, Object> activityMap = (HashMap<String, Object>) activity[0];
            // Insert the activity unless one with the same date is already stored
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ActivityAppData appData = new ActivityAppData();

                    // Each value must be an Integer. A missing key fails unboxing and another
                    // number type fails the cast, and either error is caught below, so the record
                    // is dropped.
                    try {
                        appData.type = (Integer) activityMap.get("type");
                        appData.calorie = (int) activityMap.get("sportCalorie");
                        appData.distance = (int) activityMap.get("sportDistance");
                        appData.duration = (int) activityMap.get("sportTime");
                        appData.pedometer = (int) activityMap.get("sportStep");
                        appData.heartrate = (int) activityMap.get("avgHeart");

                        // Gives zero-padded ASCII digits as day/month/year hour:minute:second, so
                        // day 5 and month 3 start the string with 05/03/. The duplicate check
                        // relies on this exact form.
                        String date = String.format(Locale.ENGLISH,"%02d/%02d/%04d %02d:%02d:%02d",
                               (int) activityMap.get("day"), (int)activityMap.get("month"), (int) activityMap.get("year"),
                                (int) activityMap.get("hour"), (int) activityMap.get("minute"), (int) activityMap.get("second"));

                        appData.date = date;

                        // Taken after parsing so the permit covers only database work. The lookup
                        // and the insert share one hold, so two threads with the same date cannot
                        // both pass the check.
                        semaphore.acquire();
                        try {
                            List<ActivityAppData> oldActv = db.ActivityDataDao().getActivityByDate(appData.date);
                            if (oldActv != null && oldActv.size() > 0){
                                return;
                            }

                            // A zero average is replaced with the last positive value from
                            // KCTActivityManager, or with 75 when that value is 0 or less.
                            if (appData.heartrate == 0){
                                appData.heartrate = KCTActivityManager.lastAvgHeartRate > 0 ? KCTActivityManager.lastAvgHeartRate:75;
                            }

                            db.ActivityDataDao().insert(appData);
                        } finally {
                            // Released on any exception too, so later calls are not blocked.
                            semaphore.release();
                        }
                    } catch (Exception e) {
                       // Failures, including interruption while waiting, are only printed, and no
                       // callback reports them.
                       e.printStackTrace();
                    }
                }
            }).start();

        }
    }

    /**
     * Runs on a new thread and returns at once; results arrive only through
     * callback.onGetHistoryActivity.
     */
    public static void getActivityData(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    semaphore.acquire();
                    final List<ActivityAppData> activity;
                    try {
                        activity = db.ActivityDataDao().getAll();
                    } finally {
                        // Released before the callback runs so a slow receiver does not hold up
                        // inserts; addConsumptionDate takes the permit again.
                        semaphore.release();
                    }

                   Log.d(TAG, "KCTDataStorrage "+activity.toString());

                    // Build response and send it
                    callback.onGetHistoryActivity(formatActivityResponse(activity));

                    // Update consumption date for deleting data after MAX_TIME_IN_DB days
                    addConsumptionDate(activity);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // Stamps unconsumed rows with the current time and deletes rows consumed more than MAX_TIME_IN_DB days ago
    private static void addConsumptionDate (List<ActivityAppData> activity) throws InterruptedException{

        // A row without a stamp gets the current time, and a stamped row is aged and deleted when
        // too old. A row stamped in this pass is first aged on a later read.
        semaphore.acquire();
        try {
            for (ActivityAppData appData: activity
            ) {
                if (appData.consumptionDate == null) {
                    // Stored as epoch milliseconds in decimal, which Long.parseLong below reads
                    // back.
                    db.ActivityDataDao().addConsumptionDate(new Date().getTime()+"", appData.id);
                } else {
                    Date consumption = new Date(Long.parseLong(appData.consumptionDate));
                    // PeriodType.days makes getDays the total number of whole days between the two
                    // times; a stamp 20 days old gives 20, which is above 15, so the row is
                    // deleted.
                    Period period = new Period(consumption.getTime(), new Date().getTime(), PeriodType.days());
                    if (period.getDays() > MAX_TIME_IN_DB){
                        db.ActivityDataDao().delete(appData);
                    }
                }
            }
        } finally {
            semaphore.release();
        }
    }

    /**
     * Produces {historyactivity: [...]} with one entry per row in list order, and an empty list
     * gives an empty array. id and consumptionDate are not sent.
     */
    private static WritableMap formatActivityResponse(List<ActivityAppData> activity) {
        WritableMap response = Arguments.createMap();

        WritableArray historyList = Arguments.createArray();
        for (ActivityAppData appData: activity) {
            WritableMap sportHistoryMap = Arguments.createMap();
            sportHistoryMap.putInt("pedometer", appData.pedometer);
            // The float fields are widened to doubles for the bridge.
            sportHistoryMap.putDouble("calorie", appData.calorie);
            sportHistoryMap.putDouble("distance", appData.distance);
            sportHistoryMap.putInt("heartrate", appData.heartrate);
            sportHistoryMap.putInt("type", appData.type);
            sportHistoryMap.putInt("duration", appData.duration);
            sportHistoryMap.putString("date", appData.date);
            historyList.pushMap(sportHistoryMap);
        }

        response.putArray("historyactivity", historyList);

        return response;
    }



}
