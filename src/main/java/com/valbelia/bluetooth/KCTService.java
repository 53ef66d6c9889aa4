/*
 * Connects the app's React Native core module to a KCT smart band through one shared singleton
 * that implements SDKService. init must run first: it stores the context, module and activity,
 * starts and binds KCTBluetoothService, initialises KCTBluetoothManager and registers the
 * firmware-update progress and data-storage callbacks. Most commands follow one path: check that
 * the manager reports state 3, build a packet with a static BLEBluetoothManager pack method, and
 * send it only if the packet is non-null. Replies are not returned here; status queries answer
 * through coreManager.sendEvent. Activity tracking shares activityStatus and a single-thread
 * scheduler between startActivity, the repeating task and stopActivity.
 */
package com.valbelia.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.valbelia.bluetooth.callback.IDFUProgressCallback;
import com.valbelia.bluetooth.datastorage.KCTDataStorage;
import com.reactlibrary.AlarmModel;
import com.reactlibrary.NotificationListener;
import com.reactlibrary.RNTechnosWareCoreModule;
import com.reactlibrary.SDKService;
import com.reactlibrary.SDKUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import static com.valbelia.command.BLEBluetoothManager.*;

public class KCTService implements SDKService {

    private static final String TAG = "KCTService";
    private static final String CHANNEL_ID = "Pareamento";
    /**
     * Created eagerly, so getInstance never returns null, but its fields stay null until init is
     * called.
     */
    private static KCTService sharedInstance = new KCTService();
    /**
     * Stored by updateFirmware just before the update command is sent, and kept on the shared
     * instance after that call returns.
     */
    public String updateFirmwarePath;
    /**
     * Receives the events this class emits, such as "status-device" and
     * "connected-bluetooth-devices".
     */
    public RNTechnosWareCoreModule coreManager;
    public Context context;
    /**
     * 0 means no activity session, startActivity sets 1, and the repeating task only acts when the
     * value is 4, which this class never assigns itself.
     */
    public int activityStatus = 0;
    public int numberOfActivities;
    public Activity currentActivity;
    /**
     * Replaced by stopActivity after shutdownNow, because a shut-down executor rejects every new
     * task and startActivity could not schedule again.
     */
    public ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private Intent gattServiceIntent;
    private IDFUProgressCallback mDfuProgressListener = new KCTDFUProgressCallback();
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Every begin-time string sent to the band uses this pattern. SimpleDateFormat is not
     * thread-safe, so the scheduler thread builds its own copy instead of sharing this one.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    /**
     * Static, so it is shared across instances; it is null until the bound service connects and
     * again after it disconnects.
     */
    public static KCTBluetoothService mService;
    /**
     * Static, so every bind and unbind of the Bluetooth service goes through this same connection
     * object.
     */
    public static final ServiceConnection mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                try {
                    // The cast only works for the in-process LocalBinder returned by
                    // KCTBluetoothService. Any failure here or in initialize is printed and
                    // mService may be left set but uninitialised.
                    mService = ((KCTBluetoothService.LocalBinder) iBinder).getService();
                    mService.initialize();
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                mService = null;
            }
        };

    public static KCTService getInstance() {
        return sharedInstance;
    }


    /**
     * Order matters: context and gattServiceIntent must be set before initBluetooth uses them, and
     * the manager must be initialised before the DFU listener is registered on it.
     */
    public void init(Context mContext, RNTechnosWareCoreModule manager, Activity activity) {

        context = mContext;
        coreManager = manager;
        currentActivity = activity;
        gattServiceIntent = new Intent(context, KCTBluetoothService.class);

        KCTBluetoothManager.getInstance().init(mContext);
        initBluetooth();

        KCTBluetoothManager.getInstance().registerDFUProgressListener(mDfuProgressListener);
        KCTDataStorage.init(activity);
        KCTReceiveListener.registerDataStorageCallbacks();
        Log.i(TAG, "START KCTDataStorage");
    }

    public void initBluetooth() {
        // Starting the service before binding keeps it alive independently of the binding;
        // disconnectCurrentDevice ends it with stopService.
        context.startService(gattServiceIntent);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void scan() {
        // Scans for a fixed 7000 ms. new Handler() binds to the calling thread's Looper, so the
        // caller must be on a thread that has one or the constructor throws.
        KCTBluetoothManager.getInstance().scanDevice(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KCTBluetoothManager.getInstance().scanDevice(false);
            }
        }, 7000);
    }

    @Override
    public void pairDeviceWithOrigin(String macAddress, String deviceName, String origin) {
        // Only the origin text is checked: any origin containing "user", such as "user-tap", marks
        // the reconnect as user-requested.
        if(origin.contains("user")) KCTConnectListener.userRequestReconnection = true;

        BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // getRemoteDevice needs a valid MAC string such as "AA:BB:CC:DD:EE:FF" and throws
        // IllegalArgumentException otherwise; deviceName is not used.
        final BluetoothDevice mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(macAddress);

        // Any running scan is stopped first, and the connect call waits 3000 ms on the main looper
        // before it runs.
        KCTBluetoothManager.getInstance().scanDevice(false);
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            public void run() {
                KCTBluetoothManager.getInstance().connect(mBluetoothDevice, 1);
            }
        }, 3000);
    }

    @Override
    public void pairDevice(String macAddress, String deviceName) {

    }

    @Override
    public void disconnectCurrentDevice() {
        // Runs before the connection check, so a pending reconnect is cancelled even when no
        // device is currently connected.
        KCTConnectListener.cancelReconnection();

        if (!KCTUtils.isConnected()) {
            Log.i(TAG, "Not connected");
            return;
        }
        KCTBluetoothManager.getInstance().disConnect_a2d();
        context.stopService(gattServiceIntent);
    }

    @Override
    public void vibrateDevice() {
        if (KCTUtils.isConnected()) {
            KCTBluetoothManager.getInstance().sendCommand_a2d(BLE_COMMAND_a2d_findDevice_pack());
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void enableHeartRateMode(int minutes) {
        if (KCTUtils.isConnected()) {
            // Requests real-time data of type 2, the same stream startActivity enables as its last
            // packet.
            KCTBluetoothManager.getInstance().sendCommand_a2d(BLE_COMMAND_a2d_synRealData_pack(2));
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void disableHeartRateMode() {

    }

    @Override
    public void updateFirmware(String filePath) {
        if (KCTUtils.isConnected()) {
            // The path is stored only when connected, so a call while disconnected leaves any
            // earlier path unchanged.
            updateFirmwarePath = filePath;
            KCTBluetoothManager.getInstance().sendCommand_a2d(BLE_COMMAND_a2d_sendFirmwareUpdate_pack());
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void openCameraMode() {
        if (KCTUtils.isConnected()) {
            byte[] value = BLE_COMMAND_a2d_setTakePhoto_pack(1);
            // As throughout this class, a null packet from a pack method is skipped without any
            // log.
            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void closeCameraMode() {

    }

    @Override
    public void startActivityByType(ReadableMap typeOptions) {

    }

    @Override
    public void startActivity() {

        // A session only starts from status 0, so a second call while one is running returns here,
        // with the same "Not connected" log.
        if (!KCTUtils.isConnected() || activityStatus != 0) {
            Log.i(TAG, "Not connected");
            return;
        }

        // Set before the packets are built, so a concurrent or repeated call is refused. If any
        // packet below is null, nothing is sent or scheduled, yet the status stays 1 until
        // stopActivity resets it.
        activityStatus = 1;

        byte[] valueCommand1 = BLE_COMMAND_a2d_synRealData_pack(3);
        byte[] valueCommand2 = BLE_COMMAND_a2d_synRealData_pack(2);

        // Formats the current time with the shared pattern, giving a string such as
        // 2000-01-31-09-05-00.
        String beginTime = simpleDateFormat.format(new Date());
        byte[] valueCommand3 = BLE_COMMAND_a2d_synData_pack(4, beginTime);

        if ((valueCommand1 != null) && (valueCommand2 != null) && (valueCommand3 != null)) {
            // Sent in the order type-3 real-time, type-4 history from now, then type-2 real-time,
            // not in the order they were built.
            KCTBluetoothManager.getInstance().sendCommand_a2d(valueCommand1);
            KCTBluetoothManager.getInstance().sendCommand_a2d(valueCommand3);
            KCTBluetoothManager.getInstance().sendCommand_a2d(valueCommand2);

            // Clears the previous session's average heart rate before the new session begins.
            KCTActivityManager.lastAvgHeartRate = 0;

            // Fires immediately and then every 5 seconds. While the status is anything other than
            // 4, each run only logs it.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "- Activity Status: " + activityStatus);

                    if (activityStatus == 4) {
                        // Builds a fresh formatter from the shared pattern on the scheduler
                        // thread, so the shared SimpleDateFormat is never used from two threads at
                        // once.
                        String beginTime = new SimpleDateFormat(simpleDateFormat.toPattern()).format(new Date());
                        byte[] value = BLE_COMMAND_a2d_synData_pack(4, beginTime);

                        if (value != null) {
                            KCTBluetoothManager.getInstance().sendCommand_a2d(value);
                        }
                    }
                }
            }, 0, 5, TimeUnit.SECONDS);
        }
    }

    @Override
    public void pauseActivity() {

    }

    @Override
    public void resumeActivity() {

    }

    @Override
    public void stopActivity() {

        // shutdownNow interrupts the running task and cancels the repeats; the fresh executor lets
        // the next startActivity schedule again.
        activityStatus = 0;
        scheduler.shutdownNow();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        numberOfActivities = 0;

    }

    @Override
    public void updateActivityValue(ReadableMap params) {

    }

    @Override
    public void syncGPSCycling(String hours, String distance, String speed) {

    }

    @Override
    public void getHistoryActivity() {

        if (KCTUtils.isConnected()) {

            String beginTime = simpleDateFormat.format(new Date());
            // Type-4 history request starting at the current moment, the same packet the activity
            // task repeats.
            byte[] value = BLE_COMMAND_a2d_synData_pack(4, beginTime);

            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void getHistoryPedometer(int daysForSync) {
        if (KCTUtils.isConnected()) {

            // Steps back whole calendar days from now. For example, daysForSync 7 asks for
            // pedometer history (type 3) starting exactly seven days ago at the current clock
            // time, and 0 starts from now.
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DATE, -daysForSync);
            String beginTime = simpleDateFormat.format(cal.getTime());

            byte[] value = BLE_COMMAND_a2d_synData_pack(3, beginTime);

            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void syncDataHistory() {

    }

    @Override
    public void getHistoryHeartRate(int daysForSync) {
        if (KCTUtils.isConnected()) {
            Calendar cal = Calendar.getInstance();
            // Same day arithmetic as getHistoryPedometer, but with history type 2.
            cal.add(Calendar.DATE, -daysForSync);
            String beginTime = simpleDateFormat.format(cal.getTime());

            byte[] value = BLE_COMMAND_a2d_synData_pack(2, beginTime);

            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void setHeartRateAutomaticCheck(boolean enable, String startTime, String endTime, int timeInterval) {

        if (!KCTUtils.isConnected()) {
            Log.i(TAG, "Not connected");
            return;
        }

        // The double-brace map is an anonymous HashMap subclass whose initializer parses "HH:mm"
        // strings; "22:30" gives hour 22 and minute 30. A time without a colon throws
        // ArrayIndexOutOfBoundsException, and a non-numeric part throws NumberFormatException to
        // the caller.
        byte[] writeBytes = BLE_COMMAND_a2d_setAutoHeartData_pack(new HashMap<String, Object>() {{

            String[] start = startTime.split(":");
            String[] end = endTime.split(":");

            put("enable", enable);
            put("startHour", Integer.parseInt(start[0]));
            put("startMin", Integer.parseInt(start[1]));
            put("endHour", Integer.parseInt(end[0]));
            put("endMin", Integer.parseInt(end[1]));
            put("interval", timeInterval);

        }});

        if (writeBytes != null) {
            KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
        }
    }

    @Override
    public void getBloodPressure() {

    }

    @Override
    public void getDeviceInfo() {

        if (KCTUtils.isConnected()) {

            // Only sends the request for the band's settings; the reply is not handled in this
            // method.
            byte[] writeBytes = BLE_COMMAND_a2d_getBraceletSet_pack();

            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void syncWeather(ReadableArray myArray) {

        // Only the first entry is used. React Native's toArrayList delivers numbers as Double, so
        // each value is cast and truncated, for example 23.7 becomes 23. This conversion runs
        // before the connection check, so an empty array or a missing key throws even when the
        // band is disconnected.
        ArrayList array = myArray.toArrayList();
        Map weatherMap = (Map) array.get(0);
        Map<String, Object> input = new HashMap<>();

        input.put("lowTem", ((Double)weatherMap.get("lowTem")).intValue());
        input.put("highTem", ((Double)weatherMap.get("highTem")).intValue());
        input.put("code",  ((Double)weatherMap.get("code")).intValue());


        if (KCTUtils.isConnected()) {

            byte[] writeBytes = BLE_COMMAND_a2d_synWeatherData_pack(input);

            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }

        } else {
            Log.i(TAG, "Not Connected");
        }

    }

    @Override
    public void getFirmwareInfo() {
        if (KCTUtils.isConnected()) {
            byte[] writeBytes = BLE_COMMAND_a2d_getFirmwareData_pack();
            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void getBatteryStatus() {

    }

    @Override
    public void getSleepData() {

    }

    @Override
    public void enableSleepMode(ReadableMap params) {

    }

    @Override
    public void getHistorySleep() {

    }

    @Override
    public void getLiveData() {

    }

    @Override
    public void getDeviceStatus() {

        // Emits state 2 when the manager reports connected and 0 otherwise; no other state value
        // is sent.
        WritableMap map = Arguments.createMap();

        if (KCTUtils.isConnected()) {
            map.putInt("state", 2);
        } else {
            map.putInt("state", 0);
        }

        getInstance().coreManager.sendEvent("status-device", map);
    }

    @Override
    public void getConnectedBluetoothDevices() {
        WritableMap map = Arguments.createMap();
        WritableArray array = Arguments.createArray();
        try {

            // Lists bonded (paired) devices, not only those connected now. Any exception, such as
            // a null adapter on hardware without Bluetooth, is logged, and the event is still sent
            // with whatever entries were added.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            for (BluetoothDevice iterator : mBluetoothAdapter.getBondedDevices()) {
                WritableMap deviceMap = Arguments.createMap();
                deviceMap.putString("device_name", iterator.getName());
                deviceMap.putString("mac_address", iterator.getAddress());
                array.pushMap(deviceMap);
            }
        } catch (Exception e) {
            Log.d(TAG, "Get connected Bluetooth devices Error: " + e.getMessage());
        }

        map.putArray("devices", array);

        getInstance().coreManager.sendEvent("connected-bluetooth-devices", map);
    }

    @Override
    public void getApplicationInstalled() {

    }

    @Override
    public void manageNotifications(ReadableMap params) {

    }

    @Override
    public void setNotifications(boolean disable) {

        if (KCTUtils.isConnected()) {
            // When notification access is missing, a dialog asking for it is shown; a failure to
            // show it is only logged, and the assignment below still runs.
            if (!SDKUtils.isNotificationServiceEnabled(context)) {
                try {
                    SDKUtils.buildNotificationServiceAlertDialog(currentActivity).show();
                } catch (Exception die) {
                    Log.i("Dialog Error ", die.toString());
                }
            }

            // With disable true, this instance is registered as NotificationListener.main; with
            // false, that static reference is cleared.
            NotificationListener.main = disable ? this : null;

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void setSedentaryMode(String value, String target) {
        if (KCTUtils.isConnected()) {

            HashMap<String, Object> input = new HashMap<String, Object>();

            // "never" sends a disabled, all-zero setting. Any other value is parsed as an integer
            // time, for example "60", with every day, hours 8 to 20 and threshold 100; a
            // non-numeric value throws NumberFormatException.
            if (value.equals("never")) {
                input.put("repeat", "0");
                input.put("time", 0);
                input.put("enable", false);
                input.put("start", 0);
                input.put("end", 0);
                input.put("threshold", 0);
            } else {
                input.put("repeat", "1111111");
                input.put("time", Integer.parseInt(value));
                input.put("enable", true);
                input.put("start", 8);
                input.put("end", 20);
                input.put("threshold", 100);
            }

            byte[] writeBytes = BLE_COMMAND_a2d_setSedentary_pack(input);
            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }

        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void setDeviceUnits(ReadableMap params) {

    }

    @Override
    public void setDistanceUnit(ReadableMap params) {

    }

    @Override
    public void set12HourFormat(boolean flag) {

    }

    @Override
    public void setSportPlate(ReadableMap params) {

    }

    @Override
    public void setHeartRateMax(ReadableMap params) {

    }

    @Override
    public void setMenstrual(ReadableMap params) {

    }

    @Override
    public void setAlarm(List<AlarmModel> alarms) {

        if (KCTUtils.isConnected()) {

            List<HashMap<String, Object>> alarmList = new ArrayList<>();

            // Each alarm becomes one map with type fixed at 1, and the whole list goes out in a
            // single packet; an empty list is still packed and sent if the result is non-null.
            for (AlarmModel data : alarms) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("enable", data.isEnable());
                map.put("hour", data.getHour());
                map.put("minute", data.getMinute());
                map.put("repeat", data.getRepeat());
                map.put("type", 1);
                alarmList.add(map);
            }

            byte[] writeBytes = BLE_COMMAND_a2d_setAlarmClock_pack(alarmList);
            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }
        } else {
            Log.i(TAG, "Not connected");
        }
    }

    @Override
    public void setGestureControl(boolean flag) {

        if (KCTUtils.isConnected()) {

            byte[] writeBytes = BLE_COMMAND_a2d_setGesture_pack(0, flag, false);
            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }

        } else {
            Log.i(TAG, "Not connected");
        }

    }

    @Override
    public void setFindTelephoneControl(boolean flag) {

    }

    @Override
    public void setNotDisturb(ReadableMap params) {

    }

    @Override
    public void setStepSize(ReadableMap params) {

    }

    @Override
    public void getListWatchFace() {

    }

    @Override
    public void setWatchFaceByName(String name) {

    }

    @Override
    public void deleteWatchFaceByName(String name) {

    }

    @Override
    public void getWatchFaceInfo() {

    }

    @Override
    public void changeWatchFace(ReadableMap params) {

    }

    @Override
    public void changeWatchPhoto(ReadableMap params) {

    }

    @Override
    public void screenBrightness(int brightnessValue) {

    }

    @Override
    public void onEnterForeground() {

    }

    @Override
    public void setWatchDial(int dial) {

    }

    @Override
    public void setWaterReminder(String value) {

        if (KCTUtils.isConnected()) {

            HashMap<String, Object> input = new HashMap<String, Object>();

            // Only "never", "weekdays" and "everyday" fill the map. Any other value leaves it
            // empty, and the isEmpty check below then stops the send even though a packet was
            // built.
            if (value.equals("never")) {

                input.put("enable", false);
                input.put("startHour", 0);
                input.put("startMin", 0);
                input.put("endHour", 0);
                input.put("endMin", 0);
                input.put("repeat", "0000000");
                input.put("interval", 0);

            } else if (value.equals("weekdays")) {
                input.put("enable", true);
                input.put("startHour", 8);
                input.put("startMin", 0);
                input.put("endHour", 22);
                input.put("endMin", 0);
                // Seven-character repeat mask: the first five positions are on and the last two
                // are off.
                input.put("repeat", "1111100");
                input.put("interval", 120);
            } else if (value.equals("everyday")) {
                input.put("enable", true);
                input.put("startHour", 8);
                input.put("startMin", 0);
                input.put("endHour", 22);
                input.put("endMin", 0);
                input.put("repeat", "1111111");
                input.put("interval", 120);
            }

            byte[] writeBytes = BLE_COMMAND_a2d_setDrink_pack(input);
            if (!input.isEmpty() && (writeBytes != null)) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }

        } else {
            Log.i(TAG, "Not connected");
        }

    }

    @Override
    public void getPedometerData() {
        if (KCTUtils.isConnected()) {
            // Same type-3 real-time request that startActivity sends first.
            byte[] writeBytes = BLE_COMMAND_a2d_synRealData_pack(3);
            if (writeBytes != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(writeBytes);
            }
        } else {
            Log.i(TAG, "Not Connected");
        }
    }

    @Override
    public void manageMusicOption(ReadableMap params) {

    }

    @Override
    public void sendNotification(int notificationType, String notificationName, String message, String notificationId) {

        // For example, name "Mom" and message "Hi" give "Mom: Hi"; with a null message, only the
        // name is sent.
        String finalMessage = message != null ? notificationName + ": " + message : notificationName;

        // 0 = incoming call, 4 = SMS, anything else = generic notification
        switch (notificationType) {
            case 0: {
                sendCall(finalMessage);
                break;
            }
            case 4: {
                sendSMS(finalMessage);
                break;
            }
            default:
                sendNotification(finalMessage);
                break;
        }
    }

    /**
     * Checks connect state 3 directly, the same test as KCTUtils.isConnected, and does nothing at
     * all otherwise, not even a log. Sends notification type 10.
     */
    public void sendNotification(String message) {
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            byte[] value = BLE_COMMAND_a2d_sendNotificationData_pack(10, message);
            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }
        }
    }

    public void sendSMS(String number) {
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            // Type 1 packet; number carries the whole combined text built by the four-argument
            // sendNotification.
            byte[] value = BLE_COMMAND_a2d_sendNotificationData_pack(1, number);
            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }
        }
    }

    public void sendCall(String number) {
        if (KCTBluetoothManager.getInstance().getConnectState() == 3) {
            // Type 0 packet, sent with the same combined caller text.
            byte[] value = BLE_COMMAND_a2d_sendNotificationData_pack(0, number);
            if (value != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(value);
            }
        }
    }
    
}
