// Stand-in for the IDO watch SDK: the watch's answer to each setting the app sends.
package com.vallelia.ble.callback;

public class SettingCallBack {

    public enum SettingType {
        TIME, HEART_RATE_MODE, HEART_RATE_INTERVAL, LONG_SIT, ALARM, UP_HAND_GESTURE, FIND_PHONE_SWITCH,
        MUSIC_SWITCH, UNIT, WEATHER, MENSTRUAL, MENSTRUAL_REMIND, NOT_DISTURB, SCREEN_BRIGHTNESS, DIAL_PLATE,
        QUICK_SPORT_MODE, SPORT_MODE_SORT
    }

    public interface ICallBack {
        void onSuccess(SettingType type, Object value);

        void onFailed(SettingType type);
    }
}
