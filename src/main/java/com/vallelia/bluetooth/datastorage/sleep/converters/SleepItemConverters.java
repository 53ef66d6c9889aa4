/*
 * Lets Room keep a HealthSleepItem in one text column as JSON, using a single Gson instance for
 * both directions.
 */
package com.vallelia.bluetooth.datastorage.sleep.converters;

import android.util.Log;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vallelia.ble.data.manage.database.HealthSleepItem;

import java.lang.reflect.Type;

public class SleepItemConverters {

    private static final Gson gson = new Gson();

    /**
     * A NULL column maps to null. A parse failure is logged and falls through to the same null
     * result.
     */
    @TypeConverter
    public static HealthSleepItem stringToHealthSleepItem(String healthSleepItemStr) {

        if(healthSleepItemStr == null) {
            return null;
        }

        HealthSleepItem result = null;
        try {

            Type type = new TypeToken<HealthSleepItem>() {
            }.getType();

            result = gson.fromJson(healthSleepItemStr, type);
        } catch (Exception e) {
            Log.e("Conversion Error", e.getMessage());
        }
        return result;
    }

    /**
     * Logging a null input does not stop the call, and the value is still handed to Gson.toJson.
     */
    @TypeConverter
    public static String healthSleepItemToString(HealthSleepItem healthSleepItem) {

        if(healthSleepItem == null) {
            Log.d("DATABASE", "healthSleepItem is null");
        }

        return gson.toJson(healthSleepItem);
    }
}
