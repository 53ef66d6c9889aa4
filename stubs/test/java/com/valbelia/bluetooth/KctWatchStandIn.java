// Stand-in for a KCT watch, behind Robolectric's Bluetooth: it advertises the BLE service that
// BluetoothUuids names to the adapter's LE scans while in range, takes the GATT connection made to
// its device, offers that service, reads each frame the app writes and answers the connect
// handshake. Every other frame goes to onCommandFrame, where the command answers are written;
// sendToApp sends a frame back as notifications. It also does Android's part of binding
// KCTBluetoothService, as the system would.
package com.valbelia.bluetooth;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;

import com.valbelia.bluetooth.bean.BluetoothUuids;
import com.valbelia.bluetooth.pkt.BasePacket;
import com.valbelia.bluetooth.pkt.FunDo.ExtendedPacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;
import com.valbelia.bluetooth.utils.ByteUtils.ByteArrayOps;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class KctWatchStandIn {
    public static final long ADVERTISING_INTERVAL = 1000;
    public static final int HANDSHAKE_REQUEST = ExtendedPacket.CODE_20;
    public static final int HANDSHAKE_REPLY = ExtendedPacket.CODE_21;

    public final BluetoothDevice device;
    public final String name;
    public int rssi = -60;
    /** Sent in the handshake reply; notifications carry at most this less 3 bytes. */
    public int maxPacketSize = 23;
    public int agpsVersion = 0;
    /** Every frame the app wrote, in order. */
    public final List<FunDoPacket> received = new ArrayList<>();

    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(BluetoothUuids.BLE_PRIMARY_SERVICE,
        BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic writeCharacteristic = new BluetoothGattCharacteristic(
        BluetoothUuids.BLE_WRITE_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE,
        BluetoothGattCharacteristic.PERMISSION_WRITE);
    private final BluetoothGattCharacteristic notifyCharacteristic = new BluetoothGattCharacteristic(
        BluetoothUuids.BLE_NOTIFY_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private boolean inRange;
    private BluetoothGatt link;
    private BluetoothGattCallback app;
    private boolean notifying;
    private FunDoPacket.PacketAssembler assembler;

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!inRange) {
                return;
            }
            // Only callbacks registered with the adapter's startLeScan see this advertising. Scans
            // started through BluetoothLeScanner get nothing here, though a real advertiser
            // reaches both kinds.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                scan.onLeScan(device, rssi, advertisement());
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL);
        }
    };

    public KctWatchStandIn(Application application, String address, String name) {
        this.name = name;
        shadowOf(adapter).setEnabled(true);
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(BluetoothUuids.CLIENT_CHARACTERISTIC_CONFIG,
            BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(writeCharacteristic);
        service.addCharacteristic(notifyCharacteristic);
        shadowOf(device).setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
        shadowOf(application).setComponentNameAndServiceForBindService(
            new ComponentName(application, KCTBluetoothService.class),
            Robolectric.setupService(KCTBluetoothService.class).onBind(null));
    }

    /** In range, the watch advertises and takes connections. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
        handler.removeCallbacks(advertise);
        if (inRange) {
            handler.post(advertise);
        }
    }

    /** Puts the watch among the phone's bonded devices. */
    public void bond() {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
    }

    public boolean isLinked() {
        return link != null && notifying;
    }

    /** The watch loses the link with this GATT status (133 is the stack's GATT error). */
    public void dropLink(int status) {
        BluetoothGatt gatt = link;
        if (gatt != null) {
            unlink();
            app.onConnectionStateChange(gatt, status, BluetoothProfile.STATE_DISCONNECTED);
        }
    }

    /** A frame from the app other than the handshake; the command answers override this. */
    protected void onCommandFrame(FunDoPacket frame) {
    }

    /** Sends a frame to the app, in notifications of at most maxPacketSize less 3 bytes. */
    public void sendToApp(BasePacket frame) {
        byte[] bytes = frame.toByteArray();
        for (int offset = 0; offset < bytes.length; offset += maxPacketSize - 3) {
            notifyApp(Arrays.copyOfRange(bytes, offset, Math.min(bytes.length, offset + maxPacketSize - 3)));
        }
    }

    /** One notification, delivered in order after what the looper already holds. */
    public void notifyApp(final byte[] value) {
        final BluetoothGatt gatt = link;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (gatt != null && gatt == link && notifying) {
                    notifyCharacteristic.setValue(value);
                    app.onCharacteristicChanged(gatt, notifyCharacteristic, value);
                }
            }
        });
    }

    private void accept(final BluetoothGatt gatt) {
        if (!inRange) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notifyCharacteristic);
        shadow.setGattCallback(new Link(gatt, shadow.getGattCallback()));
        handler.post(new Runnable() {
            @Override
            public void run() {
                gatt.connect();
            }
        });
    }

    private void unlink() {
        link = null;
        notifying = false;
    }

    private void onWritten(byte[] piece) {
        Object result = assembler.feed(piece);
        while (result != null) {
            if (result instanceof FunDoPacket) {
                onFrame((FunDoPacket) result);
            }
            result = assembler.feed(null);
        }
    }

    private void onFrame(FunDoPacket frame) {
        received.add(frame);
        if (frame instanceof ExtendedPacket && ((ExtendedPacket) frame).getCommand() == HANDSHAKE_REQUEST) {
            byte[] payload = new byte[4];
            ByteArrayOps.writeUnsignedShort(payload, 1, maxPacketSize);
            payload[3] = (byte) agpsVersion;
            sendToApp(FunDoPacket.PacketFactory.create(ExtendedPacket.CODE_1, HANDSHAKE_REPLY, false, true, false,
                ((ExtendedPacket) frame).getKey(), payload, null, null));
        } else {
            onCommandFrame(frame);
        }
    }

    /** Flags, the complete list of 128-bit services and the complete local name. */
    private byte[] advertisement() {
        byte[] nameBytes = name.getBytes(StandardCharsets.UTF_8);
        UUID uuid = BluetoothUuids.BLE_PRIMARY_SERVICE;
        ByteBuffer data = ByteBuffer.allocate(3 + 18 + 2 + nameBytes.length).order(ByteOrder.LITTLE_ENDIAN);
        data.put(new byte[] { 2, 0x01, 0x06, 17, 0x07 });
        data.putLong(uuid.getLeastSignificantBits()).putLong(uuid.getMostSignificantBits());
        data.put((byte) (nameBytes.length + 1)).put((byte) 0x09).put(nameBytes);
        return data.array();
    }

    /** Sits between the GATT client and the app's callback: what the app writes reaches the watch. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGatt gatt;
        private final BluetoothGattCallback appCallback;

        Link(BluetoothGatt gatt, BluetoothGattCallback appCallback) {
            this.gatt = gatt;
            this.appCallback = appCallback;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                link = gatt;
                app = appCallback;
                notifying = false;
                assembler = new FunDoPacket.PacketAssembler();
            } else if (link == gatt) {
                unlink();
            }
            appCallback.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            appCallback.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (link == gatt) {
                notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            }
            appCallback.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] piece = characteristic.getValue().clone();
            appCallback.onCharacteristicWrite(g, characteristic, status);
            if (link == gatt && characteristic == writeCharacteristic) {
                onWritten(piece);
            }
        }
    }
}
