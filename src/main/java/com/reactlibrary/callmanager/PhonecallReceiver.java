/*
 * On each broadcast, registers one GSMCallReceiver for call-state changes with the telephony
 * service, but only the first time. The static field keeps it across receiver instances, so later
 * broadcasts do nothing. If registration throws, the field stays null and the next broadcast
 * retries.
 */
package com.reactlibrary.callmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhonecallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (customPhoneListener == null) {
				GSMCallReceiver listener = new GSMCallReceiver(context);
				telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
				customPhoneListener = listener;
			}
		}
		catch (Exception e) {
			Log.i("onReceive error ", e.getMessage());
		}
	}

	TelephonyManager telephony;

	// The one listener registered with the telephony service; it hears every later call state.
	private static GSMCallReceiver customPhoneListener;
}
