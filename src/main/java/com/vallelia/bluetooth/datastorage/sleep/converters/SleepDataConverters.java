/*
 * Lets Room keep a HealthSleep in one text column as JSON, with one shared Gson writing and
 * reading it.
 */
package com.vallelia.bluetooth.datastorage.sleep.converters;

import android.util.Log;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.ble.data.manage.database.HealthSleep;

import java.lang.reflect.Type;

public class SleepDataConverters {

    private static final Gson gson = new Gson();

    /**
     * A NULL column gives null. Malformed JSON is logged and also gives null, so callers must
     * expect null either way.
     */
    @TypeConverter
    public static HealthSleep stringToHealthSleep(String healthSleepStr) {

        if(healthSleepStr == null) {
            return null;
        }


        HealthSleep result = null;
        try {

            Type type = new TypeToken<HealthSleep>() {
            }.getType();

            result = gson.fromJson(healthSleepStr, type);
        } catch (Exception e) {
            Log.e("Conversion Error", e.getMessage());
        }
        return result;
    }

    /**
     * A null input is only logged. It still goes to Gson rather than returning early.
     */
    @TypeConverter
    public static String healthSleepToString(HealthSleep healthSleep) {

        if(healthSleep == null) {
            Log.d("DATABASE", "healthSleep is null");
        }

        return gson.toJson(healthSleep);
    }
}
