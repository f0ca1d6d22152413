/*
 * Supplies request parameters. The app id, project id and host URLs come from keys in the config
 * read by PayManager.getWbConfig, so a missing key yields an empty string. The package name and
 * device id come from SdkContext's context.
 */
package com.brilavan.core.kinetic.common.param;

import android.provider.Settings;

import com.brilavan.pay.manager.PayManager;

import sdk.core.common.base.context.SdkContext;

public class Utils {
    public static String getHostUrl(String name, String path) {
        // Example: name "pay" and path "/order" read the key "host_pay"; if that key is unset, the
        // result is just "/order".
        return PayManager.getInstance().getWbConfig("host_" + name) + path;
    }

    public static String get_appid() {
        return PayManager.getInstance().getWbConfig("appid");
    }

    public static String get_package_name() {
        return SdkContext.getInstance().getContext().getPackageName();
    }

    public static String get_prjid() {
        return PayManager.getInstance().getWbConfig("prjid");
    }

    public static String get_imei() {
        String id = Settings.Secure.getString(SdkContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null, in which case an empty string is returned.
        return id == null ? "" : id;
    }
}
