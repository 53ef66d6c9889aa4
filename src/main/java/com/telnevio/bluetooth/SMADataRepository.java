/*
 * Keeps four sample histories keyed by Date in memory and mirrors each one as a JSON string in a
 * single private SharedPreferences file. The constructor fills every map from its stored string.
 * The append methods merge new entries and post a save that runs 500 ms later on the main thread.
 * The getters hand out the same map instances those saves serialize, and one shared editor
 * performs every write, including clearAllData.
 */
package com.telnevio.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SMADataRepository {

    private Context mContext;
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;
    private static final String REPOSITORY_LABEL = "SMADATAREPOSITORYLABEL";

    // HEART RATE HISTORY LABELS
    private static final String HEART_RATE_HISTORY_LABEL = "@heart_rate_history_SMA";
    // PEDOMETER HISTORY LABELS
    private static final String PEDOMETER_HISTORY_LABEL = "@pedometer_history_SMA";
    // BLOOD PRESSURE HISTORY LABELS
    private static final String BLOOD_PRESSURE_HISTORY_LABEL = "@blood_pressure_history_SMA";
    // ACTIVITY HISTORY LABELS
    private static final String ACTIVITY_HISTORY_LABEL = "@activity_history_SMA";

    /**
     * Type tokens keep the generic key and value types that erasure drops, so Gson builds a
     * ConcurrentHashMap of the right sample subclass on load.
     */
    private static final Type heartRateHistoryTypeToken = new TypeToken<ConcurrentHashMap<Date, SMADataHeartRate>>(){}.getType();
    private static final Type activityHistoryTypeToken = new TypeToken<ConcurrentHashMap<Date, SMADataActivity>>(){}.getType();
    private static final Type pedometerHistoryTypeToken = new TypeToken<ConcurrentHashMap<Date, SMADataPedometer>>(){}.getType();
    private static final Type bloodPressureHistoryTypeToken = new TypeToken<ConcurrentHashMap<Date, SMADataBloodPressure>>(){}.getType();
    /**
     * Complex map key serialization passes Date keys through the date pattern, so keys are written
     * in the form they are parsed back from. The pattern keeps only whole seconds, so two dates
     * that differ only in milliseconds become one key after a reload.
     */
    private final Gson gson = new GsonBuilder()
            .enableComplexMapKeySerialization()
            .setDateFormat("yyyy/MM/dd HH:mm:ss")
            .create();

    /**
     * ConcurrentHashMap lets the main-thread save read a map while another thread merges into it;
     * it rejects null keys and values, so an entry with a null date makes putAll throw.
     */
    private Map<Date, SMADataHeartRate> heartRateHistory = new ConcurrentHashMap<>();
    private Map<Date, SMADataActivity> activityHistory = new ConcurrentHashMap<>();
    private Map<Date, SMADataPedometer> pedometerHistory = new ConcurrentHashMap<>();
    private Map<Date, SMADataBloodPressure> bloodPressureHistory = new ConcurrentHashMap<>();


    public SMADataRepository(Context context) {
        mContext = context;
        // Loading runs in the constructor, so the histories hold stored data before any getter or
        // append is called.
        preferences = context.getSharedPreferences(REPOSITORY_LABEL, Context.MODE_PRIVATE);
        editor = preferences.edit();
        init(heartRateHistory, HEART_RATE_HISTORY_LABEL, heartRateHistoryTypeToken);
        init(activityHistory, ACTIVITY_HISTORY_LABEL, activityHistoryTypeToken);
        init(pedometerHistory, PEDOMETER_HISTORY_LABEL, pedometerHistoryTypeToken);
        init(bloodPressureHistory, BLOOD_PRESSURE_HISTORY_LABEL, bloodPressureHistoryTypeToken);
    }

    private <T extends SMAData> void init(Map<Date, T> history, String label, Type typeToken) {
        // A missing key yields "{}", which parses to an empty map.
        String json = preferences.getString(label, "{}");
        try {
            // Malformed JSON throws before putAll runs, and a stored JSON null makes fromJson
            // return null so putAll throws; either way the exception is printed and that history
            // starts empty.
            history.putAll(gson.fromJson(json, typeToken));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An entry whose Date already exists replaces the old sample. Each call posts its own save,
     * which serializes the full map when it runs rather than when it is posted: two appends 100 ms
     * apart give two writes, each 500 ms after its append, and both hold every entry merged so
     * far.
     */
    private <T extends SMAData> void appendContentsOf(Map<Date, T> tempHistory, final Map<Date, T> fullHistory, final String label, final Type typeToken) {
        fullHistory.putAll(tempHistory);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String json = gson.toJson(fullHistory, typeToken);
                editor.putString(label, json);
                // commit writes synchronously, so the main thread waits while the whole history is
                // written out.
                editor.commit();
            }
        }, 500);
    }

    /**
     * Appends {@code heartRateHistory} into the existing {@link #heartRateHistory} and stores it in shared preferences
     * @param heartRateHistory
     */
    public void appendContentsOfHeartRateHistory(Map<Date, SMADataHeartRate> heartRateHistory) {
        appendContentsOf(heartRateHistory, this.heartRateHistory, HEART_RATE_HISTORY_LABEL, heartRateHistoryTypeToken);
    }

    /**
     * Appends {@code activityHistory} into the existing {@link #activityHistory} and stores it in shared preferences
     * @param activityHistory
     */
    public void appendContentsOfActivityHistory(Map<Date, SMADataActivity> activityHistory) {
        appendContentsOf(activityHistory, this.activityHistory, ACTIVITY_HISTORY_LABEL, activityHistoryTypeToken);
    }

    /**
     * Appends {@code pedometerHistory} into the existing {@link #pedometerHistory} and sotres it in shared preferences
     * @param pedometerHistory
     */
    public void appendContentsOfPedometerHistory(Map<Date, SMADataPedometer> pedometerHistory) {
        appendContentsOf(pedometerHistory, this.pedometerHistory, PEDOMETER_HISTORY_LABEL, pedometerHistoryTypeToken);
    }

    /**
     * Append {@code bloodPressureHistory} into the existing {@link #bloodPressureHistory} and stores it in shared preferences
     * @param bloodPressureHistory
     */
    public void appendContentsOfBloodPressureHistory(Map<Date, SMADataBloodPressure> bloodPressureHistory) {
        appendContentsOf(bloodPressureHistory, this.bloodPressureHistory, BLOOD_PRESSURE_HISTORY_LABEL, bloodPressureHistoryTypeToken);
    }

    /**
     * Returns the live map, not a copy, so changes a caller makes here are written out by the next
     * save posted for this history.
     */
    public Map<Date, SMADataHeartRate> getHeartRateHistory() {
        return heartRateHistory;
    }

    public Map<Date, SMADataActivity> getActivityHistory() {
        return activityHistory;
    }

    public Map<Date, SMADataPedometer> getPedometerHistory() {
        return pedometerHistory;
    }

    public Map<Date, SMADataBloodPressure> getBloodPressureHistory() {
        return bloodPressureHistory;
    }

    /**
     * Removes all data stored in the Shared preferences, this operation is irreversible
     */
    public void clearAllData() {
        // clearing all stored values.
        editor.clear();
        // The clear covers the whole preferences file, removing all four history keys in one
        // synchronous commit.
        editor.commit();

        // Clears the maps in place, so a save already posted writes them empty.
        pedometerHistory.clear();
        heartRateHistory.clear();
        activityHistory.clear();
        bloodPressureHistory.clear();
    }
}
