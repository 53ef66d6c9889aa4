// Stand-in for the SMA watch SDK: what the watch reports to the app.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothDevice;

import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaBloodPressure;
import com.brinomex.smablelib.entity.SmaCycling;
import com.brinomex.smablelib.entity.SmaExercise;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.List;

public interface SmaCallback {
    void onBleConnectState(boolean connected);

    void onDeviceConnected(BluetoothDevice device);

    void onLogin(boolean ok);

    void onReadVersion(String version, String platformCode);

    void onReadBattery(int battery);

    void onReadSportData(List<SmaSport> list);

    void onReadHeartRateData(List<SmaHeartRate> list);

    void onReadBloodPressure(List<SmaBloodPressure> list);

    void onReadCycling(List<SmaCycling> list);

    void onReadExercise(List<SmaExercise> list);

    void onReadAlarm(List<SmaAlarm> list);

    void onReadDataFinished(boolean success);

    void onDataChange(int type);

    void onCycling(int state);

    void onStartExercise(boolean start);

    void onFindPhone(boolean start);

    void onKeyDown(byte key);

    void onOTA(boolean success);
}
