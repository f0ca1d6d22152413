/*
 * Tells whether the calling process is the app's main one. It finds this process by pid among the
 * running app processes and compares that entry's name with the package name.
 */
package com.brilavan.core.common.utils;

import android.app.ActivityManager;
import android.content.Context;

public class ProcessUtils {
    public static boolean isMainProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        // Reached when no running entry has this pid.
        return false;
    }
}
