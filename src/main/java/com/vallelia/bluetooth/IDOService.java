/*
 * Connects a React Native module to a Bluetooth wearable through BLEManager. The public SDKService
 * methods turn JavaScript requests into BLEManager calls. The anonymous callback objects
 * registered in init turn device replies into named events sent through coreManager.sendEvent.
 * Every callback reaches coreManager through the single eager instance from getInstance, and
 * callbacks and request methods share fields such as lastStatePair, lastActivity, the sync flags
 * and the updater flags. init has to run first, because it stores the Context, Activity and
 * coreManager that later code dereferences. Downloads and history replies run from Handlers with
 * fixed delays, and each history request ends with a delayed "sync-interpolation" event carrying
 * an SDKSyncStatus end state.
 */
package com.vallelia.bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.bluetooth.connect.ConnectFailedReason;
import com.vallelia.ble.bluetooth.device.BLEDevice;
import com.vallelia.ble.business.sync.SyncPara;
import com.vallelia.ble.callback.AppExchangeDataCallBack;
import com.vallelia.ble.callback.BindCallBack;
import com.vallelia.ble.callback.ConnectCallBack;
import com.vallelia.ble.callback.DeviceControlAppCallBack;
import com.vallelia.ble.callback.GetDeviceInfoCallBack;
import com.vallelia.ble.callback.PhoneMsgNoticeCallBack;
import com.vallelia.ble.callback.RebootCallback;
import com.vallelia.ble.callback.ScanCallBack;
import com.vallelia.ble.callback.SettingCallBack;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthHeartRate;
import com.vallelia.ble.data.manage.database.HealthHeartRateItem;
import com.vallelia.ble.data.manage.database.HealthSleep;
import com.vallelia.ble.data.manage.database.HealthSleepItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.data.manage.database.HealthSportItem;
import com.vallelia.ble.dfu.BleDFUConfig;
import com.vallelia.ble.dfu.BleDFUState;
import com.vallelia.ble.file.transfer.FileTransferConfig;
import com.vallelia.ble.file.transfer.IFileTransferListener;
import com.vallelia.ble.protocol.model.ActivityDataCount;
import com.vallelia.ble.protocol.model.Alarm;
import com.vallelia.ble.protocol.model.AppExchangeDataIngDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataIngPara;
import com.vallelia.ble.protocol.model.AppExchangeDataPauseDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataPausePara;
import com.vallelia.ble.protocol.model.AppExchangeDataResumeDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataResumePara;
import com.vallelia.ble.protocol.model.AppExchangeDataStartDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataStartPara;
import com.vallelia.ble.protocol.model.AppExchangeDataStopDeviceReplyData;
import com.vallelia.ble.protocol.model.AppExchangeDataStopPara;
import com.vallelia.ble.protocol.model.BasicInfo;
import com.vallelia.ble.protocol.model.BatteryInfo;
import com.vallelia.ble.protocol.model.CanDownLangInfo;
import com.vallelia.ble.protocol.model.CanDownLangInfoV3;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataPausePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumeAppReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumePara;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopAppReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopPara;
import com.vallelia.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.vallelia.ble.protocol.model.DialPlate;
import com.vallelia.ble.protocol.model.FlashBinInfo;
import com.vallelia.ble.protocol.model.HIDInfo;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.NoticeSwitchInfo;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SNInfo;
import com.vallelia.ble.protocol.model.SportModeSort;
import com.vallelia.ble.protocol.model.SupportFunctionInfo;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UpHandGesture;
import com.vallelia.ble.protocol.model.WallpaperFileCreateConfig;
import com.vallelia.ble.protocol.model.WeatherInfo;
import com.vallelia.ble.watch.custom.WatchPlateSetConfig;
import com.vallelia.ble.watch.custom.callback.WatchPlateCallBack;
import com.vallelia.ble.watch.custom.model.WatchPlateFileInfo;
import com.vallelia.ble.watch.custom.model.WatchPlateScreenInfo;
import com.vallelia.bluetooth.activitytypes.ActivityTypeService;
import com.vallelia.bluetooth.datastorage.IDODataService;
import com.vallelia.bluetooth.datastorage.IDODataStorage;
import com.reactlibrary.AlarmModel;
import com.reactlibrary.BluetoothService;
import com.reactlibrary.NotificationListener;
import com.reactlibrary.RNTechnosWareCoreModule;
import com.reactlibrary.SDKService;
import com.reactlibrary.SDKSyncStatus;
import com.reactlibrary.SDKUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IDOService implements SDKService {

    private static final String TAG = IDOService.class.getSimpleName();
    /**
     * Callbacks send their events through getInstance().coreManager rather than through their
     * enclosing object. Any other IDOService created elsewhere would therefore still emit through
     * the coreManager stored on this shared instance.
     */
    public static IDOService getInstance() { return sharedInstance; }
    /**
     * Created in the static initializer, so it exists before any static method can call
     * getInstance, even though it is declared after getInstance.
     */
    private static IDOService sharedInstance = new IDOService();
    public static File file;

    /**
     * Assigned only in init; every sendEvent call in this class goes through it, so an event
     * raised before init would dereference null.
     */
    public RNTechnosWareCoreModule coreManager;

    /**
     * Non-null while an app-driven workout session exists. startActivityByType creates it, and the
     * stop replies clear it. The connection and bind callbacks read it to choose state 3 over 0
     * and to skip the bind and time-setting steps during a session.
     */
    private IDOActivityModel lastActivity = null;
    private static BluetoothService mService;
    /**
     * Holds per-request flags: getBatteryStatus and getFirmwareInfo set a field to 1, and
     * onGetBasicInfo emits the matching event only while that field is 1.
     */
    private IDOInfo infoWatch = new IDOInfo();
    private IDOMusicController musicController;

    private Activity currentActivity;
    private Context context;
    private Intent gattServiceIntent;

    /**
     * flagSync is true from syncDataHistory until the health sync ends. flagSyncAct covers the
     * activity sync chained after it. Callbacks emit sync-finished only when one of them is set,
     * so syncs started by other code produce no finish event here.
     */
    private boolean flagSync = false;
    private boolean flagSyncAct = false;
    /**
     * Millisecond timestamp of the last accepted syncDataHistory call, used for its 60-second
     * throttle; 0 lets the first call through.
     */
    private long lastTimeSync = 0;

    /**
     * Built during static initialization of the shared instance, so it uses the Looper of the
     * thread that first loads this class. The ringtone watchdog runs on that thread.
     */
    private Handler handler = new Handler();
    private MediaPlayer mMediaPlayer;
    private Vibrator mVib;
    /**
     * Keeps vibrateAndMediaRunnable posting itself again. onFindPhone sets it to true before
     * ringing, and stopRingtone sets it to false, which makes the next tick remove the runnable.
     */
    private boolean isRingOrVibrate = true;

    /**
     * Set just before the player starts; the watchdog compares the current time against it for the
     * 30-second cutoff.
     */
    private long ringStartTime = 0;
    /**
     * Last connect state sent through the deduplicating paths. It starts at -1, which none of the
     * emitted states (-2, 0, 1, 2, 3) equals, so the first such event always goes out.
     */
    private int lastStatePair = -1;
    /**
     * Name given to pairDevice. ActivityTypeService uses it to map workout types, history types
     * and sport plates. It stays null until a pairDevice branch that sets it runs.
     */
    private String lastPairedModel;

    private static IDODataStorage idoDataStorage;

    private final IDOUpdater updater = new IDOUpdater();

    /**
     * Time of the last reported disconnect. It starts at construction, so a break within 30
     * seconds of startup is not reported either.
     */
    private Calendar lastTimeDisconnect = Calendar.getInstance();
    InputStream is;

    /**
     * Saves the context, module and activity, initializes BLEManager with the Application,
     * registers each device callback of this class, sets up IDODataStorage with its result
     * callbacks, and finally starts and binds the Bluetooth service.
     */
    public void init(Context context, RNTechnosWareCoreModule coreManager, Activity act) {
        this.context = context;
        this.coreManager = coreManager;
        gattServiceIntent = new Intent(this.context, BluetoothService.class);

        currentActivity = act;

        // The Application goes to BLEManager before BLEManager.init, and both happen before any
        // callback is registered.
        BLEManager.onApplicationCreate(act.getApplication());
        BLEManager.init();

        BLEManager.registerScanCallBack(scanCallBack);
        BLEManager.registerConnectCallBack(connectCallBack);
        BLEManager.registerSyncHealthCallBack(healthCallBack);
        BLEManager.registerGetDeviceInfoCallBack(deviceInfoCallBack);
        BLEManager.registerBindCallBack(bindCallBack);
        BLEManager.registerUnbindCallBack(unbindCallBack);
        BLEManager.registerSettingCallBack(settingCallBack);
        BLEManager.registerPhoneMsgNoticeCallBack(callingCallBack);
        BLEManager.registerDeviceControlAppCallBack(deviceControlAppCallBack);
        BLEManager.registerAppExchangeDataCallBack(appExchangeDataCallBack);
        BLEManager.registerSyncActivityCallBack(activityCallBack);
        BLEManager.registerRebootCallBack(rebootCallBack);
        BLEManager.registerWatchOperateCallBack(operateCallBack);

        Log.i(TAG, "START SDK-IDO");

        // Sleep results requested through IDODataStorage.getSleepData and getHistorySleep come
        // back through idoDataStorageCallbacks, which are registered here.
        IDODataStorage.init(act);
        IDODataStorage.registerCallbacks(idoDataStorageCallbacks);

        Log.i(TAG, "START IDODataStorage");

        // Runs last because it uses gattServiceIntent, built above from the saved context.
        initBluetooth();
    }

    /**
     * Starts the service and also binds to it with BIND_AUTO_CREATE. Because it was started, the
     * service stays started after unbinding until disconnectCurrentDevice calls stopService.
     */
    private void initBluetooth() {
        context.startService(gattServiceIntent);
        context.bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private Uri getSystemDefultRingtoneUri() {
        return RingtoneManager.getActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE);
    }

    /**
     * Appends text to a log file at <root>/<package name>/<filename>. Root is the app's external
     * cache directory on Android 10 and later, otherwise the external storage root. Errors are
     * printed rather than thrown, so callers go on even when nothing is written.
     */
    private void writeFile(String filename, String dados) {
        File root;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = context.getExternalCacheDir();
        } else {
            root = android.os.Environment.getExternalStorageDirectory();
        }

        File dir = new File(root + "/" + currentActivity.getPackageName());
        // The result of mkdirs is not checked; an existing directory is fine, and a failure shows
        // up later as a printed IOException.
        dir.mkdirs();

        String path = root + "/" + currentActivity.getPackageName() + "/" + filename;
        File file = new File(path);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The second argument opens the file in append mode, so each call adds to the end and the
        // files grow with every sync. try-with-resources closes the stream. getBytes uses the
        // platform default charset.
        try (FileOutputStream fos = new FileOutputStream(path, true)) {
            fos.write(dados.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays the system default ringtone in a loop, optionally with repeating vibration, and
     * restarts the once-per-second watchdog that stops both after 30 seconds.
     */
    @SuppressLint("WrongConstant")
    private void playRingtone(boolean isVibrate) {

        // Drops any watchdog already queued before one is posted again further down, so repeated
        // calls do not stack several runnables ticking in parallel.
        handler.removeCallbacks(vibrateAndMediaRunnable);
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }

        if (mVib == null && isVibrate) {
            mVib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }

        boolean isPlaying = false;
        // isPlaying throws IllegalStateException on a released player, so a failed check swaps in
        // a fresh MediaPlayer instead of reusing the broken one.
        try {
            isPlaying = mMediaPlayer.isPlaying();
        } catch (Exception e) {
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }

        // A playing player cannot take a new data source, so it is stopped, released and replaced
        // with a player in the idle state before setDataSource.
        if (isPlaying) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            mMediaPlayer = new MediaPlayer();
        }

        // Any failure while setting the source or preparing is only printed. The vibration below
        // still runs, and in that case the watchdog is not posted.
        try {
            mMediaPlayer.setDataSource(context, getSystemDefultRingtoneUri());
            mMediaPlayer.setLooping(true);

            mMediaPlayer.prepare();
            // Recorded just before start so the 30-second cutoff counts from the moment playback
            // begins.
            ringStartTime = System.currentTimeMillis();
            mMediaPlayer.start();
            // A delay of 0 queues the watchdog for the next pass of the handler's message loop,
            // not an immediate call.
            handler.postDelayed(vibrateAndMediaRunnable, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isVibrate) {
            // Pattern {500, 2000} with repeat index 0 waits 500 ms, vibrates 2000 ms, then loops
            // from the start until cancel is called. This line runs only when isVibrate is true,
            // which is also the case that created mVib above.
            mVib.vibrate(new long[]{500, 2000}, 0);
        }
    }

    /**
     * Clears isRingOrVibrate first so the watchdog stops posting itself. The player is released
     * only while it is playing, since the watchdog may already have released it and set it to
     * null. Exceptions from the media or vibrator calls are ignored.
     */
    private void stopRingtone() {
        isRingOrVibrate = false;
        try {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
            if (mVib != null && mVib.hasVibrator()) {
                mVib.cancel();
                mVib = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs once a second while isRingOrVibrate is true. After 30 seconds it releases the player
     * and cancels vibration but keeps ticking until stopRingtone clears the flag. Example: ringing
     * starts at t=0; the tick near t=30 s silences both, and later ticks find nothing to stop.
     */
    Runnable vibrateAndMediaRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRingOrVibrate) {
                // Para o toque e a vibracao apos 30 segundos
                if ((System.currentTimeMillis() - ringStartTime) >= 30 * 1000) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                    }

                    if (mVib != null) {
                        mVib.cancel();
                        mVib = null;
                    }
                }
                // Posts itself again after 1000 ms, so the check repeats until the flag is
                // cleared.
                handler.postDelayed(this, 1000);
            } else {
                // Once the flag is false, removes any queued copies and does not post again, which
                // ends the loop.
                handler.removeCallbacks(this);
            }
        }
    };

    // ================= BLECALLBACKS =============================

    private ScanCallBack.ICallBack scanCallBack = new ScanCallBack.ICallBack() {
        @Override
        public void onStart() {
            Log.i(TAG, "Start scanning...");
        }

        // Sends a "scanned-device" event for each reported advertisement, with display name, the
        // address as deviceId, and RSSI. Duplicates are not filtered here.
        @Override
        public void onFindDevice(BLEDevice bleDevice) {
            Log.i(TAG, "Device find - name: " + bleDevice.mDeviceName + " address: " + bleDevice.mDeviceAddress + " RSSI: " + bleDevice.mRssi);
            // Devices that advertise no name produce no event.
            if (bleDevice.mDeviceName == null) { return; }
            WritableMap map = Arguments.createMap();
            // A few advertised names are replaced by fixed display names; any other name passes
            // through unchanged.
            if (bleDevice.mDeviceName.equals("ID205L")) {
                map.putString("name", "Mormaii Life");
            } else if (bleDevice.mDeviceName.equals("ID216") || bleDevice.mDeviceName.equals("Technos Sports")) {
                map.putString("name", "Technos Connect Sports");
            } else {
                map.putString("name", bleDevice.mDeviceName);
            }

            map.putString("deviceId", String.valueOf(bleDevice.mDeviceAddress));
            map.putInt("RSSI", bleDevice.mRssi);

            getInstance().coreManager.sendEvent("scanned-device", map);
        }

        @Override
        public void onScanFinished() {
            Log.i(TAG, "Scan finished!");
        }
    };

    /**
     * Handles replies to watch-face operations. Only the plate file list and the current plate
     * produce events; set, delete and screen-info replies are ignored.
     */
    private WatchPlateCallBack.IOperateCallBack operateCallBack = new WatchPlateCallBack.IOperateCallBack() {
        @Override
        public void onSetPlate(boolean b) {

        }

        @Override
        public void onDeletePlate(boolean b) {

        }

        @Override
        public void onGetPlateFileInfo(WatchPlateFileInfo info) {
            // Sends the device's plate file names as "faces", then deletes each entry named
            // "watch.iwf". changeWatchFace and changeWatchPhoto request this list first, so this
            // deletion runs as part of those flows.
            List<String> list = info.fileNameList;
            WritableMap map = Arguments.createMap();
            map.putArray("faces", Arguments.fromList(list));
            getInstance().coreManager.sendEvent("face-list", map);
            // The emptiness check only skips the loop; the list itself must be non-null for the
            // event above.
            if(!list.isEmpty()){
                for(String s: list){
                    if(s.equals("watch.iwf")) {
                        BLEManager.deleteWatchPlate("watch.iwf");
                    }
                }
            }
        }

        @Override
        public void onGetScreenInfo(WatchPlateScreenInfo info) {

        }

        @Override
        public void onGetCurrentPlate(String plateName) {
            // Reply to getWatchFaceInfo; the plate name goes out unchanged as "face-info".
            WritableMap map = Arguments.createMap();
            map.putString("name", plateName);
            getInstance().coreManager.sendEvent("face-info", map);
        }
    };

    /**
     * Handles device information replies. Only basic info and live data produce events; the other
     * replies are ignored.
     */
    private GetDeviceInfoCallBack.ICallBack deviceInfoCallBack = new GetDeviceInfoCallBack.ICallBack() {
        @Override
        public void onGetBasicInfo(BasicInfo basicInfo) {

            Log.i(TAG, "BASICINFO");
            // A missing reply is logged and dropped, and the request flags stay set, so the next
            // basic-info reply still emits.
            if (basicInfo == null || infoWatch == null) {
                Log.i("DEVICE_INFO", "FALHOU");
                return;
            }

            // getBatteryStatus sets this flag before requesting basic info. Clearing it after the
            // event means one request gives one event. Example: a reply with energe 80 sends
            // battery "80%".
            if (infoWatch.energe == 1) {
                WritableMap map = Arguments.createMap();
                Log.i(TAG, "Bateria:" + basicInfo.energe);
                map.putString("battery", basicInfo.energe + "%");
                getInstance().coreManager.sendEvent("battery-status", map);
                infoWatch.energe = 0;
            }
            // Set by getFirmwareInfo. If both flags were set before one reply, that single reply
            // emits both battery-status and firmware-info. braceletType is always sent as 1.
            if (infoWatch.firmwareVersion == 1) {
                WritableMap map = Arguments.createMap();
                Log.i(TAG, "Firmware Version: " + basicInfo.firmwareVersion);
                map.putInt("version", basicInfo.firmwareVersion);
                map.putInt("braceletType", 1);
                map.putInt("platformCode", basicInfo.platform);
                getInstance().coreManager.sendEvent("firmware-info", map);
                infoWatch.firmwareVersion = 0;
            }
        }

        @Override
        public void onGetHIDInfo(HIDInfo hidInfo) {

        }

        @Override
        public void onGetMacAddress(String s) {

        }

        @Override
        public void onGetActivityCount(ActivityDataCount activityDataCount) {

        }

        // Reply to getPedometerData or getLiveData. Each total goes out as its own single-key
        // event, five in all, in the order steps, calories, distance, heart rate, active time. A
        // null reply emits nothing.
        @Override
        public void onGetLiveData(LiveData liveData) {
            if (liveData != null) {
                WritableMap map = Arguments.createMap();
                WritableMap map1 = Arguments.createMap();
                WritableMap map2 = Arguments.createMap();
                WritableMap map3 = Arguments.createMap();
                WritableMap map4 = Arguments.createMap();
                map.putInt("pedometer", liveData.totalStep);
                map1.putInt("calorie", liveData.totalCalories);
                map2.putInt("distance", liveData.totalDistances);
                map3.putInt("heartrate", liveData.heartRate);
                map4.putInt("time", liveData.totalActiveTime);
                getInstance().coreManager.sendEvent("pedometer", map);
                getInstance().coreManager.sendEvent("calories", map1);
                getInstance().coreManager.sendEvent("distance", map2);
                getInstance().coreManager.sendEvent("heart-rate", map3);
                getInstance().coreManager.sendEvent("time", map4);
            }
        }

        @Override
        public void onGetBatteryInfo(BatteryInfo batteryInfo) {

        }

        @Override
        public void onGetFlashBinInfo(FlashBinInfo flashBinInfo) {

        }

        @Override
        public void onGetFunctionTable(SupportFunctionInfo supportFunctionInfo) {

        }

        @Override
        public void onGetSNInfo(SNInfo snInfo) {

        }

        @Override
        public void onGetTime(SystemTime systemTime) {

        }

        @Override
        public void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo noticeSwitchInfo) {

        }

        @Override
        public void onGetCanDownloadLangInfo(CanDownLangInfo canDownLangInfo) {

        }

        @Override
        public void onGetCanDownloadLangInfoV3(CanDownLangInfoV3 canDownLangInfoV3) {

        }

        @Override
        public void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo deviceSummarySoftVersionInfo) {

        }
    };

    private final ConnectCallBack.ICallBack connectCallBack = new ConnectCallBack.ICallBack() {
        @Override
        public void onConnectStart() {
            Log.i(TAG, "Connect Start...");
        }

        // Sends state 1 only when the previous deduplicated state differs, so repeated connecting
        // notices give one event.
        @Override
        public void onConnecting() {

            WritableMap map = Arguments.createMap();
            map.putInt("state", 1);
            if (lastStatePair != 1) {
                getInstance().coreManager.sendEvent("connect-state-changed", map);
                lastStatePair = 1;
            }

            Log.i(TAG, "Connecting...");
        }

        @Override
        public void onRetry(int count) {
            Log.i(TAG, "Retry connect count(" + count + ")...");
        }

        // Decides what a fresh link means. The choice depends on whether a workout session exists
        // and whether the device is already bound.
        @Override
        public void onConnectSuccess() {
            Log.i(TAG, "Connected without Bind!");

            // Without a session: if bound but not reported connected, autoConnect is called; if
            // bound and connected, state 2 is sent once; if not bound, bind() starts binding, and
            // bindCallBack.onSuccess later sends state 2.
            if (lastActivity == null) {
                if (BLEManager.isBind()){
                    if (!BLEManager.isConnected()){
                        Log.i(TAG, "Reconnection with Bind already did");
                        BLEManager.autoConnect();
                    }else{
                        WritableMap map = Arguments.createMap();
                        map.putInt("state", 2);
                        if (lastStatePair != 2) {
                            getInstance().coreManager.sendEvent("connect-state-changed", map);
                            lastStatePair = 2;
                        }
                    }

                }else{
                    BLEManager.bind();
                }
            } else {
                // During a session, state 2 is sent on every success without the lastStatePair
                // check and without updating lastStatePair, so a later deduplicated state 2 can
                // repeat it.
                WritableMap map = Arguments.createMap();
                map.putInt("state", 2);
                getInstance().coreManager.sendEvent("connect-state-changed", map);
            }
        }

        @Override
        public void onConnectFailed(ConnectFailedReason connectFailedReason) {
            Log.i(TAG, "Connect fail!!!" + connectFailedReason);
        }

        // Reports a link loss at most once every 30 seconds. The state it sends shows whether a
        // firmware update was being attempted or a workout session was running.
        @Override
        public void onConnectBreak() {
            Log.i(TAG, "Desconectado com Bind");
            WritableMap map = Arguments.createMap();
            // Cloned so that adding 30 seconds does not change the stored time.
            Calendar ca = (Calendar) lastTimeDisconnect.clone();
            Calendar current = Calendar.getInstance();
            ca.add(Calendar.SECOND, 30);
            // Example: a break reported at 10:00:00 moves the mark. A break at 10:00:20 is
            // dropped, because 10:00:30 is not before it. A break at 10:00:31 is reported. Dropped
            // breaks leave the mark unchanged.
            if (ca.before(current)) {
                lastTimeDisconnect = current;
                int state = -2;
                // No session with an update attempt pending gives -2 once and clears the attempt
                // flag. No session otherwise gives 0. A running session gives 3, and the session
                // object is kept.
                if (lastActivity == null) {
                    if (updater.attemptToStarted) {
                        updater.attemptToStarted = false;
                        map.putInt("state", -2);
                    } else {
                        map.putInt("state", 0);
                        state = 0;
                    }
                } else {
                    state = 3;
                    map.putInt("state", 3);
                }
                // Sends only when the state differs from the last deduplicated one, then records
                // it.
                if (lastStatePair != state) {
                    getInstance().coreManager.sendEvent("connect-state-changed", map);
                    lastStatePair = state;
                }
            }
        }

        @Override
        public void onInDfuMode(BLEDevice bleDevice) {
            // Sends -2 on every DFU-mode notice, without the lastStatePair check and without
            // updating it.
            WritableMap map = Arguments.createMap();
            map.putInt("state", -2);
            getInstance().coreManager.sendEvent("connect-state-changed", map);
            Log.i(TAG, "Connect in DFU mode!!!");
        }

        @Override
        public void onInitCompleted() {
            Log.i(TAG, "Init connect Completed");
        }

        @Override
        public void onDeviceInNotBindStatus() {

        }
    };

    private BindCallBack.ICallBack bindCallBack = new BindCallBack.ICallBack() {
        @Override
        public void onSuccess() {
            WritableMap map = Arguments.createMap();
            Log.i(TAG,"Connected with Bind!");
            // Runs only without a workout session: sets the watch clock from the phone, then sends
            // state 2 directly without the lastStatePair check.
            if (lastActivity == null) {

                Calendar now = Calendar.getInstance();
                SystemTime systemTime = new SystemTime();
                systemTime.year = now.get(Calendar.YEAR);
                // Calendar months count from 0, so 1 is added. DAY_OF_WEEK runs from Sunday=1 to
                // Saturday=7, and subtracting 1 gives 0 to 6; for example Wednesday 4 becomes 3.
                systemTime.monuth = now.get(Calendar.MONTH) + 1;
                systemTime.day = now.get(Calendar.DAY_OF_MONTH);
                systemTime.hour = now.get(Calendar.HOUR_OF_DAY);
                systemTime.minute = now.get(Calendar.MINUTE);
                systemTime.second = now.get(Calendar.SECOND);
                systemTime.week = now.get(Calendar.DAY_OF_WEEK) - 1;
                BLEManager.setTime(systemTime);
                map.putInt("state", 2);

                getInstance().coreManager.sendEvent("connect-state-changed", map);
            }
        }

        @Override
        public void onFailed(BindCallBack.BindFailedError bindFailedError) {
            Log.i(TAG, "Bind Fail");
        }

        @Override
        public void onCancel() {
            Log.i(TAG, "Bind Cancel");
        }

        @Override
        public void onReject() {
            Log.i(TAG, "Bind Reject");
        }

        @Override
        public void onNeedAuth(int i) {
            Log.i(TAG, "Bind Reject");
        }
    };

    private UnbindCallBack.ICallBack unbindCallBack = new UnbindCallBack.ICallBack() {
        // Reached after disconnectCurrentDevice calls unbind. If the link is still up it sends
        // state 0 directly and then drops the connection; otherwise it does nothing.
        @Override
        public void onSuccess() {
            if (BLEManager.isConnected()) {
                WritableMap map = Arguments.createMap();
                map.putInt("state", 0);
                getInstance().coreManager.sendEvent("connect-state-changed", map);
                Log.i(TAG,"Desconectado sem o Bind");
                BLEManager.disConnect();
            }
        }

        @Override
        public void onFailed() {

        }
    };

    /**
     * Setting results are not passed on. Successes are ignored and failures only logged, so the
     * setter methods below send JavaScript no confirmation.
     */
    private SettingCallBack.ICallBack settingCallBack = new SettingCallBack.ICallBack() {
        @Override
        public void onSuccess(SettingCallBack.SettingType settingType, Object o) {
        }

        @Override
        public void onFailed(SettingCallBack.SettingType settingType) {
            Log.i(TAG, "Error Callback ST");
        }
    };

    /**
     * Call and message notices from the device are only logged.
     */
    private PhoneMsgNoticeCallBack.ICallBack callingCallBack = new PhoneMsgNoticeCallBack.ICallBack() {
        @Override
        public void onCalling() {
            Log.i(TAG, "onCalling");
        }

        @Override
        public void onStopCall() {
            Log.i(TAG, "onStopCall");
        }

        @Override
        public void onNewMessage() {
            Log.i(TAG, "onNewMessage");
        }

        @Override
        public void onUnReadMessage() {
            Log.i(TAG, "onUnReadMessage");
        }

        @Override
        public void onV3MessageNotice(int i) {

        }
    };

    /**
     * Tracks the app-driven workout session through lastActivity.status. Each device reply or
     * device notice moves the status only from the expected previous status and emits the matching
     * event.
     */
    private AppExchangeDataCallBack.ICallBack appExchangeDataCallBack = new AppExchangeDataCallBack.ICallBack() {
        @Override
        public void onReplyExchangeDataStart(AppExchangeDataStartDeviceReplyData appExchangeDataStartDeviceReplyData) {
            Log.i(TAG, "onReplyExchangeDataStart Callback R:" + appExchangeDataStartDeviceReplyData.toString());
            // Only a pending start becomes STARTED. activity-started always carries type -1, and a
            // start reply with no session or a session in another status is ignored.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.START_REQUESTED) {
                WritableMap map = Arguments.createMap();
                map.putInt("type", -1);
                lastActivity.status = IDOActivityStatus.STARTED;
                getInstance().coreManager.sendEvent("activity-started", map);
            }
        }

        @Override
        public void onReplyExchangeDateIng(AppExchangeDataIngDeviceReplyData appExchangeDataIngDeviceReplyData) {
            Log.i(TAG, "onReplyExchangeDateIng Callback");
            // Live values are passed on only while STARTED; a paused session drops them.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.STARTED) {
                WritableMap map = Arguments.createMap();
                // Negative values from the device are clamped to 0 before being sent.
                int steps = appExchangeDataIngDeviceReplyData.step >= 0 ? appExchangeDataIngDeviceReplyData.step : 0;
                map.putInt("pedometer", steps);

                WritableMap map1 = Arguments.createMap();
                double cal = appExchangeDataIngDeviceReplyData.calories >= 0 ? appExchangeDataIngDeviceReplyData.calories : 0;
                map1.putDouble("calorie", cal);

                WritableMap map2 = Arguments.createMap();
                // Converts metres to kilometres, for example 2350 to 2.35.
                double dist = appExchangeDataIngDeviceReplyData.distance >= 0 ? appExchangeDataIngDeviceReplyData.distance / 1000.0 : 0.0;
                map2.putDouble("distance", dist);

                WritableMap map3 = Arguments.createMap();
                // The check uses hr_value_serial while the value sent is cur_hr_value. When the
                // check fails the value is 0.0, and then the event below is skipped anyway.
                double hr = appExchangeDataIngDeviceReplyData.hr_value_serial >= 0 ? appExchangeDataIngDeviceReplyData.cur_hr_value : 0.0;
                map3.putDouble("heartrate", hr);

                // Calories and heart rate go out only when positive, so zero readings produce no
                // event.
                if (appExchangeDataIngDeviceReplyData.calories > 0)
                    getInstance().coreManager.sendEvent("calories-activity", map1);

                if (appExchangeDataIngDeviceReplyData.hr_value_serial > 0)
                    getInstance().coreManager.sendEvent("heart-rate-activity", map3);

                // Steps and distance go out only for workout types in the paired model's
                // complete-info list, which needs lastPairedModel and the session's mapped type.
                if (ActivityTypeService.getCompleteInfoListByModel(lastPairedModel).contains(lastActivity.type)) {

                    if (appExchangeDataIngDeviceReplyData.step > 0)
                        getInstance().coreManager.sendEvent("pedometer-activity", map);

                    if (appExchangeDataIngDeviceReplyData.distance > 0)
                        getInstance().coreManager.sendEvent("distance-activity", map2);
                }
            }

        }

        @Override
        public void onReplyExchangeDateStop(AppExchangeDataStopDeviceReplyData appExchangeDataStopDeviceReplyData) {
            Log.i(TAG, "onReplyExchangeDateStop Callback R:" + appExchangeDataStopDeviceReplyData.toString());
            // Clears the session before building the summary, so a stop reply that repeats later
            // finds no session and sends no second activity-completed.
            if (lastActivity != null) {
                lastActivity = null;
                WritableMap map = mountDataComplete(appExchangeDataStopDeviceReplyData.limit_mins, appExchangeDataStopDeviceReplyData.calories, appExchangeDataStopDeviceReplyData.step,
                        appExchangeDataStopDeviceReplyData.distance, appExchangeDataStopDeviceReplyData.avg_hr_value);
                getInstance().coreManager.sendEvent("activity-completed", map);
            }
        }

        @Override
        public void onReplyExchangeDatePause(AppExchangeDataPauseDeviceReplyData appExchangeDataPauseDeviceReplyData) {
            Log.i(TAG, "onReplyExchangeDatePause Callback");
            // Pause is accepted only from STARTED; the event carries PAUSED.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.STARTED) {
                WritableMap map = Arguments.createMap();
                map.putInt("status", IDOActivityStatus.PAUSED);
                lastActivity.status = IDOActivityStatus.PAUSED;
                getInstance().coreManager.sendEvent("activity-status", map);
            }
        }

        @Override
        public void onReplyExchangeDateResume(AppExchangeDataResumeDeviceReplyData appExchangeDataResumeDeviceReplyData) {
            // The event reports RESUME, but the stored status goes back to STARTED so live updates
            // and later pauses are accepted again.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.PAUSED) {
                Log.i(TAG, "onReplyExchangeDateResume Callback");
                WritableMap map = Arguments.createMap();
                map.putInt("status", IDOActivityStatus.RESUME);
                lastActivity.status = IDOActivityStatus.STARTED;
                getInstance().coreManager.sendEvent("activity-status", map);
            }
        }

        @Override
        public void onDeviceNoticeAppStop(DeviceNoticeAppExchangeDataStopPara para) {
            Log.i(TAG, "onDeviceNoticeAppStop Callback R:" + para.toString());
            // A stop started on the watch is acknowledged with err_code 0 only while a session
            // exists. The summary event is sent before the acknowledgement, and the session is
            // cleared.
            if (lastActivity != null) {
                DeviceNoticeAppExchangeDataStopAppReplyData reply = new DeviceNoticeAppExchangeDataStopAppReplyData();
                reply.err_code = 0;
                lastActivity = null;
                WritableMap map = mountDataComplete(para.limit_mins, para.calories, para.step,
                        para.distance, para.avg_hr_value);
                getInstance().coreManager.sendEvent("activity-completed", map);
                BLEManager.replyDeviceNoticeAppExchangeDataStop(reply);
            }
        }

        @Override
        public void onDeviceNoticeAppPause(DeviceNoticeAppExchangeDataPausePara para) {
            Log.i(TAG, "onDeviceNoticeAppPause Callback");
            // A pause started on the watch changes the status the same way as a pause reply but
            // sends no acknowledgement.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.STARTED) {
                WritableMap map = Arguments.createMap();
                map.putInt("status", IDOActivityStatus.PAUSED);
                lastActivity.status = IDOActivityStatus.PAUSED;
                getInstance().coreManager.sendEvent("activity-status", map);
            }
        }

        @Override
        public void onDeviceNoticeAppResume(DeviceNoticeAppExchangeDataResumePara para) {
            Log.i(TAG, "onDeviceNoticeAppResume Callback");
            // A resume started on the watch from PAUSED sets STARTED, emits RESUME, then
            // acknowledges with err_code 0.
            if (lastActivity != null && lastActivity.status == IDOActivityStatus.PAUSED) {
                DeviceNoticeAppExchangeDataResumeAppReplyData reply = new DeviceNoticeAppExchangeDataResumeAppReplyData();
                reply.err_code = 0;
                WritableMap map = Arguments.createMap();
                map.putInt("status", IDOActivityStatus.RESUME);
                lastActivity.status = IDOActivityStatus.STARTED;
                getInstance().coreManager.sendEvent("activity-status", map);
                BLEManager.replyDeviceNoticeAppExchangeDataResume(reply);
            }
        }

        // Builds the activity-completed payload. Distance goes from metres to kilometres as a
        // double; time, calories, steps and heart rate are passed as given.
        private WritableMap mountDataComplete(int time, int kcal, int step, int distance, int heartRate) {
            WritableMap map = Arguments.createMap();
            map.putInt("time", time);
            map.putInt("calorie", kcal);
            map.putInt("pedometer", step);
            map.putDouble("distance", distance / 1000.0);
            map.putInt("heartrate", heartRate);
            return map;
        }
    };

    private DeviceControlAppCallBack.ICallBack deviceControlAppCallBack = new DeviceControlAppCallBack.ICallBack() {
        @Override
        public void onControlEvent(DeviceControlAppCallBack.DeviceControlEventType deviceControlEventType) {
            // Only the take-photo control is forwarded, as "take-a-picture" with no payload; other
            // control types are ignored.
            if (deviceControlEventType == DeviceControlAppCallBack.DeviceControlEventType.TAKE_ONE_PHOTO) {
               getInstance().coreManager.sendEvent("take-a-picture", null);
            }
        }

        @Override
        public void onAntiLostNotice(boolean b, long l) {
        }

        // A find-phone command rings only if LocalDataManager.getFindPhoneSwitch is on, which
        // setFindTelephoneControl changes. Open starts the ringtone with vibration; close stops
        // it.
        @Override
        public void onFindPhone(boolean open, long time) {
            Log.d(TAG, "FIND-PHONE");
            if (!LocalDataManager.getFindPhoneSwitch()) return;

            if (open) {
                // The flag must be true before playRingtone, because the watchdog it posts stops
                // itself on its first tick if the flag is false.
                isRingOrVibrate = true;
                playRingtone(true);
            } else {
                stopRingtone();
            }
        }

        @Override
        public void onOneKeySOS(boolean b, long l) {
        }
    };

    private SyncCallBack.IHealthCallBack healthCallBack = new SyncCallBack.IHealthCallBack() {

        @Override
        public void onStart() {
            // Sent for each health sync start, with or without flagSync.
            getInstance().coreManager.sendEvent("sync-started", null);
            Log.d(TAG, "SINCRONIZACAO SOLICITADA");
        }

        @Override
        public void onProgress(int value) {
            WritableMap map = Arguments.createMap();
            map.putInt("progress", value);
            getInstance().coreManager.sendEvent("sync-progress", map);
            Log.d(TAG, "SINCRONIZANDO: " + value);
        }

        @Override
        public void onStop() {
            Log.d(TAG, "SINCRONIZACAO CANCELADA");
        }

        // When this sync came from syncDataHistory, the health phase is followed by the activity
        // sync. flagSyncAct is set before starting it so the activity callbacks send the single
        // sync-finished.
        @Override
        public void onSuccess() {
            if (flagSync) {
                flagSync = false;
                flagSyncAct = true;
                Log.d(TAG, "SINCRONIZACAO FINALIZADA COM SUCESSO");
                BLEManager.startSyncActivityData();
            }
        }

        @Override
        public void onFailed() {
            // A failed health phase ends the flow at once with sync-finished, and no activity sync
            // runs.
            if (flagSync) {
                flagSync = false;
                getInstance().coreManager.sendEvent("sync-finished", null);
                Log.d(TAG, "SINCRONIZACAO FINALIZADA COM FALHA");
            }
        }

        @Override
        public void onGetSportData(HealthSport healthSport, List<HealthSportItem> list, boolean b) {
            Log.d(TAG, "SINCRONIZACAO - SPORT CALLBACK");
        }

        // Each sleep record is logged, appended to sleep.txt with the sync time, and handed to
        // IDODataStorage, from which getSleepData and getHistorySleep later read.
        @Override
        public void onGetSleepData(HealthSleep healthSleep, List<HealthSleepItem> list) {
            Log.e(TAG, "HS:" + healthSleep.toString() + "->" + list.toString());
            writeFile("sleep.txt", ">>>>>>>HS: " + healthSleep.toString() + "->" + list.toString() + "HORA-SYNC: " + Calendar.getInstance());

            IDODataStorage.addSleepData(healthSleep, list);
            Log.d(TAG, "SINCRONIZACAO - SLEEP CALLBACK");
        }

        @Override
        public void onGetHeartRateData(HealthHeartRate healthHeartRate, List<HealthHeartRateItem> list, boolean b) {

            Log.d(TAG, "SINCRONIZACAO - HEART RATE CALLBACK");
            // Heart-rate records are only logged here; getHistoryHeartRate reads them through
            // LocalDataManager.
            if(list == null || list.size() == 0) return;
            for (HealthHeartRateItem item : list) {
                if (item == null) continue;
                Log.d(TAG, "HR:" + item.toString());
            }
        }

        @Override
        public void onGetBloodPressureData(HealthBloodPressed healthBloodPressed, List<HealthBloodPressedItem> list, boolean b) {
            Log.d(TAG, "SINCRONIZACAO - BLOODPRESURE CALLBACK");
        }
    };

    private SyncCallBack.IActivityCallBack activityCallBack = new SyncCallBack.IActivityCallBack() {
        @Override
        public void onStart() {
            Log.d(TAG, "SINCRONIZAÇÃO ATIVIDADE STARTED");
        }

        @Override
        public void onStop() {
            Log.d(TAG, "SINCRONIZAÇÃO ATIVIDADE STOPED");
        }

        // Ends the chained sync flow. Success and failure both send sync-finished once and clear
        // flagSyncAct.
        @Override
        public void onSuccess() {
            Log.d(TAG, "SINCRONIZAÇÃO ATIVIDADE SUCESSO");
            if (flagSyncAct) {
                flagSyncAct = false;
                getInstance().coreManager.sendEvent("sync-finished", null);
            }
        }

        @Override
        public void onFailed() {
            Log.d(TAG, "SINCRONIZAÇÃO ATIVIDADE FALHA");
            if (flagSyncAct) {
                flagSyncAct = false;
                getInstance().coreManager.sendEvent("sync-finished", null);
            }
        }

        @Override
        public void onGetActivityData(HealthActivity healthActivity) {
            Log.d(TAG, "SINCRONIZAÇÃO ATIVIDADE DADOSCALLBACK: " + healthActivity.toString());
        }
    };

    private RebootCallback.ICallBack rebootCallBack = new RebootCallback.ICallBack() {
        @Override
        public void onSuccess() {
            Log.d(TAG, "reboot ok");
        }

        @Override
        public void onFailed() {
            Log.d(TAG, "reboot fail");
        }
    };

    /**
     * Static and empty: bindService needs a connection object, and nothing here reads the binder.
     */
    private static final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Registered by updateFirmware just before startDFU. The finishing callbacks remove it so a
     * later update does not get duplicate events.
     */
    private BleDFUState.IListener dfuStateListener = new BleDFUState.IListener() {
        @Override
        public void onPrepare() {
            Log.d(TAG, "prepare..."); }

        @Override
        public void onDeviceInDFUMode() { }

        @Override
        public void onProgress(int progress) {
            // The first progress report sets updateStarted, which the 20-second check in
            // updateFirmware reads to decide whether to send a failure.
            if(!updater.updateStarted) updater.updateStarted = true;
            Log.d(TAG, "U: " + progress);
            WritableMap map = Arguments.createMap();
            map.putInt("progress", progress);
            getInstance().coreManager.sendEvent("update-firmware-progress-change", map);
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "success");
            // The listener is removed first. The bound device is reconnected only if a binding
            // still exists, and the success event is sent in both cases.
            BLEManager.removeDFUStateListener(this);
            if(BLEManager.isBind()) {
                BLEManager.autoConnect();
            } else {
                Log.d(TAG, "Caiu no esle");
            }
            getInstance().coreManager.sendEvent("update-firmware-success", null);
        }

        @Override
        public void onSuccessAndNeedToPromptUser() { Log.d(TAG, "success and promptUser"); }

        @Override
        public void onFailed(BleDFUState.FailReason failReason) {
            Log.e(TAG, "failed: " + failReason.toString());
            BLEManager.removeDFUStateListener(this);
            // Failure and cancel both send update-firmware-fail with a null payload, while the
            // early failures in updateFirmware send status false.
            getInstance().coreManager.sendEvent("update-firmware-fail", null);
        }

        @Override
        public void onCanceled() {
            Log.e(TAG, "canceled");
            BLEManager.removeDFUStateListener(this);
            getInstance().coreManager.sendEvent("update-firmware-fail", null);
        }

        @Override
        public void onRetry(int count) {
            Log.d(TAG, "tentando: " + count);
        }
    };

    // Callbacks responsaveis por receber
    // os dados salvos pelo IDODataStorage

    private final IDODataService idoDataStorageCallbacks = new IDODataService() {

        @Override
        public void onGetSleepData(WritableMap map) {
            // Result of getSleepData; dropped while the device is disconnected.
            if(BLEManager.isConnected()) getInstance().coreManager.sendEvent("sleep", map);
        }

        // Result of getHistorySleep. A non-null map is appended to output.txt, and it is sent only
        // while connected.
        @Override
        public void onGetHistorySleep(WritableMap map) {

            if(map!= null){
                writeFile("output.txt", map+"   CurrentDay: "+ Calendar.getInstance()+"\n\n");
            }

            if(map != null && BLEManager.isConnected()) {
                Log.d(TAG, "SLEEP-R:"+map.toString());
                getInstance().coreManager.sendEvent("history-sleep", map);
            }

            // The end marker goes out even for a null map or a disconnected device, so a sleep
            // history request always ends with SYNC_SLEEP_DATA_END.
            WritableMap map1 = Arguments.createMap();
            map1.putInt("state", SDKSyncStatus.SYNC_SLEEP_DATA_END);
            getInstance().coreManager.sendEvent("sync-interpolation", map1);

        }
    };

    // ==========CONTROLE - TELA ==========

    public static Map<String, Boolean> notificationOption = new HashMap<>();

    /**
     * Packages never set through manageNotifications, including a null origin, count as disabled.
     */
    private boolean checkPkg(String pkg) {
        if (notificationOption.get(pkg) != null) {
            return notificationOption.get(pkg);
        }
        return false;
    }

    /**
     * Type 0 is a call: the title goes to IDOCallManager as the caller text, and content and
     * origin are not used. Other types reach the watch only when the origin package is enabled.
     */
    @Override
    public void sendNotification(int type, String title, String content, String origin) {
        if (type == 0) {
            IDOCallManager.sendCallNotification(0, "", title);
        } else if (checkPkg(origin)) {
            NewMessageInfo info = new NewMessageInfo();
            info.type = type;
            info.title = title;
            info.content = content;
            BLEManager.setNewMessage(info);
        }
    }

    // ================= CONTROLE GERAIS =======================

    @Override
    public void onEnterForeground() {
        // Reports 2 or 0 only from BLEManager.isConnected, sent directly without the lastStatePair
        // check. States 3 and -2 never come from here.
        WritableMap map = Arguments.createMap();
        if (BLEManager.isConnected()) {
            map.putInt("state", 2);
        } else {
            map.putInt("state", 0);
        }
        IDOService.getInstance().coreManager.sendEvent("connect-state-changed", map);
    }

    // Escaneia por 7 segundos
    @Override
    public void scan() {
        // Scans for 7000 ms, after which a stop is posted on a Handler tied to the calling
        // thread's Looper. Each call posts its own stop, so a stop from an earlier call still
        // fires 7 seconds after that call.
        BLEManager.startScanDevices();
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                BLEManager.stopScanDevices();
            }
        };
        handler.postDelayed(runnable, 7000);
    }

    // Conecta ao dispositivo, ou reconecta se ja houver bind
    @Override
    public void pairDevice(String macAddress, String name){
        BLEDevice bleDevice;
        try{
            // For an existing binding, the arguments only update lastPairedModel, and autoConnect
            // reconnects from the binding BLEManager already holds.
            if (LocalDataManager.isBind()) {
                if (!BLEManager.isConnected()){
                    bleDevice = new BLEDevice();

                    bleDevice.mDeviceAddress = macAddress;
                    bleDevice.mDeviceName = name;
                    lastPairedModel = name;
                    Log.i(TAG, "Reconnection with Bind already did");
                    BLEManager.autoConnect();
                } else {
                    // Already bound and connected: state 2 is sent directly, and lastPairedModel
                    // is left as it was.
                    WritableMap map = Arguments.createMap();
                    map.putInt("state", 2);
                    getInstance().coreManager.sendEvent("connect-state-changed", map);
                }
            } else {
                bleDevice = new BLEDevice();

                bleDevice.mDeviceAddress = macAddress;
                bleDevice.mDeviceName = name;
                lastPairedModel = name;

                // With no binding, the device is connected, and onConnectSuccess then calls bind()
                // because no binding exists yet.
                BLEManager.connect(bleDevice);
            }
        } catch (Exception e) {
            // Exceptions from the pairing calls are logged and not passed to the caller, so
            // JavaScript sees only the events that did get sent.
            Log.i("Pair error ", e.toString());
        }
    }

    // Realiza o desconecimento do dispositivo
    @Override
    public void disconnectCurrentDevice() {
        // Clears stored health data in LocalDataManager and IDODataStorage before unbinding.
        // unbindCallBack then sends state 0 and drops the link, and the Bluetooth service is
        // stopped.
        LocalDataManager.deleteAllHealthDbData();
        IDODataStorage.deleteAllDbData(context);
        BLEManager.unbind();
        context.stopService(gattServiceIntent);
    }

    @Override
    public void getDeviceStatus() {

    }

    @Override
    public void getDeviceInfo() {

    }

    @Override
    public void pairDeviceWithOrigin(String macAddress, String name, String origin) {

    }

    /**
     * Downloads a URL to destPath on the calling thread in 4 KB chunks. Any exception closes the
     * streams, disconnects and deletes destPath, so after return the file exists only if the whole
     * body was written.
     */
    private void downloadZipFile(String dFile, String destPath) {
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        WritableMap statusMap = Arguments.createMap();
        statusMap.putBoolean("status", false);
        try {
            URL downloadFileUrl = new URL(dFile);
            urlConnection = (HttpURLConnection) downloadFileUrl.openConnection();
            urlConnection.connect();
            // A status other than 200 is only logged. Reading continues, and an exception from
            // getInputStream is handled by the catch below.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                Log.d("downloadZipFile", "Server ResponseCode=" + urlConnection.getResponseCode() + " ResponseMessage=" + urlConnection.getResponseMessage());
            inputStream = urlConnection.getInputStream();
            Log.d("downloadZipFile", "destinationFilePath=" + destPath);
            File file = new File(destPath);
            file.createNewFile();
            fileOutputStream = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024 * 4];
            int bufferLength;
            // read returns -1 at the end of the body; each chunk is written with its real length,
            // so the last short chunk is not padded.
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bufferLength);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            // Removes the partial or empty file so callers can use its absence as the failure
            // signal.
            new File(destPath).delete();
            return;
        }

        try {
            // Reaching this point means the output stream was opened, so it is not null here.
            fileOutputStream.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (urlConnection != null) {
            urlConnection.disconnect();
        }

        // Only logs the target's parent path and base name.
        File f = new File(destPath);
        Log.d("downloadZipFile", "f.getParentFile().getPath()=" + f.getParentFile().getPath());
        Log.d("downloadZipFile", "f.getName()=" + f.getName().replace(".zip", ""));
    }

    @Override
    public void updateFirmware(String file) {
        final String dFile = file;
        Log.d(TAG, "FIRWAMRE: " + file);
        // Resets the progress flag read by the 20-second check, and marks an attempt so the next
        // reported disconnect sends -2 instead of 0.
        updater.updateStarted = false;
        updater.attemptToStarted = true;

        WritableMap map = Arguments.createMap();
        map.putBoolean("status", true);
        getInstance().coreManager.sendEvent("update-firmware-start", map);

        final File root;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = context.getExternalCacheDir();
        } else {
            root = android.os.Environment.getExternalStorageDirectory();
        }
        // Download and DFU start run 4000 ms later on a Handler tied to the calling thread's
        // Looper, so the download also runs on that thread.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                File dir = new File(root + "/" + currentActivity.getPackageName());
                dir.mkdirs();

                downloadZipFile(dFile, root + "/" + currentActivity.getPackageName() + "/firmware.zip");

                // Because downloadZipFile deletes the file on failure, an existing firmware.zip
                // means the download completed.
                if (new File(dir, "firmware.zip").exists()) {
                    final String filePath = dir.getAbsolutePath() + "/firmware.zip";

                    String macAddress = LocalDataManager.getBindMacAddress();
                    BLEDevice bleDevice = LocalDataManager.getLastConnectedDeviceInfo();
                    String deviceId;
                    // A stored device id of 0, or no stored device, falls back to the fixed id
                    // string.
                    if (bleDevice != null && bleDevice.mDeviceId != 0) {
                        deviceId = bleDevice.mDeviceId + "";
                    } else {
                        deviceId = "1234560";
                    }

                    // State -2 is sent directly, without the lastStatePair check, before DFU
                    // begins.
                    WritableMap map = Arguments.createMap();
                    map.putInt("state", -2);
                    getInstance().coreManager.sendEvent("connect-state-changed", map);

                    // The listener is added before startDFU so no early state callback is missed.
                    BLEManager.addDFUStateListener(dfuStateListener);
                    BLEManager.startDFU(new BleDFUConfig().setFilePath(filePath).setMacAddress(macAddress).setDeviceId(deviceId));

                } else {

                    WritableMap map = Arguments.createMap();
                    map.putBoolean("status", false);
                    getInstance().coreManager.sendEvent("update-firmware-fail", map);
                }

            }
        };
        handler.postDelayed(runnable, 4000);

        // 20 seconds after the call, including the 4-second wait, a failure is sent if no progress
        // has arrived yet. This check does not stop a DFU that reports progress later.
        Handler handler1 = new Handler();
        Runnable runnable1 = new Runnable() {
            public void run() {
                if(!updater.updateStarted) {
                    WritableMap map = Arguments.createMap();
                    map.putBoolean("status", false);
                    getInstance().coreManager.sendEvent("update-firmware-fail", map);
                }
            }
        };
        handler1.postDelayed(runnable1, 20000);

    }

    @Override
    public void openCameraMode() {
        // The event goes out before the device enters camera mode; closeCameraMode sends no event.
        getInstance().coreManager.sendEvent("open-camera-mode", null);
        BLEManager.enterCameraMode();
    }

    @Override
    public void closeCameraMode() {
        BLEManager.exitCameraMode();
    }

    @Override
    public void startActivity() {
        // Only logs; app-driven workouts go through startActivityByType.
        Log.i(TAG, "Atividade Iniciada: FITGPS");
    }

    @Override
    public void getHistoryActivity() {
        Log.i(TAG, "=======Historico Atividade=======");
        if (BLEManager.isConnected()) {
            WritableMap map = Arguments.createMap();
            WritableArray arr = Arguments.createArray();

            Calendar calendar = Calendar.getInstance();

            List<HealthActivity> activities = new ArrayList<>();
            // Reads the current month and the 11 before it. Example: on 15 May, May is read, then
            // the date moves to 30 April, then to 31 March, and so on.
            for (int i = 0; i < 12; i++) {
                activities.addAll(LocalDataManager.getHealthActivityByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
                // Volta para o ultimo dia do mes anterior
                calendar.set(Calendar.DAY_OF_MONTH, 0);
            }

            for(HealthActivity h: activities) {
                // Null entries are skipped. Distance goes from metres to kilometres, and negative
                // values become 0.
                if(h == null) continue;

                WritableMap map2 = Arguments.createMap();
                map2.putInt("pedometer", h.step);
                map2.putInt("calorie", h.calories);
                double d = h.distance >= 0 ? h.distance / 1000.0 : 0.0;
                map2.putDouble("distance", d);
                map2.putInt("heartrate", h.avg_hr_value);
                // Maps the stored type back through ActivityTypeService with lastPairedModel, so
                // the result depends on which model was paired last.
                map2.putInt("type", ActivityTypeService.backToTechnosType(this.lastPairedModel, h.type));
                map2.putInt("duration", h.durations);
                // A new formatter for each entry, using the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                map2.putString("date", sdf.format(h.getDate()));

                arr.pushMap(map2);
            }
            map.putArray("historyactivity", arr);
            Log.i(TAG, ">>> " + map.toString());
            getInstance().coreManager.sendEvent("history-activity", map);
        }

        // The end marker is sent 5 seconds later whether or not history was sent.
        Handler handler1 = new Handler();
        Runnable runnable1 = new Runnable() {
            public void run() {
                WritableMap map1 = Arguments.createMap();
                map1.putInt("state", SDKSyncStatus.SYNC_ACTIVITY_DATA_END);
                getInstance().coreManager.sendEvent("sync-interpolation", map1);
            }
        };
        handler1.postDelayed(runnable1, 5000);
    }

    @Override
    public void getHistoryPedometer(int type) {
        Log.i(TAG, "=======Historico Pedometer=======");
        if (BLEManager.isConnected()) {
            Calendar calendar = Calendar.getInstance();
            WritableMap map = Arguments.createMap();
            WritableArray arr = Arguments.createArray();
            Map<Integer, IDOObjectHistory> sports = new HashMap<>();

            int index = 0;

            // Walks back one month at a time over 12 months. Each month's item list is scanned
            // once for every day of that month.
            for (int i = 0; i < 12; i++) {
                List<HealthSportItem> items = LocalDataManager.getHealthSportItemByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

                Log.i(TAG, "=======" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "=======");
                if (items != null && items.size() > 0) {
                    // getActualMaximum uses the month the calendar points to: the current month
                    // first, and afterwards the last day of each earlier month.
                    int dia = calendar.getActualMaximum(Calendar.DATE);
                    for (int j = 1; j <= dia; j++) {
                        Log.i(TAG, "=======DIA:" + j + "=======");
                        int minutes = 0;
                        // Assumes a day's items come in time order, each covering 15 minutes from
                        // midnight. The nth item of a day starts at (n-1)*15 minutes.
                        for (HealthSportItem item : items) {

                            if (item.day == j) {
                                Log.e(TAG, item.toString());
                                // Empty slots are not recorded, but minutes still advance below,
                                // so later slots keep their time of day.
                                if (item.stepCount > 0 || item.calory > 0 || item.distance > 0) {
                                    IDOObjectHistory objectHistory = new IDOObjectHistory();

                                    // A cleared Calendar gives midnight of the item's day.
                                    // item.month counts from 1, so 1 is subtracted for Calendar.
                                    Calendar date = Calendar.getInstance();
                                    date.clear();
                                    date.set(Calendar.YEAR, item.year);
                                    date.set(Calendar.MONTH, item.month - 1);
                                    date.set(Calendar.DAY_OF_MONTH, item.day);
                                    // Rounds down to a whole hour and stores it in the MINUTE
                                    // field, which the lenient Calendar rolls into hours. Example:
                                    // the fifth slot has minutes 60, giving 01:00; the eighth has
                                    // 105, also giving 01:00.
                                    date.set(Calendar.MINUTE, (minutes / 60) * 60);

                                    objectHistory.date = date;
                                    objectHistory.value = item.stepCount;
                                    objectHistory.distance = item.distance;
                                    objectHistory.calories = item.calory;

                                    // Each slot gets its own increasing index key, so none
                                    // overwrite each other before the grouping below.
                                    sports.put(index, objectHistory);
                                    index++;
                                }
                                // Cada item cobre 15 minutos
                                minutes += 15;
                            }
                        }
                    }
                }
                calendar.set(Calendar.DAY_OF_MONTH, 0);
            }

             // Agrupa os itens de uma mesma hora somando os valores

             Map<Calendar, IDOObjectHistory> convert = new HashMap<>();

            // Groups slots by their hour Calendar. Calendar equality compares time and settings,
            // so slots in the same hour share a key. Steps, calories and distance are summed, and
            // repeat counts the slots.
            for (Map.Entry<Integer, IDOObjectHistory> entry : sports.entrySet()) {
                IDOObjectHistory history = new IDOObjectHistory();
                if (convert.containsKey(entry.getValue().date)) {
                    // Caso já exista -> aumentar os valores
                    history = convert.get(entry.getValue().date);
                    history.calories = entry.getValue().calories + history.calories;
                    history.distance = entry.getValue().distance + history.distance;
                    history.value = entry.getValue().value + history.value;
                    history.repeat = history.repeat + 1;

                    // The object taken from the map was already changed in place, so replace and
                    // put have the same effect here.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        convert.replace(entry.getValue().date, history);
                    } else {
                        convert.put(entry.getValue().date, history);
                    }
                } else {
                    history.calories = entry.getValue().calories;
                    history.distance = entry.getValue().distance;
                    history.value = entry.getValue().value;
                    history.repeat = 1;
                    convert.put(entry.getValue().date, history);
                }
            }

            // HashMap order is not chronological, so the pedometer array comes in no fixed date
            // order.
            for (Map.Entry<Calendar, IDOObjectHistory> next : convert.entrySet()) {

                Log.d(TAG, ">>>>>>>>>FORMATADO: " + next.getKey().getTime() + " Valor: " + next.getValue().value + " Rep: " + next.getValue().repeat);
                WritableMap map2 = Arguments.createMap();
                map2.putInt("pedometer", next.getValue().value);
                map2.putDouble("calorie", next.getValue().calories);
                // Summed distance goes from metres to kilometres.
                map2.putDouble("distance", next.getValue().distance / 1000.0);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                map2.putString("date", sdf.format(next.getKey().getTime()));

                arr.pushMap(map2);
            }

            map.putArray("historypedometer", arr);
            getInstance().coreManager.sendEvent("history-pedometer", map);
        }

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                WritableMap map3 = Arguments.createMap();
                // Sent 5 seconds later whether or not the device was connected.
                map3.putInt("state", SDKSyncStatus.SYNC_PEDOMETER_DATA_END);
                getInstance().coreManager.sendEvent("sync-interpolation", map3);
            }
        };
        handler.postDelayed(runnable, 5000);
    }

    @Override
    public void getHistoryHeartRate(int type) {
        Log.i(TAG, "=======Historico HR=======");
        if (BLEManager.isConnected()) {
            Calendar calendar = Calendar.getInstance();
            WritableMap map = Arguments.createMap();
            WritableArray arr = Arguments.createArray();
            Map<Integer, IDOObjectHistory> heartRates = new HashMap<>();

            int index = 0;

            for (int i = 0; i < 12; i++) {
                List<HealthHeartRateItem> heartRateItems = LocalDataManager.getHealthHeartRateItemByMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                Log.d(TAG, "=======" + (calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR) + "=======");

                if (heartRateItems != null && heartRateItems.size() > 0) {
                    int dia = calendar.getActualMaximum(Calendar.DATE);
                    for (int j = 1; j <= dia; j++) {
                        // The day's record gives the starting minute. Without a record the count
                        // starts at 0, and the items' offsets are added to it below.
                        HealthHeartRate heartRate = LocalDataManager.getHealthHeartRateByDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, j);
                        int minutes = 0;
                        if(heartRate != null){
                            minutes = heartRate.startTime;
                        }

                        Log.d(TAG, "=======DIA:" + j + "=======");
                        for (HealthHeartRateItem heartRateItem : heartRateItems) {
                            if (heartRateItem.day == j) {
                               Log.e(TAG, heartRateItem.toString());
                               // Offsets add up. Example: a start of 480 with offsets 5 and 10
                               // gives 485 and 495, and both fall in the 08:00 bucket.
                               minutes += heartRateItem.offsetMinute;

                                // Zero readings are skipped after their offset is added, so later
                                // readings keep their time.
                                if (heartRateItem.HeartRaveValue > 0) {
                                    IDOObjectHistory objectHistory = new IDOObjectHistory();
                                    Calendar date = Calendar.getInstance();

                                    date.clear();
                                    date.set(Calendar.YEAR, heartRateItem.year);
                                    date.set(Calendar.MONTH, heartRateItem.month - 1);
                                    date.set(Calendar.DAY_OF_MONTH, heartRateItem.day);
                                    date.set(Calendar.MINUTE, (minutes / 60) * 60);
                                    objectHistory.date = date;
                                    objectHistory.value = heartRateItem.HeartRaveValue;
                                    heartRates.put(index, objectHistory);
                                    index++;
                                }
                            }
                        }
                    }
                }
                calendar.set(Calendar.DAY_OF_MONTH, 0);
            }

            Map<Calendar, IDOObjectHistory> convert = new HashMap<>();

            // Same hourly grouping as the pedometer history, but only the heart-rate values are
            // summed and counted.
            for (Map.Entry<Integer, IDOObjectHistory> entry : heartRates.entrySet()) {
                IDOObjectHistory history = new IDOObjectHistory();
                if (convert.containsKey(entry.getValue().date)) {

                    history = convert.get(entry.getValue().date);
                    history.value = entry.getValue().value + history.value;
                    history.repeat = history.repeat + 1;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        convert.replace(entry.getValue().date, history);
                    } else {
                        convert.put(entry.getValue().date, history);
                    }
                } else {
                    history.value = entry.getValue().value;
                    history.repeat = 1;
                    convert.put(entry.getValue().date, history);
                }
            }


            for (Map.Entry<Calendar, IDOObjectHistory> next : convert.entrySet()) {
                Log.d(TAG, ">>>>>>>>>FORMATADO: " + next.getKey().getTime() + " Valor: " + next.getValue().value + " Rep: " + next.getValue().repeat);
                WritableMap map2 = Arguments.createMap();
                // Hourly average by integer division; for example 70 and 75 give 145 / 2 = 72.
                map2.putInt("heart", next.getValue().value / next.getValue().repeat);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                map2.putString("date", sdf.format(next.getKey().getTime()));
                arr.pushMap(map2);
            }

            map.putArray("historyheartrate", arr);
            getInstance().coreManager.sendEvent("history-heart-rate", map);
        }

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                WritableMap map1 = Arguments.createMap();
                map1.putInt("state", SDKSyncStatus.SYNC_HEART_RATE_DATA_END);
                getInstance().coreManager.sendEvent("sync-interpolation", map1);
            }
        };
        // This end marker waits 7 seconds, longer than the 5 seconds of the other histories.
        handler.postDelayed(runnable, 7000);

    }

    @Override
    public void setHeartRateAutomaticCheck(boolean enabled, String startTime, String endTime, int interval) {
        // A fixed 08:00 to 22:00 window with the time-range flag on; enabled only chooses between
        // two mode codes.
        HeartRateMeasureMode mode = new HeartRateMeasureMode();
        mode.hasTimeRange = 1;
        mode.startHour = 8;
        mode.startMinute = 0;
        mode.endHour = 22;
        mode.endMinute = 0;
        if (enabled) {
            mode.mode = 0x88;
        } else {
            mode.mode = 0x55;
        }

        BLEManager.setHeartRateMeasureMode(mode);
    }

    @Override
    public void enableHeartRateMode(int min) {

    }

    @Override
    public void disableHeartRateMode() {

    }

    @Override
    public void getBatteryStatus() {
        // Set before the request so that onGetBasicInfo sends battery-status for the reply.
        infoWatch.energe = 1;
        BLEManager.getBasicInfo();
    }

    @Override
    public void getFirmwareInfo() {
        // Set before the request so that onGetBasicInfo sends firmware-info for the reply.
        infoWatch.firmwareVersion = 1;
        BLEManager.getBasicInfo();
    }

    @Override
    public void getBloodPressure() {

    }

    @Override
    public void manageNotifications(ReadableMap options) {
        // Shows the notification-access prompt while access is missing. Dialog errors are logged
        // and the options below are still saved.
        if (!SDKUtils.isNotificationServiceEnabled(context)) {
            try {
                SDKUtils.buildNotificationServiceAlertDialog(currentActivity).show();
            } catch (Exception e) {
                Log.i("Dialog Error ", e.toString());
            }
        }

        for (Map.Entry pair : options.toHashMap().entrySet()) {
            // Values are compared through their text, so Boolean true and the string "true" both
            // enable; anything else disables. Keys missing from options keep their earlier
            // setting.
            if (pair.getValue().toString().equals("true")) {
                notificationOption.put((String) pair.getKey(), true);
            } else {
                notificationOption.put((String) pair.getKey(), false);
            }
        }

        Log.i(TAG, "NOTIFICATION: " + notificationOption.toString());
        // NotificationListener gets this instance only while at least one package is enabled;
        // otherwise it gets null.
        NotificationListener.main = notificationOption.containsValue(true) ? this : null;

    }

    @Override
    public void setNotifications(boolean enabled) {

    }

    @Override
    public void setSedentaryMode(String selectedInterval, String days) {
        LongSit longSit = new LongSit();
        // "never" turns the reminder off. Any other value must parse as an integer interval, or
        // parseInt throws to the caller.
        if (selectedInterval.equals("never")) {
            longSit.setOnOff(false);
        } else {
            longSit.setOnOff(true);
            longSit.setStartHour(8);
            longSit.setStartMinute(0);
            longSit.setEndHour(22);
            longSit.setEndMinute(0);
            longSit.setInterval(Integer.parseInt(selectedInterval));
            // A null or empty day string turns the reminder off again, even though the window and
            // interval were set.
            if (days != null && !days.equals("")) {
                longSit.setWeeks(weekDayToBool(days));
            } else {
                longSit.setOnOff(false);
            }
        }

        BLEManager.setLongSit(longSit);
    }

    @Override
    public void setAlarm(List<AlarmModel> options) {
        List<Alarm> alarms = new ArrayList<>();
        // Each model becomes one Alarm. Its position text must parse as an integer id, and its
        // repeat string goes through weekDayToBool; the whole list is sent in one call.
        for (AlarmModel model : options) {

            Alarm alarm = new Alarm();

            Log.d(TAG, model.toString());
            alarm.setAlarmId(Integer.parseInt(model.getPosition()));
            alarm.setAlarmHour(model.getHour());
            alarm.setAlarmMinute(model.getMinute());
            alarm.setOn_off(model.isEnable());
            alarm.setWeekRepeat(weekDayToBool(model.getRepeat()));
            alarm.setAlarmType(model.getType());
            alarms.add(alarm);
        }

        BLEManager.setAlarm(alarms);
    }

    @Override
    public void setGestureControl(boolean enabled) {
        UpHandGesture upHandGesture = new UpHandGesture();
        // Turns the gesture on or off with a fixed code, no time range and a 5-second showSecond
        // value.
        upHandGesture.onOff = enabled ? 0xAA : 0x55;
        upHandGesture.hasTimeRange = 0;
        upHandGesture.showSecond = 5;
        BLEManager.setUpHandGesture(upHandGesture);
    }

    @Override
    public void setFindTelephoneControl(boolean enabled) {
        // Stores the switch that onFindPhone checks through LocalDataManager.getFindPhoneSwitch
        // before ringing.
        BLEManager.setFindPhoneSwitch(enabled);
        Log.i(TAG,"LOCALIZAR TELEFONE: "+enabled);
    }

    @Override
    public void getPedometerData() {
        // The reply comes back through onGetLiveData as five separate events.
        BLEManager.getLiveData();
    }

    private boolean isSystemApp(PackageInfo pkgInfo) {
        // Reads the package's ApplicationInfo flags to decide whether to leave it out of the
        // installed-apps list.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1 || (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 1;
    }

    @Override
    public void getConnectedBluetoothDevices() {
        WritableMap map = Arguments.createMap();
        WritableArray bt_connected = Arguments.createArray();
        try {
            // Lists bonded devices from the default adapter. Any exception is logged and an empty
            // or partial array is still sent.
            Set<BluetoothDevice> paired = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
            for (BluetoothDevice device : paired) {
                WritableMap dados_bt = Arguments.createMap();

                dados_bt.putString("device_name", device.getName());
                dados_bt.putString("mac_address", device.getAddress());

                bt_connected.pushMap(dados_bt);
            }
        } catch (Exception e) {
            Log.d(TAG, "Get connected Bluetooth devices Error: " + e.getMessage());
        }
        map.putArray("devices", bt_connected);
        getInstance().coreManager.sendEvent("connected-bluetooth-devices", map);
    }

    @Override
    public void set12HourFormat(boolean enabled) {
        Units unit = new Units();
        // Enabled gives 2 and disabled 1, the same codes setDeviceUnits uses for am_pm_format; the
        // other Units fields keep their defaults.
        if (enabled) {
            unit.timeMode = 2;
        } else {
            unit.timeMode = 1;
        }
        BLEManager.setUnit(unit);
    }

    @Override
    public void setDeviceUnits(ReadableMap options) {
        String weight = options.getString("weight_unit");
        String distance = options.getString("distance_unit");
        String C_or_F = options.getString("temp_unit");
        boolean timeMode = options.getBoolean("am_pm_format");
        int strideRun = options.getInt("stride_run");
        int strideWalk = options.getInt("stride_walk");

        // Fixed defaults are set first and then overridden. Example: weight "lbs" contains "lb"
        // and gives 2. The checks are case-sensitive, so "F" does not switch the temperature. A
        // stride of 0 keeps the default.
        Units unit = new Units();
        unit.language = 23;
        unit.weight = 0x01;
        unit.dist = 0x01;
        unit.temp = 0x01;
        unit.timeMode = 0x01;
        unit.strideRun = 0x47;
        unit.stride = 0x47;

        if (weight != null) {
            if (weight.contains("lb")) {
                unit.weight = 0x02;
            }
        }

        if (distance != null) {
            if (distance.contains("miles")) {
                unit.dist = 0x02;
            }
        }

        if (C_or_F != null) {
            if (C_or_F.contains("f")) {
                unit.temp = 0x02;
            }
        }

        if (timeMode) {
            unit.timeMode = 0x02;
        }

        if (strideRun != 0) {
            unit.strideRun = strideRun;
        }

        if (strideWalk != 0) {
            unit.stride = strideWalk;
        }

        BLEManager.setUnit(unit);
    }

    @Override
    public void setDistanceUnit(ReadableMap options) {
        String distance = options.getString("distance_unit");
        Units unit = new Units();
        // Any text without "km" selects 2; the other Units fields keep their defaults.
        if (distance.contains("km")) {
            unit.dist = 0x01;
        } else {
            unit.dist = 0x02;
        }
        BLEManager.setUnit(unit);
    }

    @Override
    public void setStepSize(ReadableMap options) {

    }

    @Override
    public void setWaterReminder(String hour) {

    }

    /**
     * Checks the lists in a fixed order and returns the first match, so a code in two lists gets
     * the earlier type; codes in no list give WEATHER_TYPE_UNKNOWN.
     */
    private int getWeatherTypeByV3(int code){
        if(IDOWeatherType.ListWeatherAPIV3Clear.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_CLEAR;

        }else if(IDOWeatherType.ListWeatherAPIV3Cloudy.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_CLOUDY;

        }else if(IDOWeatherType.ListWeatherAPIV3OvercastSky.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_OVERCASTSKY;

        }else if(IDOWeatherType.ListWeatherAPIV3Rain.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_RAIN;

        }else if(IDOWeatherType.ListWeatherAPIV3RainStorm.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_RAINSTORM;

        }else if(IDOWeatherType.ListWeatherAPIV3Shower.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_SHOWER;

        }else if(IDOWeatherType.ListWeatherAPIV3Snow.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_SNOW;

        }else if(IDOWeatherType.ListWeatherAPIV3Sleet.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_SLEET;

        }else if(IDOWeatherType.ListWeatherAPIV3ClearNight.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_CLEAR_NIGHT;

        }else if(IDOWeatherType.ListWeatherAPIV3CloudyNight.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_CLOUDY_NIGHT;

        }else if(IDOWeatherType.ListWeatherAPIV3Hot.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_HOT;

        }else if(IDOWeatherType.ListWeatherAPIV3Cold.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_COLD;

        }else if(IDOWeatherType.ListWeatherAPIV3Breeze.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_BREEZE;

        }else if(IDOWeatherType.ListWeatherAPIV3Haze.contains(code)){
            return IDOWeatherType.WEATHER_TYPE_HAZE;

        } else {
            return IDOWeatherType.WEATHER_TYPE_UNKNOWN;
        }
    }

    @Override
    public void syncWeather(ReadableArray weatherData) {
        WeatherInfo weatherInfo = new WeatherInfo();

        // Element 0 is read as current conditions; an empty array sends nothing to the watch.
        if(weatherData.size() > 0){
            weatherInfo.temp = weatherData.getMap(0).getInt("temperature");
            weatherInfo.max_temp = weatherData.getMap(0).getInt("max");
            weatherInfo.min_temp = weatherData.getMap(0).getInt("min");
            weatherInfo.humidity = weatherData.getMap(0).getInt("humidity");
            weatherInfo.uv_intensity = weatherData.getMap(0).getInt("uvi");
            weatherInfo.type = getWeatherTypeByV3(weatherData.getMap(0).getInt("icon"));

            // Forecast slots come from elements 0 to 2, so future[0] repeats element 0's max, min
            // and type. With only two elements, future[2] is not set.
            for(int i = 0; i < 3 && i < weatherData.size(); i++){
                WeatherInfo.WeatherFutureInfo futureInfo = new WeatherInfo.WeatherFutureInfo();
                futureInfo.max_temp = weatherData.getMap(i).getInt("max");
                futureInfo.min_temp = weatherData.getMap(i).getInt("min");
                futureInfo.type = getWeatherTypeByV3(weatherData.getMap(i).getInt("icon"));
                weatherInfo.future[i] = futureInfo;
            }

            BLEManager.setWeatherData(weatherInfo);
        }

        // The end marker goes out 5 seconds later, even for an empty array.
        Handler handler1 = new Handler();
        Runnable runnable1 = new Runnable() {
            public void run() {
                WritableMap map1 = Arguments.createMap();
                map1.putInt("state", SDKSyncStatus.SYNC_WEATHER_DATA_END);
                getInstance().coreManager.sendEvent("sync-interpolation", map1);
            }
        };
        handler1.postDelayed(runnable1, 5000);
    }

    @Override
    public void enableSleepMode(ReadableMap options) {
        Log.i(TAG,"OPTION SONO");
    }

    @Override
    public void getLiveData() {
        BLEManager.getLiveData();
    }

    @Override
    public void syncGPSCycling(String hours, String distance, String speed) {

    }

    @Override
    public void setHeartRateMax(ReadableMap map) {
        // Only "max" is read from the map; the zone thresholds and reminder fields are fixed
        // values.
        HeartRateInterval interval = new HeartRateInterval();
        interval.setUserMaxHR(map.getInt("max"));
        interval.setBurnFatThreshold(54);
        interval.setAerobicThreshold(62);
        interval.setLimintThreshold(81);
        interval.setWarmUpThreshold(45);
        interval.setAnaerobicThreshold(72);
        interval.setMinHr(0);
        interval.setMaxHrRemind(0);
        interval.setMinHrRemind(0);
        interval.setRemindStartHour(0);
        interval.setRemindStartMinute(0);
        interval.setRemindStopHour(0);
        interval.setRemindStopMinute(0);
        interval.setMaxHrRemind(1);
        BLEManager.setHeartRateInterval(interval);
    }

    @Override
    public void setMenstrual(ReadableMap map) {
        Log.d(TAG, "Saving menstrual cycle...");
        // Both models are built from the same map and sent as two separate BLEManager calls.
        BLEManager.setMenstrual(new MenstrualModel(map));
        Log.d(TAG, "Saving menstrual reminder...");
        BLEManager.setMenstrualRemind(new MenstrualReminderModel(map));
    }

    @Override
    public void vibrateDevice() {

    }

    @Override
    public void setNotDisturb(ReadableMap map) {
        NotDisturbPara para = new NotDisturbPara();
        // Only "enabled" is read, and it selects one of two on/off codes; the other NotDisturbPara
        // fields keep their defaults.
        if (map.getBoolean("enabled")) {
            para.onOFf = 0xAA;
        } else {
            para.onOFf = 0x55;
        }
        BLEManager.setNotDisturbPara(para);
    }

    @Override
    public void manageMusicOption(ReadableMap map) {
        Log.d(TAG, "MUSIC CONTROLE");
        // The controller is created on first use with the Activity from init and kept for later
        // calls.
        if(musicController == null) musicController = new IDOMusicController(currentActivity);

        boolean enabled = map.getBoolean("enable");
        // The switch is sent to the watch before the local controller starts or exits.
        BLEManager.setMusicSwitch(enabled);
        if(enabled) {
            musicController.startMusic();

        } else {
            musicController.exitMusic();
        }
    }

    /**
     * Same download steps as downloadZipFile, plus a face-progress event per chunk. On failure it
     * sends face-complete with status false and deletes destPath.
     */
    private void downloadWatchFace(String dFile, String destPath) {
        int downloadedSize = 0;
        int totalSize;
        int sizeProgress;

        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        WritableMap statusMap = Arguments.createMap();
        statusMap.putBoolean("status", false);
        try {
            URL downloadFileUrl = new URL(dFile);
            urlConnection = (HttpURLConnection) downloadFileUrl.openConnection();
            urlConnection.connect();
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
                Log.d("downloadWatchFace", "Server ResponseCode=" + urlConnection.getResponseCode() + " ResponseMessage=" + urlConnection.getResponseMessage());
            totalSize = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            Log.d("downloadWatchFace", "destinationFilePath=" + destPath);
            File file = new File(destPath);
            file.createNewFile();
            fileOutputStream = new FileOutputStream(destPath);
            byte[] buffer = new byte[1024 * 4];
            int bufferLength;
            while ((bufferLength = inputStream.read(buffer)) != -1) {
                fileOutputStream.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                // Percent of the reported content length. Example: 8192 bytes of 32768 gives 25.
                sizeProgress = (int) ((double) downloadedSize / totalSize * 100);

                WritableMap status = Arguments.createMap();
                status.putInt("progress", sizeProgress);
                status.putInt("status", IDOInfo.DOWNLOADING);
                Log.d("downloadWatchFace", sizeProgress + "%");

                getInstance().coreManager.sendEvent("face-progress", status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The failure event goes out before cleanup, then the file is deleted, so callers
            // checking for the file take the failure branch.
            getInstance().coreManager.sendEvent("face-complete", statusMap);
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException ex) {
                getInstance().coreManager.sendEvent("face-complete", statusMap);
                ex.printStackTrace();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            new File(destPath).delete();
            return;
        }

        try {
            fileOutputStream.close();

            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException ex) {
            // A failed close also sends face-complete with status false but keeps the file, so the
            // caller may still go on to use it.
            getInstance().coreManager.sendEvent("face-complete", statusMap);
            ex.printStackTrace();
        }


        if (urlConnection != null) {
            urlConnection.disconnect();
        }

        File f = new File(destPath);
        Log.d("downloadWatchFace", "f.getParentFile().getPath()=" + f.getParentFile().getPath());
        Log.d("downloadWatchFace", "f.getName()=" + f.getName().replace(".zip", ""));
    }

    @Override
    public void setWatchFaceByName(String name) {
        Log.d(TAG, "SETWATCH: " +name);
        // "watch" becomes "watch.iwf", the name left by changeWatchFace's uniqueID; other names
        // are sent as given.
        if(name.equals("watch")) {
            BLEManager.setWatchPlate(name+".iwf");
        } else {
            BLEManager.setWatchPlate(name);
        }

    }

    @Override
    public void deleteWatchFaceByName(String name) {
        Log.d(TAG, "DELETEWATCH: " +name);
        // ".iwf" is always added, so callers pass the name without an extension.
        BLEManager.deleteWatchPlate(name+".iwf");
    }

    @Override
    public void changeWatchFace(ReadableMap watchFaceUrl) {
        final String dFile = watchFaceUrl.getString("file");
        Log.d(TAG, "CHAGEFACE: " +dFile);
        // The list request triggers onGetPlateFileInfo, which deletes any "watch.iwf"; the
        // download and upload are posted 4 seconds later.
        BLEManager.getWatchPlateList();

        WritableMap map = Arguments.createMap();
        map.putInt("status", 1);
        // face-start carries 1; face-complete later carries 2 for success or -1 for failure.
        getInstance().coreManager.sendEvent("face-start", map);

        File root;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = context.getExternalCacheDir();
        } else {
            root = android.os.Environment.getExternalStorageDirectory();
        }

        final File finalPath = root;

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                File file = new File(finalPath + "/" + currentActivity.getPackageName());
                file.mkdirs();

                downloadWatchFace(dFile, finalPath + "/" + currentActivity.getPackageName() + "/watch.zip");
                // An existing watch.zip means the download completed, because downloadWatchFace
                // deletes it on failure.
                if (new File(file, "watch.zip").exists()) {
                    WatchPlateSetConfig config = new WatchPlateSetConfig();
                    // The fixed id "watch" is the name that setWatchFaceByName and
                    // onGetPlateFileInfo use.
                    config.uniqueID = "watch";
                    config.filePath = file.getAbsolutePath() + "/watch.zip";
                    config.stateListener = new WatchPlateCallBack.IAutoSetPlateCallBack() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "START");
                        }

                        @Override
                        public void onProgress(int progress) {
                            Log.d("watchFace", progress + "%");
                            WritableMap map = Arguments.createMap();
                            map.putInt("progress", progress);
                            // SENDING marks upload progress, and downloadWatchFace sends
                            // DOWNLOADING, so the single face-progress event covers both phases.
                            map.putInt("status", IDOInfo.SENDING);
                            getInstance().coreManager.sendEvent("face-progress", map);
                        }

                        @Override
                        public void onSuccess() {
                            WritableMap map = Arguments.createMap();
                            map.putInt("status", 2);
                            getInstance().coreManager.sendEvent("face-complete", map);
                        }

                        @Override
                        public void onFailed() {
                            WritableMap map = Arguments.createMap();
                            map.putInt("status", -1);
                            getInstance().coreManager.sendEvent("face-complete", map);
                        }
                    };

                    BLEManager.startSetPlateFileToWatch(config);
                } else {

                    WritableMap map1 = Arguments.createMap();
                    map1.putInt("status", -1);
                    getInstance().coreManager.sendEvent("face-complete", map1);
                }

            }
        };
        handler.postDelayed(runnable, 4000);

    }

    @Override
    public void changeWatchPhoto(ReadableMap options) {
        // Photo flow: request the plate list, send photo-start, then after 4 seconds download the
        // image, convert it to a wallpaper file and transfer it.
        final String dFile = options.getString("url");
        Log.d(TAG, "CHANGEFOTO: " +dFile);
        BLEManager.getWatchPlateList();

        WritableMap map = Arguments.createMap();
        map.putBoolean("status", true);
        getInstance().coreManager.sendEvent("photo-start", map);

        File root;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            root = context.getExternalCacheDir();
        } else {
            root = android.os.Environment.getExternalStorageDirectory();
        }

        final File finalPath = root;

        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            public void run() {
                File file = new File(finalPath + "/" + currentActivity.getPackageName());
                file.mkdirs();

                // Uses downloadWatchFace, so download progress and download failure go out as
                // face-progress and face-complete. A failure then also sends photo-complete false
                // from the else branch.
                downloadWatchFace(dFile, finalPath + "/" + currentActivity.getPackageName() + "/face.png");
                if (new File(file, "face.png").exists()) {
                    WallpaperFileCreateConfig createConfig = new WallpaperFileCreateConfig();
                    createConfig.setSourceFilePath(finalPath + "/" + currentActivity.getPackageName() + "/face.png");
                    createConfig.setOutFilePath(finalPath + "/" + currentActivity.getPackageName() + "/outFace.png");

                    // The wallpaper file is built from face.png into outFace.png, and the transfer
                    // below sends the output path.
                    BLEManager.createPlateWallpaperFile(createConfig);

                    FileTransferConfig config = FileTransferConfig.getDefaultTransPictureConfig(createConfig.getOutFilePath(), new IFileTransferListener() {
                        @Override
                        public void onStart() {
                            Log.d(TAG, "START");
                        }

                        @Override
                        public void onProgress(int progress) {
                            Log.d(TAG, "P" + progress);
                            WritableMap map = Arguments.createMap();
                            map.putInt("progress", progress);
                            getInstance().coreManager.sendEvent("photo-progress", map);
                        }

                        @Override
                        public void onSuccess() {
                            Log.d(TAG, "SU");
                            WritableMap map = Arguments.createMap();
                            map.putBoolean("status", true);
                            getInstance().coreManager.sendEvent("photo-complete", map);
                        }

                        @Override
                        public void onFailed(String s) {
                            Log.d(TAG, "FA");
                            WritableMap map = Arguments.createMap();
                            map.putBoolean("status", false);
                            getInstance().coreManager.sendEvent("photo-complete", map);
                        }
                    });
                    // Stops any common file transfer already running before starting this one.
                    BLEManager.stopTranCommonFile();
                    BLEManager.startTranCommonFile(config);
                } else {
                    WritableMap map1 = Arguments.createMap();
                    map1.putBoolean("status", false);
                    getInstance().coreManager.sendEvent("photo-complete", map1);
                }
            }
        };
        handler.postDelayed(runnable, 4000);


    }

    @Override
    public void getListWatchFace() {
        Log.d(TAG, "LISTFACE");
        BLEManager.getWatchPlateList();
    }

    @Override
    public void getWatchFaceInfo() {
        Log.d(TAG, "WATCHINFO");
        BLEManager.getCurrentWatchPlate();
    }

    @Override
    public void screenBrightness(int value) {
        // Negative values are ignored; there is no upper bound check here.
        if (value >= 0) {
            BLEManager.setScreenBrightnessLevel(value);
        }
    }

    @Override
    public void startActivityByType(ReadableMap options) {

        // An existing session object is reused and its fields overwritten, so a start during a
        // session replaces that session's timestamps and type.
        if (lastActivity == null) lastActivity = new IDOActivityModel();

        AppExchangeDataStartPara para = new AppExchangeDataStartPara();
        int type = options.getInt("type");

        // Start day and time are saved because pause, resume, live updates and stop send the same
        // timestamp back.
        para.day = lastActivity.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        para.hour = lastActivity.hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        para.minute = lastActivity.minute = Calendar.getInstance().get(Calendar.MINUTE);
        para.second = lastActivity.second = Calendar.getInstance().get(Calendar.SECOND);
        // The JavaScript type is mapped for the paired model; the same mapped value is checked
        // later for step and distance events.
        para.sportType = lastActivity.type = ActivityTypeService.getActivityTypeByModel(this.lastPairedModel, type);
        // The status moves to STARTED only when the start reply arrives.
        lastActivity.status = IDOActivityStatus.START_REQUESTED;

        // Target type is durations with value 1, and force start is requested.
        para.target_type = AppExchangeDataStartPara.TARGET_TYPE_DURATIONS;
        para.target_value = 1;
        para.force_start = AppExchangeDataStartPara.FORCE_START_VALID;

        Log.i(TAG, para.toString());
        BLEManager.appExchangeDataStart(para);
    }

    @Override
    public void pauseActivity() {
        // Sends only the session's start timestamp; the status changes when the pause reply
        // arrives.
        if (lastActivity != null) {
            Log.i(TAG, "Atividade Pausada");
            AppExchangeDataPausePara para = new AppExchangeDataPausePara();
            para.day = lastActivity.day;
            para.hour = lastActivity.hour;
            para.minute = lastActivity.minute;
            para.second = lastActivity.second;
            BLEManager.appExchangeDataPause(para);
        }
    }

    @Override
    public void resumeActivity() {
        // Same timestamp as pause; the status becomes STARTED only through the resume reply.
        if (lastActivity != null) {
            Log.i(TAG, "Atividade Resume");
            AppExchangeDataResumePara para = new AppExchangeDataResumePara();
            para.day = lastActivity.day;
            para.hour = lastActivity.hour;
            para.minute = lastActivity.minute;
            para.second = lastActivity.second;
            BLEManager.appExchangeDataResume(para);
        }
    }

    @Override
    public void stopActivity() {
        // Asks the device to save the session. The session is cleared by the stop reply, not here.
        if (lastActivity != null) {
            Log.i(TAG, "Atividade Parada");
            AppExchangeDataStopPara para = new AppExchangeDataStopPara();
            para.day = lastActivity.day;
            para.hour = lastActivity.hour;
            para.minute = lastActivity.minute;
            para.second = lastActivity.second;
            para.sport_type = lastActivity.type;
            para.is_save = 1;
            BLEManager.appExchangeDataStop(para);
        }
    }

    @Override
    public void updateActivityValue(ReadableMap options) {
        if (lastActivity != null) {
            Log.i(TAG, "updateActivityValue");

            AppExchangeDataIngPara para = new AppExchangeDataIngPara();
            para.day = lastActivity.day;
            para.hour = lastActivity.hour;
            para.minute = lastActivity.minute;
            para.second = lastActivity.second;
            // Kilometres from JavaScript go to whole metres, for example 1.5 to 1500. Without a
            // positive distance the field keeps its default.
            if (options != null && options.getDouble("distance") > 0.0) {
                para.distance = (int) (options.getDouble("distance") * 1000.0);
            }
            Log.i(TAG, para.toString());
            BLEManager.appExchangeDataIng(para);
        }
    }

    @Override
    public void syncDataHistory() {
        Log.i(TAG, "INICIANDO FLUXO DE SINCRONIZACAO");
        long timeMillis = Calendar.getInstance().getTimeInMillis();
        // Accepts one sync per 60 seconds. Example: a call at t=0 starts the sync, and a call at
        // t=30 s gets sync-finished at once with no sync.
        if ((timeMillis - lastTimeSync) >= 60000) {
            lastTimeSync = timeMillis;
            // Set before syncAllData so the health callbacks treat this sync as part of the
            // chained flow.
            flagSync = true;
            BLEManager.syncAllData(new SyncPara());
        } else {
            getInstance().coreManager.sendEvent("sync-finished", null);
            Log.d(TAG, "SINCRONIZACAO MUITO RÁPIDO");
        }
    }

    @Override
    public void getApplicationInstalled() {
        WritableMap map = Arguments.createMap();
        WritableArray app = Arguments.createArray();

        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            // Leaves out packages that isSystemApp matches. Any error is logged and no event is
            // sent.
            for (PackageInfo p : packs) {
                if (!isSystemApp(p)) {
                    WritableMap map1 = Arguments.createMap();
                    map1.putString("package", p.packageName);
                    map1.putString("name", p.applicationInfo.loadLabel(pm).toString());
                    app.pushMap(map1);
                }
            }
            map.putArray("apps", app);
            getInstance().coreManager.sendEvent("application-installed", map);

        } catch (Throwable e) {
            Log.i(TAG, e.getMessage());
        }
    }

    @Override
    public void setSportPlate(ReadableMap map) {
        ReadableArray arr = map.getArray("plates");
        if(arr != null) {
            // ActivityTypeService picks the structure for the paired model, and its runtime class
            // decides which BLEManager setter runs.
            Object sportMode = ActivityTypeService.getSportsPlatesByModel(this.lastPairedModel, arr);
            if (sportMode instanceof QuickSportMode) {
                BLEManager.setQuickSportMode((QuickSportMode) sportMode);
            } else if (sportMode instanceof SportModeSort) {
                BLEManager.setSportModeSortInfo((SportModeSort) sportMode);
            } else {
                Log.d(TAG, "Response Object Error!");
            }
        }

    }

    @Override
    public void getSleepData() {

        // Asks storage for today's sleep by "yyyy/MM/dd" date; the result returns through
        // idoDataStorageCallbacks.onGetSleepData.
        Calendar date = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        IDODataStorage.getSleepData(sdf.format(date.getTime()));

    }

    @Override
    public void getHistorySleep() {
        // The result returns through onGetHistorySleep, which also sends the sleep end marker.
        IDODataStorage.getHistorySleep();
    }

    /**
     * Turns each character into a flag: '1' gives true and anything else false. Example: "1000001"
     * gives true, five falses, then true. Shorter strings leave the remaining flags false, and
     * more than seven characters goes past the array.
     */
    private boolean[] weekDayToBool(String weekDays) {
        boolean[] arr = new boolean[7];
        char[] chars = weekDays.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            if (Character.toString(chars[i]).equals("1")) arr[i] = true;
            else arr[i] = false;
        }

        return arr;
    }

    @Override
    public void setWatchDial(int dial_id) {
        DialPlate plate = new DialPlate();
        // The dial id is passed through unchanged.
        plate.dial_id = dial_id;
        BLEManager.setDialPlate(plate);
    }
}
