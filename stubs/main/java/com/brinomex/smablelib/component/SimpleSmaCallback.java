// Stand-in for the SMA watch SDK: a callback that ignores every report.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothDevice;

import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaBloodPressure;
import com.brinomex.smablelib.entity.SmaCycling;
import com.brinomex.smablelib.entity.SmaExercise;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaSport;

import java.util.List;

public class SimpleSmaCallback implements SmaCallback {
    @Override
    public void onBleConnectState(boolean connected) {
    }

    @Override
    public void onDeviceConnected(BluetoothDevice device) {
    }

    @Override
    public void onLogin(boolean ok) {
    }

    @Override
    public void onReadVersion(String version, String platformCode) {
    }

    @Override
    public void onReadBattery(int battery) {
    }

    @Override
    public void onReadSportData(List<SmaSport> list) {
    }

    @Override
    public void onReadHeartRateData(List<SmaHeartRate> list) {
    }

    @Override
    public void onReadBloodPressure(List<SmaBloodPressure> list) {
    }

    @Override
    public void onReadCycling(List<SmaCycling> list) {
    }

    @Override
    public void onReadExercise(List<SmaExercise> list) {
    }

    @Override
    public void onReadAlarm(List<SmaAlarm> list) {
    }

    @Override
    public void onReadDataFinished(boolean success) {
    }

    @Override
    public void onDataChange(int type) {
    }

    @Override
    public void onCycling(int state) {
    }

    @Override
    public void onStartExercise(boolean start) {
    }

    @Override
    public void onFindPhone(boolean start) {
    }

    @Override
    public void onKeyDown(byte key) {
    }

    @Override
    public void onOTA(boolean success) {
    }
}
