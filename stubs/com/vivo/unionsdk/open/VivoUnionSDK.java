// Stand-in for vivo's union SDK (not served by any registry): only what the pay agent calls.
// A sign-in and billing service is not rebuilt here: login and exit are plain dialogs, and a pay answers
// unpaid. Only a test in this package may set the next pay answer through nextPayCode.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VivoUnionSDK {
    private static final String TAG = "VivoUnionSDK";
    static final int UNPAID = -20;
    static volatile int nextPayCode = UNPAID;
    static volatile String channel = "";
    static volatile boolean realName;
    static volatile int age;
    static volatile boolean privacyAgreed;
    static volatile VivoRoleInfo lastRole;
    static final List<OrderResultInfo> paidOrders = Collections.synchronizedList(new ArrayList<OrderResultInfo>());
    private static volatile VivoAccountCallback accountCallback;
    private static volatile MissOrderEventHandler missOrderHandler;

    private static void onUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        callback.onReadResult(channel);
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void login(final Activity activity) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("vivo 帐号")
                        .setCancelable(false)
                        .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountCallback.onVivoAccountLogin("vivo用户", openId(activity), UUID.randomUUID().toString());
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                accountCallback.onVivoAccountLoginCancel();
                            }
                        })
                        .show();
            }
        });
    }

    // made once, then kept for this device
    private static String openId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("vivo_union", Context.MODE_PRIVATE);
        String id = sp.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("openid", id).apply();
        }
        return id;
    }

    public static void getRealNameInfo(Activity activity, VivoRealNameInfoCallback callback) {
        callback.onGetRealNameInfoSucc(realName, age);
    }

    public static void payV2(Activity activity, VivoPayInfo payInfo, final VivoPayCallback callback) {
        Map<String, String> params = payInfo.toMapParams();
        Log.i(TAG, "payV2 " + params);
        final OrderResultInfo order = new OrderResultInfo(params.get("cpOrderNumber"), params.get("orderAmount"));
        final int code = nextPayCode;
        nextPayCode = UNPAID;
        if (code == 0 || code == -100) {
            order.transNo = UUID.randomUUID().toString();
            paidOrders.add(order);
        }
        onUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onVivoPayResult(code, order);
            }
        });
    }

    public static void reportOrderComplete(List<String> transNos, boolean success) {
        synchronized (paidOrders) {
            for (int i = paidOrders.size() - 1; i >= 0; i--) {
                if (transNos.contains(paidOrders.get(i).transNo)) {
                    paidOrders.remove(i);
                }
            }
        }
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderHandler = handler;
    }

    /**
     * The openId argument is ignored here: any order paid through this stub and not yet cleared by
     * reportOrderComplete is handed to the handler, whatever the account. The vivo SDK instead
     * looks up missed orders for the given account.
     */
    public static void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> orders = new ArrayList<OrderResultInfo>(paidOrders);
        if (missOrderHandler == null || orders.isEmpty()) {
            return;
        }
        onUiThread(new Runnable() {
            @Override
            public void run() {
                missOrderHandler.process(orders);
            }
        });
    }

    public static void exit(Activity activity, final VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏?")
                .setPositiveButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExitCancel();
                    }
                })
                .show();
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        lastRole = roleInfo;
        Log.i(TAG, "reportRoleInfo " + roleInfo);
    }
}
