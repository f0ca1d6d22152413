/*
 * Base class for a pay channel driven by PayManager. A subclass does its own setup in init,
 * carries out pay, and names its pay type, attributes and fee file. The lifecycle and role-report
 * hooks do nothing unless overridden. initFeeInfo loads the named asset into mFeeInfo, and
 * onPayFinish hands a finished PayInfo back to PayManager, which passes it to the game's listener.
 */
package com.brilavan.pay.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brilavan.core.common.utils.Logger;

import java.io.InputStream;

public abstract class PayAgent {
    private static final String TAG = "pay-agent";
    /**
     * Stays false unless a subclass sets it; isInited only reports it.
     */
    protected boolean mIsInited = false;
    protected FeeInfoTable mFeeInfo;

    public abstract boolean init(Context context);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    public abstract String getFeeInfoFileName();

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip,
                                   int partyLevel, String role) {
    }

    public boolean isInited() {
        return mIsInited;
    }

    protected boolean initFeeInfo(Context context) {
        try {
            // If reading or parsing fails, mFeeInfo keeps its old value, the error is logged and
            // false is returned. The stream is closed whether or not parse succeeds.
            InputStream in = context.getAssets().open(getFeeInfoFileName());
            try {
                mFeeInfo = FeeInfoTable.parse(in);
            } finally {
                in.close();
            }
            return true;
        } catch (Exception e) {
            Logger.e(TAG, "load " + getFeeInfoFileName() + " failed: " + e);
            return false;
        }
    }

    // 计费点加载完成; mIsInited 由子类的 init 决定
    public void onInitFinish() {
        Logger.i(TAG, "init finish, pay type " + getPayType());
    }

    public void onPayFinish(PayInfo payInfo) {
        PayManager.getInstance().onPayFinish(payInfo);
    }
}
