/*
 * Turns decoded device replies into React Native events sent through KCTService's coreManager,
 * choosing the handling by action code. Activity-related replies also branch on the shared
 * activityStatus of the KCTService singleton, which this class both reads and advances. History
 * heart-rate and pedometer lists become arrays of dated entries. Device settings become nested
 * maps, and firmware details become a flat map.
 */
package com.valbelia.bluetooth;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.valbelia.bluetooth.datastorage.KCTDataService;
import com.valbelia.bluetooth.datastorage.KCTDataStorage;
import com.valbelia.command.IReceiveListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class KCTReceiveListener implements IReceiveListener {

    private static final String TAG = KCTBluetoothService.class.getSimpleName() + "::" + KCTReceiveListener.class.getSimpleName();

    /**
     * Counts history-activity records received while activityStatus is 4; it is compared with the
     * count KCTService gathered during status 2 and reset on every empty terminator.
     */
    private int numberOfActivities;

    /**
     * Step baseline captured when activityStatus is 1; status-4 step readings are reported as
     * differences from it.
     */
    private Integer initialActivityPedometer;
    /**
     * Calorie and distance baselines captured together with the step baseline and cleared when the
     * activity completes.
     */
    private Float initialActivityCalorie, initialActivityDistance;

    private KCTBluetoothService bluetoothService;

    /**
     * Shared by all instances; it takes effect only after registerDataStorageCallbacks hands it to
     * KCTDataStorage.
     */
    private static final KCTDataService dataStorageCallbacks = new KCTDataService() {
        @Override
        public void onGetHistoryActivity(WritableMap historyActivity) {
            Log.i(TAG, ">>> " + historyActivity.toString());
            KCTService.getInstance().coreManager.sendEvent("history-activity", historyActivity);

            KCTActivityManager.lastAvgHeartRate = 0;
        }

        @Override
        public void onFinishedInsert() {
            KCTDataStorage.getActivityData();
        }
    };

    public KCTReceiveListener(KCTBluetoothService bluetoothService){
        this.bluetoothService = bluetoothService;
    }

    /**
     * Must be called before storage results can reach JavaScript through the callbacks above.
     */
    public static void registerDataStorageCallbacks() {
        KCTDataStorage.registerCallbacks(dataStorageCallbacks);
    }

    @Override
    public void onReceive(int type, boolean status, Object... obj) {
        if (status) {
            switch (type) {
                case KCTDeviceAction.HISTORY_ACTIVITY:
                    switch (KCTService.getInstance().activityStatus) {
                        // When no activity is running, each history record is handed to
                        // KCTDataStorage to be stored.
                        case 0:
                            KCTDataStorage.addActivityData(obj);
                            Log.i(TAG, "History Activity - Append data to list.");
                            break;
                        // While an activity runs, the device keeps sending history bursts that end
                        // with an empty string; the activity is treated as finished when a burst's
                        // record count differs from the count taken during status 2.
                        case 4:
                            if (obj[0] instanceof String && ((String) obj[0]).equals("")) {
                                // Example: 5 records were counted in status 2. A status-4 burst of
                                // 5 records keeps the activity running, but a burst of 6 ends it.
                                if (KCTService.getInstance().numberOfActivities != numberOfActivities) {
                                    KCTService.getInstance().activityStatus = 0;
                                    // The scheduler is shut down with shutdownNow and replaced by
                                    // a new single-thread scheduler, so any tasks queued for the
                                    // finished activity are cancelled and later scheduling still
                                    // works.
                                    KCTService.getInstance().scheduler.shutdownNow();
                                    KCTService.getInstance().scheduler = Executors.newSingleThreadScheduledExecutor();
                                    KCTService.getInstance().numberOfActivities = 0;
                                    initialActivityPedometer = null;
                                    initialActivityCalorie = null;
                                    initialActivityDistance = null;
                                    KCTService.getInstance().coreManager.sendEvent("activity-completed", null);
                                    Log.i(TAG, "Activity completed!");
                                }
                                // Reset whether or not the activity ended, so each burst is
                                // counted from zero.
                                numberOfActivities = 0;
                            }else{
                                numberOfActivities++;
                            }

                            break;
                        case 1:
                        case 3:
                            Log.i(TAG, "Nothing to do here...");
                            break;
                        //logica para verificar se os dados da atividade ja sincronizaram
                        case 2:
                            // An empty string marks the end of the history burst; records before
                            // it are counted into KCTService.numberOfActivities as the reference
                            // for status 4.
                            if (obj[0] instanceof String && ((String) obj[0]).equals("")) {
                                Log.i(TAG, "History data is synced");
                                KCTService.getInstance().activityStatus = 3;
                            }else {
                                KCTService.getInstance().numberOfActivities++;
                            }
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                case KCTDeviceAction.HISTORY_HEART:
                    // An empty string in obj[0] means the device has no heart-rate history, and an
                    // event with an empty array is still sent.
                    if (obj[0] instanceof String && ((String) obj[0]).equals("")) {
                        Log.i(TAG, "History Heart Empty data!");
                        WritableMap historyheartrate = Arguments.createMap();
                        WritableArray heartrate = Arguments.createArray();
                        historyheartrate.putArray("historyheartrate", heartrate);

                        KCTService.getInstance().coreManager.sendEvent("history-heart-rate", historyheartrate);
                    } else {
                        List items = (List) obj[0];

                        WritableMap historyheartrate = Arguments.createMap();
                        WritableArray heartrate = Arguments.createArray();
                        for (int i = 0; i < items.size(); i++)
                        {
                            WritableMap data = Arguments.createMap();

                            // Each item is a map of integers; the date is built as day/month/year
                            // hour:minute:second, for example 03/07/2024 14:05:00.
                            Map<String, Integer> heartratedata = (Map<String, Integer>) items.get(i);
                            data.putInt("heart", heartratedata.get("heart"));
                            data.putString("date",  String.format(Locale.ENGLISH, "%02d/%02d/%04d %02d:%02d:%02d", heartratedata.get("day"), heartratedata.get("month"), heartratedata.get("year"), heartratedata.get("hour"), heartratedata.get("minute"), heartratedata.get("second")));

                            heartrate.pushMap(data);
                        }

                        historyheartrate.putArray("historyheartrate", heartrate);

                        KCTService.getInstance().coreManager.sendEvent("history-heart-rate", historyheartrate);
                        Log.i(TAG, "History heart");
                    }
                    break;
                case KCTDeviceAction.HISTORY_PEDOMETER:
                    // An empty string means no pedometer history; an empty array is sent so the
                    // listener still receives a reply.
                    if (obj[0] instanceof String && ((String) obj[0]).equals("")) {
                        Log.i(TAG, "History Pedometer Empty data!");
                        WritableMap historypedometer = Arguments.createMap();
                        WritableArray pedometers = Arguments.createArray();
                        historypedometer.putArray("historypedometer", pedometers);

                        KCTService.getInstance().coreManager.sendEvent("history-pedometer", historypedometer);
                    } else {
                        List items = (List) obj[0];

                        WritableMap historypedometer = Arguments.createMap();
                        WritableArray pedometers = Arguments.createArray();

                        // Records hold cumulative totals, and these hold the last kept record so
                        // that each entry reports only the increase since then.
                        int lastpedometer = 0;
                        double lastcalorie = 0;
                        double lastdistance = 0;

                        Date currentTime = null;
                        // Formatting and reparsing with hour precision truncates the current time
                        // to the start of the hour, so it can be compared exactly with each
                        // record's hour.
                        try {
                            Calendar now = Calendar.getInstance();
                            now.setTime(new Date());

                            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH");
                            String savedDate = dateFormat.format(now.getTime());
                            currentTime = dateFormat.parse(savedDate);
                        } catch (Exception e) { return; }

                        for (int i = 0; i < items.size(); i++)
                        {
                            WritableMap data = Arguments.createMap();

                            Map run = (Map) items.get(i);
                            int pedometer = (Integer) run.get("step");
                            double calorie = (Double) run.get("calorie");
                            double distance = (Double) run.get("distance");
                            // Minutes and seconds are always written as 00 because records carry
                            // only an hour.
                            String date = String.format(Locale.ENGLISH, "%02d/%02d/%04d %02d:%02d:%02d", run.get("day"), run.get("month"), run.get("year"), run.get("hour"), 0, 0);

                            Date currDate = null;
                            try {
                                // The pattern differs from the one used for currentTime, but both
                                // parse to the start of an hour in the default time zone, so equal
                                // hours yield equal Dates.
                                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH");
                                String savedDate = String.format(Locale.ENGLISH, "%02d/%02d/%04d %02d",
                                        run.get("day"), run.get("month"), run.get("year"), run.get("hour"));
                               currDate = dateFormat.parse(savedDate);
                            } catch (Exception e) { return; }

                            // The else belongs to the inner if. When any total falls below the
                            // last kept record, the record is skipped without updating the
                            // baselines, or the loop ends if that record is for the current hour.
                            if (pedometer < lastpedometer || calorie < lastcalorie || distance < lastdistance)
                                if (currDate.equals(currentTime))
                                    break;
                            else
                                continue;

                            // Example: cumulative steps 100 at 08:00 and 250 at 09:00 yield
                            // entries of 100 and 150.
                            data.putInt("pedometer", pedometer - lastpedometer);
                            data.putDouble("calorie", calorie - lastcalorie);
                            double distanceDelta = distance - lastdistance;
                            data.putDouble("distance", distanceDelta);
                            data.putString("date", date);


                            // Hours with no distance change are not sent, but their totals still
                            // become the new baseline below.
                            if (distanceDelta != 0)
                                pedometers.pushMap(data);

                            // Records after the current hour are never read; the current hour's
                            // own entry has already been added above if its distance changed.
                            if (currDate.equals(currentTime))
                                break;

                            lastpedometer = pedometer;
                            lastcalorie = calorie;
                            lastdistance = distance;
                        }

                        historypedometer.putArray("historypedometer", pedometers);

                        KCTService.getInstance().coreManager.sendEvent("history-pedometer", historypedometer);
                        Log.i(TAG, "History run");
                    }
                    break;
                case KCTDeviceAction.HEART_RATE:
                    // obj[0] must be a boxed Integer, or the cast throws.
                    int heartrate = (int) obj[0];
                    Log.i(TAG, "heartrate: " + heartrate);

                    WritableMap heartRate = Arguments.createMap();
                    heartRate.putInt("heartrate", heartrate);

                    switch (KCTService.getInstance().activityStatus) {
                        // Outside an activity, every reading is sent as heart-rate; the following
                        // cases add only a log line.
                        case 0:
                            KCTService.getInstance().coreManager.sendEvent("heart-rate", heartRate);
                        case 1:
                        case 2:
                            Log.i(TAG, "Nothing to do here...");
                            break;
                        // The first heart-rate reply after history is synced starts the activity
                        // by moving to status 4.
                        case 3:
                            Log.i(TAG, "Activity started!" + new Date().toString());
                            KCTService.getInstance().activityStatus = 4;
                            KCTService.getInstance().coreManager.sendEvent("activity-started", null);
                        break;
                        //logica para pegar o heart rate enquanto cronometra a atividade
                        case 4:
                            Log.d("BPM", "Adicionando esse bpm: " + heartrate);
                            // Only positive readings are kept as
                            // KCTActivityManager.lastAvgHeartRate, but every reading, including 0,
                            // is sent to JavaScript.
                            if (heartrate > 0)
                                KCTActivityManager.lastAvgHeartRate = heartrate;
                            KCTService.getInstance().coreManager.sendEvent("heart-rate-activity", heartRate);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                case KCTDeviceAction.RUN:
                    // The reply holds the cumulative steps, calories and distance as obj[0],
                    // obj[1] and obj[2].
                    int pedometer = (int) obj[0];
                    float calorie = (float) obj[1];
                    float distance = (float) obj[2];

                    switch (KCTService.getInstance().activityStatus) {
                        case 0:
                            WritableMap pedometerMap = Arguments.createMap();
                            pedometerMap.putInt("pedometer", pedometer);
                            WritableMap caloriesMap = Arguments.createMap();
                            caloriesMap.putDouble("calorie", calorie);
                            WritableMap distancesMap = Arguments.createMap();
                            distancesMap.putDouble("distance", distance);
                            KCTService.getInstance().coreManager.sendEvent("pedometer", pedometerMap);
                            KCTService.getInstance().coreManager.sendEvent("calories", caloriesMap);
                            KCTService.getInstance().coreManager.sendEvent("distance", distancesMap);

                            Log.i(TAG, "pedometer = " + pedometer + " ; calorie = " + calorie + " ;  distance = " + distance);
                            break;
                        //logica para pegar somente o tempo gasto com a atividade
                        case 1:
                            // These cumulative totals become the zero point for the activity, and
                            // the status moves to 2 so history syncing can begin.
                            initialActivityPedometer = pedometer;
                            initialActivityCalorie = calorie;
                            initialActivityDistance = distance;
                            KCTService.getInstance().activityStatus = 2;
                            KCTService.getInstance().coreManager.sendEvent("activity-sync", null);
                            Log.i(TAG, "Start sync history and heartrate data...");
                            break;
                        case 2:
                        case 3:
                            Log.i(TAG, "Waiting for history and heartrate data...");
                            break;
                        case 4:
                            // Example: a baseline of 1000 steps and a reading of 1250 report 250
                            // steps for the activity; calories and distance are subtracted the
                            // same way.
                            int activityPedometer = pedometer - initialActivityPedometer;
                            float activityCalorie = calorie - initialActivityCalorie;
                            float activityDistance = distance - initialActivityDistance;

                            WritableMap pedometerActivityMap = Arguments.createMap();
                            pedometerActivityMap.putInt("pedometer", activityPedometer);
                            WritableMap caloriesActivityMap = Arguments.createMap();
                            caloriesActivityMap.putDouble("calorie", activityCalorie);
                            WritableMap distancesActivityMap = Arguments.createMap();
                            distancesActivityMap.putDouble("distance", activityDistance);

                            Log.i(TAG, "++ACTIVITY++ pedometer = " + activityPedometer + " ; calorie = " +
                                    activityCalorie + " ;  distance = " + activityDistance);
                            KCTService.getInstance().coreManager.sendEvent("pedometer-activity", pedometerActivityMap);
                            KCTService.getInstance().coreManager.sendEvent("calories-activity", caloriesActivityMap);
                            KCTService.getInstance().coreManager.sendEvent("distance-activity", distancesActivityMap);
                            break;
                        default:
                            throw new IllegalStateException();
                    }
                    break;
                case KCTDeviceAction.UPDATE_FIRMWARE:
                    Log.i(TAG, "ota");
                    // Marks the bluetooth service as being in firmware-update mode.
                    bluetoothService.setDFUState(true);
                    break;
                case KCTDeviceAction.FIRMWARE_INFO:
                    Log.i(TAG, "+++FIRMWARE INFO+++");
                    WritableMap firmwareInfo = Arguments.createMap();
                    // Every "v" character is removed, so "v1.2.3" becomes "1.2.3".
                    firmwareInfo.putString("version", ((String) obj[0]).replaceAll("v", ""));
                    firmwareInfo.putInt("braceletType", (int) obj[1]);
                    firmwareInfo.putInt("platformCode", (int) obj[2]);
                    KCTService.getInstance().coreManager.sendEvent("firmware-info", firmwareInfo);
                    Log.i(TAG, "Firmware Info");
                    break;
                // obj holds settings at fixed positions: alarms at 0, sedentary reminder at 1,
                // automatic heart-rate monitoring at 5, water reminder at 7 and, optionally,
                // gesture at 9.
                case KCTDeviceAction.DEVICE_INFO:
                    Log.i(TAG, "+++DEVICE INFO+++");
                    WritableMap deviceInfo = Arguments.createMap();

                    //Autoheartrate Data
                    HashMap autoHeartRateInfo = (HashMap) obj[5];
                    // Start and end times are rebuilt as zero-padded HH:mm strings, for example
                    // 08:00.
                    WritableMap autoHeartRate = Arguments.createMap();
                    autoHeartRate.putBoolean("enabled", (boolean) autoHeartRateInfo.get("enable"));
                    autoHeartRate.putInt("interval", (int) autoHeartRateInfo.get("interval"));
                    autoHeartRate.putString("startHour", String.format(Locale.ENGLISH, "%02d:%02d", (int) autoHeartRateInfo.get("startHour"), (int) autoHeartRateInfo.get("startMin")));
                    autoHeartRate.putString("endHour", String.format(Locale.ENGLISH, "%02d:%02d", (int) autoHeartRateInfo.get("endHour"), (int) autoHeartRateInfo.get("endMin")));

                    //Alarm
                    WritableArray alarm = Arguments.createArray();
                    ArrayList alarmList = (ArrayList) obj[0];

                    for (int i = 0; i < alarmList.size(); i++) {
                        WritableMap data = Arguments.createMap();

                        HashMap alarmInfo = (HashMap) alarmList.get(i);
                        data.putInt("hour", (int) alarmInfo.get("hour"));
                        data.putInt("minute", (int) alarmInfo.get("minute"));
                        // Repeat strings for alarms, sedentary and water reminders all pass
                        // through KCTUtils.repeatCorrection before they are sent.
                        data.putString("repeat", KCTUtils.repeatCorrection((String) alarmInfo.get("repeat")));
                        data.putInt("type", (int) alarmInfo.get("type"));
                        data.putBoolean("enable", (boolean) alarmInfo.get("enable"));

                        alarm.pushMap(data);
                    }

                    //Sedentary
                    WritableMap sedentary = Arguments.createMap();
                    HashMap sedentaryInfo = (HashMap) obj[1];
                    sedentary.putBoolean("enable", (boolean) sedentaryInfo.get("enable"));
                    sedentary.putInt("start", (int) sedentaryInfo.get("start"));
                    sedentary.putInt("end", (int) sedentaryInfo.get("end"));
                    sedentary.putString("repeat", KCTUtils.repeatCorrection((String) sedentaryInfo.get("repeat")));
                    sedentary.putInt("time", (int) sedentaryInfo.get("time"));
                    sedentary.putInt("threshold", (int) sedentaryInfo.get("threshold"));

                    //Water
                    WritableMap water = Arguments.createMap();
                    HashMap waterInfo = (HashMap) obj[7];
                    water.putBoolean("enable", (boolean) waterInfo.get("enable"));
                    water.putInt("start", (int)waterInfo.get("startHour"));
                    water.putInt("end",(int)waterInfo.get("endHour"));
                    water.putString("repeat",KCTUtils.repeatCorrection((String) waterInfo.get("repeat")));
                    water.putInt("interval",(int)waterInfo.get("interval"));

                    //Gesture
                    WritableMap gesture = Arguments.createMap();

                    // When obj[9] is null, the gesture entry is sent as an empty map.
                    if (obj[9] != null) {
                        HashMap gestureHash = (HashMap) obj[9];
                        gesture.putInt("hand", (int) gestureHash.get("hand"));
                        gesture.putBoolean("raise", (boolean) gestureHash.get("raise"));
                        // The wrist flag becomes the integer flip value, 1 when true and 0 when
                        // false.
                        int gestureFlip = ((boolean)gestureHash.get("wrist")) ? 1 : 0;
                        gesture.putInt("flip", gestureFlip);
                    }

                    deviceInfo.putMap("automaticmonitoring", autoHeartRate);
                    deviceInfo.putMap("sedentary", sedentary);
                    deviceInfo.putArray("alarm", alarm);
                    deviceInfo.putMap("gesture", gesture);
                    deviceInfo.putMap("water", water);

                    Log.i(TAG, "Device Info Return >>> " + deviceInfo.toString());
                    KCTService.getInstance().coreManager.sendEvent("device-info", deviceInfo);
                    break;
                case KCTDeviceAction.FIND_DEVICE:
                    Log.i(TAG, "+++FIND DEVICE+++");
                    KCTService.getInstance().coreManager.sendEvent("find-device", null);
                    break;
                case KCTDeviceAction.OPEN_CAMERA_MODE:
                    Log.i(TAG, "Open Camera Mode");
                    KCTService.getInstance().coreManager.sendEvent("open-camera-mode", null);
                    break;
                // Falls into default, which only breaks, so this branch behaves like the others.
                case KCTDeviceAction.TAKE_A_PICTURE:
                    Log.i(TAG, "Take a Picture Pressed");
                    KCTService.getInstance().coreManager.sendEvent("take-a-picture", null);
                default:
                    break;
            }
        }
    }
}
