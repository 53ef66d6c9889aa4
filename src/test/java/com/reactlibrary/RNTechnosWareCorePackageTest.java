/*
 * Checks the module's name and that each init method points sdkService at that SDK's singleton and
 * starts a service. initL5SDK starts KCTBluetoothService, while initIDOSDK and initSMASDK start
 * BluetoothService.
 */
package com.reactlibrary;

import com.telnevio.bluetooth.SMAService;
import com.valbelia.bluetooth.KCTBluetoothService;
import com.valbelia.bluetooth.KCTService;
import com.vallelia.bluetooth.IDOService;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class RNTechnosWareCorePackageTest extends ModuleTestBase {

  @Test
  public void packageGivesTheModuleAndEachSdkInitStartsItsService() {
    ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    assertEquals("RNTechnosWareCore", module.getName());

    module.initIDOSDK();
    assertSame(IDOService.getInstance(), module.sdkService);
    assertEquals(BluetoothService.class.getName(), app.getNextStartedService().getComponent().getClassName());

    // Clearing the recorded starts makes getNextStartedService return the service started by the
    // next init, not a leftover from the one before.
    app.clearStartedServices();
    module.initL5SDK();
    assertSame(KCTService.getInstance(), module.sdkService);
    assertEquals(KCTBluetoothService.class.getName(), app.getNextStartedService().getComponent().getClassName());

    app.clearStartedServices();
    module.initSMASDK();
    assertSame(SMAService.getInstance(), module.sdkService);
    assertEquals(BluetoothService.class.getName(), app.getNextStartedService().getComponent().getClassName());
  }
}
