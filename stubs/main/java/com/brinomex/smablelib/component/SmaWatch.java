// Stand-in for the SMA watch SDK: one watch in range, its state and its own events. Records are
// placed with real instants and kept in the watch's local-clock millis; a read or a push hands
// the pending ones to the app once. Settings hold what the app wrote; commands lists each write.
package com.brinomex.smablelib.component;

import com.brinomex.smablelib.entity.SmaAlarm;
import com.brinomex.smablelib.entity.SmaBloodPressure;
import com.brinomex.smablelib.entity.SmaCycling;
import com.brinomex.smablelib.entity.SmaCyclingExtra2;
import com.brinomex.smablelib.entity.SmaHeartRate;
import com.brinomex.smablelib.entity.SmaHeartRateSettings;
import com.brinomex.smablelib.entity.SmaSedentarinessSettings;
import com.brinomex.smablelib.entity.SmaSport;
import com.brinomex.smablelib.entity.SmaTime;
import com.brinomex.smablelib.entity.SmaWeatherForecast;
import com.brinomex.smablelib.entity.SmaWeatherRealTime;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmaWatch {
    private final SmaManager manager;
    public final String address;
    public final int rssi;
    public int battery = 100;
    public String version = "1.0.0";
    public String platform = "0";
    volatile boolean loggedIn;
    boolean ota;

    private final List<SmaSport> sport = new ArrayList<>();
    private final List<SmaHeartRate> heartRates = new ArrayList<>();
    private final List<SmaBloodPressure> bloodPressures = new ArrayList<>();
    private final List<SmaCycling> rides = new ArrayList<>();

    public SmaTime clock;
    public SmaHeartRateSettings heartRateSettings;
    public SmaSedentarinessSettings sedentariness;
    public List<SmaAlarm> alarms;
    public SmaWeatherRealTime weather;
    public List<SmaWeatherForecast> forecast;
    public SmaCyclingExtra2 cyclingExtra;
    public volatile boolean callReminder, messageReminder, gesture, hour12, cameraMode;
    public final List<String[]> notifications = new CopyOnWriteArrayList<>();
    public final List<String> commands = new CopyOnWriteArrayList<>();

    SmaWatch(SmaManager manager, String address, int rssi) {
        this.manager = manager;
        this.address = address;
        this.rssi = rssi;
    }

    private static long local(long instant) {
        return instant + TimeZone.getDefault().getRawOffset();
    }

    public void addSport(long instant, int step, int mode) {
        SmaSport s = new SmaSport();
        s.time = local(instant);
        s.step = step;
        s.mode = mode;
        sport.add(s);
    }

    public void addHeartRate(long instant, int value) {
        SmaHeartRate h = new SmaHeartRate();
        h.time = local(instant);
        h.value = value;
        heartRates.add(h);
    }

    public void addBloodPressure(long instant, int systolic, int diastolic) {
        SmaBloodPressure b = new SmaBloodPressure();
        b.time = local(instant);
        b.systolic = systolic;
        b.diastolic = diastolic;
        bloodPressures.add(b);
    }

    public void addCycling(long instant, int cal, int rate) {
        SmaCycling c = new SmaCycling();
        c.time = local(instant);
        c.cal = cal;
        c.rate = rate;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        c.date = format.format(new Date(c.time));
        rides.add(c);
    }

    // The watch's own events, heard by the app only while it is logged in to this watch.
    public void findPhone(final boolean start) {
        tell(new SmaManager.Report() {
            public void to(SmaCallback c) {
                c.onFindPhone(start);
            }
        });
    }

    public void shutter() {
        if (cameraMode) {
            tell(new SmaManager.Report() {
                public void to(SmaCallback c) {
                    c.onKeyDown((byte) 0x01);
                }
            });
        }
    }

    public void exercise(final boolean start) {
        tell(new SmaManager.Report() {
            public void to(SmaCallback c) {
                c.onStartExercise(start);
            }
        });
    }

    // 0 ride started on the watch, 1 ride started, 2 ride ended.
    public void cycling(final int state) {
        tell(new SmaManager.Report() {
            public void to(SmaCallback c) {
                c.onCycling(state);
            }
        });
    }

    // Out of range: the login is lost at once, the link loss is reported after.
    public void loseLink() {
        if (manager.isLinked(this)) {
            loggedIn = false;
            manager.report(new SmaManager.Report() {
                public void to(SmaCallback c) {
                    c.onBleConnectState(false);
                }
            });
        }
    }

    // The watch pushes all it holds.
    public void push() {
        send("ALC");
    }

    void send(String keys) {
        if (!manager.isLinked(this)) {
            return;
        }
        final List<SmaSport> s = drain(sport, keys.indexOf('A') >= 0);
        final List<SmaHeartRate> h = drain(heartRates, keys.indexOf('A') >= 0);
        final List<SmaBloodPressure> b = drain(bloodPressures, keys.indexOf('L') >= 0);
        final List<SmaCycling> r = drain(rides, keys.indexOf('C') >= 0);
        tell(new SmaManager.Report() {
            public void to(SmaCallback c) {
                if (!s.isEmpty()) c.onReadSportData(s);
                if (!h.isEmpty()) c.onReadHeartRateData(h);
                if (!b.isEmpty()) c.onReadBloodPressure(b);
                if (!r.isEmpty()) c.onReadCycling(r);
                c.onReadDataFinished(true);
            }
        });
    }

    private static <T> List<T> drain(List<T> records, boolean take) {
        List<T> out = new ArrayList<>();
        if (take) {
            out.addAll(records);
            records.clear();
        }
        return out;
    }

    private void tell(SmaManager.Report report) {
        if (manager.isLinked(this)) {
            manager.report(report);
        }
    }
}
