/*
 * Takes the JS side's place: getJSModule returns a new proxy on each call, and the proxy records
 * each emit in EventLog.INSTANCE.
 */
package com.reactlibrary;

import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/** Stands for the JS side: every event the module emits goes to the EventLog. */
@Implements(ReactContext.class)
public class ShadowReactContext {

  @Implementation
  @SuppressWarnings("unchecked")
  protected <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
    return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[] {jsInterface},
        (proxy, method, args) -> {
          // Only emit is recorded, with args[0] as the event name and args[1] as its payload;
          // every other call returns null.
          if (method.getName().equals("emit")) {
            EventLog.INSTANCE.add((String) args[0], (ReadableMap) args[1]);
          }
          return null;
        });
  }
}
