/*
 * Link setup runs connectGatt, then service discovery, then enableNotifications and the descriptor
 * write; onDescriptorWrite sets ready and starts the queue. send, connect and disconnect post to
 * the handler, so queue, current, frame, written, writePending and replies are touched only on
 * that thread. Each GATT callback compares its client to gatt, so events from a closed client are
 * dropped. close fails every command not yet done with an IOException.
 */
package com.valbelia.bluetooth.conn;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.bean.BluetoothUuids;
import com.valbelia.bluetooth.pkt.BasePacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

/**
 * The GATT link to a type-1 watch. It finds the watch's BLE service, turns its notifications on and
 * reports onConnected once frames can be written. Commands are written one at a time, in pieces of
 * the max packet size less the 3-byte ATT header. Notified pieces are joined into frames by
 * FunDoPacket.PacketAssembler; a frame that answers the command in flight goes to that command's
 * callback, any other frame to the listener. All of it runs on the main looper.
 */
public class GattConnection {

    /**
     * Callbacks come in the order onConnecting, onServicesDiscovered, onConnected, then
     * onDisconnected. onRawData gets assembler output that is not a packet, and onPacket gets
     * frames that answer no command.
     */
    public interface GattConnectionListener {
        void onConnecting(GattConnection connection, int newState);

        void onConnected(GattConnection connection, int newState);

        void onServicesDiscovered(GattConnection connection, int newState);

        /**
         * newState is the GATT status the link was lost with (133 is the stack's GATT error).
         */
        void onDisconnected(GattConnection connection, int newState);

        void onRawData(GattConnection connection, byte[] data);

        void onPacket(GattConnection connection, BasePacket data);
    }

    private static final String TAG = "GattConnection";
    /**
     * The payload of each write is maxPacketSize less this header. With the default of 23, that is
     * 20 bytes.
     */
    private static final int ATT_HEADER = 3;

    public int gattErrorRetryTimes;

    private final Context context;
    private final BluetoothLeDevice device;
    private final GattConnectionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<GattCommand> queue = new LinkedList<>();
    private final List<BasePacket> replies = new ArrayList<>();
    /**
     * A new assembler is made in close, so half a frame from an old link is never joined to the
     * next link's bytes.
     */
    private FunDoPacket.PacketAssembler assembler = new FunDoPacket.PacketAssembler();
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * ready turns true only after the notification descriptor is written. next writes nothing
     * before that.
     */
    private boolean ready;
    /**
     * Starts at 23, the default ATT MTU. The field is volatile because setMaxPacketSize may be
     * called off the handler thread.
     */
    private volatile int maxPacketSize = 23;
    private GattCommand current;
    /**
     * frame holds the bytes of the command in flight. written counts the bytes handed to writes so
     * far. writePending stays true while a write waits for its callback.
     */
    private byte[] frame;
    private int written;
    private boolean writePending;

    /**
     * Posted only once the whole frame is written and replies are still short. When it fires, the
     * command fails with a TimeoutException.
     */
    private final Runnable replyTimeout = new Runnable() {
        @Override
        public void run() {
            finish(new TimeoutException("no reply in time"));
        }
    };

    public GattConnection(Context context, BluetoothLeDevice device, GattConnectionListener listener) {
        this.context = context;
        this.device = device;
        this.listener = listener;
    }

    public BluetoothDevice getDevice() {
        return device.getDevice();
    }

    public int getMaxPacketSize() {
        return maxPacketSize;
    }

    public void setMaxPacketSize(int maxPacketSize) {
        this.maxPacketSize = maxPacketSize;
    }

