package com.vallelia.bluetooth;

import com.facebook.react.bridge.ReadableMap;
import com.reactlibrary.ModuleTestBase;
import com.vallelia.ble.Watch;
import com.vallelia.bluetooth.datastorage.AppDatabase;
import com.vallelia.bluetooth.datastorage.IDODataStorage;

import org.junit.Before;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The IDO SDK selected as the app does it, in a fresh app process: a new IDOService, no database, an empty watch. */
public abstract class IDOTestBase extends ModuleTestBase {

  static final String MAC = "C4:7C:8D:00:00:01";

  @Before
  public void selectIdo() throws Exception {
    Watch.reset();
    set(IDOService.class, null, "sharedInstance", new IDOService());
    // Close any database a previous test left open before dropping the reference, so an open
    // handle never carries into the next test.
    Field db = IDODataStorage.class.getDeclaredField("db");
    db.setAccessible(true);
    if (db.get(null) != null) {
      ((AppDatabase) db.get(null)).close();
      db.set(null, null);
    }
    set(IDODataStorage.class, null, "semaphore", null);
    // The process started long ago: IDOService ignores link losses in the 30 s after its last one.
    Calendar longAgo = Calendar.getInstance();
    // One minute back is 60 s, past the 30 s window, so the first link loss in a test is not
    // ignored.
    longAgo.add(Calendar.MINUTE, -1);
    set(IDOService.class, IDOService.getInstance(), "lastTimeDisconnect", longAgo);
    // Runs last, so the SDK starts on the fresh service, with no database and no semaphore.
    module.initIDOSDK();
  }

  /**
   * Finds only fields declared on type itself, not inherited ones. A null target sets a static
   * field.
   */
  static void set(Class<?> type, Object target, String name, Object value) throws Exception {
    Field f = type.getDeclaredField(name);
    f.setAccessible(true);
    f.set(target, value);
  }

  /**
   * The state of every connect-state-changed event recorded so far.
   */
  static List<Integer> states() {
    List<Integer> states = new ArrayList<>();
    for (ReadableMap m : events.all("connect-state-changed")) {
      states.add(m.getInt("state"));
    }
    return states;
  }
}
