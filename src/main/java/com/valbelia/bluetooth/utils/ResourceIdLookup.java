/*
 * Looks up an Android resource id by type and name in the app's own package, returning 0 when an
 * input is missing or no match exists.
 */
package com.valbelia.bluetooth.utils;

import android.content.Context;
import android.text.TextUtils;

public class ResourceIdLookup {

    public static int getResourceId(Context context, String resoureType, String key) {
        if (context == null || TextUtils.isEmpty(resoureType) || TextUtils.isEmpty(key)) {
            return 0;
        }
        String pkgName = context.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return 0;
        }
        int resId = context.getResources().getIdentifier(key, resoureType, pkgName);

        // getIdentifier returns 0 when nothing matches; a key such as "Logo" is then retried as
        // "logo".
        if (resId <= 0) {
            // retry with the lower-case resource name
            resId = context.getResources().getIdentifier(key.toLowerCase(), resoureType, pkgName);
        }

        return resId;
    }
}
