/*
 * Forwards incoming-call alerts and their removal to IDOCallManager, replacing a null or empty
 * caller name with a fixed default caption. The VoIP methods act only when a listener of class
 * IDOService is active, while the GSM methods call through without that check.
 */
package com.reactlibrary.callmanager;

import com.vallelia.bluetooth.IDOCallManager;
import com.vallelia.bluetooth.IDOService;
import com.reactlibrary.NotificationListener;

public class CallManager {
	public static void sendVoIPNotification(String name) {
		if (NotificationListener.main != null) {
			// Exact class equality, so a subclass of IDOService does not qualify.
			if (NotificationListener.main.getClass().equals(IDOService.class)) {
				if (name == null || name.equals(""))
					name = "Recebendo chamada";

				IDOCallManager.sendCallNotification(0, "", name);
			}
		}
	}

	public static void sendGSMNotification(String name) {
		if (name == null || name.equals("")) {
			name = "Recebendo chamada";
		}

		IDOCallManager.sendCallNotification(0, "", name);
	}

	/**
	 * Remove notification from band
	 */
	public static void removeNotification() {
		if (NotificationListener.main != null) {
			if (NotificationListener.main.getClass().equals(IDOService.class)) {
				IDOCallManager.setStopIncomingCall();
			}
		}
	}

	/**
	 * Remove notification from band
	 */
	public static void removeGSMNotification() {
		IDOCallManager.setStopIncomingCall();
	}
}
