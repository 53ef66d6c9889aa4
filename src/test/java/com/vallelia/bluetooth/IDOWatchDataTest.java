/*
 * Robolectric tests of how the React module turns the IDO watch's data and requests into events
 * for JavaScript. IDOTestBase's setup runs before each test and gives it a freshly initialised
 * SDK. Each test then places the Watch in a connected state, loads it with values, calls a bridge
 * method on module and reads back the events by name. Phone-side features are checked through
 * Robolectric shadows of the media player, vibrator, Bluetooth adapter and package manager.
 */
package com.vallelia.bluetooth;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Vibrator;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.Watch;
import com.vallelia.ble.callback.DeviceControlAppCallBack.DeviceControlEventType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IDOWatchDataTest extends IDOTestBase {

  @Test
  public void liveDataAndPedometerDataReportTheWatchsTotals() {
    Watch.placeConnected("ID205L", MAC);
    Watch.placeLiveData(1234, 56, 789, 72, 30);

    // getLiveData emits one event per metric, and the key inside each map differs from the event
    // name in some cases, such as calories carrying calorie and heart-rate carrying heartrate.
    module.getLiveData();

    assertEquals(1234, events.last("pedometer").getInt("pedometer"));
    assertEquals(56, events.last("calories").getInt("calorie"));
    assertEquals(789, events.last("distance").getInt("distance"));
    assertEquals(72, events.last("heart-rate").getInt("heartrate"));
    assertEquals(30, events.last("time").getInt("time"));

    // The totals are changed after the first read, so the asserts below only pass if
    // getPedometerData reads the watch again rather than reusing earlier values. events.last picks
    // the newest event of each name.
    Watch.placeLiveData(2000, 80, 1500, 90, 45);
    module.getPedometerData();
    assertEquals(2000, events.last("pedometer").getInt("pedometer"));
    assertEquals(45, events.last("time").getInt("time"));
  }

  @Test
  public void batteryAndFirmwareComeFromTheWatchsBasicInfo() {
    Watch.placeConnected("ID205L", MAC);
    Watch.placeBasicInfo(87, 42, 9);

    module.getBatteryStatus();
    // The battery level arrives as a string with a percent sign, not as an int.
    assertEquals("87%", events.last("battery-status").getString("battery"));
    // getBatteryStatus alone must not emit firmware-info.
    assertFalse(events.has("firmware-info"));

    module.getFirmwareInfo();
    ReadableMap info = events.last("firmware-info");
    // version 42 and platformCode 9 come from placeBasicInfo. braceletType is not passed to it,
    // yet the test expects 1.
    assertEquals(Arrays.asList(42, 1, 9), Arrays.asList(info.getInt("version"), info.getInt("braceletType"), info.getInt("platformCode")));
    // getFirmwareInfo must not emit a second battery-status, so the count stays at the one from
    // the earlier call.
    assertEquals(1, events.all("battery-status").size());
  }

  @Test
  public void cameraModeLetsTheWatchsShutterTakeAPicture() {
    Watch.placeConnected("ID205L", MAC);

    module.openCameraMode();
    assertTrue(events.has("open-camera-mode"));
    Watch.pressKey(DeviceControlEventType.TAKE_ONE_PHOTO);
    assertEquals(1, events.all("take-a-picture").size());

    module.closeCameraMode();
    // closeCameraMode has to reach the watch and clear its cameraMode flag, not just change module
    // state.
    assertFalse(Watch.cameraMode);
    Watch.pressKey(DeviceControlEventType.TAKE_ONE_PHOTO);
    // A shutter press after closing adds no event, so the count is still 1.
    assertEquals(1, events.all("take-a-picture").size());
  }

  @Test
  public void findPhoneRingsAndVibratesUntilTheWatchStopsAsking() {
    // The create listener must be in place before the watch asks, or the player the module builds
    // would not be collected.
    List<ShadowMediaPlayer> players = ringtonePlayers();
    Watch.placeConnected("ID205L", MAC);
    module.setFindTelephoneControl(true);

    Watch.findPhone(true);
    // players.get(0) relies on the module having created at least one MediaPlayer by now.
    assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    assertTrue(shadowOf(context.getSystemService(Vibrator.class)).isVibrating());

    Watch.findPhone(false);
    // END is the state after release(), so the player must be released, not only stopped.
    assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    assertFalse(shadowOf(context.getSystemService(Vibrator.class)).isVibrating());
  }

  @Test
  public void findPhoneDoesNothingWhileTheSwitchIsOff() {
    List<ShadowMediaPlayer> players = ringtonePlayers();
    Watch.placeConnected("ID205L", MAC);
    module.setFindTelephoneControl(false);

    Watch.findPhone(true);

    // An empty list shows that no MediaPlayer was created at all while the switch is off.
    assertTrue(players.isEmpty());
    assertFalse(shadowOf(context.getSystemService(Vibrator.class)).isVibrating());
  }

  @Test
  public void bondedDevicesAndInstalledAppsComeFromThePhone() {
    // The permission is granted so the module's Bluetooth calls are allowed under Robolectric.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
    BluetoothDevice watch = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
    shadowOf(watch).setName("ID205L");
    // The watch is only bonded on the adapter. It is not connected through Watch, so the device
    // list comes from the adapter's bonded set.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(watch));
    installed("com.example.chat", 0);
    installed("com.android.system.thing", ApplicationInfo.FLAG_SYSTEM);

    module.getConnectedBluetoothDevices();
    ReadableMap device = events.last("connected-bluetooth-devices").getArray("devices").getMap(0);
    // Name and MAC are compared as one string, so a failure shows both values.
    assertEquals("ID205L " + MAC, device.getString("device_name") + " " + device.getString("mac_address"));

    module.getApplicationInstalled();
    List<String> apps = new ArrayList<>();
    ReadableArray list = events.last("application-installed").getArray("apps");
    for (int i = 0; i < list.size(); i++) {
      apps.add(list.getMap(i).getString("package"));
    }
    assertTrue(apps.contains("com.example.chat"));
    // The app flagged FLAG_SYSTEM must be left out of the list.
    assertFalse(apps.contains("com.android.system.thing"));
  }

  /**
   * Stores a ringtone URI in the system settings and collects a shadow for every MediaPlayer
   * created from then on. The returned list is filled later, as players appear.
   */
  private List<ShadowMediaPlayer> ringtonePlayers() {
    Settings.System.putString(context.getContentResolver(), Settings.System.RINGTONE, "content://media/internal/audio/media/1");
    // Gives every data source a 60000 ms duration and no preparation delay, so the shadow player
    // can prepare and start it.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    List<ShadowMediaPlayer> players = new ArrayList<>();
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    return players;
  }

  /**
   * Registers a package with the shadow package manager. The flags go on its ApplicationInfo,
   * which is where the system-app check in the test above looks.
   */
  private void installed(String pkg, int flags) {
    PackageInfo info = new PackageInfo();
    info.packageName = pkg;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = pkg;
    info.applicationInfo.flags = flags;
    shadowOf(context.getPackageManager()).installPackage(info);
  }
}
