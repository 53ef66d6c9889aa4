/*
 * Drives the module against the simulated Watch through scanning, pairing, link loss, DFU mode and
 * unbinding. Each test places devices on the Watch, calls module methods, then checks the emitted
 * connection states and what LocalDataManager and BLEManager hold afterwards. events.clear()
 * separates the phases of one test, so later state lists hold only what the following step
 * emitted.
 */
package com.vallelia.bluetooth;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.BLEManager;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.Watch;
import com.vallelia.ble.callback.SettingCallBack.SettingType;
import com.vallelia.ble.protocol.model.SystemTime;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class IDOConnectionTest extends IDOTestBase {

  @Test
  public void scanReportsEachNamedWatchInRangeWithTheAppsName() {
    Watch.placeDevice("ID205L", MAC, -60, 1);
    Watch.placeDevice("Technos Sports", "C4:7C:8D:00:00:02", -70, 2);
    // A device with no name is placed but never reported, so the scan's list holds only the two
    // named ones.
    Watch.placeDevice(null, "C4:7C:8D:00:00:03", -80, 3);

    module.scan();
    // Lets 7000 ms of idle time pass so the scan completes before the events are read.
    idle(7000);

    List<String> found = new ArrayList<>();
    for (ReadableMap m : events.all("scanned-device")) {
      found.add(m.getString("name") + " " + m.getString("deviceId") + " " + m.getInt("RSSI"));
    }
    // The advertised model names are replaced by the app's display names, while the address and
    // RSSI pass through unchanged.
    assertEquals(Arrays.asList("Mormaii Life " + MAC + " -60", "Technos Connect Sports C4:7C:8D:00:00:02 -70"), found);
  }

  @Test
  public void pairingBindsTheWatchSetsItsClockAndPairingAgainReconnectsIt() {
    Watch.placeDevice("ID205L", MAC, -60, 7);

    module.pairDevice(MAC, "ID205L");

    // A single pairing emits exactly two states, 1 then 2, and nothing else.
    assertEquals(Arrays.asList(1, 2), states());
    assertTrue(LocalDataManager.isBind());
    assertEquals(MAC, LocalDataManager.getBindMacAddress());
    assertEquals(7, LocalDataManager.getLastConnectedDeviceInfo().mDeviceId);
    SystemTime time = (SystemTime) Watch.settings.get(SettingType.TIME);
    Calendar now = Calendar.getInstance();
    // Only the date is compared, not the time; Calendar.MONTH counts from 0, hence the + 1 to
    // match the watch's month.
    assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1) + "/" + now.get(Calendar.DAY_OF_MONTH),
        time.year + "/" + time.monuth + "/" + time.day);

    Watch.breakLink();
    // A link loss outside an activity reports state 0.
    assertEquals(0, events.last("connect-state-changed").getInt("state"));

    events.clear();
    // An address that was never placed is used, yet the connection succeeds and the bound MAC
    // stays the same, so the bound watch is the one reconnected.
    module.pairDevice("C4:7C:8D:00:00:09", "ID205L");
    assertEquals(Arrays.asList(1, 2), states());
    assertTrue(BLEManager.isConnected());
    assertEquals(MAC, LocalDataManager.getBindMacAddress());
  }

  @Test
  public void pairingAnAddressNotInRangeFailsAndStaysDisconnected() {
    Watch.placeDevice("ID205L", MAC, -60, 1);

    module.pairDevice("C4:7C:8D:00:00:09", "ID205L");

    // Only the absence of state 2 is checked, so whichever failure states are emitted do not
    // matter.
    assertFalse(states().contains(2));
    assertFalse(BLEManager.isConnected());
    assertFalse(LocalDataManager.isBind());
  }

  @Test
  public void linkLossDuringAnActivityIsState3AndAWatchInDfuModeIsMinus2() {
    Watch.placeConnected("ID205L", MAC);
    module.startActivityByType(JavaOnlyMap.of("type", 1.0));
    assertTrue(events.has("activity-started"));

    Watch.breakLink();
    // Compare with state 0 for a link loss when no activity runs.
    assertEquals(3, events.last("connect-state-changed").getInt("state"));

    Watch.putInDfuMode(MAC);
    // Pairing a watch in DFU mode ends in state -2 and leaves no connection.
    module.pairDevice(MAC, "ID205L");
    assertEquals(-2, events.last("connect-state-changed").getInt("state"));
    assertFalse(BLEManager.isConnected());
  }

  @Test
  public void disconnectingUnbindsAndClearsTheStoredHealthData() {
    Watch.placeConnected("ID205L", MAC);
    Calendar now = Calendar.getInstance();
    Watch.placeSport(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), 40, 500, 20, 400);
    module.syncDataHistory();
    // The stored records are checked first, so the emptiness after disconnecting shows they were
    // deleted, not that none were stored.
    assertEquals(96, LocalDataManager.getHealthSportItemByMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1).size());

    module.disconnectCurrentDevice();

    // Disconnecting emits exactly one state, 0.
    assertEquals(Arrays.asList(0), states());
    assertFalse(BLEManager.isConnected());
    assertFalse(LocalDataManager.isBind());
    assertNull(LocalDataManager.getBindMacAddress());
    assertTrue(LocalDataManager.getHealthSportItemByMonth(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1).isEmpty());
  }

  @Test
  public void aLinkLossIsReportedOnce30SecondsAfterTheLastOneReported() throws Exception {
    Calendar almost30sAgo = Calendar.getInstance();
    // 29 s ago is one second short of the 30 s window.
    almost30sAgo.add(Calendar.MILLISECOND, -29000);
    set(IDOService.class, IDOService.getInstance(), "lastTimeDisconnect", almost30sAgo);
    Watch.placeConnected("ID205L", MAC);
    Watch.breakLink();
    // Within 30 s of the last reported loss, no state is emitted.
    assertTrue(states().isEmpty());

    // Another 1.5 s brings the gap to 30.5 s, past the window, so this loss is reported.
    Thread.sleep(1500);
    Watch.placeConnected("ID205L", MAC);
    Watch.breakLink();
    assertEquals(Arrays.asList(0), states());
  }
}
