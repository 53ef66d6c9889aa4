package com.reactlibrary;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** React Native's native maps need its JNI library; on the JVM they are plain Java maps. */
@Implements(Arguments.class)
public class ShadowArguments {

  @Implementation
  protected static WritableMap createMap() {
    // Under Robolectric Arguments.createMap gives a JavaOnlyMap, readable in tests with getInt and
    // getString.
    return new JavaOnlyMap();
  }

  @Implementation
  protected static WritableArray createArray() {
    // Same for arrays: a JavaOnlyArray with no native backing.
    return new JavaOnlyArray();
  }
}
