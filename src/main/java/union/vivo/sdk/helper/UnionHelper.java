/*
 * Turns config values into integer switches and ends the app. getConfigInt trims and parses the
 * value, and an absent key or any non-number gives 0. closeUnionSdk finishes the activity if there
 * is one, then kills this process.
 */
package union.vivo.sdk.helper;

import android.app.Activity;

import com.brilavan.pay.manager.PayManager;

public class UnionHelper {
    public static int getConfigInt(String key) {
        try {
            return Integer.parseInt(PayManager.getInstance().getWbConfig(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isLoginEnabled() {
        return getConfigInt("login") == 1;
    }

    public static boolean isAuthEnabled() {
        return getConfigInt("auth") == 1;
    }

    public static void closeUnionSdk(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        // Runs even when activity is null, so the process ends either way.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
