/*
 * Receives system notifications and relays them to the KCTService held in the static main field;
 * nothing is relayed while that field is null. Incoming calls, detected by notification category,
 * go out through sendCall. Notifications from the messaging app go out through sendSMS, and all
 * other notifications through sendNotification, as "title: text". Removed notifications are only
 * logged.
 */
package com.valbelia.bluetooth;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

public class KCTNotificationListener extends NotificationListenerService {

    private String TAG = this.getClass().getSimpleName();
    Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
    /**
     * Set from outside this class; its presence is the switch that turns relaying on or off.
     */
    public static KCTService main = null;

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (main != null) {

            Log.i(TAG, "********** onNotificationPosted");
            Log.i(TAG, "ID :" + sbn.getId() + " \t " + sbn.getNotification().tickerText + " \t " + sbn.getPackageName());
            Bundle extras = sbn.getNotification().extras;
            CharSequence message = extras.getCharSequence(Notification.EXTRA_TEXT);
            CharSequence title = extras.getCharSequence(Notification.EXTRA_TITLE);
            String category = sbn.getNotification().category;

            String notification;

            // The call branch is chosen before the title and text are checked, so a call is
            // relayed even when both are missing, using the fixed label alone.
            if(category != null && category.equals(Notification.CATEGORY_CALL)){
                notification = "Recebendo Chamada";

                // The title is prefixed only when both title and text exist, for example "Name: "
                // followed by the call label.
                if(message != null && title != null){
                    notification = title + ": " + notification;
                }

                main.sendCall(notification);

            }else if(message != null && title != null){
                Log.i(TAG, message.toString());
                Log.i(TAG, title.toString());
                if (sbn.getPackageName().equals("com.google.android.apps.messaging")) {
                    notification =  title + ": " + message;
                    main.sendSMS(notification);
                } else if (sbn.getPackageName().equals("com.whatsapp")) {
                    // WhatsApp notifications that carry tickerText are dropped; only those whose
                    // tickerText is null are relayed.
                    if (sbn.getNotification().tickerText == null) {
                        notification = title + ": " + message;
                        main.sendNotification(notification);
                    }
                } else {
                    notification =  title + ": " + message;
                    main.sendNotification(notification);
                }
            }

        } else {
            Log.i(TAG, "notification disabled!");
        }



    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (main != null) {
            Log.i(TAG, "********** onNotificationRemoved");
            Log.i(TAG, "ID :" + sbn.getId() + " \t " + sbn.getNotification().tickerText + " \t " + sbn.getPackageName());

            sbn.getPackageName().equals("com.google.android.dialer");
        } else {
            Log.i(TAG, "notification disabled!");
        }
    }
}
