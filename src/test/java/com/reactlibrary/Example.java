package com.reactlibrary;

import com.vallelia.ble.Watch;

import org.junit.Test;

/**
 * The README's example, not a test: the IDO SDK selected, one watch in the stand-in's range, then
 * scan, pairDevice and getBatteryStatus as JS calls them. EventLog prints each event as it is
 * emitted (-Dexample=true).
 */
public class Example extends ModuleTestBase {

  @Test
  public void run() {
    // Events print only with -Dexample=true; nothing is asserted.
    Watch.reset();
    Watch.placeDevice("ID205L", "C4:7C:8D:00:00:01", -58, 1);
    module.initIDOSDK();

    module.scan();
    // Moves the main looper 7 s ahead so Handler-delayed scan work has run before pairing.
    idle(7000);
    module.pairDevice("C4:7C:8D:00:00:01", "ID205L");
    module.getBatteryStatus();
    idle(1000);
  }
}
