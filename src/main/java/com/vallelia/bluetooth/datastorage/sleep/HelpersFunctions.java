/*
 * Builds and shifts sleep timestamps as "yyyy/MM/dd HH:mm" strings in the device's default time
 * zone. getCalendarInstanceForAppData puts a calendar at a HealthSleep record's end time, and
 * getStartDateForAppData steps it back by totalSleepMinutes to reach the start. The two ForItem
 * methods parse such a string, add minute offsets and format it again. isValidItem orders an
 * item's end against a raw-data start, and isOldAppData counts whole days from an
 * epoch-millisecond string to now.
 */
package com.vallelia.bluetooth.datastorage.sleep;

import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.bluetooth.datastorage.sleep.entity.SleepAppItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.joda.time.Period;
import org.joda.time.PeriodType;

public class HelpersFunctions {

    /**
     * Output has minute precision, so seconds and milliseconds in the calendar are dropped.
     */
    public static String getDateFormat(Calendar calendar) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Example: an end of 07:30 with totalSleepMinutes 480 steps back to 23:30 on the previous day,
     * because Calendar.add carries into the day field.
     */
    public static String getStartDateForAppData(HealthSleep healthSleep, boolean isLastDay) {
        Calendar calendar = getCalendarInstanceForAppData(healthSleep, isLastDay);
        calendar.add(Calendar.MINUTE, -healthSleep.totalSleepMinutes);
        return getDateFormat(calendar);
    }

    public static Calendar getCalendarInstanceForAppData(HealthSleep healthSleep, boolean isLastDay) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, healthSleep.year);
        // HealthSleep months are taken as 1-based and converted to Calendar's 0-based months.
        c.set(Calendar.MONTH, healthSleep.month - 1);
        // With isLastDay the day becomes day + 1, and the lenient calendar rolls day 31 of a
        // 31-day month into the first of the next month.
        c.set(Calendar.DAY_OF_MONTH, isLastDay ? healthSleep.day + 1 : healthSleep.day);
        c.set(Calendar.HOUR_OF_DAY, healthSleep.sleepEndedTimeH);
        c.set(Calendar.MINUTE, healthSleep.sleepEndedTimeM);
        return c;
    }

    /**
     * Returns "" if item does not parse. Example: item 00:10 with diff -20 gives 23:50 on the
     * previous day.
     */
    public static String getEndDateForItem(String item, int diff) {

        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(item));
            calendar.add(Calendar.MINUTE, diff);
            result = getDateFormat(calendar);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Start = item + diff - length. Example: item 06:00, diff 30, length 90 gives 05:00. Returns
     * "" if item does not parse.
     */
    public static String getStartDateForItem(String item, int diff, int length) {
        String result = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(sdf.parse(item));
            calendar.add(Calendar.MINUTE, diff);

            calendar.add(Calendar.MINUTE, -length);

            result = getDateFormat(calendar);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        return result;
    }


    /**
     * True only when the raw data starts at or after the item's end, both compared at minute
     * precision. If either string fails to parse, the result stays false.
     */
    public static boolean isValidItem(SleepAppItem sleepAppItem, String startRawDataStr) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        boolean result = false;
        try {
            Date endItemDate = sdf.parse(sleepAppItem.endItem);
            Date startRawData = sdf.parse(startRawDataStr);
            if (startRawData != null && (startRawData.after(endItemDate) || startRawData.equals(endItemDate))) {
                result = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * startDate must be epoch milliseconds as a decimal string. Example: 3 days 20 hours ago gives
     * 3. Any exception leaves days at 0, so the method then returns true only when daysThreshold
     * is 0 or less.
     */
    public static boolean isOldAppData(String startDate, int daysThreshold) {
        int days = 0;
        try {
            Date d = new Date(Long.parseLong(startDate));
            // Count the whole span in days, not just the day field of a mixed period
            Period period = new Period(d.getTime(), new Date().getTime(), PeriodType.days());
            days = period.getDays();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return days >= daysThreshold;
    }
}
