/*
 * Infers VoIP ringing from the audio mode. checkCall sends the band notification when the mode is
 * ringtone and removes it otherwise, in both cases only while no GSM call is ringing.
 * initVoiPCallReceiver must run first to set the shared AudioManager, and until then checkCall
 * returns early.
 */
package com.reactlibrary.callmanager;

import android.content.Context;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

public class VoiPCallReceiver implements AudioManager.OnAudioFocusChangeListener {

	static AudioManager audioManager;

	public static AudioManager getAudioManager() {
		return audioManager;
	}

	public static void initVoiPCallReceiver(Context c) {
		audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void checkCall(String name, Context c) {

		TelephonyManager telephony = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);

		if (audioManager == null)
			return;

		int currentAMode = audioManager.getMode();

		if (currentAMode == AudioManager.MODE_RINGTONE && telephony.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
			CallManager.sendVoIPNotification(name);
		} else if (currentAMode != AudioManager.MODE_RINGTONE && telephony.getCallState() != TelephonyManager.CALL_STATE_RINGING) {
			CallManager.removeNotification();
		}
	}

	@Override
	public void onAudioFocusChange(int focusChange) {

		try {
			// Blocks the calling thread for 200 ms before reading the mode, and any mode other
			// than ringtone clears the notification.
			Thread.sleep(200);
			int currentAMode = audioManager.getMode();

			if (currentAMode != AudioManager.MODE_RINGTONE) {
				CallManager.removeNotification();
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
