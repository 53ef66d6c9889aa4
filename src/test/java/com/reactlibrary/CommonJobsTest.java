/*
 * Robolectric tests of the module's jobs that do not depend on one SDK. Resuming the host reports
 * the connection state, setAlarm turns JS maps into AlarmModel objects with defaults,
 * manageNotifications switches forwarding of posted notifications on or off per package, and phone
 * call states reach the watch. Watch holds static state, so each test that uses it calls reset
 * first. Events are read from the EventLog that ShadowReactContext fills.
 */
package com.reactlibrary;

import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.vallelia.ble.Watch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommonJobsTest extends ModuleTestBase {

  @Test
  public void resumingTheHostReportsTheConnectionState() {
    // Watch is static, so without this reset a device placed by an earlier test would still be
    // there.
    Watch.reset();
    Watch.placeConnected("ID205L", "C4:7C:8D:00:00:01");
    module.initIDOSDK();
    // The base setup already resumed the host before initIDOSDK, so this second resume is the one
    // expected to emit; 2 is the state asserted for a watch placed as connected.
    context.onHostResume(activity);
    assertEquals(2, events.last("connect-state-changed").getInt("state"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void setAlarmGivesTheSdkOneModelPerAlarmWithDefaults() {
    final List<AlarmModel> received = new ArrayList<>();
    // A proxy replaces sdkService and captures the list given to setAlarm; every other SDK call
    // returns null.
    module.sdkService = (SDKService) Proxy.newProxyInstance(SDKService.class.getClassLoader(),
        new Class<?>[] {SDKService.class}, (proxy, method, args) -> {
          if (method.getName().equals("setAlarm")) {
            received.addAll((List<AlarmModel>) args[0]);
          }
          return null;
        });
    HashMap<String, Object> full = new HashMap<>();
    full.put("enable", true);
    // Numbers are doubles because JS numbers arrive over the bridge that way.
    full.put("hour", 7.0);
    full.put("minute", 30.0);
    full.put("repeat", "1111100");
    full.put("position", "2");
    full.put("day", 5.0);
    full.put("month", 6.0);
    full.put("year", 2024.0);
    full.put("type", 3.0);
    HashMap<String, Object> sparse = new HashMap<>();
    // A map holding only hour checks the defaults: disabled, no repeat, minute 0, position 0, date
    // 1/1/2021 and type 1.
    sparse.put("hour", 9.0);

    module.setAlarm(JavaOnlyArray.from(Arrays.asList(full, sparse)));

    assertEquals(2, received.size());
    AlarmModel first = received.get(0);
    assertTrue(first.isEnable());
    assertEquals("7:30 1111100 2 5/6/2024 3", first.getHour() + ":" + first.getMinute() + " " + first.getRepeat()
        + " " + first.getPosition() + " " + first.getDay() + "/" + first.getMonth() + "/" + first.getYear() + " " + first.getType());
    AlarmModel second = received.get(1);
    assertFalse(second.isEnable());
    assertNull(second.getRepeat());
    assertEquals("9:0 0 1/1/2021 1", second.getHour() + ":" + second.getMinute() + " " + second.getPosition()
        + " " + second.getDay() + "/" + second.getMonth() + "/" + second.getYear() + " " + second.getType());
  }

  @Test
  public void postedNotificationReachesTheWatchOnlyWhileForwardingIsOn() {
    Watch.reset();
    Watch.placeConnected("ID205L", "C4:7C:8D:00:00:01");
    module.initIDOSDK();
    // Creates the listener service the way Android would, so onNotificationPosted runs the real
    // code.
    NotificationListener listener = Robolectric.setupService(NotificationListener.class);

    // With forwarding off for this package, the posted notification must not reach the watch, so
    // lastMessage stays null.
    module.manageNotifications(JavaOnlyMap.of("com.chat", false));
    listener.onNotificationPosted(post("com.chat", "Ana", "Hi there"));
    assertNull(Watch.lastMessage);

    module.manageNotifications(JavaOnlyMap.of("com.chat", true));
    listener.onNotificationPosted(post("com.chat", "Ana", "Hi there"));
    assertEquals("Ana: Hi there", Watch.lastMessage.title + ": " + Watch.lastMessage.content);
  }

  @Test
  public void ringingGsmCallPutsTheCallerOnTheWatchAndTheEndClearsIt() {
    Watch.reset();
    Watch.placeConnected("ID205L", "C4:7C:8D:00:00:01");
    module.initIDOSDK();
    module.manageNotifications(JavaOnlyMap.of("calls", true));
    // Two phone-state broadcasts; the assertSame below checks that the second one reuses the
    // listener registered by the first instead of adding another.
    context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    idle(0);
    ShadowTelephonyManager telephony = shadowOf(context.getSystemService(TelephonyManager.class));
    PhoneStateListener listener = telephony.getListener();
    context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
    idle(0);
    assertSame(listener, telephony.getListener());

    // setCallState calls the registered listener: ringing puts the incoming number in callerName,
    // and idle clears it again.
    telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
    assertEquals("5551234", Watch.callerName);

    telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null);
    assertNull(Watch.callerName);
  }

  /**
   * Builds a notification with id 1, posted by the current user on the "chat" channel, with the
   * package name standing as both package and op package.
   */
  private StatusBarNotification post(String pkg, String title, String text) {
    Notification notification = new Notification.Builder(context, "chat")
        .setContentTitle(title).setContentText(text).build();
    return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification, Process.myUserHandle(), null, 0);
  }
}
