/*
 * Two flags for an update attempt and a started update; both begin false.
 */
package com.vallelia.bluetooth;

public class IDOUpdater {
  public boolean attemptToStarted = false;
  public boolean updateStarted = false;
}
