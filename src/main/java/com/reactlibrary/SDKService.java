/*
 * Contract that each vendor Bluetooth service meets, so RNTechnosWareCoreModule can forward bridge
 * calls without knowing which vendor is selected. It also holds the shared event-name strings and
 * integer connection-state codes. Every method returns void, so any result has to reach JavaScript
 * by another route, such as events under the names declared here.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.util.List;

/**
 * Implemented by the services returned from the init methods and held in the module's sdkService
 * field.
 */
public interface SDKService {

    /**
     * Event names are plain kebab-case strings that the JavaScript side matches exactly, so
     * renaming one silently breaks its listeners.
     */
    String EVENT_SCANNED_DEVICE  = "scanned-device";
    String EVENT_CONNECT_STATE_CHANGED = "connect-state-changed";

    /**
     * Connection-state codes. Negative values mark the special states (DFU and unknown), 0 to 2
     * run from disconnected to connected, and 3 is a disconnect that happens during an activity.
     */
    int STATE_IN_DFU = -2;
    int STATE_UNKNOWN = -1;
    int STATE_DISCONNECTED = 0;
    int STATE_CONNECTING = 1;
    int STATE_CONNECTED = 2;
    int STATE_DISCONNECTED_ON_ACTIVITY = 3;

    /**
     * Sync lifecycle events: start, progress and finish, plus per-type status events for
     * heart-rate history and weather.
     */
    String EVENT_SYNC_STARTED = "sync-started";
    String EVENT_SYNC_PROGRESS = "sync-progress";
    String EVENT_SYNC_FINISHED = "sync-finished";
    String EVENT_SYNC_INTERPOLATION = "sync-interpolation";
    String EVENT_SYNC_HISTORY_HEART_RATE_STATUS =  "sync-history-heart-rate-status";
    String EVENT_SYNC_WEATHER_STATUS =  "sync-weather-status";


    String EVENT_BATTERY_STATUS  = "battery-status";
    String EVENT_DEVICE_INFO  = "device-info";
    String EVENT_HEART_RATE  = "heart-rate";
    String EVENT_STATUS_DEVICE  = "status-device";
    String EVENT_CONNECTED_BLUETOOTH_DEVICES  = "connected-bluetooth-devices";
    String EVENT_BLOOD_PRESSURE  = "blood-pressure";

    String EVENT_ACTIVITY_STATUS = "activity-status";
    String EVENT_ACTIVITY_SYNC = "activity-sync";

    String EVENT_ACTIVITY_STARTED  = "activity-started";
    String EVENT_ACTIVITY_COMPLETED  = "activity-completed";
    String EVENT_HEART_RATE_ACTIVITY  = "heart-rate-activity";
    String EVENT_DISTANCE_ACTIVITY  = "distance-activity";
    String EVENT_CALORIES_ACTIVITY  = "calories-activity";
    String EVENT_PEDOMETER_ACTIVITY  = "pedometer-activity";

    String EVENT_DISTANCE  = "distance";
    String EVENT_PEDOMETER  = "pedometer";
    String EVENT_TIME  = "time";
    String EVENT_SLEEP  = "sleep";
    String EVENT_CALORIES = "calories";

    String EVENT_CYCLING_HEARTRATE = "cycling-heartrate";
    String EVENT_CYCLING_CALORIE = "cycling-calorie";

    /**
     * Names for replies to the getHistory* requests and the firmware query.
     */
    String EVENT_HISTORY_HEART_RATE  = "history-heart-rate";
    String EVENT_HISTORY_SLEEP  = "history-sleep";
    String EVENT_HISTORY_ACTIVITY  = "history-activity";
    String EVENT_HISTORY_PEDOMETER  = "history-pedometer";
    String EVENT_FIRMWARE_INFO  = "firmware-info";

    /**
     * Watch-photo and watch-face uploads each report in three steps: start, progress, complete.
     */
    String EVENT_PHOTO_START  = "photo-start";
    String EVENT_PHOTO_PROGRESS  = "photo-progress";
    String EVENT_PHOTO_COMPLETE  = "photo-complete";

