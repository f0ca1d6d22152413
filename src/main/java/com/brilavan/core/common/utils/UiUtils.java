/*
 * Switches a game activity to immersive full screen, using both the window flag and the decor
 * view's system UI flags.
 */
package com.brilavan.core.common.utils;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class UiUtils {
    // 游戏全屏: 隐藏状态栏与导航栏
    public static void setupWindow(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // IMMERSIVE_STICKY lets a swipe show the bars for a while, and they then hide again with
        // no handling in the app.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
