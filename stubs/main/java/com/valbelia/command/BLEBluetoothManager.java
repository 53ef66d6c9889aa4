// Stand-in for the watch's command library: it talks to the stand-in watch only. Each
// BLE_COMMAND_a2d_*_pack puts the command's name and arguments as JSON text,
// {"cmd":name,"args":{...}}, into a FunDo data frame on channel A2D_CHANNEL; the watch answers
// with {"type":type,"obj":[...]} frames on D2A_CHANNEL, which BLE_COMMAND_d2a_unpack hands to an
// IReceiveListener.
package com.valbelia.command;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BLEBluetoothManager {
    public static final int FRAME_TYPE = DataPacket.CODE_4;
    public static final int A2D_CHANNEL = 0x01;
    public static final int D2A_CHANNEL = 0x02;
    /** Answer type whose obj[1] and obj[2] are floats (steps, calorie, distance totals). */
    private static final int RUN = (byte) 0xAC;

    private static byte[] pack(String cmd, Map<String, Object> args) {
        Map<String, Object> message = new HashMap<>();
        message.put("cmd", cmd);
        message.put("args", args);
        byte[] payload = new Gson().toJson(message).getBytes(StandardCharsets.UTF_8);
        return FunDoPacket.PacketFactory.create(FRAME_TYPE, A2D_CHANNEL, false, true, false, null, payload, null, null)
                .toByteArray();
    }

    private static Map<String, Object> args(Object... keyValues) {
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            args.put((String) keyValues[i], keyValues[i + 1]);
        }
        return args;
    }

    public static byte[] BLE_COMMAND_a2d_findDevice_pack() {
        return pack("findDevice", args());
    }

    /** type 2 = heart rate, 3 = steps, calorie and distance. */
    public static byte[] BLE_COMMAND_a2d_synRealData_pack(int type) {
        return pack("synRealData", args("type", type));
    }

    public static byte[] BLE_COMMAND_a2d_sendFirmwareUpdate_pack() {
        return pack("sendFirmwareUpdate", args());
    }

    public static byte[] BLE_COMMAND_a2d_setTakePhoto_pack(int mode) {
        return pack("setTakePhoto", args("mode", mode));
    }

    /** type 2 = heart rate, 3 = pedometer, 4 = activities; beginTime as yyyy-MM-dd-HH-mm-ss. */
    public static byte[] BLE_COMMAND_a2d_synData_pack(int type, String beginTime) {
        return pack("synData", args("type", type, "beginTime", beginTime));
    }

    public static byte[] BLE_COMMAND_a2d_setAutoHeartData_pack(HashMap<String, Object> autoHeart) {
        return pack("setAutoHeartData", new HashMap<>(autoHeart));
    }

    public static byte[] BLE_COMMAND_a2d_getBraceletSet_pack() {
        return pack("getBraceletSet", args());
    }

    public static byte[] BLE_COMMAND_a2d_synWeatherData_pack(Map<String, Object> weather) {
        return pack("synWeatherData", new HashMap<>(weather));
    }

    public static byte[] BLE_COMMAND_a2d_getFirmwareData_pack() {
        return pack("getFirmwareData", args());
    }

    public static byte[] BLE_COMMAND_a2d_setSedentary_pack(HashMap<String, Object> sedentary) {
        return pack("setSedentary", new HashMap<>(sedentary));
    }

    public static byte[] BLE_COMMAND_a2d_setAlarmClock_pack(List<HashMap<String, Object>> alarms) {
        return pack("setAlarmClock", args("alarms", alarms));
    }

    public static byte[] BLE_COMMAND_a2d_setGesture_pack(int hand, boolean raise, boolean wrist) {
        return pack("setGesture", args("hand", hand, "raise", raise, "wrist", wrist));
    }

    public static byte[] BLE_COMMAND_a2d_setDrink_pack(HashMap<String, Object> drink) {
        return pack("setDrink", new HashMap<>(drink));
    }

    /** type 0 = call, 1 = SMS, 10 = other notification. */
    public static byte[] BLE_COMMAND_a2d_sendNotificationData_pack(int type, String text) {
        return pack("sendNotificationData", args("type", type, "text", text));
    }

    /**
     * Reads one answer frame of the watch and calls the listener once with its type and values.
     * Numbers become Integer, except RUN's calorie and distance totals (Float) and the calorie and
     * distance of history records (Double). Frames of other types or channels are ignored.
     */
    public static void BLE_COMMAND_d2a_unpack(byte[] frame, IReceiveListener listener) {
        FunDoPacket packet = FunDoPacket.PacketFactory.parse(frame);
        if (packet.getType() != FRAME_TYPE || packet.getChannel() != D2A_CHANNEL) {
            return;
        }
        String text = new String(packet.getPayload(), 0, packet.getDataLength(), StandardCharsets.UTF_8);
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        int type = message.get("type").getAsInt();
        JsonArray values = message.getAsJsonArray("obj");
        Object[] obj = new Object[values.size()];
        for (int i = 0; i < obj.length; i++) {
            obj[i] = (type == RUN && i > 0) ? (Object) values.get(i).getAsFloat() : toJava(values.get(i), null);
        }
        listener.onReceive(type, true, obj);
    }

    private static Object toJava(JsonElement value, String key) {
        if (value.isJsonNull()) {
            return null;
        } else if (value.isJsonArray()) {
            ArrayList<Object> list = new ArrayList<>();
            for (JsonElement item : value.getAsJsonArray()) {
                list.add(toJava(item, null));
            }
            return list;
        } else if (value.isJsonObject()) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : value.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), toJava(entry.getValue(), entry.getKey()));
            }
            return map;
        }
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) {
            return primitive.getAsBoolean();
        } else if (primitive.isString()) {
            return primitive.getAsString();
        } else if ("calorie".equals(key) || "distance".equals(key)) {
            return primitive.getAsDouble();
        }
        return primitive.getAsInt();
    }
}
