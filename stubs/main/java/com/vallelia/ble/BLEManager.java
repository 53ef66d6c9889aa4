// Stand-in for the IDO watch SDK: the SDK's entry point. Each call acts on the in-memory watch (Watch) and answers
// through every callback registered for it, with values taken from the watch's state and from what the app sent.
package com.vallelia.ble;

import android.app.Application;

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
import com.vallelia.ble.callback.SettingCallBack.SettingType;
import com.vallelia.ble.callback.SyncCallBack;
import com.vallelia.ble.callback.UnbindCallBack;
import com.vallelia.ble.data.manage.database.HealthActivity;
import com.vallelia.ble.data.manage.database.HealthBloodPressed;
import com.vallelia.ble.data.manage.database.HealthBloodPressedItem;
import com.vallelia.ble.data.manage.database.HealthSport;
import com.vallelia.ble.dfu.BleDFUConfig;
import com.vallelia.ble.dfu.BleDFUState;
import com.vallelia.ble.file.transfer.FileTransferConfig;
import com.vallelia.ble.file.transfer.FileTransferController;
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
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataResumeAppReplyData;
import com.vallelia.ble.protocol.model.DeviceNoticeAppExchangeDataStopAppReplyData;
import com.vallelia.ble.protocol.model.DialPlate;
import com.vallelia.ble.protocol.model.HeartRateInterval;
import com.vallelia.ble.protocol.model.HeartRateMeasureMode;
import com.vallelia.ble.protocol.model.IncomingCallInfo;
import com.vallelia.ble.protocol.model.LiveData;
import com.vallelia.ble.protocol.model.LongSit;
import com.vallelia.ble.protocol.model.Menstrual;
import com.vallelia.ble.protocol.model.MenstrualRemind;
import com.vallelia.ble.protocol.model.NewMessageInfo;
import com.vallelia.ble.protocol.model.NotDisturbPara;
import com.vallelia.ble.protocol.model.QuickSportMode;
import com.vallelia.ble.protocol.model.SportModeSort;
import com.vallelia.ble.protocol.model.SystemTime;
import com.vallelia.ble.protocol.model.Units;
import com.vallelia.ble.protocol.model.UpHandGesture;
import com.vallelia.ble.protocol.model.WallpaperFileCreateConfig;
import com.vallelia.ble.protocol.model.WeatherInfo;
import com.vallelia.ble.watch.custom.WatchPlateSetConfig;
import com.vallelia.ble.watch.custom.callback.WatchPlateCallBack;
import com.vallelia.ble.watch.custom.model.WatchPlateFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class BLEManager {

    interface Each<T> {
        void call(T listener);
    }

    static final List<ScanCallBack.ICallBack> scan = new ArrayList<>();
    static final List<ConnectCallBack.ICallBack> connect = new ArrayList<>();
    static final List<SyncCallBack.IHealthCallBack> health = new ArrayList<>();
    static final List<SyncCallBack.IActivityCallBack> activity = new ArrayList<>();
    static final List<GetDeviceInfoCallBack.ICallBack> deviceInfo = new ArrayList<>();
    static final List<BindCallBack.ICallBack> bind = new ArrayList<>();
    static final List<UnbindCallBack.ICallBack> unbind = new ArrayList<>();
    static final List<SettingCallBack.ICallBack> setting = new ArrayList<>();
    static final List<PhoneMsgNoticeCallBack.ICallBack> phoneMsg = new ArrayList<>();
    static final List<DeviceControlAppCallBack.ICallBack> deviceControl = new ArrayList<>();
    static final List<AppExchangeDataCallBack.ICallBack> exchange = new ArrayList<>();
    static final List<RebootCallback.ICallBack> reboot = new ArrayList<>();
    static final List<WatchPlateCallBack.IOperateCallBack> plate = new ArrayList<>();
    static final List<BleDFUState.IListener> dfu = new ArrayList<>();

    private static FileTransferController transfer;

    static void reset() {
        for (List<?> list : new List<?>[] {scan, connect, health, activity, deviceInfo, bind, unbind, setting, phoneMsg,
                deviceControl, exchange, reboot, plate, dfu}) {
            list.clear();
        }
        stopTranCommonFile();
    }

    /** Calls each listener registered at the time of the call; a listener may remove itself meanwhile. */
    static <T> void each(List<T> listeners, Each<T> event) {
        for (T l : new ArrayList<>(listeners)) {
            event.call(l);
        }
    }

    private static <T> void add(List<T> listeners, T listener) {
        for (T l : listeners) {
            if (l == listener) return;
        }
        listeners.add(listener);
    }

    public static void onApplicationCreate(Application application) {
    }

    public static void init() {
    }

    public static void registerScanCallBack(ScanCallBack.ICallBack l) { add(scan, l); }

    public static void registerConnectCallBack(ConnectCallBack.ICallBack l) { add(connect, l); }

    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack l) { add(health, l); }

    public static void registerSyncActivityCallBack(SyncCallBack.IActivityCallBack l) { add(activity, l); }

    public static void registerGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack l) { add(deviceInfo, l); }

    public static void registerBindCallBack(BindCallBack.ICallBack l) { add(bind, l); }

    public static void registerUnbindCallBack(UnbindCallBack.ICallBack l) { add(unbind, l); }

    public static void registerSettingCallBack(SettingCallBack.ICallBack l) { add(setting, l); }

    public static void unregisterSettingCallBack(SettingCallBack.ICallBack l) { setting.remove(l); }

    public static void registerPhoneMsgNoticeCallBack(PhoneMsgNoticeCallBack.ICallBack l) { add(phoneMsg, l); }

    public static void registerDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack l) { add(deviceControl, l); }

    public static void unregisterDeviceControlAppCallBack(DeviceControlAppCallBack.ICallBack l) { deviceControl.remove(l); }

    public static void registerAppExchangeDataCallBack(AppExchangeDataCallBack.ICallBack l) { add(exchange, l); }

    public static void registerRebootCallBack(RebootCallback.ICallBack l) { add(reboot, l); }

    public static void registerWatchOperateCallBack(WatchPlateCallBack.IOperateCallBack l) { add(plate, l); }

    // ================= scan, connection, binding =================

    public static void startScanDevices() {
        each(scan, l -> l.onStart());
        for (final BLEDevice d : new ArrayList<>(Watch.inRange)) {
            each(scan, l -> l.onFindDevice(d));
        }
    }

    public static void stopScanDevices() {
        each(scan, l -> l.onScanFinished());
    }

    public static void connect(BLEDevice device) {
        connectTo(device.mDeviceAddress);
    }

    /** Connects again to the bound watch. */
    public static void autoConnect() {
        if (Watch.bound) connectTo(Watch.bindMac);
    }

    private static void connectTo(String address) {
        each(connect, l -> l.onConnectStart());
        each(connect, l -> l.onConnecting());
        final BLEDevice found = Watch.inRange(address);
        if (found == null) {
            each(connect, l -> l.onConnectFailed(ConnectFailedReason.DEVICE_NOT_FOUND));
        } else if (Watch.inDfuMode.contains(found.mDeviceAddress)) {
            each(connect, l -> l.onInDfuMode(found));
        } else {
            Watch.device = found;
            Watch.connected = true;
            each(connect, l -> l.onConnectSuccess());
        }
    }

    public static void disConnect() {
        Watch.connected = false;
    }

    public static boolean isConnected() {
        return Watch.connected;
    }

    public static boolean isBind() {
        return Watch.bound;
    }

    /** Binds the connected watch: the SDK keeps its address as the bound one. */
    public static void bind() {
        if (!Watch.connected) {
            each(bind, l -> l.onFailed(BindCallBack.BindFailedError.NOT_CONNECTED));
            return;
        }
        Watch.bound = true;
        Watch.bindMac = Watch.device.mDeviceAddress;
        each(bind, l -> l.onSuccess());
    }

    public static void unbind() {
        Watch.bound = false;
        Watch.bindMac = null;
        each(unbind, l -> l.onSuccess());
    }

    // ================= information and records =================

    public static void getBasicInfo() {
        if (!Watch.connected) return;
        final BasicInfo info = new BasicInfo();
        info.energe = Watch.energe;
        info.firmwareVersion = Watch.firmwareVersion;
        info.platform = Watch.platform;
        each(deviceInfo, l -> l.onGetBasicInfo(info));
    }

    /** Today's totals, the running activity's values included. */
    public static void getLiveData() {
        if (!Watch.connected) return;
        final LiveData data = new LiveData();
        Watch.Session s = Watch.session;
        data.totalStep = Watch.steps + (s == null ? 0 : s.steps());
        data.totalCalories = Watch.calories + (s == null ? 0 : s.calories());
        data.totalDistances = Watch.distance + (s == null ? 0 : s.distance);
        data.heartRate = Watch.heartRate;
        data.totalActiveTime = Watch.activeMinutes + (s == null ? 0 : s.activeSeconds() / 60);
        each(deviceInfo, l -> l.onGetLiveData(data));
    }

    /** Hands over every day the watch holds and keeps it in the SDK's store (LocalDataManager). */
    public static void syncAllData(SyncPara para) {
        if (!Watch.connected) {
            each(health, l -> l.onFailed());
            return;
        }
        each(health, l -> l.onStart());
        List<Watch.Day> days = new ArrayList<>(Watch.days.values());
        Watch.days.clear();
        for (int i = 0; i < days.size(); i++) {
            final Watch.Day d = days.get(i);
            final boolean last = i == days.size() - 1;
            LocalDataManager.keep(d);
            if (d.hasSport) {
                each(health, l -> l.onGetSportData(new HealthSport(), d.sportItems(), last));
            }
            if (d.sleep != null) {
                each(health, l -> l.onGetSleepData(d.sleep, d.sleepItems));
                pause();
            }
            if (!d.heartRates.isEmpty()) {
                each(health, l -> l.onGetHeartRateData(d.heartRate(), d.heartRateItems(), last));
            }
            final int progress = (i + 1) * 100 / days.size();
            each(health, l -> l.onProgress(progress));
        }
        if (days.isEmpty()) {
            each(health, l -> l.onProgress(100));
        }
        each(health, l -> l.onSuccess());
    }

    /** Leaves a little time after each sleep record, as a watch handing them over one by one does. */
    private static void pause() {
        try {
            Thread.sleep(25);
        } catch (InterruptedException ignored) {
        }
    }

    public static void startSyncActivityData() {
        if (!Watch.connected) {
            each(activity, l -> l.onFailed());
            return;
        }
        each(activity, l -> l.onStart());
        for (final HealthActivity a : new ArrayList<>(Watch.activities)) {
            LocalDataManager.activities.add(a);
            each(activity, l -> l.onGetActivityData(a));
        }
        Watch.activities.clear();
        each(activity, l -> l.onSuccess());
    }

    // ================= settings =================

    private static void set(final SettingType type, final Object value) {
        if (!Watch.connected) {
            each(setting, l -> l.onFailed(type));
            return;
        }
        Watch.settings.put(type, value);
        each(setting, l -> l.onSuccess(type, value));
    }

    public static void setTime(SystemTime time) { set(SettingType.TIME, time); }

    public static void setHeartRateMeasureMode(HeartRateMeasureMode mode) { set(SettingType.HEART_RATE_MODE, mode); }

    public static void setHeartRateInterval(HeartRateInterval interval) { set(SettingType.HEART_RATE_INTERVAL, interval); }

    public static void setLongSit(LongSit longSit) { set(SettingType.LONG_SIT, longSit); }

    public static void setAlarm(List<Alarm> alarms) { set(SettingType.ALARM, new ArrayList<>(alarms)); }

    public static void setUpHandGesture(UpHandGesture gesture) { set(SettingType.UP_HAND_GESTURE, gesture); }

    public static void setFindPhoneSwitch(boolean on) { set(SettingType.FIND_PHONE_SWITCH, on); }

    public static void setMusicSwitch(boolean on) { set(SettingType.MUSIC_SWITCH, on); }

    public static void setUnit(Units units) { set(SettingType.UNIT, units); }

    public static void setWeatherData(WeatherInfo weather) { set(SettingType.WEATHER, weather); }

    public static void setMenstrual(Menstrual menstrual) { set(SettingType.MENSTRUAL, menstrual); }

    public static void setMenstrualRemind(MenstrualRemind remind) { set(SettingType.MENSTRUAL_REMIND, remind); }

    public static void setNotDisturbPara(NotDisturbPara para) { set(SettingType.NOT_DISTURB, para); }

    public static void setScreenBrightnessLevel(int level) { set(SettingType.SCREEN_BRIGHTNESS, level); }

    public static void setDialPlate(DialPlate dial) { set(SettingType.DIAL_PLATE, dial); }

    public static void setQuickSportMode(QuickSportMode mode) { set(SettingType.QUICK_SPORT_MODE, mode); }

    public static void setSportModeSortInfo(SportModeSort sort) { set(SettingType.SPORT_MODE_SORT, sort); }

    public static void enterCameraMode() { if (Watch.connected) Watch.cameraMode = true; }

    public static void exitCameraMode() { if (Watch.connected) Watch.cameraMode = false; }

    public static void enterMusicMode() { if (Watch.connected) Watch.musicMode = true; }

    public static void exitMusicMode() { if (Watch.connected) Watch.musicMode = false; }

    public static void setIncomingCallInfo(IncomingCallInfo info) {
        if (!Watch.connected) return;
        Watch.callerName = info.name;
        Watch.callerNumber = info.phoneNumber;
    }

    public static void setStopInComingCall() {
        if (!Watch.connected) return;
        Watch.callerName = null;
        Watch.callerNumber = null;
    }

    public static void setNewMessage(NewMessageInfo message) {
        if (Watch.connected) Watch.lastMessage = message;
    }

    // ================= activity run by the app and the watch =================

    public static void appExchangeDataStart(AppExchangeDataStartPara para) {
        if (!Watch.connected || (Watch.session != null && para.force_start != AppExchangeDataStartPara.FORCE_START_VALID)) {
            return;
        }
        Watch.session = new Watch.Session(para.sportType);
        each(exchange, l -> l.onReplyExchangeDataStart(new AppExchangeDataStartDeviceReplyData()));
    }

    /** The app's distance so far (metres); the watch answers with the session's values and its heart rate. */
    public static void appExchangeDataIng(AppExchangeDataIngPara para) {
        Watch.Session s = Watch.session;
        if (!Watch.connected || s == null) return;
        if (para.distance > s.distance) s.distance = para.distance;
        if (Watch.heartRate > 0 && !s.paused) {
            s.heartRateSum += Watch.heartRate;
            s.heartRateCount++;
        }
        final AppExchangeDataIngDeviceReplyData reply = new AppExchangeDataIngDeviceReplyData();
        reply.step = s.steps();
        reply.calories = s.calories();
        reply.distance = s.distance;
        reply.hr_value_serial = s.heartRateCount;
        reply.cur_hr_value = s.paused ? 0 : Watch.heartRate;
        each(exchange, l -> l.onReplyExchangeDateIng(reply));
    }

    public static void appExchangeDataPause(AppExchangeDataPausePara para) {
        if (!Watch.connected || Watch.session == null || Watch.session.paused) return;
        Watch.session.pause();
        each(exchange, l -> l.onReplyExchangeDatePause(new AppExchangeDataPauseDeviceReplyData()));
    }

    public static void appExchangeDataResume(AppExchangeDataResumePara para) {
        if (!Watch.connected || Watch.session == null || !Watch.session.paused) return;
        Watch.session.resume();
        each(exchange, l -> l.onReplyExchangeDateResume(new AppExchangeDataResumeDeviceReplyData()));
    }

    /** Ends the session; with is_save 1 its record goes to the SDK's store. */
    public static void appExchangeDataStop(AppExchangeDataStopPara para) {
        Watch.Session s = Watch.session;
        if (!Watch.connected || s == null) return;
        Watch.session = null;
        final AppExchangeDataStopDeviceReplyData reply = new AppExchangeDataStopDeviceReplyData();
        reply.limit_mins = s.activeSeconds() / 60;
        reply.calories = s.calories();
        reply.step = s.steps();
        reply.distance = s.distance;
        reply.avg_hr_value = s.averageHeartRate();
        if (para.is_save == 1) {
            LocalDataManager.activities.add(s.record());
        }
        each(exchange, l -> l.onReplyExchangeDateStop(reply));
    }

    public static void replyDeviceNoticeAppExchangeDataStop(DeviceNoticeAppExchangeDataStopAppReplyData reply) {
        Watch.stopReply = reply;
    }

    public static void replyDeviceNoticeAppExchangeDataResume(DeviceNoticeAppExchangeDataResumeAppReplyData reply) {
        Watch.resumeReply = reply;
    }

    // ================= firmware update =================

    public static void addDFUStateListener(BleDFUState.IListener l) { add(dfu, l); }

    public static void removeDFUStateListener(BleDFUState.IListener l) { dfu.remove(l); }

    /**
     * Updates the bound watch from a firmware zip. The watch takes the version from the zip's "version" entry if
     * it has one (else it counts one up); a file that is no zip, or a watch that is not the bound one, is refused.
     */
    public static void startDFU(BleDFUConfig config) {
        final Integer version = firmwareVersionOf(config.getFilePath());
        if (version == null) {
            each(dfu, l -> l.onFailed(BleDFUState.FailReason.FILE_INVALID));
            return;
        }
        if (!Watch.bound || !Watch.bindMac.equalsIgnoreCase(config.getMacAddress())) {
            each(dfu, l -> l.onFailed(BleDFUState.FailReason.DEVICE_NOT_BOUND));
            return;
        }
        each(dfu, l -> l.onPrepare());
        Watch.breakLink();
        each(dfu, l -> l.onDeviceInDFUMode());
        for (int p = 0; p <= 100; p += 25) {
            final int progress = p;
            each(dfu, l -> l.onProgress(progress));
        }
        Watch.firmwareVersion = version;
        each(dfu, l -> l.onSuccess());
    }

    private static Integer firmwareVersionOf(String path) {
        if (path == null || !new File(path).isFile()) return null;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(path))) {
            Integer version = null;
            boolean any = false;
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                any = true;
                if (e.getName().equals("version")) {
                    version = Integer.valueOf(new String(readAll(zip), StandardCharsets.UTF_8).trim());
                }
            }
            if (!any) return null;
            return version != null ? version : Watch.firmwareVersion + 1;
        } catch (IOException | NumberFormatException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ================= faces, wallpaper and file transfer =================

    public static void setWatchPlate(String name) {
        final boolean installed = Watch.connected && Watch.plates.contains(name);
        if (installed) Watch.currentPlate = name;
        each(plate, l -> l.onSetPlate(installed));
    }

    public static void deleteWatchPlate(String name) {
        final boolean found = Watch.connected && Watch.plates.remove(name);
        if (found && name.equals(Watch.currentPlate)) {
            Watch.currentPlate = Watch.plates.isEmpty() ? null : Watch.plates.get(0);
        }
        each(plate, l -> l.onDeletePlate(found));
    }

    public static void getWatchPlateList() {
        if (!Watch.connected) return;
        final WatchPlateFileInfo info = new WatchPlateFileInfo();
        info.fileNameList.addAll(Watch.plates);
        each(plate, l -> l.onGetPlateFileInfo(info));
    }

    public static void getCurrentWatchPlate() {
        if (!Watch.connected) return;
        final String current = Watch.currentPlate;
        each(plate, l -> l.onGetCurrentPlate(current));
    }

    /** Installs a face file as uniqueID.iwf and makes it the current face; progress per 4 KB sent. */
    public static void startSetPlateFileToWatch(WatchPlateSetConfig config) {
        WatchPlateCallBack.IAutoSetPlateCallBack l = config.stateListener;
        File file = config.filePath == null ? null : new File(config.filePath);
        if (!Watch.connected || file == null || !file.isFile() || file.length() == 0) {
            l.onFailed();
            return;
        }
        l.onStart();
        long chunks = (file.length() + 4095) / 4096;
        for (long i = 1; i <= chunks; i++) {
            l.onProgress((int) (i * 100 / chunks));
        }
        String name = config.uniqueID + ".iwf";
        if (!Watch.plates.contains(name)) Watch.plates.add(name);
        Watch.currentPlate = name;
        l.onSuccess();
    }

    /** Writes the wallpaper file the watch takes, a copy of the source picture. */
    public static void createPlateWallpaperFile(WallpaperFileCreateConfig config) {
        try (InputStream in = new FileInputStream(config.getSourceFilePath());
             FileOutputStream out = new FileOutputStream(config.getOutFilePath())) {
            out.write(readAll(in));
        } catch (IOException ignored) {
        }
    }

    public static void startTranCommonFile(FileTransferConfig config) {
        stopTranCommonFile();
        transfer = new FileTransferController(config.iFileTransferListener);
        transfer.start(config.filePath);
    }

    public static void stopTranCommonFile() {
        if (transfer != null) {
            transfer.stop();
            transfer = null;
        }
    }
}
