/*
 * Handles posted and removed notifications while the static main holds the selected SDK service. A
 * call-category notification goes to VoiPCallReceiver.checkCall and is then sent as an incoming
 * call. Any other notification is forwarded only when it has both a title and a text. Removing a
 * call notification runs checkCall again with its title.
 */
package com.reactlibrary;

import android.app.Notification;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.reactlibrary.callmanager.VoiPCallReceiver;

/**
 * Forwards posted notifications to the selected SDK through main, which each service sets when
 * the user turns notification forwarding on; while it is null every event is only logged.
 * Type codes: 0 incoming call, 4 SMS, anything else a plain notification.
 */
public class NotificationListener extends NotificationListenerService {

    private static final String TAG = "NotificationListener";

    public static SDKService main = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in onCreate, before any posted or removed notification reaches this service.
        VoiPCallReceiver.initVoiPCallReceiver(this);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        // main is static and shared with the services, so this check happens before the extras are
        // read and a disabled listener does no work.
        if (main == null) {
            Log.i(TAG, "notification disabled!");
            return;
        }
        Bundle extras = sbn.getNotification().extras;
        CharSequence message = extras.getCharSequence(Notification.EXTRA_TEXT);
        CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
        // Title or text may be missing from the extras. They become null strings here rather than
        // throwing.
        String titleText = title != null ? title.toString() : null;
        String messageText = message != null ? message.toString() : null;

        // The call check comes first, so a call is forwarded even without text, with a fixed title
        // when its own title is missing.
        if (Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            VoiPCallReceiver.checkCall(titleText, this);
            main.sendNotification(0, titleText != null ? titleText : "Recebendo Chamada", messageText, sbn.getPackageName());
        } else if (message != null && title != null) {
            if (sbn.getPackageName().equals("com.google.android.apps.messaging")) {
                main.sendNotification(4, titleText, messageText, sbn.getPackageName());
            } else if (!sbn.getPackageName().equals("com.whatsapp") || sbn.getNotification().tickerText == null) {
                main.sendNotification(10, titleText, messageText, sbn.getPackageName());
            }
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        // Only call notifications matter on removal. Their title reaches checkCall just as when
        // the call was posted.
        if (main != null && Notification.CATEGORY_CALL.equals(sbn.getNotification().category)) {
            CharSequence title = sbn.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE);
            VoiPCallReceiver.checkCall(title != null ? title.toString() : null, this);
        }
    }
}
