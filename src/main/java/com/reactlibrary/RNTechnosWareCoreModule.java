/*
 * React Native native module, registered to JavaScript as "RNTechnosWareCore", that drives a
 * Bluetooth wrist device through one of three vendor service singletons. JavaScript first calls
 * one of the init methods. That call fetches the vendor service, initialises it with the context,
 * this module and the current activity, and stores it in sdkService. Every other bridge method
 * then forwards its arguments unchanged to that stored service; only setAlarm converts its input
 * first. The module listens to the host lifecycle so that a return to the foreground reaches the
 * selected service. The forwarding methods do not check sdkService for null, so an init call must
 * come first.
 */
package com.reactlibrary;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.RCTNativeAppEventEmitter;
import com.vallelia.bluetooth.IDOService;
import com.valbelia.bluetooth.KCTService;
import com.telnevio.bluetooth.SMAService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Holds the single selected SDKService and adapts bridge calls to it; each init call replaces the
 * previous selection.
 */
public class RNTechnosWareCoreModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

  private final ReactApplicationContext reactContext;
  /**
   * Null until an init method runs, then the service chosen by the most recent init call.
   */
  SDKService sdkService;



  /**
   * Registering as a lifecycle listener here is what makes onHostResume fire for this module.
   */
  public RNTechnosWareCoreModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    reactContext.addLifecycleEventListener(this);
  }

  /**
   * The app came back to the foreground: the selected SDK reports its connection state again.
   */
  @Override
  public void onHostResume() {
    // Resume can happen before JavaScript has called any init method, so the foreground notice is
    // skipped while no service is selected.
    if (sdkService != null) {
      sdkService.onEnterForeground();
    }
  }

  @Override
  public void onHostPause() {
  }

  @Override
  public void onHostDestroy() {
  }

  @Override
  public String getName() {
    // JavaScript looks the module up by this exact string, so changing it breaks the JS side.
    return "RNTechnosWareCore";
  }

  /**
   * Emits a named event through RCTNativeAppEventEmitter. This module is passed to each service's
   * init, which gives the service access to this method.
   */
  public void sendEvent(String eventName, @Nullable WritableMap params) {
    getReactApplicationContext().getJSModule(RCTNativeAppEventEmitter.class).emit(eventName, params);
  }

  @ReactMethod
  public void initL5SDK(){
    KCTService kctService = KCTService.getInstance();
    // Without a current activity, init is skipped, but the service is still stored below as the
    // selected one.
    if(getCurrentActivity() != null){
      kctService.init(getReactApplicationContext(), this, getCurrentActivity());
    }
    sdkService = kctService;
  }

  @ReactMethod
  public void initIDOSDK(){
    Log.i("AQUI", "START SDK-IDO");
    IDOService idoService = IDOService.getInstance();

    if(getCurrentActivity() != null){
      idoService.init(getReactApplicationContext(), this, getCurrentActivity());
    }
    sdkService = idoService;
  }

  @ReactMethod
  public void initSMASDK(){
    Log.i("AQUI", "START SDK-SMA");
    SMAService smaService = SMAService.getInstance();
    if(getCurrentActivity() != null){
      smaService.init(getReactApplicationContext(), this, getCurrentActivity());
    }
    sdkService = smaService;
  }

  /**
   * Like every method from here down, this dereferences sdkService directly and throws
   * NullPointerException if no init method has run yet.
   */
  @ReactMethod
  public void scan(){
    sdkService.scan();
  }

  @ReactMethod
  public void pairDevice(String macAddress, String name){
    sdkService.pairDevice(macAddress, name);
  }

  @ReactMethod
  public void pairDeviceWithOrigin(String macAddress, String name, String origin){
    sdkService.pairDeviceWithOrigin(macAddress, name, origin);
  }

  @ReactMethod
  public void disconnectCurrentDevice(){
    sdkService.disconnectCurrentDevice();
  }

  @ReactMethod
  public void vibrateDevice(){
    sdkService.vibrateDevice();
  }

  /**
   * Bridge numbers from JavaScript arrive here already converted to int; the value goes through as
   * is.
   */
  @ReactMethod
  public void enableHeartRateMode(int minuts){
    sdkService.enableHeartRateMode(minuts);
  }

  @ReactMethod
  public void disableHeartRateMode(){
    sdkService.disableHeartRateMode();
  }

  @ReactMethod
  public void updateFirmware(String path){
    sdkService.updateFirmware(path);
  }

  @ReactMethod
  public void openCameraMode(){
    sdkService.openCameraMode();
  }

  @ReactMethod
  public void closeCameraMode(){
    sdkService.closeCameraMode();
  }

  @ReactMethod
  public void startActivity(){
    sdkService.startActivity();
  }

  @ReactMethod
  public void getHistoryActivity(){
    sdkService.getHistoryActivity();
  }

  @ReactMethod
  public void getHistoryPedometer(int days){
    sdkService.getHistoryPedometer(days);
  }

  @ReactMethod
  public void getHistoryHeartRate(int days){
    sdkService.getHistoryHeartRate(days);
  }

  @ReactMethod
  public void setHeartRateAutomaticCheck(boolean on, String startTime, String endTime, int interval){
    sdkService.setHeartRateAutomaticCheck(on, startTime, endTime, interval);
  }

  @ReactMethod
  public void getDeviceInfo(){
    sdkService.getDeviceInfo();
  }

  @ReactMethod
  public void getBatteryStatus(){
    sdkService.getBatteryStatus();
  }

  @ReactMethod
  public void getFirmwareInfo(){
    sdkService.getFirmwareInfo();
  }

  @ReactMethod
  public void setNotifications(boolean state){
    sdkService.setNotifications(state);
  }

  /**
   * The ReadableMap is passed through unread, so the keys it must contain are decided by the
   * selected service.
   */
  @ReactMethod
  public void manageNotifications(ReadableMap settings){
    sdkService.manageNotifications(settings);
  }

  @ReactMethod
  public void setSedentaryMode(String morningStartTime, String eveningStartTime){
    sdkService.setSedentaryMode(morningStartTime, eveningStartTime);
  }

  /**
   * Converts a JavaScript array of alarm objects into AlarmModel instances, filling defaults for
   * absent keys, and sends the whole list to the service in one call.
   */
  @ReactMethod
  public void setAlarm(ReadableArray alarmLst){
    try {
      List<AlarmModel> alarmList = new ArrayList<>();
      // The double cast through raw ArrayList only changes the static type. Each element is
      // checked as a Map only when the loop reads it.
      ArrayList<Map<String, Object>> receivedAlarmList = (ArrayList<Map<String, Object>>) (ArrayList) alarmLst.toArrayList();
      for(Map<String, Object> receivedAlarm : receivedAlarmList){
        String position = (String)receivedAlarm.get("position");
        // Bridge numbers come out of toArrayList as Double, hence the cast, and intValue
        // truncates: 7.9 becomes 7. Absent keys default to day 1, month 1, year 2021 and type 1.
        int day = ((receivedAlarm.get("day") != null ) ? ((Double)receivedAlarm.get("day")).intValue() : 1) ;
        int month = ((receivedAlarm.get("month") != null ) ? ((Double)receivedAlarm.get("month")).intValue() : 1) ;
        int year = ((receivedAlarm.get("year") != null ) ? ((Double)receivedAlarm.get("year")).intValue() : 2021) ;
        int watchOption = ((receivedAlarm.get("type") != null ) ? ((Double)receivedAlarm.get("type")).intValue() : 1) ;
        // A missing "enable" means the alarm is off; a missing hour or minute means 0.
        boolean on = ((receivedAlarm.get("enable") != null ) ? (Boolean) receivedAlarm.get("enable") : false) ;
        int hour = ((receivedAlarm.get("hour") != null) ? ((Double) receivedAlarm.get("hour")).intValue(): 0) ;
        int minute = ((receivedAlarm.get("minute") != null) ? ((Double) receivedAlarm.get("minute")).intValue(): 0) ;

        // "repeat" is passed as read and may be null, while a missing "position" becomes "0".
        // Example: {hour: 7, minute: 30, enable: true} yields AlarmModel(true, 7, 30, null, "0",
        // 1, 1, 2021, 1).
        AlarmModel alarm = new AlarmModel(on, hour, minute,  (String) receivedAlarm.get("repeat"), ((position != null) ? position : "0"), day, month, year, watchOption);
        alarmList.add(alarm);
      }
      sdkService.setAlarm(alarmList);
    } catch (NullPointerException e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void setGestureControl(boolean enabled){
    sdkService.setGestureControl(enabled);
  }

  @ReactMethod
  public void setWaterReminder(String remind){
    sdkService.setWaterReminder(remind);
  }

  @ReactMethod
  public void getPedometerData(){
    sdkService.getPedometerData();
  }

  @ReactMethod
  public void getDeviceStatus(){
    sdkService.getDeviceStatus();
  }

  @ReactMethod
  public void getConnectedBluetoothDevices(){
    sdkService.getConnectedBluetoothDevices();
  }

  @ReactMethod
  public void set12HourFormat(boolean open){
    sdkService.set12HourFormat(open);
  }

  @ReactMethod
  public void setDeviceUnits(ReadableMap deviceUnit){
    sdkService.setDeviceUnits(deviceUnit);
  }

  @ReactMethod
  public void setDistanceUnit(ReadableMap deviceUnit){
    sdkService.setDistanceUnit(deviceUnit);
  }

  /**
   * The weather array is handed over unconverted, unlike the alarm list.
   */
  @ReactMethod
  public void syncWeather(ReadableArray array){
    sdkService.syncWeather(array);
  }

  @ReactMethod
  public void  getBloodPressure(){
    sdkService.getBloodPressure();
  }

  @ReactMethod
  public void  syncGPSCycling(String hours, String distance, String speed){
    sdkService.syncGPSCycling(hours, distance, speed);
  }

  @ReactMethod
  public void getApplicationInstalled(){
    sdkService.getApplicationInstalled();
  }

  @ReactMethod
  public void screenBrightness(int value){
    sdkService.screenBrightness(value);
  }

  @ReactMethod
  public void startActivityByType(ReadableMap settings){
    sdkService.startActivityByType(settings);
  }

  @ReactMethod
  public void pauseActivity(){
    sdkService.pauseActivity();
  }

  @ReactMethod
  public void resumeActivity(){
    sdkService.resumeActivity();
  }

  @ReactMethod
  public void stopActivity(){
    sdkService.stopActivity();
  }

  @ReactMethod
  public void updateActivityValue(ReadableMap obj){
    sdkService.updateActivityValue(obj);
  }

  @ReactMethod
  public void setWatchDial(int index){
    sdkService.setWatchDial(index);
  }

  @ReactMethod
  public void syncDataHistory(){
    sdkService.syncDataHistory();
  }

  @ReactMethod
  public void setSportPlate(ReadableMap obj){
    sdkService.setSportPlate(obj);
  }

  @ReactMethod
  public void setStepSize(ReadableMap obj){
    sdkService.setStepSize(obj);
  }

  @ReactMethod
  public void enableSleepMode(ReadableMap obj){
    sdkService.enableSleepMode(obj);
  }

  @ReactMethod
  public void getHistorySleep(){
    sdkService.getHistorySleep();
  }

  @ReactMethod
  public void getSleepData(){
    sdkService.getSleepData();
  }
  /**
   * Handled entirely by the selected service.
   */
  @ReactMethod
  public void getLiveData(){
    sdkService.getLiveData();
  }
  @ReactMethod
  public void setHeartRateMax(ReadableMap obj){
    sdkService.setHeartRateMax(obj);
  }

  @ReactMethod
  public void setMenstrual(ReadableMap obj){
    sdkService.setMenstrual(obj);
  }

  @ReactMethod
  public void setNotDisturb(ReadableMap obj){
    sdkService.setNotDisturb(obj);
  }

  @ReactMethod
  public void setFindTelephoneControl(boolean enabled){
    sdkService.setFindTelephoneControl(enabled);
  }

  @ReactMethod
  public void manageMusicOption(ReadableMap obj){
    sdkService.manageMusicOption(obj);
  }

  @ReactMethod
  public void setWatchFaceByName(String faceName){
    sdkService.setWatchFaceByName(faceName);
  }

  @ReactMethod
  public void deleteWatchFaceByName(String faceName){
    sdkService.deleteWatchFaceByName(faceName);
  }

  @ReactMethod
  public void changeWatchFace(ReadableMap obj){
    sdkService.changeWatchFace(obj);
  }

  @ReactMethod
  public void changeWatchPhoto(ReadableMap obj){
    sdkService.changeWatchPhoto(obj);
  }

  @ReactMethod
  public void getListWatchFace(){
    sdkService.getListWatchFace();
  }

  @ReactMethod
  public void getWatchFaceInfo(){
    sdkService.getWatchFaceInfo();
  }
}
