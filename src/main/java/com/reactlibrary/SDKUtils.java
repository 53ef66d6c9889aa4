/*
 * Shared helpers: SDK-version constants plus notification-listener access.
 * isNotificationServiceEnabled tells whether this app is an enabled notification listener. When it
 * is not, buildNotificationServiceAlertDialog offers to open the system settings screen where the
 * user can grant that access.
 */
package com.reactlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

public class SDKUtils {

    // SDK Version
    public final static int FITGPS = 0;
    public final static int FITSPORT = 1;
    public final static int KTC_L5 = 2;


    /**
     * Settings.Secure key whose value is a colon-separated list of flattened component names.
     */
    private static final String ENABLED_NOTIFICATION_LISTENERS = "enabled_notification_listeners";
    /**
     * Builds a Portuguese prompt but does not show it; the caller must call show(). "Sim" opens
     * the notification-listener settings screen, and "Não" only dismisses the dialog.
     */
    public static AlertDialog buildNotificationServiceAlertDialog(final Activity currentActivity){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(currentActivity);
        alertDialogBuilder.setTitle("Serviço de Notificação");
        alertDialogBuilder.setMessage("Para funcionamento das notificações você precisa permitir o aplicativo realizar leitura das notificações, deseja configurar agora?");
        alertDialogBuilder.setPositiveButton("Sim", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                currentActivity.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        alertDialogBuilder.setNegativeButton("Não", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return alertDialogBuilder.create();
    }

    /**
     * Returns true when any enabled listener component belongs to this app's package. A null
     * context, or a setting that is unset or empty, gives false. Example: with
     * "com.example/.Listener:other.pkg/.Svc", the first entry matches for the package com.example.
     */
    public static boolean isNotificationServiceEnabled(Context context){

        if(context == null){
            return false;
        }

        String pkgName = context.getPackageName();
        final String flat = Settings.Secure.getString(context.getContentResolver(),
                ENABLED_NOTIFICATION_LISTENERS);
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                // unflattenFromString yields null for malformed entries, and those entries are
                // skipped.
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
