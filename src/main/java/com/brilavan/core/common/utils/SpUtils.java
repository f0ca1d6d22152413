/*
 * Reads and writes strings and booleans in the private preferences file "brilavan_pay". The file
 * is opened anew on every call from the context held by SdkContext, so no call works before
 * SdkContext has an activity set. Strings go through the shared instance and booleans through
 * static methods, but both use the same file.
 */
package com.brilavan.core.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.core.common.base.context.SdkContext;

public class SpUtils {
    private static final String FILE = "brilavan_pay";
    private static final SpUtils PREFS = new SpUtils();

    public static SpUtils getPrefs() {
        return PREFS;
    }

    private static SharedPreferences sp() {
        return SdkContext.getInstance().getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background, and reads made at once already see the new
        // value.
        sp().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }
}
