/*
 * Covers the watch acting as a remote, both for music control through IDOMusicContrlService and
 * for activities started from the app or from the watch. The music test starts the service through
 * Robolectric from the intent the module issued. It then maps each watch key press to the media
 * key events that the shadow AudioManager records. The activity tests pair first, advance idle
 * time to build durations and feed distance through updateActivityValue. They then compare the
 * completion event, flattened by completed(), with values derived from distance and active time.
 */
package com.vallelia.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.service.notification.NotificationListenerService;
import android.view.KeyEvent;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.vallelia.ble.LocalDataManager;
import com.vallelia.ble.Watch;
import com.vallelia.ble.callback.DeviceControlAppCallBack.DeviceControlEventType;
import com.vallelia.ble.data.manage.database.HealthActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IDOMusicAndActivityTest extends IDOTestBase {

  @Test
  public void musicOnTurnsTheWatchsKeysIntoMediaKeysAndOffStopsTheService() {
    Watch.placeConnected("ID216", MAC);
    // Cleared so that the next started service is the one music mode launches.
    shadowOf(activity).clearStartedServices();

    module.manageMusicOption(JavaOnlyMap.of("enable", true));
    assertTrue(LocalDataManager.getMusicSwitch());
    assertTrue(Watch.musicMode);
    Intent start = shadowOf(activity).getNextStartedService();
    assertEquals(IDOMusicContrlService.class.getName(), start.getComponent().getClassName());
    // The service is built from the very intent the module started, then created and given one
    // start command.
    ServiceController<IDOMusicContrlService> service =
        Robolectric.buildService(IDOMusicContrlService.class, start).create().startCommand(0, 1);
    // the system binds it as a notification listener
    assertNotNull(service.get().onBind(new Intent(NotificationListenerService.SERVICE_INTERFACE)));
    ShadowAudioManager audio = shadowOf((AudioManager) service.get().getSystemService(Context.AUDIO_SERVICE));

    Watch.pressKey(DeviceControlEventType.START);
    // Whether music is active decides which keys some presses produce.
    audio.setIsMusicActive(true);
    Watch.pressKey(DeviceControlEventType.PAUSE);
    Watch.pressKey(DeviceControlEventType.NEXT);
    audio.setIsMusicActive(false);
    // With music inactive, PREVIOUS sends play first and then previous, as the expected list
    // shows.
    Watch.pressKey(DeviceControlEventType.PREVIOUS);

    List<String> keys = new ArrayList<>();
    for (KeyEvent e : audio.getDispatchedMediaKeyEvents()) {
      // Each key becomes a down event then an up event, written as + and - before the key code.
      keys.add((e.getAction() == KeyEvent.ACTION_DOWN ? "+" : "-") + e.getKeyCode());
    }
    int play = KeyEvent.KEYCODE_MEDIA_PLAY;
    int pause = KeyEvent.KEYCODE_MEDIA_PAUSE;
    assertEquals(Arrays.asList("+" + play, "-" + play, "+" + pause, "-" + pause, "+" + KeyEvent.KEYCODE_MEDIA_NEXT,
        "-" + KeyEvent.KEYCODE_MEDIA_NEXT, "+" + play, "-" + play, "+" + KeyEvent.KEYCODE_MEDIA_PREVIOUS,
        "-" + KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys);

    module.manageMusicOption(JavaOnlyMap.of("enable", false));
    assertEquals(IDOMusicContrlService.class.getName(),
        shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    // musicMode is checked only after the service is destroyed.
    service.destroy();
    assertFalse(Watch.musicMode);
    assertFalse(LocalDataManager.getMusicSwitch());
  }

  @Test
  public void anActivityRunFromTheAppReportsItsValuesAndIsSavedForTheHistory() {
    Watch.placeDevice("ID216", MAC, -50, 1);
    module.pairDevice(MAC, "ID216");
    // A live heart rate of 120 is what the first heart-rate-activity value reports.
    Watch.placeLiveData(0, 0, 0, 120, 0);

    module.startActivityByType(JavaOnlyMap.of("type", 2.0));
    // The started event reports type -1 for an activity run from the app.
    assertEquals(-1, events.last("activity-started").getInt("type"));
    idle(60000);
    // Calories use integer division: 300 / 16 = 18 plus 60 / 30 = 2 gives 20.
    module.updateActivityValue(JavaOnlyMap.of("distance", 0.3));
    // 300 m at a 75 cm stride, 300 / 16 + 60 s / 30 kcal, the watch's heart rate.
    assertEquals("400 0.3 20.0 120.0", events.last("pedometer-activity").getInt("pedometer") + " "
        + events.last("distance-activity").getDouble("distance") + " "
        + events.last("calories-activity").getDouble("calorie") + " "
        + events.last("heart-rate-activity").getDouble("heartrate"));

    module.pauseActivity();
    // Two paused minutes that must count toward neither time nor calories.
    idle(120000);
    module.resumeActivity();
    idle(60000);
    Watch.placeLiveData(0, 0, 0, 140, 0);
    module.updateActivityValue(JavaOnlyMap.of("distance", 0.9));
    module.stopActivity();

    // Exactly two activity-status events are emitted across the pause, resume and stop.
    assertEquals(Arrays.asList(4, 3), statuses());
    // The pause does not count: 2 minutes, 900 / 16 + 120 / 30 kcal, 1200 steps, heart rate (120 + 140) / 2.
    assertEquals("{time=2, calorie=60, pedometer=1200, distance=0.9, heartrate=130}",
        completed(events.last("activity-completed")));

    Calendar now = Calendar.getInstance();
    HealthActivity saved = LocalDataManager.getHealthActivityByMonth(now.get(Calendar.YEAR),
        now.get(Calendar.MONTH) + 1).get(0);
    // Stored under type 0x30, while the history below reports the app's type 2.
    assertEquals(0x30, saved.type);
    module.getHistoryActivity();
    ReadableMap a = events.last("history-activity").getArray("historyactivity").getMap(0);
    // Duration 120 is the two active minutes in seconds.
    assertEquals("2 120 1200 0.9", a.getInt("type") + " " + a.getInt("duration") + " " + a.getInt("pedometer") + " "
        + a.getDouble("distance"));
  }

  @Test
  public void theWatchPausingResumingAndStoppingTheActivityIsReportedAndAnswered() {
    Watch.placeDevice("ID205L", MAC, -50, 1);
    module.pairDevice(MAC, "ID205L");
    module.startActivityByType(JavaOnlyMap.of("type", 1.0));
    idle(90000);
    // 0.48 km after 90 s.
    module.updateActivityValue(JavaOnlyMap.of("distance", 0.48));

    Watch.pauseActivity();
    idle(60000);
    Watch.resumeActivity();
    // The module answers the watch's resume with err_code 0.
    assertEquals(0, Watch.resumeReply.err_code);
    idle(60000);
    Watch.stopActivity();

    // Same two statuses as in the app-run test; in the completion below, time=2 is 150 active
    // seconds cut to whole minutes.
    assertEquals(Arrays.asList(4, 3), statuses());
    // 150 s active, 480 / 16 + 150 / 30 kcal, 640 steps, no heart rate measured.
    assertEquals("{time=2, calorie=35, pedometer=640, distance=0.48, heartrate=0}",
        completed(events.last("activity-completed")));
    assertEquals(0, Watch.stopReply.err_code);
  }

  private static List<Integer> statuses() {
    List<Integer> statuses = new ArrayList<>();
    // Collects the status value of each activity-status event, in order.
    for (ReadableMap m : events.all("activity-status")) {
      statuses.add(m.getInt("status"));
    }
    return statuses;
  }

  private static String completed(ReadableMap m) {
    // Flattens the five completion values into one string so that a single assertion compares them
    // all.
    return "{time=" + m.getInt("time") + ", calorie=" + m.getInt("calorie") + ", pedometer=" + m.getInt("pedometer")
        + ", distance=" + m.getDouble("distance") + ", heartrate=" + m.getInt("heartrate") + "}";
  }
}
