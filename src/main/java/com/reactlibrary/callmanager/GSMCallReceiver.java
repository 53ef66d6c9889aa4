/*
 * Turns phone call-state callbacks into band notifications. A ringing state sends one named after
 * the matching contact, while idle or off-hook removes it unless the telephony service still
 * reports ringing. Caller names come from a contacts lookup that falls back to the raw number when
 * nothing matches or the query fails.
 */
package com.reactlibrary.callmanager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class GSMCallReceiver extends PhoneStateListener {

	/**
	 * Context used to read the telephone state and look up contacts.
	 * It is passed in the constructor of this class.
	 */
	private final Context context;

	public GSMCallReceiver(Context c) {
		super();
		context = c;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// The service's current state is read separately from the reported one, and below it
		// decides whether an idle or off-hook event clears the notification.
		int telephoneState = getTelephoneState(context);

		switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:

				CallManager.sendGSMNotification(getContactName(incomingNumber));
				break;
			case TelephonyManager.CALL_STATE_IDLE:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				// While the phone still rings the notification is re-sent instead of removed.
				if (telephoneState == TelephonyManager.CALL_STATE_RINGING)
					CallManager.sendGSMNotification(getContactName(incomingNumber));
				else
					CallManager.removeGSMNotification();

				break;
		}
	}


	/**
	 * Returns CALL_STATE_IDLE when the context is null or the lookup throws.
	 */
	public int getTelephoneState(Context context) {
		try {
			if (context != null) {
				// The manager is cached in the field but fetched anew on every call.
				telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			} else {
				return TelephonyManager.CALL_STATE_IDLE;
			}

			return telephony.getCallState();

		} catch (Exception e) {
			Log.e(TelephonyManager.class.getSimpleName(), "Erro: " + e.getMessage());
		}

		return TelephonyManager.CALL_STATE_IDLE;
	}



	private TelephonyManager telephony;

	public String getContactName(String phoneNumber) {

		try {
			// Starts as the raw number, so each early return yields it when no contact matches.
			String contactName = phoneNumber;

			Cursor cur = null;
			ContentResolver contentResolver = context.getContentResolver();

			// The number is URI-encoded and appended to the phone-lookup filter URI, and only the
			// display name column is requested.
			Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
			cur = contentResolver.query(uri, new String[]{ ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);

			if (cur == null) {
				return contactName;
			}

			// Only the first matching row is read, so when several contacts share the number, the
			// provider's first one wins.
			if (cur.moveToFirst()) {
				int nameIdx = cur.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
				contactName = cur.getString(nameIdx);
			} else {
				if (cur != null && !cur.isClosed()) {
					cur.close();
				}

				return contactName;
			}

			if (cur != null && !cur.isClosed()) {
				cur.close();
			}

			return contactName;

		} catch (Exception e) {
			Log.e(GSMCallReceiver.class.getSimpleName(), "Check if android.permission.READ_CALL_LOG is garanted: " + e.toString());
		}

		return phoneNumber;
	}
}
