// Stand-in for the SMA watch SDK: the manager that links one watch, and the air around it.
// It holds the watches in range (SmaWatch, placed with placeWatch), binds and logs in to the one
// the app picks, hands each write to that watch and answers through the registered callbacks on
// the main looper. Writes to a watch that is not logged in are lost, as over the air.
package com.brinomex.smablelib.component;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinomex.easeblelib.entity.EaseDevice;
import com.brinomex.smablelib.entity.ISmaCmd;
import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaCyclingExtra2;
import com.brinomex.smablelib.entity.SmaHeartRateSettings;
import com.brinomex.smablelib.entity.SmaSedentarinessSettings;
import com.brinomex.smablelib.entity.SmaTime;
import com.brinomex.smablelib.entity.SmaWeatherForecast;
import com.brinomex.smablelib.entity.SmaWeatherRealTime;
import com.brinomex.smablelib.util.SmaBleUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaManager {
    private static final SmaManager INSTANCE = new SmaManager();

    private final List<SmaCallback> callbacks = new CopyOnWriteArrayList<>();
    private final List<SmaWatch> watches = new CopyOnWriteArrayList<>();
    private String savedAddress;
    private SmaWatch bound;

    interface Report {
        void to(SmaCallback callback);
    }

    public static SmaManager getInstance() {
        return INSTANCE;
    }

    // The host's Bluetooth is reached through its default adapter, so the context is not kept.
    public SmaManager init(Context context) {
        return this;
    }

    public SmaManager addSmaCallback(SmaCallback callback) {
        callbacks.add(callback);
        return this;
    }

    public void removeSmaCallback(SmaCallback callback) {
        callbacks.remove(callback);
    }

    public void bindWithDevice(final BluetoothDevice device) {
        SmaWatch watch = find(device.getAddress());
        if (watch == null || watch.ota) {
            report(new Report() {
                public void to(SmaCallback c) {
                    c.onBleConnectState(false);
                }
            });
            return;
        }
        savedAddress = device.getAddress();
        bound = watch;
        watch.loggedIn = true;
        report(new Report() {
            public void to(SmaCallback c) {
                c.onBleConnectState(true);
                c.onDeviceConnected(device);
                c.onLogin(true);
            }
        });
    }

    public void close(boolean stopReconnect) {
        if (bound != null) {
            bound.loggedIn = false;
        }
    }

    public void unbind() {
        close(true);
        bound = null;
        savedAddress = null;
    }

    public boolean isLoggedIn() {
        return bound != null && bound.loggedIn;
    }

    public String getSavedAddress() {
        return savedAddress;
    }

    // Keys: 'A' steps and heart rate, 'L' blood pressure, 'C' rides; this watch keeps nothing for 'I'.
    public void readData(byte... keys) {
        if (isLoggedIn()) {
            bound.send(new String(keys));
        }
    }

    public void write(byte cmd, byte key) {
        final SmaWatch watch = received(cmd, key);
        if (watch == null) {
            return;
        }
        if (cmd == 1 && key == 1) {
            // OTA mode: the watch drops the link and advertises at its address plus one.
            watch.ota = true;
            watch.loggedIn = false;
            report(new Report() {
                public void to(SmaCallback c) {
                    c.onOTA(true);
                }
            });
            report(new Report() {
                public void to(SmaCallback c) {
                    c.onBleConnectState(false);
                }
            });
        } else if (key == 8) {
            report(new Report() {
                public void to(SmaCallback c) {
                    c.onReadBattery(watch.battery);
                }
            });
        } else if (key == 10) {
            report(new Report() {
                public void to(SmaCallback c) {
                    c.onReadVersion(watch.version, watch.platform);
                }
            });
        }
    }

    public void write(byte cmd, byte key, boolean on) {
        SmaWatch watch = received(cmd, key);
        if (watch == null) {
            return;
        }
        switch (key) {
            case 38: watch.callReminder = on; break;
            case 39: watch.messageReminder = on; break;
            case 53: watch.gesture = on; break;
            case 59: watch.hour12 = on; break;
            case 66: watch.cameraMode = on; break;
        }
    }

    public void write(byte cmd, byte key, ISmaCmd value) {
        SmaWatch watch = received(cmd, key);
        if (watch == null) {
            return;
        }
        switch (key) {
            case 1: watch.clock = (SmaTime) value; break;
            case 42: watch.sedentariness = (SmaSedentarinessSettings) value; break;
            case 68: watch.heartRateSettings = (SmaHeartRateSettings) value; break;
            case 73: watch.weather = (SmaWeatherRealTime) value; break;
            case 74: watch.cyclingExtra = (SmaCyclingExtra2) value; break;
        }
    }

    @SuppressWarnings("unchecked")
    public void write(byte cmd, byte key, List<? extends ISmaCmd> values) {
        SmaWatch watch = received(cmd, key);
        if (watch == null) {
            return;
        }
        if (key == 44) {
            watch.alarms = new ArrayList<>((List<SmaAlarm>) values);
        } else if (key == 75) {
            watch.forecast = new ArrayList<>((List<SmaWeatherForecast>) values);
        }
    }

    public void write(byte cmd, byte key, String title, String content) {
        SmaWatch watch = received(cmd, key);
        if (watch != null) {
            watch.notifications.add(new String[]{title, content});
        }
    }

    // The logged-in watch, which notes the command, or null when the write is lost.
    private SmaWatch received(byte cmd, byte key) {
        if (!isLoggedIn()) {
            return null;
        }
        bound.commands.add(cmd + "/" + key);
        return bound;
    }

    // Reports to the callbacks registered when it runs, on the main looper.
    void report(final Report report) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SmaCallback c : callbacks) {
                    if (callbacks.contains(c)) {
                        report.to(c);
                    }
                }
            }
        });
    }

    boolean isLinked(SmaWatch watch) {
        return watch == bound && watch.loggedIn;
    }

    private SmaWatch find(String address) {
        for (SmaWatch w : watches) {
            if (w.address.equalsIgnoreCase(address)) {
                return w;
            }
        }
        return null;
    }

    // What a scan hears: each watch in range as the host's device at the address it advertises.
    public List<EaseDevice> advertisements() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        List<EaseDevice> heard = new ArrayList<>();
        for (SmaWatch w : watches) {
            String address = w.ota ? SmaBleUtils.addressPlus1(w.address) : w.address;
            heard.add(new EaseDevice(adapter.getRemoteDevice(address), w.rssi));
        }
        return heard;
    }

    // Test and example members: put a watch in range (its name is the host's Bluetooth's), forget all.
    public SmaWatch placeWatch(String address, int rssi) {
        SmaWatch watch = new SmaWatch(this, address.toUpperCase(), rssi);
        watches.add(watch);
        return watch;
    }

    public void reset() {
        callbacks.clear();
        watches.clear();
        bound = null;
        savedAddress = null;
    }
}