    /**
     * Closing first fails the earlier client's commands with "reconnecting". autoConnect false
     * makes the connection a direct attempt.
     */
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                close("reconnecting");
                listener.onConnecting(GattConnection.this, BluetoothProfile.STATE_CONNECTING);
                gatt = device.getDevice().connectGatt(context, false, callback);
            }
        });
    }

    /**
     * Unlike a lost link, this never calls onDisconnected on the listener.
     */
    public void disconnect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                close("disconnected");
            }
        });
    }

    /**
     * Safe to call from any thread, since only the handler touches the queue. A command sent
     * before ready is written once the link is ready.
     */
    public void send(final GattCommand command) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                queue.add(command);
                next();
            }
        });
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // Anything but a successful connect counts as lost, including a plain
                    // disconnect with status 0, which reports lost(0).
                    if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                        if (!g.discoverServices()) {
                            lost(BluetoothGatt.GATT_FAILURE);
                        }
                    } else {
                        lost(status);
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) {
                        enableNotifications(status);
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, BluetoothGattDescriptor descriptor, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        lost(status);
                        return;
                    }
                    // Order matters: ready is set before the listener hears of the link, and then
                    // next starts any commands queued meanwhile.
                    ready = true;
                    listener.onConnected(GattConnection.this, BluetoothProfile.STATE_CONNECTED);
                    next();
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g != gatt) {
                        return;
                    }
                    // writePending is cleared first so that next and writeNext can go on.
                    writePending = false;
                    // With no command in flight, only the queue is tried.
                    if (current == null) {
                        next();
                    } else if (status != BluetoothGatt.GATT_SUCCESS) {
                        // A failed write fails the command, and finish moves on to the next one.
                        finish(new IOException("write failed: " + status));
                    } else {
                        writeNext();
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is copied here so the posted task sees this notification's bytes even if
            // the characteristic's value is replaced before it runs.
            onCharacteristicChanged(g, characteristic, characteristic.getValue().clone());
        }

        @Override
        public void onCharacteristicChanged(final BluetoothGatt g, BluetoothGattCharacteristic characteristic, final byte[] value) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (g == gatt) {
                        onNotified(value);
                    }
                }
            });
        }
    };

    private void enableNotifications(int status) {
        BluetoothGattService service = null;
        // Keeps the first service found in BLE_SERVICES order. Once one is found, no further
        // service is looked up.
        for (UUID uuid : BluetoothUuids.BLE_SERVICES) {
            if (service == null) {
                service = gatt.getService(uuid);
            }
        }
        BluetoothGattCharacteristic notify = service == null ? null
            : service.getCharacteristic(BluetoothUuids.BLE_NOTIFY_CHARACTERISTIC);
        writeCharacteristic = service == null ? null
            : service.getCharacteristic(BluetoothUuids.BLE_WRITE_CHARACTERISTIC);
        BluetoothGattDescriptor config = notify == null ? null
            : notify.getDescriptor(BluetoothUuids.CLIENT_CHARACTERISTIC_CONFIG);
        // A failed discovery, a missing write characteristic or a missing configuration descriptor
        // all end the link with GATT_FAILURE.
        if (status != BluetoothGatt.GATT_SUCCESS || writeCharacteristic == null || config == null) {
            Log.w(TAG, getDevice() + ": no watch service");
            lost(BluetoothGatt.GATT_FAILURE);
            return;
        }
        listener.onServicesDiscovered(this, status);
        // Notifications need both the local enable and the descriptor write. Becoming ready waits
        // for onDescriptorWrite.
        config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!gatt.setCharacteristicNotification(notify, true) || !gatt.writeDescriptor(config)) {
            lost(BluetoothGatt.GATT_FAILURE);
        }
    }

    private void onNotified(byte[] value) {
        // feed(null) is called again and again until it returns null, so every item these bytes
        // complete is handled.
        Object result = assembler.feed(value);
        while (result != null) {
            if (result instanceof FunDoPacket) {
                onFrame((FunDoPacket) result);
            } else {
                listener.onRawData(this, (byte[]) result);
            }
            result = assembler.feed(null);
        }
    }

    private void onFrame(FunDoPacket packet) {
        // A frame counts as a reply only when the command in flight waits for replies and its
        // packet matches. Any other frame goes to the listener.
        if (current != null && current.getRepliesToWait() > 0 && current.getPacket().isDuplicateOf(packet)) {
            replies.add(packet);
            // A reply that comes early is kept, but completion waits for the last piece to be
            // written and acknowledged. If it arrives during the final write, writeNext finishes
            // the command after the write callback.
            if (!writePending && written == frame.length && replies.size() >= current.getRepliesToWait()) {
                finish(null);
            }
            return;
        }
        listener.onPacket(this, packet);
    }

    private void next() {
        // Only one command is ever in flight, and none is started before the link is ready.
        if (!ready || writePending || current != null || queue.isEmpty()) {
            return;
        }
        current = queue.poll();
        frame = current.getPacket().toByteArray();
        written = 0;
        writeNext();
    }

    private void writeNext() {
        if (written < frame.length) {
            // With maxPacketSize 23, a 45-byte frame goes out as pieces of 20, 20 and 5 bytes.
            // Math.max(1, …) keeps the write moving when the size is 3 or less.
            int size = Math.min(frame.length - written, Math.max(1, maxPacketSize - ATT_HEADER));
            writeCharacteristic.setValue(Arrays.copyOfRange(frame, written, written + size));
            written += size;
            // A false return means the stack refused the write, so the command fails at once.
            writePending = gatt.writeCharacteristic(writeCharacteristic);
            if (!writePending) {
                finish(new IOException("write refused"));
            }
        } else if (replies.size() >= current.getRepliesToWait()) {
            finish(null);
        } else {
            // Otherwise it waits the command's expected time, 5000 ms by default, for the
            // remaining replies.
            handler.postDelayed(replyTimeout, current.getExpectedTime());
        }
    }

    /**
     * Ends the command in flight: its replies and completion, or its error; then writes the next.
     */
    private void finish(Throwable error) {
        GattCommand command = current;
        // The replies are copied before they are cleared, so the callback gets a list of its own.
        List<BasePacket> received = new ArrayList<>(replies);
        current = null;
        replies.clear();
        handler.removeCallbacks(replyTimeout);
        // The report comes before next, so one command's result is delivered before the following
        // write starts.
        report(command, received, error);
        next();
    }

    private void report(GattCommand command, List<BasePacket> received, Throwable error) {
        GattCommand.GattCommandCallback commandCallback = command.getCallback();
        // A command without a callback ends silently.
        if (commandCallback == null) {
            return;
        }
        if (error != null) {
            commandCallback.onError(this, command, error);
            return;
        }
        // onResponse is called only when replies arrived. On success, onComplete always follows
        // with true.
        if (!received.isEmpty()) {
            commandCallback.onResponse(this, command, received);
        }
        commandCallback.onComplete(this, command, true);
    }

    private void lost(int status) {
        // Closing first fails the pending commands before the listener hears of the disconnect.
        close("link lost: " + status);
        listener.onDisconnected(this, status);
    }

    /**
     * Closes the GATT client and fails the commands not done.
     */
    private void close(String reason) {
        BluetoothGatt closing = gatt;
        // gatt is nulled before disconnect, so callbacks from the closing client fail the g !=
        // gatt checks and are dropped.
        gatt = null;
        ready = false;
        writePending = false;
        writeCharacteristic = null;
        assembler = new FunDoPacket.PacketAssembler();
        handler.removeCallbacks(replyTimeout);
        if (closing != null) {
            closing.disconnect();
            closing.close();
        }
        List<GattCommand> failed = new ArrayList<>(queue);
        if (current != null) {
            // The command in flight is reported first, then the queued ones in order.
            failed.add(0, current);
        }
        queue.clear();
        current = null;
        replies.clear();
        for (GattCommand command : failed) {
            report(command, null, new IOException(reason));
        }
    }
}
