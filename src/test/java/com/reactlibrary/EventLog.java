/*
 * Keeps every emitted event name and its payload in two parallel lists, with matching indexes, in
 * emission order. Every method locks the instance, so emits from other threads do not interleave
 * with test reads, and the queries return new lists.
 */
package com.reactlibrary;

import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.List;

/** The events the module emitted, in order, as JS would receive them. */
public final class EventLog {

  public static final EventLog INSTANCE = new EventLog();

  private final List<String> names = new ArrayList<>();
  private final List<ReadableMap> payloads = new ArrayList<>();

  synchronized void add(String name, ReadableMap payload) {
    // Running with the system property example=true prints each event as it arrives.
    if (Boolean.getBoolean("example")) {
      System.out.println("event " + name + " " + payload);
    }
    names.add(name);
    payloads.add(payload);
  }

  public synchronized List<String> names() {
    return new ArrayList<>(names);
  }

  public synchronized List<ReadableMap> all(String name) {
    List<ReadableMap> found = new ArrayList<>();
    for (int i = 0; i < names.size(); i++) {
      if (names.get(i).equals(name)) {
        found.add(payloads.get(i));
      }
    }
    return found;
  }

  public synchronized ReadableMap last(String name) {
    List<ReadableMap> found = all(name);
    // Returns null when the event never came, so a test calling last(...).getInt fails with a
    // NullPointerException.
    return found.isEmpty() ? null : found.get(found.size() - 1);
  }

  public synchronized boolean has(String name) {
    return names.contains(name);
  }

  public synchronized void clear() {
    names.clear();
    payloads.clear();
  }
}
