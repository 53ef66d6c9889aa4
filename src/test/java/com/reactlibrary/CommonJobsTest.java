package com.reactlibrary;

import com.facebook.react.bridge.JavaOnlyArray;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CommonJobsTest extends ModuleTestBase {

  @Test
  public void resumingTheHostReportsTheConnectionState() {
    module.initIDOSDK();
    context.onHostResume(activity);
    assertEquals(0, events.last("connect-state-changed").getInt("state"));
  }

  @Test
  @SuppressWarnings("unchecked")
  public void setAlarmGivesTheSdkOneModelPerAlarmWithDefaults() {
    final List<AlarmModel> received = new ArrayList<>();
    module.sdkService = (SDKService) Proxy.newProxyInstance(SDKService.class.getClassLoader(),
        new Class<?>[] {SDKService.class}, (proxy, method, args) -> {
          if (method.getName().equals("setAlarm")) {
            received.addAll((List<AlarmModel>) args[0]);
          }
          return null;
        });
    HashMap<String, Object> full = new HashMap<>();
    full.put("enable", true);
    full.put("hour", 7.0);
    full.put("minute", 30.0);
    full.put("repeat", "1111100");
    full.put("position", "2");
    full.put("day", 5.0);
    full.put("month", 6.0);
    full.put("year", 2024.0);
    full.put("type", 3.0);
    HashMap<String, Object> sparse = new HashMap<>();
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
}
