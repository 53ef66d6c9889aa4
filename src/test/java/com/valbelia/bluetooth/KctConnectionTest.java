/*
 * Tests the watch connection layer against a KctWatchStandIn watch: scanning, pairing, status,
 * user and watch-side disconnects, bonded devices, reassembly of frames the watch notifies, and
 * packet building. Connection changes are observed through connect-state-changed events, where 2
 * is reported only once linked and 0 after the link is lost. Tests that need a link call pair,
 * which also fixes the expected three-second connect delay, and frames handed upward are captured
 * through a connect listener.
 */
package com.valbelia.bluetooth;

import android.bluetooth.BluetoothDevice;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;
import com.reactlibrary.ModuleTestBase;
import com.valbelia.bluetooth.bean.BluetoothLeDevice;
import com.valbelia.bluetooth.callback.IConnectListener;
import com.valbelia.bluetooth.pkt.FunDo.DataPacket;
import com.valbelia.bluetooth.pkt.FunDo.ExtendedPacket;
import com.valbelia.bluetooth.pkt.FunDo.FunDoPacket;
import com.valbelia.bluetooth.pkt.FunDo.LinkPacket;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KctConnectionTest extends ModuleTestBase {

    private static final String MAC = "C0:11:22:33:44:55";
    private KctWatchStandIn watch;

    @Before
    public void setUpWatch() {
        watch = new KctWatchStandIn(RuntimeEnvironment.getApplication(), MAC, "KCT Watch");
        watch.setInRange(true);
        module.initL5SDK();
        idle(10);
    }

    /**
     * Collects the state of every connect-state-changed event in emitted order.
     */
    private List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (ReadableMap map : events.all("connect-state-changed")) {
            states.add(map.getInt("state"));
        }
        return states;
    }

    private void pair() {
        // Nothing is reported at 2.9 s and states 1 then 2 by 3.1 s, pinning the connect delay
        // near three seconds.
        module.pairDeviceWithOrigin(MAC, watch.name, "user");
        idle(2900);
        assertTrue(states().isEmpty());
        idle(200);
        assertEquals(Arrays.asList(1, 2), states());
        assertTrue(KCTUtils.isConnected() && watch.isLinked());
        events.clear();
    }

    @Test
    public void scanReportsTheWatchUntilItStopsAfterSevenSeconds() {
        module.scan();
        idle(1500);
        ReadableMap found = events.last("scanned-device");
        assertEquals(Arrays.asList(MAC, "KCT Watch", -60),
            Arrays.asList(found.getString("deviceId"), found.getString("name"), found.getInt("RSSI")));
        idle(6000);
        int seen = events.all("scanned-device").size();
        idle(3000);
        assertEquals(seen, events.all("scanned-device").size());
    }

    @Test
    public void pairingConnectsAfterThreeSecondsAndSendsTheHandshake() {
        pair();
        // The first packet the watch receives after linking is an ExtendedPacket with command
        // CODE_20.
        assertEquals(ExtendedPacket.CODE_20, ((ExtendedPacket) watch.received.get(0)).getCommand());
    }

    @Test
    public void deviceStatusIsTwoOnlyWhenConnected() {
        // The status event is emitted synchronously, so no idle is needed: 0 before pairing, 2
        // after.
        module.getDeviceStatus();
        assertEquals(0, events.last("status-device").getInt("state"));
        pair();
        module.getDeviceStatus();
        assertEquals(2, events.last("status-device").getInt("state"));
    }

    @Test
    public void disconnectingClosesTheLinkWithoutReconnecting() {
        pair();
        module.disconnectCurrentDevice();
        idle(10000);
        assertEquals(Arrays.asList(0), states());
        assertFalse(KCTUtils.isConnected() || watch.isLinked());
        assertEquals(KCTBluetoothService.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLinkTheWatchDropsIsRestored() {
        pair();
        watch.dropLink(19);
        idle(100);
        assertEquals(Arrays.asList(0), states());
        idle(3000);
        assertEquals(Arrays.asList(0, 1, 2), states());
        assertTrue(KCTUtils.isConnected() && watch.isLinked());
    }

    @Test
    public void aGattErrorIsRetriedOnceBeforeTheLinkCountsAsLost() {
        pair();
        watch.dropLink(133);
        idle(100);
        assertEquals(Arrays.asList(1, 2), states());
        assertTrue(KCTUtils.isConnected());
        watch.dropLink(133);
        idle(100);
        assertEquals(Arrays.asList(1, 2, 0), states());
    }

    @Test
    public void connectedDevicesAreThePhonesBondedOnes() {
        watch.bond();
        module.getConnectedBluetoothDevices();
        ReadableArray devices = events.last("connected-bluetooth-devices").getArray("devices");
        assertEquals(1, devices.size());
        assertEquals(MAC, devices.getMap(0).getString("mac_address"));
    }

    private List<byte[]> commands() {
        final List<byte[]> frames = new ArrayList<>();
        // Returns a live list that fills as frames reach the listener, so it must be registered
        // before the frames arrive.
        KCTBluetoothManager.getInstance().addConnectListener(new IConnectListener() {
            public void onConnectState(int state) { }

            public void onConnectDevice(BluetoothDevice device) { }

            public void onScanDevice(BluetoothLeDevice device) { }

            public void onCommand_d2a(byte[] data) {
                frames.add(data);
            }
        });
        return frames;
    }

    @Test
    public void aFrameSplitOverTwoNotificationsIsHandedOnWhole() {
        List<byte[]> frames = commands();
        pair();
        byte[] frame = FunDoPacket.PacketFactory.create(DataPacket.CODE_4, DataPacket.CODE_70, false, true, false,
            null, "longer than one notification".getBytes(), null, null).toByteArray();
        watch.notifyApp(Arrays.copyOfRange(frame, 0, 20));
        idle(10);
        assertTrue(frames.isEmpty());
        watch.notifyApp(Arrays.copyOfRange(frame, 20, frame.length));
        idle(10);
        assertEquals(1, frames.size());
        assertArrayEquals(frame, frames.get(0));

        byte[] next = FunDoPacket.PacketFactory.create(DataPacket.CODE_4, DataPacket.CODE_71, false, true, false,
            null, "next".getBytes(), null, null).toByteArray();
        byte[] both = Arrays.copyOf(frame, frame.length + 5);
        System.arraycopy(next, 0, both, frame.length, 5);
        watch.notifyApp(both);
        watch.notifyApp(Arrays.copyOfRange(next, 5, next.length));
        idle(10);
        assertEquals(3, frames.size());
        assertArrayEquals(frame, frames.get(1));
        assertArrayEquals(next, frames.get(2));
    }

    @Test
    public void aWearableTextWithoutATagIsHandedOn() {
        List<byte[]> texts = commands();
        byte[] text = FunDoPacket.PacketFactory.create(DataPacket.CODE_4, DataPacket.CODE_70, false, false, false,
            1, "ping".getBytes(), null, null).toByteArray();
        Controller tagged = new Controller("tagged", 9);
        tagged.getReceiverTags().add("sync");
        WearableManager.getInstance().addController(tagged);
        for (Controller controller : WearableManager.getInstance().getControllers()) {
            if (controller instanceof EXCDController) {
                controller.onReceive(text);
            }
        }
        WearableManager.getInstance().removeController(tagged);
        idle(10);
        assertArrayEquals(text, texts.get(0));
    }

    @Test
    public void builtPacketsCarryTheirChannelSequenceAndData() {
        FunDoPacket numbered = FunDoPacket.builder().setType(DataPacket.CODE_4).setChannel(DataPacket.CODE_70)
            .setSequence(9).build();
        assertEquals(Arrays.asList(DataPacket.CODE_70, 9), Arrays.asList(numbered.getChannel(), numbered.getSequence()));
        assertEquals(DataPacket.CODE_70, FunDoPacket.builder().setType(DataPacket.CODE_4).setChannel(DataPacket.CODE_70)
            .build().getChannel());
        FunDoPacket link = LinkPacket.createWithDataOffset(1, 2, new byte[] {9, 9, 9, 1, 2, 3}, 3);
        assertEquals(LinkPacket.CODE_3, link.getChannel());
        assertArrayEquals(new byte[] {1, 2, 3}, Arrays.copyOfRange(link.getPayload(), 8, link.getPayload().length));
    }
}
