/*
 * Turns control events from the band into media key presses on the phone. The service is a
 * notification listener; onCreate fetches the AudioManager and then registers two callbacks with
 * BLEManager, and onDestroy unregisters them. Each band event goes through onControlEvent to a
 * helper that checks whether music is playing and then sends key codes through sendMusicKeyEvent,
 * which hands a down and an up event to the AudioManager.
 */
package com.vallelia.bluetooth;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.util.Log;
import android.view.KeyEvent;

import com.vallelia.ble.BLEManager;
import com.vallelia.ble.callback.DeviceControlAppCallBack;
import com.vallelia.ble.callback.SettingCallBack;

@SuppressLint("OverrideAbstract")
@TargetApi(Build.VERSION_CODES.KITKAT)
public class IDOMusicContrlService extends NotificationListenerService {
    private AudioManager audioManager;

    /**
     * START and PAUSE both call startMusic, which pauses if music is playing and plays otherwise;
     * STOP behaves the same way, and the volume events are only logged.
     */
    IDOBaseDeviceControlAppCallBack callBack = new IDOBaseDeviceControlAppCallBack(){
        @Override
        public void onControlEvent(DeviceControlAppCallBack.DeviceControlEventType event) {
            Log.d("MUSIC", "onControlEvent:" + event.toString());
            if (event == DeviceControlAppCallBack.DeviceControlEventType.START) {
                startMusic();
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.PAUSE) {
                startMusic();
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.STOP) {
                stopMusic();
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.PREVIOUS) {
                preMusic();
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.NEXT) {
                nextMusic();
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.VOLUME_UP) {
                Log.d("MUSIC-SERVICE", "volume-up");
            }else if (event == DeviceControlAppCallBack.DeviceControlEventType.VOLUME_DOWN) {
                Log.d("MUSIC-SERVICE", "volume-down");
            }
        }
    };

    /**
     * Registered in onCreate and unregistered in onDestroy; no setting result changes any state here.
     */
    SettingCallBack.ICallBack settingCallBack = new SettingCallBack.ICallBack() {
        @Override
        public void onSuccess(SettingCallBack.SettingType type, Object o) {
            switch (type){
                case MUSIC_SWITCH:
                    break;
            }
        }

        @Override
        public void onFailed(SettingCallBack.SettingType settingType) {

        }
    };

    private void nextMusic() {
        Log.d("MUSIC","PROXIMO");

        // PLAY goes out before NEXT only when no music is active; when music is playing, NEXT is
        // sent alone.
        if (!audioManager.isMusicActive()) {
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_NEXT);

    }

    private void startMusic() {
        Log.d("music", "start");
        // Works as a toggle: active music gets PAUSE, silence gets PLAY.
        if (audioManager.isMusicActive()) {
            Log.d("MUSIC", "STARTMUSIC-AUDIOMANAGER");
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
        } else {
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
    }

    private void stopMusic() {
        Log.d("music", "stop");
        if (audioManager.isMusicActive()) {
            Log.d("MUSIC", "STOPMUSIC-AUDIOMANAGER");
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PAUSE);
        } else {
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
    }

    private void preMusic() {
        Log.d("MUSIC","Pre");
        // Same order as nextMusic: PLAY first only when nothing is playing, then PREVIOUS.
        if (!audioManager.isMusicActive()) {
            sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PLAY);
        }
        sendMusicKeyEvent(KeyEvent.KEYCODE_MEDIA_PREVIOUS);

        Log.d("MUSIC", "android.os.Build.MANUFACTURER:" + android.os.Build.MANUFACTURER);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before the callbacks below are registered, because the helpers they call use
        // audioManager without a null check.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        Log.d("Music Service", "onCreate");

        BLEManager.registerSettingCallBack(settingCallBack);//监听,手机->手环
        BLEManager.registerDeviceControlAppCallBack(callBack);//手环->手机
    }

    @Override
    public void onDestroy() {
        // Unregistering both callbacks keeps band events from reaching this instance after it is
        // destroyed.
        BLEManager.unregisterSettingCallBack(settingCallBack);
        BLEManager.unregisterDeviceControlAppCallBack(callBack);
        super.onDestroy();
    }

    /**
     * 发送媒体按键（按下 + 抬起）
     */
    public boolean sendMusicKeyEvent(int keyCode) {
        // Both events carry a timestamp one millisecond before now, and changeAction keeps it for
        // the up event; the method returns false whatever the dispatch did.
        long eventTime = SystemClock.uptimeMillis() - 1;
        KeyEvent keyEvent = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
        dispatchMediaKeyToAudioService(keyEvent, keyCode);
        dispatchMediaKeyToAudioService(KeyEvent.changeAction(keyEvent, KeyEvent.ACTION_UP), keyCode);

        Log.d("MUSIC", "----AudioManager----");
        return false;
    }

    @SuppressLint("WrongConstant")
    private void dispatchMediaKeyToAudioService(KeyEvent event, int keyCode) {
        // Fetched here as well in case this runs before onCreate has set audioManager.
        if (null == audioManager) {
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        }
        // Volume codes change the music stream level directly and show the volume UI instead of
        // being dispatched; because sendMusicKeyEvent calls this once for down and once for up,
        // one volume key moves the level two steps.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
        } else {
            // Dispatch failures are printed and swallowed, so a band event cannot crash the
            // service.
            try {
                audioManager.dispatchMediaKeyEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The system binds a notification listener through this binder.
        return super.onBind(intent);
    }
}
