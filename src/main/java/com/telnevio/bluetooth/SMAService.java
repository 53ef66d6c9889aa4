/*
 * Connects one family of Bluetooth watches to a React Native module through a single shared
 * instance. It reports scan results, connection state, live readings and stored history to
 * JavaScript as named events. Calls from JavaScript become SmaManager writes to the watch. The
 * watch answers through the callback set up in mServiceConnection, which turns those answers into
 * events and into entries in SMADataRepository. Most state is static because the static
 * ServiceConnection and scheduler code read it without an instance. That state includes the
 * manager, the scanner, the activity status and the sport and ride start markers. init must run
 * before any other call, since it sets the context, the event sink and the repository.
 */
package com.telnevio.bluetooth;

import android.app.Activity;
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

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.easeblelib.scanner.EaseScanCallback;
import com.brinomex.easeblelib.scanner.EaseScanner;
import com.brinomex.easeblelib.scanner.ScanOption;
import com.brinomex.easeblelib.scanner.ScannerFactory;
import com.brinomex.easeblelib.util.L;
import com.brinomex.smablelib.component.SimpleSmaCallback;
import com.brinomex.smablelib.component.SmaCallback;
import com.brinomex.smablelib.component.SmaManager;
import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaBloodPressure;
import com.brinomex.smablelib.entity.SmaCycling;
import com.brinomex.smablelib.entity.SmaCyclingExtra2;
import com.brinomex.smablelib.entity.SmaExercise;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaHeartRateSettings;
import com.brinomex.smablelib.entity.SmaSedentarinessSettings;
import com.brinomex.smablelib.entity.SmaSport;
import com.brinomex.smablelib.entity.SmaTime;
import com.brinomex.smablelib.entity.SmaWeatherForecast;
import com.brinomex.smablelib.entity.SmaWeatherRealTime;
import com.brinomex.smablelib.util.SmaBleUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.reactlibrary.AlarmModel;
import com.reactlibrary.BluetoothService;
import com.reactlibrary.NotificationListener;
import com.reactlibrary.RNTechnosWareCoreModule;
import com.reactlibrary.SDKService;
import com.reactlibrary.SDKUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

public class SMAService implements SDKService {

 /**
  * Null until the first init call, which uses that null to decide whether SmaManager still needs
  * initialising; later it starts and stops the Bluetooth service and checks notification access.
  */
 private Context context;
    /**
     * Held only so manageNotifications has an Activity to show the notification-access dialog on.
     */
    private Activity currentActivity;
    /**
     * The same Intent is used to start, bind and later stop BluetoothService, so
     * disconnectCurrentDevice stops the instance that initBluetooth started.
     */
    private Intent gattServiceIntent;

    /**
     * Set by updateFirmware and read later, when the watch reappears in update mode during a scan,
     * so it must be set before the update write goes out.
     */
    private String firmwareFilePath;

    /**
     * Created eagerly when the class loads; static callbacks reach coreManager and the instance
     * methods through getInstance.
     */
    private static SMAService sharedInstance = new SMAService();

    /**
     * Set when the service binds and cleared to null when it disconnects.
     */
    private static BluetoothService mService;

    /**
     * Assigned in onServiceConnected; until the service binds, every method that writes to the
     * watch would dereference null.
     */
    private static SmaManager mSmaManager;
    /**
     * Also created in onServiceConnected; scan, pairDevice and the OTA callback all drive this one
     * scanner.
     */
    private static EaseScanner mScanner;
    private static SmaCallback mSmaCallback;
    /**
     * Non-null only while the periodic poll is running; onLogin creates it only when it is null,
     * and shutdownScheduler sets it back to null, so at most one poll is created per connection.
     */
    private static ScheduledExecutorService scheduler;

    /**
     * Static but replaced by each init call; the static callbacks store history into whichever
     * repository the latest init created.
     */
    private static SMADataRepository smaDataRepository;

    /**
     * These constants feed every step, calorie and distance conversion in this class, so changing
     * them changes both live events and stored history.
     */
    private static final float userWeight = 60; // Change for your user weight
    private static final float userHeight = 173.5f; // Change for your user height
    /**
     * Moves STOPPED to START_REQUESTED in startActivity, to STARTED when the watch confirms, and
     * back to STOPPED on completion or stopActivity; the callbacks and the poll branch on it.
     */
    private static int activityStatus = SMAActivityStatus.STOPPED;

    /**
     * Step total captured while no activity is running; during an activity, live step events are
     * reported as the current total minus this baseline.
     */
    private static int latestPedometerValue;
    /**
     * Set in whole seconds since the epoch whenever the step baseline is captured.
     */
    private static long initialTimestamp;

    /**
     * Last sport record with mode 0x20; a later 0x2f record is measured against it.
     */
    private static SmaSport sportStart;
    /**
     * First cycling record with zero rate and zero calories in a read; later records take their
     * duration from its time. onCycling resets it on start and on completion.
     */
    private static SmaCycling rideStart;

    private static final Integer userGender = 1;
    private static final Integer userAge = 26; // Change for your user age

    /**
     * Last connection state the poll emitted (0, 2 or 3); the poll compares against it so each
     * state is sent once per change, not on every tick.
     */
    private static int previusState = 0;

    /**
     * Event sink for everything sent to JavaScript; set in init and read through getInstance() by
     * the static callbacks.
     */
    public RNTechnosWareCoreModule coreManager;
  private static final String TAG = SMAService.class.getSimpleName();


        /**
         * Swapped for a new Timer on each messageNotificationCaller call, so only the newest
         * pending task can run.
         */
        private Timer timer = new Timer();



