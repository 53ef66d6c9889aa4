package com.reactlibrary;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** React Native's part: a context with a resumed Activity and the module made by the package. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestBase {

  protected static final EventLog events = EventLog.INSTANCE;

  protected ReactApplicationContext context;
  protected Activity activity;
  protected RNTechnosWareCoreModule module;

  @Before
  public void setUpModule() {
    // The log is static and shared, so it is cleared to hold only this test's events.
    events.clear();
    context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    // The host is resumed before the module is made, so the module starts with a current Activity.
    context.onHostResume(activity);
    // The package's first module is taken; the cast fails if the list order changes.
    module = (RNTechnosWareCoreModule) new RNTechnosWareCorePackage().createNativeModules(context).get(0);
  }

  /** Runs the main looper forward by ms, as the services' Handler delays need. */
  protected void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /** Waits up to 5 s for work on other threads, running the main looper meanwhile. */
  protected void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 100 rounds of 50 ms real sleep plus 50 ms of looper time, then a failing assert if
    // still not done.
    for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
      Thread.sleep(50);
      idle(50);
    }
    assertTrue(done.getAsBoolean());
  }
}