    String EVENT_FACE_START  = "face-start";
    String EVENT_FACE_PROGRESS  = "face-progress";
    String EVENT_FACE_COMPLETE  = "face-complete";

    String EVENT_FIND_PHONE = "find-phone";
    String EVENT_TAKE_A_PICTURE = "take-a-picture";
    String EVENT_OPEN_CAMERA_MODE = "open-camera-mode";
    String EVENT_APPLICATION_INSTALLED = "application-installed";

    String EVENT_FACE_LIST = "face-list";
    String EVENT_FACE_INFO = "face-info";

    /**
     * Firmware update lifecycle, which ends in either success or fail.
     */
    String EVENT_UPDATE_FIRMWARE_START  = "update-firmware-start";
    String EVENT_UPDATE_FIRMWARE_PROGRESS_CHANGE  = "update-firmware-progress-change";
    String EVENT_UPDATE_FIRMWARE_SUCCESS  = "update-firmware-success";
    String EVENT_UPDATE_FIRMWARE_FAIL  = "update-firmware-fail";
    String FIND_DEVICE = "find-device";




    //Methods
    void scan();

    void pairDevice(String macAddress, String name);

    void pairDeviceWithOrigin(String macAddress, String name, String origin);

    /**
     * Unlike the other methods, this one has no matching bridge method in RNTechnosWareCoreModule.
     */
    void sendNotification(int type, String title, String content, String origin);

    void disconnectCurrentDevice();

    void vibrateDevice();

    /**
     * The parameter name is kept as declared; implementations receive the int as given from
     * JavaScript.
     */
    void enableHeartRateMode(int minuts);

    void disableHeartRateMode();

    void updateFirmware(String path);

    void openCameraMode();

    void closeCameraMode();

    void startActivity();

    void getHistoryActivity();

    void getHistoryPedometer(int days);

    void getHistoryHeartRate(int days);

    /**
     * Times are passed as strings, and their format is left to each implementation.
     */
    void setHeartRateAutomaticCheck(boolean on, String startTime, String endTime, int interval);

    void getDeviceInfo();

    void getBatteryStatus();

    void getFirmwareInfo();

    void setNotifications(boolean state);

    void manageNotifications(ReadableMap settings);

    void setSedentaryMode(String morningStartTime, String eveningStartTime);

    /**
     * Receives AlarmModel objects already built, with defaults filled, by
     * RNTechnosWareCoreModule.setAlarm.
     */
    void setAlarm (List<AlarmModel> alarmList);

    void setGestureControl(boolean enabled);

    void setWaterReminder(String remind);

    void getPedometerData();

    void getDeviceStatus();

    void getConnectedBluetoothDevices();

    void set12HourFormat(boolean open);

    /**
     * Raw ReadableMap from JavaScript, so each implementation reads its own keys.
     */
    void setDeviceUnits(ReadableMap deviceUnit);

    void setDistanceUnit(ReadableMap deviceUnit);

    void syncWeather(ReadableArray array);

    void getBloodPressure();

    void syncGPSCycling(String hours, String distance, String speed);

    void getApplicationInstalled();

    void screenBrightness(int value);


    void startActivityByType(ReadableMap settings);

    void pauseActivity();

    void resumeActivity();

    void stopActivity();

    void updateActivityValue(ReadableMap obj);

    void setWatchDial(int index);

    void syncDataHistory();

    void setSportPlate(ReadableMap obj);

    void setStepSize(ReadableMap obj);

    void enableSleepMode(ReadableMap obj);

    void getHistorySleep();

    void getSleepData();

    void getLiveData();

    void setHeartRateMax(ReadableMap obj);

    void setMenstrual(ReadableMap obj);

    void setNotDisturb(ReadableMap obj);

    void setFindTelephoneControl(boolean enabled);

    void manageMusicOption(ReadableMap obj);

    void setWatchFaceByName(String faceName);

    void deleteWatchFaceByName(String faceName);

    void changeWatchFace(ReadableMap obj);

    void changeWatchPhoto(ReadableMap obj);

    void getListWatchFace();

    void getWatchFaceInfo();

    /**
     * Called from the module's onHostResume, and only while a service is selected.
     */
    void onEnterForeground();

}