    /**
     * Forwards DFU progress, success and failure to JavaScript as update-firmware events; it is
     * registered in init and fires while the SMADfuService started by startUpdateFirmware runs.
     */
    private final DfuProgressListener mDfuProgressListener = new DfuProgressListenerAdapter() {


        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.e(TAG, "DEVICE CONNECTED");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            super.onDeviceDisconnected(deviceAddress);
            Log.e(TAG, "DEVICE DISCONNECTED");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e(TAG, "FIRMWARE UPDATE STARTED");
        }

        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart,
                int partsTotal) {

            Log.e(TAG, "onProgressChanged = " + percent);

            WritableMap progress = Arguments.createMap();
            progress.putInt("progress", percent);
            // Only the percentage is forwarded; speed and part counts stay in the log.
            getInstance().coreManager.sendEvent("update-firmware-progress-change", progress);
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.e(TAG, "FIRMWARE UPDATE COMPLETO");

            getInstance().coreManager.sendEvent("update-firmware-success", null);


        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            L.e("onError deviceAddress -> " + deviceAddress + "," + error + "," + errorType + "," + message);
            WritableMap failure = Arguments.createMap();
            // The errorCode field carries errorType, not the error argument; both appear only in
            // the log line above.
            failure.putInt("errorCode", errorType);
            failure.putString("message", message);
            getInstance().coreManager.sendEvent("update-firmware-fail", failure);


        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            // An aborted update is only logged, so JavaScript receives neither a success event nor
            // a failure event.
            L.e("onDfuAborted deviceAddress -> " + deviceAddress);
        }
    };

    /**
     * Returns the eagerly created singleton, so callers never see null.
     */
    public static SMAService getInstance() {
        return sharedInstance;
    }

    /**
     * Lets outside code set the shared status directly, without the activity-sync event that
     * startActivity sends.
     */
    public static void setActivityStatus(int activityStatus) {
        SMAService.activityStatus = activityStatus;
    }

    /**
     * Each call replaces the context, event sink, activity and repository, registers the DFU
     * listener and starts and binds the Bluetooth service again.
     */
    public void init(Context context, RNTechnosWareCoreModule coreModule, Activity currentActivity) {
        // SmaManager is initialised only when no context has been stored yet, so a second init
        // reuses the manager set up by the first.
        if (this.context == null) {
            SmaManager.getInstance().init(context);
        }

        this.context = context;
        this.coreManager = coreModule;
        gattServiceIntent = new Intent(this.context, BluetoothService.class);
        this.currentActivity = currentActivity;
        // A new repository replaces any earlier one; data already appended is reachable only
        // through whatever SMADataRepository keeps for the given context.
        this.smaDataRepository = new SMADataRepository(context);

        // Registered before the service starts, so progress from an update begun later in this
        // session reaches JavaScript.
        DfuServiceListenerHelper.registerProgressListener(getInstance().context, mDfuProgressListener);
        this.initBluetooth();


    }

    /**
     * Starting the service as well as binding keeps it running when no client is bound, until
     * disconnectCurrentDevice stops it; binding is what delivers onServiceConnected and builds the
     * manager callback and the scanner.
     */
    public void initBluetooth() {
        context.startService(gattServiceIntent);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Estimates steps from calories as calorie times 1000 over weight times 0.46, rounded down;
     * gender does not enter the result. With weight 60 and 100 calories: 100000 / 27.6 is about
     * 3623.19, so the result is 3623.
     */
    public static int getPedometerFromCalorie(float weight, int calorie, int gender) {
        return (int) Math.floor((calorie * 1000.0f) / (weight * 0.46f));
    }

    /**
     * Once the service binds, this attaches the watch callback to SmaManager and builds the
     * scanner; any exception during setup is printed and leaves mSmaManager or mScanner unset.
     */
    public static  final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {

            try {
                // The binder is cast to BluetoothService.LocalBinder, so this connection expects
                // the in-process service that initBluetooth binds.
                mService = ((BluetoothService.LocalBinder) service).getService();

                // The callback object is also kept in mSmaCallback so onOTA can remove this exact
                // instance later.
                mSmaManager = SmaManager.getInstance()
                        .addSmaCallback(
                                mSmaCallback = new SimpleSmaCallback() {


                                    @Override
                                    public void onReadBloodPressure(List<SmaBloodPressure> list) {

                                        Map<Date, SMADataBloodPressure> bloodPressureValues = new HashMap<>();

                                        for (SmaBloodPressure item : list) {

                                            // The watch time is shifted by the zone's raw offset
                                            // before it becomes a Date; in a zone at UTC-3 the raw
                                            // offset is -10800000 ms, so three hours are added.
                                            // The raw offset excludes daylight saving.
                                            Date time = new Date(item.time - TimeZone.getDefault().getRawOffset());
                                            SMADataBloodPressure data = new SMADataBloodPressure();

                                            data.date = time;

                                            data.diastolic = item.diastolic;
                                            data.systolic = item.systolic;
                                            // Readings with the same converted time overwrite each
                                            // other in the map, so only the last one in the list
                                            // is stored.
                                            bloodPressureValues.put(time, data);

                                        }

                                        smaDataRepository.appendContentsOfBloodPressureHistory(bloodPressureValues);

                                        super.onReadBloodPressure(list);
                                    }


                                    @Override
                                    public void onFindPhone(boolean start) {

                                        WritableMap findPhone = Arguments.createMap();
                                        // The flag is sent as the string "1" or "0", not as a
                                        // boolean.
                                        findPhone.putString("status", start ? "1" : "0");
                                        getInstance().coreManager.sendEvent("find-phone", findPhone);
                                    }


                                    @Override
                                    public void onReadAlarm(List<SmaAlarm> list) {
                                        Log.e(TAG, list.toString());
                                    }


                                    @Override
                                    public void onKeyDown(byte key) {

                                        // Only key code 0x01 triggers the picture event; other key
                                        // codes are ignored.
                                        if (key == 0x01) {
                                            getInstance().coreManager.sendEvent("take-a-picture", null);
                                        }
                                    }


                                    @Override
                                    public void onOTA(boolean success) {
                                        if (success) {
                                            // After a successful OTA switch this callback is
                                            // removed and a scan starts; onDeviceFound then spots
                                            // the watch under its update-mode address and begins
                                            // the DFU transfer. The callback is added again only
                                            // when onServiceConnected runs again.
                                            SmaManager.getInstance().removeSmaCallback(mSmaCallback);
                                            mScanner.startScan(true);
                                        }
                                    }


                                    @Override
                                    public void onReadVersion(String version, String platformCode) {
                                        super.onReadVersion(version, platformCode);

                                        WritableMap firmwareInfo = Arguments.createMap();
                                        firmwareInfo.putString("version", version);
                                        // Bracelet type and platform code are sent as fixed values
                                        // whatever platformCode the watch reported.
                                        firmwareInfo.putInt("braceletType", 0);
                                        firmwareInfo.putString("platformCode", "0");

                                        getInstance().coreManager.sendEvent("firmware-info", firmwareInfo);
                                    }


                                    @Override
                                    public void onReadBattery(int battery) {
                                        super.onReadBattery(battery);
                                        WritableMap batteryStatus = Arguments.createMap();
                                        // Battery level is sent as text with a percent sign, for
                                        // example 85 becomes "85%".
                                        batteryStatus.putString("battery", battery + "%");
                                        getInstance().coreManager.sendEvent("battery-status", batteryStatus);
                                    }


                                    @Override
                                    public void onBleConnectState(boolean connect) {
                                        super.onBleConnectState(connect);

                                        // Only a disconnect is handled here; a connection is
                                        // reported by onLogin. Stopping the poll prevents further
                                        // reads and state events until the next successful login.
                                        if (!connect) {

                                            shutdownScheduler();
                                            // connect-state-changed:
                                            // 0 (Disconnected), 1 (Connecting), 2 (Connected), 3 (Connected non
                                            // authenticated)
                                            WritableMap connectState = Arguments.createMap();
                                            connectState.putInt("state", 0);
                                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);
                                        }
                                    }


                                    @Override
                                    public void onDeviceConnected(BluetoothDevice device) {
                                        Log.i(TAG, "onDeviceConnected");

                                    }


                                    @Override
                                    public void onLogin(boolean success) {
                                        Log.i(TAG, "onLogin");
                                        if (success) {
                                            // State 2 is emitted at once below, while the clock
                                            // sync and poll start are delayed 3000 ms on the main
                                            // thread.
                                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Calendar calendar = Calendar.getInstance();
                                                    SmaTime time = new SmaTime();
                                                    // The watch takes the year as an offset from 2000
                                                    // and months counted from 1, while Calendar months
                                                    // start at 0: a Calendar month of 0 is sent as 1.
                                                    time.year = (byte) (calendar.get(Calendar.YEAR) - 2000);
                                                    time.month = (byte) (calendar.get(Calendar.MONTH) + 1);
                                                    time.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
                                                    time.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
                                                    time.minute = (byte) calendar.get(Calendar.MINUTE);
                                                    time.second = (byte) calendar.get(Calendar.SECOND);
                                                    mSmaManager.write((byte) 2, (byte) 1, time);


                                                    // Repeated logins reuse a running poll instead of
                                                    // starting a second one.
                                                    if (scheduler == null)
                                                        createScheduler();

                                                }
                                            }, 3000);


                                            // previusState is not changed here, so the first poll
                                            // tick after a login sends state 2 again unless
                                            // previusState is already 2.
                                            WritableMap connectState = Arguments.createMap();
                                            connectState.putInt("state", 2);
                                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);

                                        }

                                    }


                                    @Override
                                    public void onCycling(int state) {

                                        Log.e(TAG, "onCycling: " + state);

                                        WritableMap activityType = Arguments.createMap();
                                        activityType.putInt("type", 1);

                                        // State 0 starts a ride whatever the current status; state
                                        // 1 starts one only after startActivity requested it;
                                        // state 2 completes only a running activity. Other
                                        // combinations change nothing and send no event.
                                        if (state == 0 || (state == 1 && activityStatus == SMAActivityStatus.START_REQUESTED)) {

                                            activityStatus = SMAActivityStatus.STARTED;
                                            getInstance().coreManager.sendEvent("activity-started", activityType);

                                            // Clearing the ride start means the next history read
                                            // finds a fresh zero-rate, zero-calorie record to
                                            // measure durations from.
                                            rideStart = null;
                                        }
                                        else if (state == 2 && activityStatus == SMAActivityStatus.STARTED) {
                                            activityStatus = SMAActivityStatus.STOPPED;
                                            getInstance().coreManager.sendEvent("activity-completed", null);
                                            rideStart = null;
                                        }


                                        super.onCycling(state);
                                    }


                                    @Override
                                    public void onReadExercise(List<SmaExercise> list) {
                                        Log.e(TAG, "onReadExercise: " + list.toString());

                                        super.onReadExercise(list);
                                    }


                                    @Override
                                    public void onReadCycling(List<SmaCycling> list) {

                                        Log.e(TAG, "onReadCycling: " + list.toString());

                                        Map<Date, SMADataActivity> activityData = new HashMap<>();
                                        for (SmaCycling item : list) {

                                            // While an activity runs, cycling records only feed
                                            // live calorie and heart-rate events, with negative
                                            // values sent as 0, and are not stored; continue skips
                                            // the history steps below.
                                            if (activityStatus == SMAActivityStatus.STARTED) {
                                                WritableMap calorie = Arguments.createMap();
                                                calorie.putDouble("calorie", (item.cal >= 0 ? item.cal : 0));

                                                WritableMap heartrate = Arguments.createMap();
                                                heartrate.putDouble("heartrate", (item.rate >= 0 ? item.rate : 0));

                                                getInstance().coreManager.sendEvent("cycling-calorie", calorie);
                                                getInstance().coreManager.sendEvent("cycling-heartrate", heartrate);

                                                continue;
                                            }


                                            Date time = new Date(item.time - TimeZone.getDefault().getRawOffset());
                                            SMADataActivity data = null;

                                           // Records with no date, or whose date text begins with
                                           // that fixed prefix, are skipped entirely and cannot
                                           // set rideStart.
                                           if (item.date == null || item.date.startsWith("2136-02-07")  )
                                                continue;

                                            // The first record without rate and calories marks the start of the ride
                                            if ((item.rate == 0 && item.cal == 0) && rideStart == null) {
                                                rideStart = item;
                                            } else {
                                                data = new SMADataActivity();
                                                data.date = time;
                                                data.calories = item.cal;
                                                // Steps come from calories through
                                                // getPedometerFromCalorie, and distance from those
                                                // estimated steps, because a cycling record only
                                                // carries calories and rate.
                                                data.pedometer = getPedometerFromCalorie(userWeight, item.cal, userGender);
                                                data.distance = SmaBleUtils.getDistance(userHeight, data.pedometer);
                                                data.heartRateAvg = item.rate;
                                                data.type = 1;
                                                // With no start kept (the first record of a read
                                                // already has a rate or calories), the duration is 0.
                                                data.duration = rideStart == null ? 0 : item.time - rideStart.time;

                                                // Keyed by converted time, so two records with the
                                                // same time keep only the later one.
                                                activityData.put(time, data);
                                            }
                                        }

                                        // Called even when every record was skipped; the
                                        // repository then receives an empty map.
                                        smaDataRepository.appendContentsOfActivityHistory(activityData);
                                        super.onReadCycling(list);
                                    }


                                    @Override
                                    public void onStartExercise(boolean start) {

                                        Log.e(TAG, "onStartExercise: " + start);

                                        // Activity types -> running: 0 | cycling: 1
                                        WritableMap activityData = Arguments.createMap();
                                        activityData.putInt("type", 0);

                                        // Unlike onCycling, a start is accepted only after
                                        // startActivity set START_REQUESTED, and a stop only from
                                        // STARTED.
                                        if (start && activityStatus == SMAActivityStatus.START_REQUESTED) {

                                            activityStatus = SMAActivityStatus.STARTED;
                                            getInstance().coreManager.sendEvent("activity-started", activityData);
                                        } else if (!start && activityStatus == SMAActivityStatus.STARTED) {
                                            activityStatus = SMAActivityStatus.STOPPED;
                                            getInstance().coreManager.sendEvent("activity-completed", null);
                                        }

                                        super.onStartExercise(start);
                                    }


                                    @Override
                                    public void onDataChange(int type) {

                                        Log.e(TAG, "onDataChange: " + type);
                                        super.onDataChange(type);
                                    }


                                    @Override
                                    public void onReadSportData(List<SmaSport> list) {
                                        Log.e(TAG, "onReadSportData: " + list.toString());

                                        // Picks the record with the latest time; Collections.max
                                        // throws on an empty list, so this callback expects at
                                        // least one record.
                                        SmaSport latestSport = Collections.max(list, new Comparator<SmaSport>() {
                                            @Override
                                            public int compare(SmaSport d1, SmaSport d2) {
                                                return d1.time > d2.time ? 1 : 0;
                                            }
                                        });

                                        // While no activity is running, the latest total becomes
                                        // the new baseline and is sent as the daily step, calorie
                                        // and distance events.
                                        if (activityStatus == SMAActivityStatus.STOPPED || activityStatus == SMAActivityStatus.START_REQUESTED) {
                                            latestPedometerValue = latestSport.step;
                                            initialTimestamp = new Date().getTime() / 1000;

                                            Integer steps = latestSport.step;
                                            float distance = SmaBleUtils.getDistance(userHeight, steps);
                                            Integer calories = SmaBleUtils.getCalorie(userWeight, steps, userGender);

                                            WritableMap pedometer = Arguments.createMap();
                                            pedometer.putInt("pedometer", steps);

                                            WritableMap calorie = Arguments.createMap();
                                            calorie.putDouble("calorie", calories);

                                            WritableMap distanceParam = Arguments.createMap();
                                            distanceParam.putDouble("distance", distance);

                                            getInstance().coreManager.sendEvent("pedometer", pedometer);
                                            getInstance().coreManager.sendEvent("calories", calorie);
                                            getInstance().coreManager.sendEvent("distance", distanceParam);

                                        } else if (activityStatus == SMAActivityStatus.STARTED) {

                                            // Steps since the activity started: with a baseline of
                                            // 1200 and a latest total of 1500 this is 300. A
                                            // negative result is sent as 0 in each of the three
                                            // events.
                                            Integer steps = latestSport.step - latestPedometerValue;
                                            float distance = SmaBleUtils.getDistance(userHeight, steps);
                                            Integer calorie = SmaBleUtils.getCalorie(userWeight, steps, userGender);

                                            WritableMap pedometer = Arguments.createMap();
                                            pedometer.putInt("pedometer", (steps >= 0 ? steps : 0));


                                            WritableMap calorieParam = Arguments.createMap();
                                            calorieParam.putDouble("calorie", (calorie >= 0 ? calorie : 0));


                                            WritableMap distanceParam = Arguments.createMap();
                                            distanceParam.putDouble("distance", (distance >= 0 ? distance : 0));

                                            getInstance().coreManager.sendEvent("pedometer-activity", pedometer);
                                            getInstance().coreManager.sendEvent("calories-activity", calorieParam);
                                            getInstance().coreManager.sendEvent("distance-activity", distanceParam);
                                        }

                                        Map<Date, SMADataPedometer> pedometerData = new HashMap<>();
                                        Map<Date, SMADataActivity> activityData = new HashMap<>();

                                        for (SmaSport item : list) {
                                            // Uses the same raw-offset shift as every other
                                            // history record.
                                            Date time = new Date(item.time - TimeZone.getDefault().getRawOffset());

                                            // mode 0x20 opens an activity and mode 0x2f closes it
                                            // against the last opener. Only 0x00 records go into
                                            // the hourly pedometer history. sportStart is never
                                            // cleared here, so a later 0x2f without a new 0x20 is
                                            // measured from the same old start.
                                            if (item.mode == 0x20) {

                                                // Each new 0x20 record replaces the earlier start,
                                                // so a 0x2f is always paired with the most recent
                                                // opener seen.
                                                sportStart = item;

                                            } else if (item.mode == 0x2f && sportStart != null) {
                                                SMADataActivity data = new SMADataActivity();
                                                // Activity steps are the difference of the two
                                                // running totals: an opener at 500 steps and a
                                                // closer at 2300 give 1800.
                                                Integer pedometer = item.step - sportStart.step;
                                                data.date = time;
                                                data.pedometer = pedometer;
                                                data.calories = SmaBleUtils.getCalorie(userWeight, pedometer, userGender);
                                                data.distance = SmaBleUtils.getDistance(userHeight, pedometer);
                                                data.type = 0;
                                                // Duration is the difference of the two record
                                                // times, in the same units the watch reports time
                                                // in.
                                                data.duration = item.time - sportStart.time;
                                                activityData.put(time, data);

                                            } else if (item.mode == 0x00) {

                                                SMADataPedometer data = new SMADataPedometer();
                                                // Minutes and seconds are set to zero, so a record
                                                // at 14:37 is stored under 14:00.
                                                Calendar calendar = Calendar.getInstance();
                                                calendar.setTime(time);
                                                calendar.set(Calendar.MINUTE, 0);
                                                calendar.set(Calendar.SECOND, 0);

                                                data.date = calendar.getTime();
                                                data.pedometer = item.step;

                                                data.calories = SmaBleUtils.getCalorie(userWeight, item.step, userGender);
                                                data.distance = SmaBleUtils.getDistance(userHeight, item.step);

                                                pedometerData.put(calendar.getTime(), data);
                                            }
                                        }

                                        // Activity and pedometer history are saved after every
                                        // record has been processed, even when one of the maps is
                                        // empty.
                                        smaDataRepository.appendContentsOfActivityHistory(activityData);
                                        smaDataRepository.appendContentsOfPedometerHistory(pedometerData);

                                        super.onReadSportData(list);
                                    }


                                    @Override
                                    public void onReadDataFinished(boolean success) {
                                        Log.e(TAG, "onReadDataFinished: " + success);

                                        super.onReadDataFinished(success);
                                    }


                                    @Override
                                    public void onReadHeartRateData(List<SmaHeartRate> list) {
                                        Log.e(TAG, "onReadHeartRateData: " + list.toString());

                                        // Also relies on a non-empty list; the reading with the
                                        // latest time becomes the live value.
                                        SmaHeartRate latestReading = Collections.max(list, new Comparator<SmaHeartRate>() {
                                            @Override
                                            public int compare(SmaHeartRate d1, SmaHeartRate d2) {
                                                return d1.time > d2.time ? 1 : 0;
                                            }
                                        });

                                        WritableMap heartRate = Arguments.createMap();
                                        heartRate.putInt("heartrate", latestReading.value);

                                        // Any status other than STOPPED, including
                                        // START_REQUESTED, routes the reading to the activity
                                        // event.
                                        if (activityStatus == SMAActivityStatus.STOPPED) {
                                            getInstance().coreManager.sendEvent("heart-rate", heartRate);
                                        } else {
                                            getInstance().coreManager.sendEvent("heart-rate-activity", heartRate);
                                        }

                                        Map<Date, SMADataHeartRate> heartRateData = new HashMap<>();
                                        for (SmaHeartRate item : list) {

                                            SMADataHeartRate data = new SMADataHeartRate();
                                            data.date = new Date(item.time - TimeZone.getDefault().getRawOffset());
                                            data.value = item.value;

                                            // Readings with identical converted times overwrite
                                            // each other, keeping the last one in the list.
                                            heartRateData.put(data.date, data);
                                        }

                                        smaDataRepository.appendContentsOfHeartRateHistory(heartRateData);

                                        super.onReadHeartRateData(list);
                                    }



                                });

                // Found devices are either handed to the firmware update or reported to
                // JavaScript; the scanner only runs while scan, pairDevice or onOTA have it on.
                mScanner = ScannerFactory.createScanner()
                        .setScanOption(new ScanOption())
                        .setEaseScanCallback(new EaseScanCallback() {

                            @Override
                            public void onDeviceFound(final EaseDevice easeDevice) {
                                Log.i(TAG, "BindActivity -> onDeviceFound " + easeDevice.toString());



                                BluetoothDevice device = easeDevice.device;


                                // The device advertises in OTA mode with the saved address plus one
                               if(SmaBleUtils.addressPlus1(mSmaManager.getSavedAddress()).equals(device.getAddress()) )
                                {

                                    // Scanning stops before the update starts, so the same device
                                    // is not found again and a second transfer cannot begin.
                                    mScanner.startScan(false);

                                    getInstance().startUpdateFirmware(device.getAddress(), device.getName());

                                    return;
                                }

                                // Devices without an advertised name are dropped before the name
                                // match, which would otherwise call toLowerCase on null.
                                if (device.getName() == null)
                                    return;


                                String name = device.getName().toLowerCase();

                                // The match is case-insensitive against one fixed name; every
                                // other device is ignored.
                                if (!name.equals("mormaii_fitgps")) {
                                    return;
                                }




                                WritableMap devinfo = Arguments.createMap();
                                devinfo.putString("name", device.getName());
                                devinfo.putString("deviceId", device.getAddress());
                                devinfo.putInt("RSSI", easeDevice.rssi);


                                // The address is sent as deviceId; pairDevice expects that same
                                // address back.
                                getInstance().coreManager.sendEvent("scanned-device", devinfo);
                            }


                            @Override
                            public void onBluetoothDisabled() {

                                Log.i(TAG, "onBluetoothDisabled");
                            }


                            @Override
                            public void onScanStart(boolean on) {
                                Log.i(TAG, "onScanStart");
                            }
                        })

                ;

            } catch (final Exception e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only the service reference is cleared; the manager, scanner and callback stay as
            // they were.
            mService = null;
        }
    };

    /**
     * Runs every 10 seconds, starting 10 seconds after creation, on one background thread; reads
     * are posted to the main thread with short delays. A START_REQUESTED status makes a tick do
     * nothing.
     */
    private static void createScheduler() {
        scheduler = Executors.newSingleThreadScheduledExecutor();
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {

                WritableMap connectState = Arguments.createMap();
                // While idle, a logged-in watch gets a full data read each tick; a watch that is
                // not logged in only produces a single state 0 event on the change.
                if (activityStatus == SMAActivityStatus.STOPPED) {

                    if (mSmaManager.isLoggedIn()) {
                        // State 2 is sent only when the previous tick sent something else; later
                        // ticks skip it.
                        if (previusState != 2) {
                            previusState = 2;
                            connectState.putInt("state", 2);
                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);
                        }

                        // A single readData call with the fixed four-code array; the answers come
                        // back through the onRead callbacks above.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSmaManager.readData(new byte[] { 65, 76, 67, 73 });
                            }
                        }, 1000);
                    } else {

                        if (previusState != 0) {
                            previusState = 0;
                            connectState.putInt("state", 0);
                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);
                        }

                    }
                } else if (activityStatus == SMAActivityStatus.STARTED) {
                    if (mSmaManager.isLoggedIn()) {
                        if (previusState != 2) {

                            previusState = 2;
                            connectState.putInt("state", 2);
                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);
                        }

                        // During an activity the two codes are requested separately, 1 and 4
                        // seconds after the tick, instead of the four-code idle read.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSmaManager.readData(new byte[] { 65 });
                            }
                        }, 1000);

                        // This posted task has an empty body and has no effect.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {

                            }
                        }, 2000);

                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSmaManager.readData(new byte[] { 67 });
                            }
                        }, 4000);

                    } else {

                        // During an activity, losing the login is reported as state 3 rather than
                        // 0, so JavaScript can tell it apart from an idle disconnect.
                        if (previusState != 3) {

                            previusState = 3;
                            connectState.putInt("state", 3);
                            getInstance().coreManager.sendEvent("connect-state-changed", connectState);
                        }

                    }
                }
            }
        }, 10, 10, TimeUnit.SECONDS);
    }

    /**
     * Safe to call when no poll exists; afterwards the next successful login can create a fresh
     * one.
     */
    private static void shutdownScheduler() {
        if (scheduler != null) {
            Log.e(TAG, "Device disconnect, shutdown scheduler!");
            // shutdownNow interrupts the running tick and drops pending ones, but tasks already
            // posted to the main thread still run.
            scheduler.shutdownNow();
            scheduler = null;
        }
    }

    /**
     * Sends the zip saved by updateFirmware to the watch at its update-mode address, through
     * SMADfuService.
     */
    private void startUpdateFirmware(String address, String deviceName) {
        Log.e(TAG, "startUpdateFirmware");
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)

                .setDeviceName(deviceName).setKeepBond(false);

        starter.setDisableNotification(false);
        starter.setForeground(false);

        // If updateFirmware was not called first, the path is still null here.
        starter.setZip(firmwareFilePath);

        // The DFU service then reports through mDfuProgressListener, registered in init.
        starter.start(context, SMADfuService.class);
    }

    /**
     * Scans for 7 seconds, then stops. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one.
     */
    @Override
    public void scan() {
        mScanner.startScan(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mScanner.startScan(false);
            }
        }, 7000);
    }

    /**
     * Emits state 1 first and leaves the connected state to onLogin; only a failure inside
     * bindWithDevice sends state 0. A failure before that is only logged, so state 1 stands.
     */
    @Override
    public void pairDevice(String address, String name) {
        try{

            WritableMap connectStateChanged = Arguments.createMap();
            connectStateChanged.putInt("state", 1);
            SMAService.getInstance().coreManager.sendEvent("connect-state-changed", connectStateChanged);


            // getRemoteDevice rejects a malformed address with an exception, which the outer catch
            // logs.
            final BluetoothDevice device = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()
                    .getRemoteDevice(address);

            try {

                // Scanning is stopped before binding so that scan results do not arrive during the
                // connection attempt.
                mScanner.startScan(false);
                mSmaManager.bindWithDevice(device);

            } catch (Exception err) {

                WritableMap connectState = Arguments.createMap();
                connectState.putInt("state", 0);
                SMAService.getInstance().coreManager.sendEvent("connect-state-changed", connectState);

                Log.e(TAG, err.toString());

            }
        }catch (Exception error){
            Log.i("Erro de pair ", error.toString());
        }

    }

    /**
     * Closes and unbinds the watch, stops the service and the poll, and deletes all stored history
     * before reporting state 0.
     */
    @Override
    public void disconnectCurrentDevice() {
        mSmaManager.close(true);
        mSmaManager.unbind();
        context.stopService(gattServiceIntent);
        shutdownScheduler();

        // Clearing the history means the next getHistory calls return empty arrays until new data
        // is read.
        smaDataRepository.clearAllData();

        WritableMap connectState = Arguments.createMap();
        connectState.putInt("state", 0);
        getInstance().coreManager.sendEvent("connect-state-changed", connectState);
    }

    /**
     * Stores the zip path, then asks the watch to enter update mode; the transfer itself starts
     * only after onOTA(true) and a scan that finds the update-mode address.
     */
    @Override
    public void updateFirmware(String firmwareFilePath) {
        this.firmwareFilePath = firmwareFilePath;
        mSmaManager.write((byte) 1, (byte) 1);
    }

    /**
     * The camera event goes to JavaScript before the watch is told to enter camera mode; key 0x01
     * presses then arrive through onKeyDown.
     */
    @Override
    public void openCameraMode() {
        getInstance().coreManager.sendEvent("open-camera-mode", null);
        mSmaManager.write((byte) 2, (byte) 66, true);

    }

    @Override
    public void closeCameraMode() {
        mSmaManager.write((byte) 2, (byte) 66, false);
    }

    /**
     * Only marks the request; STARTED follows when the watch reports a start through
     * onStartExercise or onCycling.
     */
    @Override
    public void startActivity() {
        activityStatus = SMAActivityStatus.START_REQUESTED;
        getInstance().coreManager.sendEvent("activity-sync", null);
    }

    /**
     * Reports 2 or 0 from the manager's login flag alone, without updating previusState.
     */
    @Override
    public void onEnterForeground() {
        WritableMap connectState = Arguments.createMap();
        if (SmaManager.getInstance().isLoggedIn()) {
            // "0 (Disconnected), 1 (Connecting), 2 (Connected), 3 (Connected non
            // authenticated)"
            connectState.putInt("state", 2);
        } else {
            // "0 (Disconnected), 1 (Connecting), 2 (Connected), 3 (Connected non
            // authenticated)"
            connectState.putInt("state", 0);
        }
        getInstance().coreManager.sendEvent("connect-state-changed", connectState);

    }

    /**
     * Sends every stored activity in one event, formatting dates in the device's default time
     * zone.
     */
    @Override
    public void getHistoryActivity() {
        WritableMap historyMap = Arguments.createMap();
        WritableArray historyArray = Arguments.createArray();

        Map<Date, SMADataActivity> activitiesToSync = smaDataRepository.getActivityHistory();

        for (SMADataActivity activityItem : activitiesToSync.values()) {

            WritableMap activityItemToSend = Arguments.createMap();
            activityItemToSend.putInt("pedometer", activityItem.pedometer);
            activityItemToSend.putInt("calorie", activityItem.calories);
            activityItemToSend.putDouble("distance", activityItem.distance.floatValue());
            // A missing average rate is sent as 0; walking entries built from sport data never set
            // it.
            activityItemToSend.putInt("heartrate", activityItem.heartRateAvg == null ? 0 : activityItem.heartRateAvg.intValue());
            activityItemToSend.putInt("type", activityItem.type);
            activityItemToSend.putInt("duration", activityItem.duration.intValue());

            // Dates use the same pattern in every history method, for example "yyyy/MM/dd
            // HH:mm:ss" turns 9:05 am into 09:05:00.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateStr = format.format(activityItem.date);

            activityItemToSend.putString("date", dateStr);

            historyArray.pushMap(activityItemToSend);
        }

        historyMap.putArray("historyactivity", historyArray);
        Log.i(TAG, ">>> " + historyMap.toString());
        getInstance().coreManager.sendEvent("history-activity", historyMap);

    }

    /**
     * Sends every stored hourly step entry, whatever value days has.
     */
    @Override
    public void getHistoryPedometer(int days) {

        WritableMap historyPedometer = Arguments.createMap();
        WritableArray historyArray = Arguments.createArray();

        Map<Date, SMADataPedometer> pedometerSyncItems = smaDataRepository.getPedometerHistory();
        for (SMADataPedometer pedometerDataItem : pedometerSyncItems.values()) {
            WritableMap pedometerDataToSend = Arguments.createMap();
            int pedometer = pedometerDataItem.pedometer;
            // Calories are truncated to a whole number before being sent as a double.
            double calories = pedometerDataItem.calories.intValue();
            double distance = pedometerDataItem.distance.floatValue();

            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateStr = format.format(pedometerDataItem.date);

            pedometerDataToSend.putInt("pedometer", pedometer);
            pedometerDataToSend.putDouble("calorie", calories);
            pedometerDataToSend.putDouble("distance", distance);
            pedometerDataToSend.putString("date", dateStr);

            historyArray.pushMap(pedometerDataToSend);
        }

        historyPedometer.putArray("historypedometer", historyArray);

        getInstance().coreManager.sendEvent("history-pedometer", historyPedometer);
    }

    /**
     * Sends every stored heart-rate reading under the key "heart", whatever value days has.
     */
    @Override
    public void getHistoryHeartRate(int days) {
        WritableMap historyHeartRate = Arguments.createMap();
        WritableArray historyArray = Arguments.createArray();

        Map<Date, SMADataHeartRate> heartRateSyncItems = smaDataRepository.getHeartRateHistory();
        for (SMADataHeartRate heartRateDataItem : heartRateSyncItems.values()) {
            WritableMap heartRateDataToSend = Arguments.createMap();
            int heart = heartRateDataItem.value;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateStr = format.format(heartRateDataItem.date);

            heartRateDataToSend.putInt("heart", heart);
            heartRateDataToSend.putString("date", dateStr);

            historyArray.pushMap(heartRateDataToSend);
        }

        historyHeartRate.putArray("historyheartrate", historyArray);
        getInstance().coreManager.sendEvent("history-heart-rate", historyHeartRate);

    }

    /**
     * Stops locally without sending activity-completed, unlike a stop reported by the watch.
     */
    @Override
    public void stopActivity() {
        activityStatus = SMAActivityStatus.STOPPED;
    }

    /**
     * Start and end keep only the hour: "08:30" gives 8. A string shorter than two characters
     * makes substring throw.
     */
    @Override
    public void setHeartRateAutomaticCheck(boolean enable, String startTime, String endTime, int interval) {
        SmaHeartRateSettings settings = new SmaHeartRateSettings();

        if (enable)
            settings.setEnabled(1);
        else
            settings.setEnabled(0);

        settings.setInterval(interval);
        settings.setStart(Integer.valueOf(startTime.substring(0, 2)));
        settings.setEnd(Integer.valueOf(endTime.substring(0, 2)));

        mSmaManager.write((byte) 2, (byte) 68, settings);

    }

    @Override
    public void getDeviceInfo() {
        mSmaManager.write((byte) 2, (byte) 45);
    }

    @Override
    public void getBatteryStatus() {
        mSmaManager.write((byte) 2, (byte) 8);
    }

    @Override
    public void getFirmwareInfo() {
        mSmaManager.write((byte) 2, (byte) 10);
    }

    /**
     * Anything other than "never" enables reminders from 8 to 22 with the given interval; the
     * interval must be numeric or parseInt throws.
     */
    @Override
    public void setSedentaryMode(String interval, String days) {
        SmaSedentarinessSettings settings = new SmaSedentarinessSettings();

        if (interval.equals("never")) {
            settings.setEnabled1(0); // enable
            settings.setStart1(0); // start1
            settings.setEnd1(0); // end1
            settings.setEnabled2(0); // enable2
            settings.setInterval(0); // interval
            settings.setRepeat(0); // repeat
        } else {
            settings.setEnabled1(1); // enable
            settings.setStart1(8); // start1 = 08:00
            settings.setEnd1(22); // end1 = 22:00
            settings.setEnabled2(0); // enable2
            settings.setInterval(Integer.parseInt(interval)); // interval
            // A null or empty days string means no repeat days. Otherwise the string is read
            // backwards as binary: "1100000" becomes "0000011", which is 3.
            if (days == null || days.equals("")) {
                settings.setRepeat(0); // repeat
            } else {
                // Day flags arrive as a binary string in reverse bit order
                settings.setRepeat(Integer.parseInt(new StringBuilder(days).reverse().toString(), 2));
            }
        }

        mSmaManager.write((byte) 2, (byte) 42, settings);
    }

    /**
     * Builds one SmaAlarm per model and sends them all in one write; the repeat string is binary,
     * so "0000011" becomes 3.
     */
    @Override
    public void setAlarm(List<AlarmModel> alarms) {
        List<SmaAlarm> smaObjects = new ArrayList<>();

        for (AlarmModel model : alarms) {
            SmaAlarm item = new SmaAlarm();
            // set Repeat
            item.setRepeat(Integer.parseInt(model.getRepeat(), 2));
            // set position
            item.setTag(model.getPosition());
            // get date for component
            String date = model.getYear() + "/ " + model.getMonth() + "/" + model.getDay();
            // get time for component
            String hours = model.getHour() + ":" + model.getMinute() + ":00";

            // get date + time
            String selectedTime = date + " " + hours;

            // A parse failure is only printed, so alarmDate stays null and the getTime call below
            // throws.
            Date alarmDate = null;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            format.setTimeZone(TimeZone.getDefault());

            try {
                alarmDate = format.parse(selectedTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Adds the raw offset, reversing the shift the read callbacks subtract from watch
            // times.
            item.setTime(alarmDate.getTime() + TimeZone.getDefault().getRawOffset());

            item.setEnabled(model.isEnable() ? 1 : 0);

            smaObjects.add(item);
        }

        mSmaManager.write((byte) 2, (byte) 44, smaObjects);

    }

    @Override
    public void setGestureControl(boolean enable) {
        mSmaManager.write((byte) 2, (byte) 53, enable);
    }

    @Override
    public void set12HourFormat(boolean enable) {
        mSmaManager.write((byte) 2, (byte) 59, enable);
    }

    /**
     * The first forecast entry also supplies the current conditions and their time; an empty array
     * makes getMap(0) fail.
     */
    @Override
    public void syncWeather(ReadableArray weather) {
        SmaWeatherRealTime realTime = new SmaWeatherRealTime();

        realTime.temperature = weather.getMap(0).getInt("temperature");
        realTime.precipitation = weather.getMap(0).getInt("rain");
        realTime.humidity = weather.getMap(0).getInt("humidity");
        realTime.visibility = weather.getMap(0).getInt("visibility");
        realTime.windSpeed = weather.getMap(0).getInt("wind");
        realTime.weatherCode = getWeatherCode(weather.getMap(0).getInt("icon"));

        SmaTime time = new SmaTime();
        // The datetime text is read by fixed positions: year from characters 0 to 3 (minus 2000),
        // month 5 to 6, day 8 to 9, hour 11 to 12, minute 14 to 15.
        time.year = (byte) (Integer.parseInt(weather.getMap(0).getString("datetime").substring(0, 4)) - 2000);
        time.month = (byte) Integer.parseInt(weather.getMap(0).getString("datetime").substring(5, 7));
        time.day = (byte) Integer.parseInt(weather.getMap(0).getString("datetime").substring(8, 10));
        time.hour = (byte) Integer.parseInt(weather.getMap(0).getString("datetime").substring(11, 13));
        time.minute = (byte) Integer.parseInt(weather.getMap(0).getString("datetime").substring(14, 16));
        realTime.time = time;
        mSmaManager.write((byte) 2, (byte) 73, realTime);

        List<SmaWeatherForecast> weatherForecast = new ArrayList<>();
        // Every entry, the first included, becomes a daily forecast, so the watch gets as many
        // forecast days as array entries.
        for (int i = 0; i < weather.toArrayList().size(); i++) {
            SmaWeatherForecast forecast = new SmaWeatherForecast();
            forecast.temH = weather.getMap(i).getInt("max");
            forecast.temL = weather.getMap(i).getInt("min");
            forecast.weatherCode = getWeatherCode(weather.getMap(i).getInt("icon"));
            forecast.ultraviolet = weather.getMap(i).getInt("uvi");
            weatherForecast.add(forecast);
        }

        mSmaManager.write((byte) 2, (byte) 75, weatherForecast);

    }

    @Override
    public void getBloodPressure() {
        WritableMap bloodPressureData = Arguments.createMap();
        WritableArray historyArray = Arguments.createArray();

        Map<Date, SMADataBloodPressure> bloodPressureSyncItems = smaDataRepository.getBloodPressureHistory();
        for (SMADataBloodPressure bloodPressureItem : bloodPressureSyncItems.values()) {
            WritableMap bloodPressureDataToSend = Arguments.createMap();
            int diastolic = bloodPressureItem.diastolic;
            int systolic = bloodPressureItem.systolic;
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String dateStr = format.format(bloodPressureItem.date);

            bloodPressureDataToSend.putInt("diastolic", diastolic);
            bloodPressureDataToSend.putInt("systolic", systolic);
            bloodPressureDataToSend.putString("date", dateStr);

            historyArray.pushMap(bloodPressureDataToSend);
        }

        bloodPressureData.putArray("historybloodpressure", historyArray);
        getInstance().coreManager.sendEvent("blood-pressure", bloodPressureData);
    }

    /**
     * Each string must parse as a float or this throws before anything is written.
     */
    @Override
    public void syncGPSCycling(String altitude, String distance, String speed) {
        SmaCyclingExtra2 gps = new SmaCyclingExtra2();
        gps.speed = Float.parseFloat(speed);
        // The altitude is cut to an int toward zero: "12.9" becomes 12.
        gps.altitude = (int) Float.parseFloat(altitude);
        gps.distance = Float.parseFloat(distance);

        mSmaManager.write((byte) 2, (byte) 74, gps);

    }

    /**
     * Both branches use the same write codes; only the body differs.
     */
    @Override
    public void sendNotification(int type, String title, String message, String image) {

        Log.i(TAG, "Type: " + type + " Title: " + title + " Body: " + message);
        // Type 0 replaces the body with fixed "Incoming Call" text; every other type sends the
        // message as given.
        if (type != 0) {
            mSmaManager.write((byte) 0x04, (byte) 0x52, title, message);

        } else {// call
            mSmaManager.write((byte) 0x04, (byte) 0x52, title, "Incoming Call");
        }
    }

    /**
     * This and the other empty overrides below take no action and send no event for this watch.
     */
    @Override
    public void vibrateDevice() {

    }

    @Override
    public void getDeviceStatus() {

    }

    @Override
    public void getApplicationInstalled() {

    }

    @Override
    public void getListWatchFace() {

    }

    @Override
    public void pairDeviceWithOrigin(String address, String name, String companyId) {

    }

    @Override
    public void getLiveData() {

    }


    @Override
    public void updateActivityValue(ReadableMap activity) {

    }

    @Override
    public void pauseActivity() {

    }

    @Override
    public void resumeActivity() {

    }

    @Override
    public void startActivityByType(ReadableMap activity) {

    }


    @Override
    public void getPedometerData() {

    }


    @Override
    public void getHistorySleep() {
    }

    @Override
    public void getWatchFaceInfo() {

    }

    @Override
    public void setDeviceUnits(ReadableMap deviceUnits) {

    }

    @Override
    public void enableSleepMode(ReadableMap sleepMode) {

    }

    @Override
    public void disableHeartRateMode() {

    }

    @Override
    public void enableHeartRateMode(int heartRateMode) {

    }

    /**
     * Missing notification access only shows a dialog; the settings are still written, and
     * listener registration continues either way.
     */
    @Override
    public void manageNotifications(ReadableMap server) {
        if (!SDKUtils.isNotificationServiceEnabled(context)) {
            try {
                SDKUtils.buildNotificationServiceAlertDialog(currentActivity).show();
            } catch (Exception error) {
                Log.i("Dialog Error ", error.toString());
            }
        }

        boolean calls = server.getBoolean("calls");
        boolean messages = server.getBoolean("messages");

        try {

            // The calls setting is written at once, while the messages setting goes through the
            // 5-second debounce.
            mSmaManager.write((byte) 2, (byte) 38, calls);
            messageNotificationCaller(messages);

            // NotificationListener forwards to this object only while calls or messages are
            // enabled; turning both off sets it to null.
            NotificationListener.main = (!calls && !messages) ? null : this;

        } catch (Exception err) {
            // Only failures of these writes are caught here; the debounced messages write runs
            // later on the timer thread, outside this try.
            WritableMap connectState = Arguments.createMap();
            connectState.putInt("state", 0);
            SMAService.getInstance().coreManager.sendEvent("connect-state-changed", connectState);
            Log.e(TAG, err.toString());
        }
    }

    @Override
    public void setNotifications(boolean enable) {

    }

    @Override
    public void setMenstrual(ReadableMap menstrual) {

    }

    @Override
    public void manageMusicOption(ReadableMap musicOption) {

    }


    @Override
    public void setFindTelephoneControl(boolean find) {

    }

    @Override
    public void setHeartRateMax(ReadableMap heartRateMax) {

    }


    @Override
    public void screenBrightness(int brightness) {
    }

    @Override
    public void setWaterReminder(String content) {

    }

    @Override
    public void setNotDisturb(ReadableMap DoNotDisturb) {
    }


    @Override
    public void setWatchDial(int dialId) {
    }

    @Override
    public void setStepSize(ReadableMap stepSize) {

    }

    @Override
    public void setDistanceUnit(ReadableMap distanceUnit) {

    }

    @Override
    public void syncDataHistory() {

    }

    @Override
    public void setSportPlate(ReadableMap sportPlate) {

    }

    @Override
    public void getSleepData() {

    }

    @Override
    public void getConnectedBluetoothDevices() {

    }

    @Override
    public void deleteWatchFaceByName(String watchFaceName) {

    }

    @Override
    public void setWatchFaceByName(String watchFaceName) {
    }

    @Override
    public void changeWatchFace(ReadableMap watchFace) {

    }

    @Override
    public void changeWatchPhoto(ReadableMap watchPhoto) {

    }

    // Maps the weather icon id to the device's weather code
    private int getWeatherCode(int deviceWeatherId) {
        // Ids outside every range below keep code 1. Examples: 102 gives 2, 104 gives 3, 250 gives
        // 7, 450 gives 8, 506 gives 9, 507 gives 10, 600 gives 1.
        int result = 1;
        if (deviceWeatherId == 101 || deviceWeatherId == 102 || deviceWeatherId == 103) {
            result = 2;
        } else if (deviceWeatherId == 104) {
            result = 3;
        } else if (deviceWeatherId >= 200 && deviceWeatherId < 300) {
            result = 7;
        } else if (deviceWeatherId >= 300 && deviceWeatherId < 400) {
            // Within 300 to 399, only 302, 303 and 304 give 4; the rest give 6.
            if (deviceWeatherId == 302 || deviceWeatherId == 303 || deviceWeatherId == 304)
                result = 4;
            else
                result = 6;
        } else if (deviceWeatherId >= 400 && deviceWeatherId < 500) {
            result = 8;
        } else if (deviceWeatherId >= 500 && deviceWeatherId < 507) {
            result = 9;
        } else if (deviceWeatherId >= 507 && deviceWeatherId < 600) {
            result = 10;
        }
        return result;
    }

    // Debounces the message notification setting: only the last call within 5 seconds is written
    public synchronized void messageNotificationCaller(boolean enable) {

        // Cancelling drops any write still waiting: calls at 0 s and 3 s leave one write at 8 s
        // carrying the second value. Each call creates a new Timer with its own thread.
        timer.cancel();
        timer = new Timer();

        TimerTask task = new TimerTask() {

            @Override
            public void run() {
                mSmaManager.write((byte) 2, (byte) 39, enable);

            }
        };

        // Runs once on the Timer's thread after 5000 ms, outside the try in manageNotifications.
        timer.schedule(task, 5000);

    }
}
