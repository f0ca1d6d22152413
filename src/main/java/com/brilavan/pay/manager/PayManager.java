/*
 * Holds the single agent, listener and config used by the game. init stores the agent and
 * listener, publishes the activity to SdkContext, starts the agent and then notifies SdkContext
 * listeners with result 0. Game calls such as pay, the lifecycle hooks and role reports go
 * straight to the agent, and results return through onPayFinish to the listener. Optional
 * Runnables let the agent hook in the privilege jump, the exit dialog and work after exit.
 * getWbConfig lazily reads a properties asset that the config helpers share.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Intent;

import com.brilavan.core.common.utils.Logger;

import java.io.InputStream;
import java.util.Properties;

import sdk.core.common.base.context.SdkContext;

// 游戏与支付渠道之间的入口: 游戏只调用这里, 这里把工作交给渠道的 PayAgent
public class PayManager {
    private static final String TAG = "pay-manager";
    public static final String CONFIG_FILE = "wb_config.properties";
    private static final PayManager INSTANCE = new PayManager();

    private PayAgent agent;
    private PayListener listener;
    private Properties config;
    private Runnable jumpPrivilegeCallback;
    private Runnable openExitGameCallback;
    private Runnable exitRunnable;

    public interface PayListener {
        void onPayFinish(PayInfo payInfo);

        void onExit();

        void onResumeGame();
    }

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, PayAgent agent, PayListener listener) {
        this.agent = agent;
        this.listener = listener;
        // Set before agent.init so that code reached from init which reads SdkContext's context,
        // such as getWbConfig or SpUtils, has a context.
        SdkContext.getInstance().setActivity(activity);
        agent.init(activity);
        // Runs after agent.init returns, whatever init returned.
        SdkContext.getInstance().notifyMmcListeners(0);
    }

    public void pay(Activity activity, PayInfo payInfo) {
        // Each forwarding method needs init to have run first; before that, agent is null.
        agent.pay(activity, payInfo);
    }

    public void onResume(Activity activity) {
        agent.onResume(activity);
    }

    public void onPause(Activity activity) {
        agent.onPause(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        agent.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        agent.onNewIntent(intent);
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip,
                                   int partyLevel, String role) {
        agent.reportUserGameInfo(roleId, roleName, roleLevel, zoneId, zoneName, balance, vip, partyLevel, role);
    }

    public int getPayType() {
        return agent.getPayType();
    }

    public int getPayAttribute() {
        return agent.getPayAttribute();
    }

    public void onPayFinish(PayInfo payInfo) {
        Logger.i(TAG, "onPayFinish " + payInfo);
        listener.onPayFinish(payInfo);
    }

    // 补单: 已支付但游戏未收到结果的订单
    public void addPendingOrder(PayInfo payInfo) {
        // Handled exactly like a normal result, so the listener cannot tell the two apart.
        onPayFinish(payInfo);
    }

    public void setJumpPrivilegeCallback(Runnable callback) {
        jumpPrivilegeCallback = callback;
    }

    public void jumpPrivilege() {
        if (jumpPrivilegeCallback != null) {
            // Does nothing until an agent has set the callback.
            jumpPrivilegeCallback.run();
        }
    }

    public void setOpenExitGameCallback(Runnable callback) {
        openExitGameCallback = callback;
    }

    public void exitGame() {
        if (openExitGameCallback != null) {
            openExitGameCallback.run();
        }
    }

    public void setExitRunnable(Runnable runnable) {
        exitRunnable = runnable;
    }

    /**
     * The game hears onExit before the exit Runnable runs.
     */
    public void onExitConfirmed() {
        listener.onExit();
        if (exitRunnable != null) {
            exitRunnable.run();
        }
    }

    public void resumeGame() {
        listener.onResumeGame();
    }

    /**
     * synchronized makes the first load happen once, even when several threads ask together.
     */
    public synchronized String getWbConfig(String key) {
        // Loaded once. If reading fails, the empty Properties stays cached, so every later key
        // gives "" with no retry.
        if (config == null) {
            config = new Properties();
            try {
                InputStream in = SdkContext.getInstance().getContext().getAssets().open(CONFIG_FILE);
                try {
                    config.load(in);
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                Logger.e(TAG, "read " + CONFIG_FILE + " failed: " + e);
            }
        }
        return config.getProperty(key, "");
    }
}
