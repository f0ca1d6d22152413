/*
 * Tracking calls only reach Android's log under the tag "tj". The context is not used, and the
 * values map is appended through its toString.
 */
package com.brilavan.tj;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

// 打点: 事件与参数写入日志
public class TJManager {
    private static final String TAG = "tj";
    private static final TJManager INSTANCE = new TJManager();

    public static TJManager getInstance() {
        return INSTANCE;
    }

    public void event(Context context, String name) {
        Log.i(TAG, name);
    }

    public void event(Context context, String name, HashMap<String, String> values) {
        Log.i(TAG, name + " " + values);
    }
}
