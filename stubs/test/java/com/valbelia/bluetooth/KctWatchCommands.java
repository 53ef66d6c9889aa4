// Stand-in for a KCT watch's answers to the commands of the command library's stand-in
// (com.valbelia.command.BLEBluetoothManager): plugged into KctWatchStandIn's onCommandFrame, it
// keeps the watch's state (live totals and heart rate, activity records, hourly step and heart
// history, settings written, firmware, vibration, camera mode, notifications received) and answers
// each command from that state with {"type":..,"obj":[..]} frames, in the order asked, one frame
// every FRAME_TIME ms. Tests place the watch's data and fire its own events through the public
// members.
package com.valbelia.bluetooth;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;
import com.valbelia.command.BLEBluetoothManager;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class KctWatchCommands extends KctWatchStandIn {
    public static final long FRAME_TIME = 50;

    public int steps;
    public float calorie;
    public float distance;
    public int heartRate = 70;
    /** Activity records, as the watch sends them (Integer values, date in year..second). */
    public final List<Map<String, Object>> activities = new ArrayList<>();
    /** Hourly cumulative totals of each day: step, calorie, distance, year, month, day, hour. */
    public final List<Map<String, Object>> pedometerHistory = new ArrayList<>();
    /** Heart samples: heart, year, month, day, hour, minute, second. */
    public final List<Map<String, Object>> heartHistory = new ArrayList<>();
    public JsonArray alarms = new JsonArray();
    public JsonObject sedentary = json("{enable:false,start:0,end:0,time:0,threshold:0,repeat:'0000000'}");
    public JsonObject autoHeart = json("{enable:false,interval:0,startHour:0,startMin:0,endHour:0,endMin:0}");
    public JsonObject drink = json("{enable:false,startHour:0,startMin:0,endHour:0,endMin:0,interval:0,repeat:'0000000'}");
    public JsonObject gesture;
    public JsonObject weather;
    public String firmwareVersion = "v1.4.2";
    public int braceletType = 7;
    public int platformCode = 3;
    public boolean vibrating;
    public boolean cameraMode;
    public boolean firmwareUpdateAsked;
    /** Each notification shown: {type, text}. */
    public final List<JsonObject> notifications = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean streamingSteps;
    private boolean streamingHeart;
    private long busyUntil;

    public KctWatchCommands(Application application, String address, String name) {
        super(application, address, name);
    }

    /** The wearer walks: the totals grow and, once asked for, are streamed. */
    public void walk(int steps, float calorie, float distance) {
        this.steps += steps;
        this.calorie += calorie;
        this.distance += distance;
        if (streamingSteps) {
            answer(KCTDeviceAction.RUN, this.steps, this.calorie, this.distance);
        }
    }

    /** The watch measures the heart rate: kept as a sample and, once asked for, streamed. */
    public void measureHeart(int bpm) {
        heartRate = bpm;
        addHeartSample(new Date(), bpm);
        if (streamingHeart) {
            answer(KCTDeviceAction.HEART_RATE, bpm);
        }
    }

    public void addHeartSample(Date at, int bpm) {
        heartHistory.add(stamp(new LinkedHashMap<String, Object>(), at, "heart", bpm));
    }

    /** The watch stores one finished activity. */
    public void addActivity(Date start, int type, int step, int calorie, int distance, int seconds, int avgHeart) {
        activities.add(stamp(new LinkedHashMap<String, Object>(), start, "type", type, "sportStep", step,
            "sportCalorie", calorie, "sportDistance", distance, "sportTime", seconds, "avgHeart", avgHeart));
    }

    /** The day's totals at the end of an hour, cumulative from midnight. */
    public void addPedometerHour(Date hour, int step, double calorie, double distance) {
        pedometerHistory.add(stamp(new LinkedHashMap<String, Object>(), hour, "step", step, "calorie", calorie,
            "distance", distance));
    }

    /** The wearer asks the watch to find the phone. */
    public void findPhone() {
        answer(KCTDeviceAction.FIND_DEVICE);
    }

    /** The watch's shutter, shown while the camera mode is open. */
    public void pressShutter() {
        if (cameraMode) {
            answer(KCTDeviceAction.TAKE_A_PICTURE);
        }
    }

    @Override
    protected void onCommandFrame(FunDoPacket frame) {
        if (frame.getType() != BLEBluetoothManager.FRAME_TYPE || frame.getChannel() != BLEBluetoothManager.A2D_CHANNEL) {
            return;
        }
        JsonObject command = JsonParser.parseString(new String(frame.getPayload(), 0, frame.getDataLength(),
            StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject args = command.getAsJsonObject("args");
        switch (command.get("cmd").getAsString()) {
            case "findDevice":
                vibrating = true;
                break;
            case "synRealData":
                if (args.get("type").getAsInt() == 3) {
                    streamingSteps = true;
                    answer(KCTDeviceAction.RUN, steps, calorie, distance);
                } else {
                    streamingHeart = true;
                    answer(KCTDeviceAction.HEART_RATE, heartRate);
                }
                break;
            case "synData":
                sendHistory(args.get("type").getAsInt(), parse(args.get("beginTime").getAsString()));
                break;
            case "setAutoHeartData":
                autoHeart = args;
                break;
            case "setSedentary":
                sedentary = args;
                break;
            case "setAlarmClock":
                alarms = args.getAsJsonArray("alarms");
                break;
            case "setGesture":
                gesture = args;
                break;
            case "setDrink":
                drink = args;
                break;
            case "synWeatherData":
                weather = args;
                break;
            case "getBraceletSet":
                answer(KCTDeviceAction.DEVICE_INFO, alarms, sedentary, null, null, null, autoHeart, null, drink, null, gesture);
                break;
            case "getFirmwareData":
                answer(KCTDeviceAction.FIRMWARE_INFO, firmwareVersion, braceletType, platformCode);
                break;
            case "setTakePhoto":
                cameraMode = args.get("mode").getAsInt() == 1;
                if (cameraMode) {
                    answer(KCTDeviceAction.OPEN_CAMERA_MODE);
                }
                break;
            case "sendFirmwareUpdate":
                firmwareUpdateAsked = true;
                answer(KCTDeviceAction.UPDATE_FIRMWARE);
                break;
            case "sendNotificationData":
                notifications.add(args);
                break;
            default:
                break;
        }
    }

    /**
     * 4: every activity record, one frame each, then the "" terminator. 3: the hourly totals of
     * each day from the begin day to now, a list a day. 2: the heart samples since the begin time.
     * No records: "".
     */
    private void sendHistory(int type, Date begin) {
        if (type == 4) {
            for (Map<String, Object> activity : activities) {
                answer(KCTDeviceAction.HISTORY_ACTIVITY, activity);
            }
            answer(KCTDeviceAction.HISTORY_ACTIVITY, "");
            return;
        }
        Calendar from = Calendar.getInstance();
        from.setTime(begin);
        if (type == 3) {
            from.set(Calendar.HOUR_OF_DAY, 0);
            from.set(Calendar.MINUTE, 0);
            from.set(Calendar.SECOND, 0);
        }
        Map<String, List<Map<String, Object>>> days = new LinkedHashMap<>();
        for (Map<String, Object> record : type == 3 ? pedometerHistory : heartHistory) {
            Date at = dateOf(record);
            if (!at.before(from.getTime()) && !at.after(new Date())) {
                String day = type == 3 ? "" + record.get("year") + record.get("month") + record.get("day") : "";
                if (!days.containsKey(day)) {
                    days.put(day, new ArrayList<Map<String, Object>>());
                }
                days.get(day).add(record);
            }
        }
        int answerType = type == 3 ? KCTDeviceAction.HISTORY_PEDOMETER : KCTDeviceAction.HISTORY_HEART;
        if (days.isEmpty()) {
            answer(answerType, "");
        }
        for (List<Map<String, Object>> day : days.values()) {
            answer(answerType, day);
        }
    }

    /** Sends {"type":type,"obj":[obj...]} once the frames asked before it have gone. */
    private void answer(int type, Object... obj) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("obj", new Gson().toJsonTree(Arrays.asList(obj)));
        final FunDoPacket frame = FunDoPacket.PacketFactory.create(BLEBluetoothManager.FRAME_TYPE,
            BLEBluetoothManager.D2A_CHANNEL, false, true, false, null,
            message.toString().getBytes(StandardCharsets.UTF_8), null, null);
        busyUntil = Math.max(SystemClock.uptimeMillis(), busyUntil) + FRAME_TIME;
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                sendToApp(frame);
            }
        }, busyUntil);
    }

    private static Map<String, Object> stamp(Map<String, Object> record, Date at, Object... keyValues) {
        for (int i = 0; i < keyValues.length; i += 2) {
            record.put((String) keyValues[i], keyValues[i + 1]);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(at);
        record.put("year", calendar.get(Calendar.YEAR));
        record.put("month", calendar.get(Calendar.MONTH) + 1);
        record.put("day", calendar.get(Calendar.DAY_OF_MONTH));
        record.put("hour", calendar.get(Calendar.HOUR_OF_DAY));
        record.put("minute", calendar.get(Calendar.MINUTE));
        record.put("second", calendar.get(Calendar.SECOND));
        return record;
    }

    private static Date dateOf(Map<String, Object> record) {
        Calendar calendar = Calendar.getInstance();
        calendar.set((Integer) record.get("year"), (Integer) record.get("month") - 1, (Integer) record.get("day"),
            (Integer) record.get("hour"), (Integer) record.get("minute"), (Integer) record.get("second"));
        return calendar.getTime();
    }

    private static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(time);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }
}
