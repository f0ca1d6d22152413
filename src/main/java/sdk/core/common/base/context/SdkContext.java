/*
 * Single holder of the game's current activity, which also serves as the context and the source of
 * the Application; PayManager.init sets it. Each time notifyMmcListeners runs, the listeners added
 * here are called in the order they were added.
 */
package sdk.core.common.base.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// 游戏的 Activity 与 Application, 以及启动完成时通知的监听
public class SdkContext {
    private static final SdkContext INSTANCE = new SdkContext();
    /**
     * Copy-on-write lets a listener add others while a notify loop runs without a
     * ConcurrentModificationException. Such changes only show in later loops.
     */
    private final List<MmcListener> mmcListeners = new CopyOnWriteArrayList<MmcListener>();
    private Activity activity;

    public interface MmcListener {
        void onResult(int i);
    }

    public static SdkContext getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        // The context is the activity itself, so it is null until setActivity runs.
        return activity;
    }

    public Application getApplication() {
        return activity.getApplication();
    }

    public void addMmcListener(MmcListener listener) {
        mmcListeners.add(listener);
    }

    public void notifyMmcListeners(int result) {
        for (MmcListener listener : mmcListeners) {
            listener.onResult(result);
        }
    }
}
