package com.brilavan.pay.vivo.agents;

import sdk.pay.vivo.LoginCancelDialog;
import sdk.pay.vivo.PollTask;
import sdk.pay.vivo.ReLoginCallback;
import sdk.pay.vivo.SignatureUtil;
import sdk.core.common.base.config.ActivityConfig;
import sdk.core.common.base.context.SdkContext;
import union.vivo.sdk.helper.UnionHelper;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.qq.e.base.IInApp;
import com.brilavan.core.common.utils.Logger;
import com.brilavan.core.common.utils.ProcessUtils;
import com.brilavan.core.common.utils.SpUtils;
import com.brilavan.core.common.utils.UiUtils;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.pay.manager.FeeInfoTable;
import com.brilavan.pay.manager.PayAgent;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.tj.TJManager;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class VivoAgent extends PayAgent {
    private Boolean payPending = false;
    public static final String TAG = "pay-vv";
    public static final int PAYTYPE = 107;
    public static final int PAYATTR = 3;
    public static final String PAYFILE = "feedata_vivo.xml";
    private PayInfo currentOrder = null;
    private boolean orderPlaced = false;
    private static volatile boolean exiting;
    private static volatile boolean payingVivo;
    private static Activity topActivity;
    private UnionActivityWatcher authWatcher;
    private ScheduledExecutorService exitExecutor = Executors.newScheduledThreadPool(1);
    private boolean authStarted = false;
    private boolean payAfterLogin; //登录成功后是否继续支付
    private LoginCancelDialog cancelLoginDialog;
    private int resumeCount = 0;
    private PollTask pollTask = new PollTask();
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    private SdkContext.MmcListener mmcListener = new SdkContext.MmcListener() {
        @Override
        public void onResult(int i) {
            Logger.i(TAG, "mMmcListener onResult");
            pollTask.setPaid(true);
        }
    };

    private ReLoginCallback loginCallback = new ReLoginCallback() {
        @Override
        public void onReLogin() {
            //重新登陆
            Logger.i(TAG, "doReLogin");
            Logger.i(TAG, "-track app_login_ui_pop");
            TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_login_ui_pop");
            // 登陆
            VivoUnionSDK.login(SdkContext.getInstance().getActivity());
        }

        @Override
        public void onExit() {
            //退出游戏
            UnionHelper.closeUnionSdk(SdkContext.getInstance().getActivity());
        }
    };

    private VivoPayCallback payCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderResultInfo) {
            Logger.i(TAG, "CpOrderNumber: " + (orderResultInfo != null ? orderResultInfo.getCpOrderNumber() : null) + " code = " + code);
            String price = "orderResultInfo为空";
            if (code == 0) {
                currentOrder.setStatus(0);
                currentOrder.setMessage("支付成功");
                List<String> transNos = new ArrayList<String>();
                transNos.add(orderResultInfo.getTransNo());
                VivoUnionSDK.reportOrderComplete(transNos, true);
            }else if (code == -1) {
                if (orderResultInfo != null) {
                    price = orderResultInfo.getProductPrice();
                }
                Logger.i(TAG, "取消支付 -- price:" + price);
                currentOrder.setStatus(2);
                currentOrder.setMessage("支付取消");
            }else if (code == -100) {//掉单
                queryMissOrders();
                return;
            } else {
                if (orderResultInfo != null) {
                    price = orderResultInfo.getProductPrice();
                }
                Logger.i(TAG, "支付失败回调 -- price:" + price);
                currentOrder.setStatus(1);
                currentOrder.setMessage("支付失败");
            }
            onPayFinish(currentOrder);
        }
    };

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        resumeCount++;
        if (resumeCount == 1) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    queryMissOrders();
                }
            }, 8 * 1000);
        }

        //如果有待支付订单
        if (payPending) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                        SdkContext.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (payPending && (currentOrder != null)) {
                                    currentOrder.setStatus(-2);
                                    onPayFinish(currentOrder);
                                }
                            }
                        });
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        startAuthWatch(activity);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        payPending = false;
        super.onPayFinish(payInfo);
    }

    @Override
    public void onActivityResult(Activity activity, final int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "支付 -- onActivityResult");
        if (requestCode == 10086 && data != null) {
            Bundle bundle = data.getBundleExtra("pay_info");
            String transno = bundle.getString("transNo");
            boolean payResult = bundle.getBoolean("pay_result");
            String payResultCode = bundle.getString("result_code");
            if (payResult) {//支付成功
                currentOrder.setStatus(0);
                currentOrder.setMessage("支付成功");
                onPayFinish(currentOrder);
                Logger.i(TAG, "支付成功 -- trans_no:" + transno);
            } else { //支付失败
                if ("6001".equals(payResultCode)) {
                    Logger.i(TAG, "取消支付 -- trans_no:" + transno);
                    currentOrder.setStatus(2);
                    currentOrder.setMessage("支付取消");
                } else {
                    Logger.i(TAG, "支付失败 -- trans_no:" + transno);
                    currentOrder.setStatus(1);
                    currentOrder.setMessage("支付失败");
                }
                onPayFinish(currentOrder);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if ((intent != null) && ("com.vivo.game".equals(intent.getStringExtra("fromPackage")))) {
            PayManager.getInstance().resumeGame();
        }
    }

    private String getSavedOpenId() {
        return SpUtils.getPrefs().getString("vivo_openid", "");
    }

    private void queryRealNameInfo() {
        VivoUnionSDK.getRealNameInfo(SdkContext.getInstance().getActivity(), new VivoRealNameInfoCallback() {
            @Override
            public void onGetRealNameInfoSucc(boolean realName, int age) {
                Logger.i(TAG, "getRealNameInfo b = " + realName + " i = " + age);
                trackRealNameInfo(realName, age);
            }

            @Override
            public void onGetRealNameInfoFailed() {
            }
        });
    }

    private void startAuthPolling() {
        SdkContext.getInstance().addMmcListener(mmcListener);
        ScheduledFuture future = scheduler.scheduleWithFixedDelay(pollTask, 0, 200, TimeUnit.MILLISECONDS);
        pollTask.setFuture(future);
        pollTask.setListener(new PollTask.Listener() {
            @Override
            public void onTick() {
                tryLogin();
            }
        });
    }

    private void jumpToPrivilege() {
        Activity act = SdkContext.getInstance().getActivity();
        Intent it = new Intent("android.intent.action.VIEW");
        it.setData(Uri.parse("vivogame://game.vivo.com/openjump?j_type=1&pkgName=" + act.getPackageName() + "&t_from=Privilege_" + act.getPackageName()));
        it.putExtra("privilege_start_uri", "game://fakegame.game.com");
        act.startActivity(it);
    }

    private void queryMissOrders() {
        String openId = getSavedOpenId();
        if (TextUtils.isEmpty(openId)) {
            Logger.d(TAG, "openId is empty");
        }
        VivoUnionSDK.queryMissOrderResult(openId);
    }

    private void exitProcess() {
        PayManager.getInstance().setExitRunnable(new Runnable() {
            @Override
            public void run() {
                if (exitExecutor != null) {
                    if (!exitExecutor.isShutdown()) {
                        Logger.i(TAG, "pay-vivo shutdown execute");
                        exitExecutor.shutdownNow();
                        exitExecutor = null;
                    }
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        });
    }

    private void registerAccountListener() {
        VivoUnionSDK.registerAccountCallback(SdkContext.getInstance().getActivity(), new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String s, String openId, String s2) {
                Logger.i(TAG, "onVivoAccountLogin openId = " + openId + " isLoginSuccessPay = " + payAfterLogin);
                if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(s2)) {
                    Logger.i(TAG, "-track app_login_succ");
                    TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_login_succ");
                }
                queryRealNameInfo();
                saveOpenId(openId);
                if (payAfterLogin) {
                    payAfterLogin = false;
                    new PayStarter().startPay();
                }
            }

            @Override
            public void onVivoAccountLogout(int logoutCode) {
                //登录退出回调
                Logger.d(TAG, "登录退出回调->" + "logoutCode= " + logoutCode);
            }

            @Override
            public void onVivoAccountLoginCancel() {
                //登录取消回调
                Logger.d(TAG, "登录取消回调-> ");
                Logger.d(TAG, "show login cancel dialog");
                if (cancelLoginDialog == null) {
                    cancelLoginDialog = new LoginCancelDialog(SdkContext.getInstance().getContext());
                }
                cancelLoginDialog.setCallback(loginCallback);
                cancelLoginDialog.show();
            }
        });
    }

    private void tryLogin() {
        if(!ProcessUtils.isMainProcess(SdkContext.getInstance().getContext())) {
            Logger.i(TAG, "tryLogin not main reture");
            return;
        }

        if(isReloadApplication(SdkContext.getInstance().getContext())) {
            Logger.i(TAG, "trylogin reloadapplication reture");
            return;
        }
        boolean loginOpen = UnionHelper.isLoginEnabled();
        Logger.d(TAG, "tryLogin loginOpen = " + loginOpen);
        if (loginOpen) {
            Logger.d(TAG, "tryLogin VivoUnionSDK.login");
            Logger.i(TAG, "-track app_login_ui_pop");
            TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_login_ui_pop");
            VivoUnionSDK.login(SdkContext.getInstance().getActivity());
        }
    }

    //判断是否为重启Application
    public boolean isReloadApplication(Context context){
        String openActivity= ActivityConfig.getInstance().getMainActivityName();
        String launchName=getLauncherActivityName(context);
        String className="";
        if (context != null) {
            className=context.getClass().getName();
        }
        Logger.i(TAG,"isRestart: "+"openActivity = "+openActivity+" simpleName = "+className+" launchName = "+launchName);
        boolean isRestart=openActivity.equals(className)||launchName.equals(className)?true:false;
        Logger.i(TAG,"isReloadApplication: "+isRestart);
        return !isRestart;
    }

    private String getLauncherActivityName(Context context){
        if(context == null) return null;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(info == null) return null;
        Intent intent = new Intent("android.intent.action.MAIN", null);
        intent.addCategory("android.intent.category.LAUNCHER");
        intent.setPackage(info.packageName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolveInfo : apps) {
            Logger.i(TAG,"resolveInfo:"+resolveInfo);
        }
        ResolveInfo ri = apps.iterator().next();
        if(ri != null){
            return ri.activityInfo.name;
        }else{
            return null;
        }
    }

    private void saveOpenId(String openId) {
        SpUtils.getPrefs().putString("vivo_openid", openId);
    }

    @Override
    public boolean init(final Context context) {
        if(!(context instanceof IInApp)){
            if (initFeeInfo(context)) {
                onInitFinish();
                return true;
            } else {
                return false;
            }
        }
        if (isInited()) {
            return true;
        }
        mIsInited = true;
        payAfterLogin = false;
        Logger.i(TAG, "agent init");
        boolean isUserAgreed = AgentConfig.getInstance().isPrivacyAgreed();
        Logger.i(TAG, "vivo agent isUserAgreed = " + isUserAgreed);
        if (isUserAgreed) {
            VivoUnionSDK.onPrivacyAgreed(SdkContext.getInstance().getContext());
        }
        queryChannelInfo();
        registerCallbacks(SdkContext.getInstance().getApplication());
        registerAccountListener();
        startAuthPolling();
        if (initFeeInfo(context)) {
            onInitFinish();
            return true;
        } else {
            return false;
        }
    }

    private void trackRealNameInfo(boolean realName, int age) {
        String real = "1";
        if (realName) {
            real = "1";
        } else {
            Logger.i(TAG, "-track app_realname_pop");
            TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_realname_pop");
            real = "0";
        }
        String adultStatus = "1";
        if (age >= 18) {
            adultStatus = "1";
        } else {
            if (age < 18 && age > 0) {
                HashMap<String, String> info = new HashMap<>();
                info.put("playable", "0");
                Logger.i(TAG, "-track app_antiaddiction_pop");
                TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_antiaddiction_pop", info);
                adultStatus = "0";
            } else {
                adultStatus = "-1";
            }
        }
        HashMap<String, String> info = new HashMap<>();
        info.put("realname", real);
        info.put("adult", adultStatus);
        info.put("sex", "-1");
        if (age > 0) {
            info.put("age", String.valueOf(age));
        }
        Logger.i(TAG, "-track app_userinfo_post");
        TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_userinfo_post", info);
    }

    private class PayStarter {
        String appId = PayManager.getInstance().getWbConfig("wb_vivo_app_id");
        String cpId = PayManager.getInstance().getWbConfig("wb_vivo_cp_id");
        String cpKey = PayManager.getInstance().getWbConfig("wb_vivo_cp_key");
        String cpOrderNo = buildOrderNumber();

        double orderAmount = Double.parseDouble(formatAmount(currentOrder.getAmount()));
        String productDesc = currentOrder.getProductName();
        String productName = currentOrder.getProductName();
        String signature = null;
        private ProgressDialog progressDialog;

        public PayStarter() {
            if (cpOrderNo.length() >= 64) {
                cpOrderNo = cpOrderNo.substring(0, 60);
            }
        }

        // 分转元，如 5 -> "0.05"，123 -> "1.23"
        private String formatAmount(int amount) {
            if (amount > 0 && amount < 10) {
                return "0.0" + amount;
            } else if (amount >= 10 && amount < 100) {
                return "0." + amount;
            } else if (amount >= 100) {
                int yuan = amount / 100;
                int jiao = (amount % 100) / 10;
                int fen = amount % 10;
                return yuan + "." + jiao + fen;
            }
            return "0";
        }

        public void startPay() {
            String openId = getSavedOpenId();
            Logger.d(TAG, "openId=" + openId);
            if (TextUtils.isEmpty(openId)) {
                //未登录
                Logger.d(TAG, "startPay VivoUnionSDK.login");
                payAfterLogin = true;
                Logger.i(TAG, "-track app_login_ui_pop");
                TJManager.getInstance().event(SdkContext.getInstance().getContext(), "app_login_ui_pop");
                VivoUnionSDK.login(SdkContext.getInstance().getActivity());
            } else {
                progressDialog = ProgressDialog.show(SdkContext.getInstance().getContext(), "提示", "正在获取预支付订单...");
                String notifyUrl = Utils.getHostUrl("p", "/vivo/pay/v3/callback");

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        String extUid = getSavedOpenId();
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("appId", appId);
                        params.put("cpOrderNumber", cpOrderNo);
                        params.put("orderAmount", currentOrder.getAmount() + "");
                        params.put("productDesc", currentOrder.getProductName());
                        params.put("productName", currentOrder.getProductName());
                        params.put("notifyUrl", notifyUrl);

                        JSONObject extInfoJsonObject = new JSONObject();
                        try {
                            extInfoJsonObject.put("appid", Utils.get_appid());
                            extInfoJsonObject.put("package", Utils.get_package_name());
                            extInfoJsonObject.put("orderid", currentOrder.getOrderId());
                            extInfoJsonObject.put("userdata", currentOrder.getExtraData());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.put("extInfo", extInfoJsonObject.toString());
                        Logger.i(TAG, "extInfo = " + extInfoJsonObject.toString());
                        signature = SignatureUtil.sign(params, cpKey);
                        VivoPayInfo.Builder pay = new VivoPayInfo.Builder();
                        pay.setProductName(currentOrder.getProductName())
                                .setProductDesc(currentOrder.getProductName())
                                .setCpOrderNo(cpOrderNo)
                                .setNotifyUrl(notifyUrl)
                                .setOrderAmount(currentOrder.getAmount() + "")
                                .setVivoSignature(signature)
                                .setAppId(appId)
                                .setExtInfo(extInfoJsonObject.toString())
                                .setExtUid(extUid);
                        VivoPayInfo vivoPayInfo = pay.build();
                        Logger.e(TAG, vivoPayInfo.toMapParams().toString());
                        payingVivo = true;
                        VivoUnionSDK.payV2(SdkContext.getInstance().getActivity(), vivoPayInfo, payCallback);
                    }
                }, 500);
            }
        }
    }

    private void queryChannelInfo() {
        boolean isTrack = SpUtils.getBoolean("key_has_channel_result", false);
        Logger.i(TAG, "channel isTrack = " + isTrack);
        if (isTrack) {
            return;
        }
        Logger.i(TAG, "-track track_channel_get");
        TJManager.getInstance().event(SdkContext.getInstance().getContext(), "track_channel_get");
        VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
            @Override
            public void onReadResult(String channelInfo) {
                SpUtils.putBoolean("key_has_channel_result", true);
                Logger.i(TAG, "channel info = " + channelInfo);
                if (TextUtils.isEmpty(channelInfo)) {
                    return;
                }
                Logger.i(TAG, "-track track_channel_result");
                TJManager.getInstance().event(SdkContext.getInstance().getContext(), "track_channel_result");
            }
        });
    }

    private void registerCallbacks(Context context) {
        UiUtils.setupWindow(SdkContext.getInstance().getActivity());
        PayManager.getInstance().setJumpPrivilegeCallback(new Runnable() {
            @Override
            public void run() {
                jumpToPrivilege();
            }
        });

        PayManager.getInstance().setOpenExitGameCallback(new Runnable() {
            @Override
            public void run() {
                Logger.i(TAG, "exit run");
                SdkContext.getInstance().getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        exiting = true;
                        VivoUnionSDK.exit(SdkContext.getInstance().getActivity(), new VivoExitCallback() {
                            @Override
                            public void onExitConfirm() {
                                Logger.i(TAG, "exit confirm");
                                PayManager.getInstance().onExitConfirmed();
                                UnionHelper.closeUnionSdk(SdkContext.getInstance().getActivity());
                            }

                            @Override
                            public void onExitCancel() {
                                exiting = false;
                                Logger.i(TAG, "exit cancel");
                            }
                        });
                    }
                });
            }
        });

        if (AgentConfig.getInstance().isMissOrderEnabled()) {
            try {
                VivoUnionSDK.registerMissOrderEventHandler(context, new MissOrderEventHandler() {
                    @Override
                    public void process(List<OrderResultInfo> orderRsultList) {
                        if (orderRsultList != null && orderRsultList.size() > 0) {
                            List<String> transNos = new ArrayList<String>();
                            for (int i = 0; i < orderRsultList.size(); i++) {
                                Logger.i(TAG, "process: " + orderRsultList.get(i).getCpOrderNumber());
                                if (orderRsultList.get(i) != null) {
                                    if (!TextUtils.isEmpty(orderRsultList.get(i).getProductPrice())) {
                                        for (FeeInfoTable.FeeItem item : mFeeInfo.getFeeItems()) {
                                            if (item.getPrice() == Integer.parseInt(orderRsultList.get(i).getProductPrice())) {
                                                if (!orderPlaced) {
                                                    PayInfo payInfo = new PayInfo();
                                                    payInfo.setName(item.getName());
                                                    payInfo.setFeeCode(item.getFeeCode());
                                                    payInfo.setPrice(item.getPrice());
                                                    payInfo.setFeeSubCode(item.getFeeSubCode());
                                                    payInfo.setStatus(0);
                                                    PayManager.getInstance().addPendingOrder(payInfo);
                                                } else {
                                                    currentOrder.setStatus(0);
                                                    currentOrder.setMessage("支付成功");
                                                    onPayFinish(currentOrder);
                                                }
                                            }
                                        }
                                    }
                                    transNos.add(orderRsultList.get(i).getTransNo());
                                }
                            }
                            VivoUnionSDK.reportOrderComplete(transNos, true);
                        }
                    }
                });
            } catch (Throwable e) {
                Logger.e(TAG, "vivo pay sdk registerMissOrderEventHandler error" + e);
            }
        }
    }


    private static void trackViaFinish(Boolean val, Integer type) {
        HashMap<String, String> info = new HashMap<>();
        if (val != null) {
            info.put("val", (val ? "1" : "0"));
        }
        if (type != null) {
            info.put("flag", "" + type);
        }
        info.put("pid", Utils.get_prjid());
        TJManager.getInstance().event(SdkContext.getInstance().getContext(), "s_via_finish", info);
    }

    private static void jumpToTopActivity(Activity topActivity) {
        try {
            Logger.i(TAG, "topActivity: jump");
            Class<?> cls = Class.forName(ActivityConfig.getInstance().getMainActivityName());
            Intent intent = new Intent(topActivity, cls);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            topActivity.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void startAuthWatch(Activity activity) {
        boolean authOpen = UnionHelper.isAuthEnabled();
        int type = UnionHelper.getConfigInt("auth");
        Logger.i(TAG, "isStart = " + authStarted + "  authOpen = " + authOpen);
        if (authOpen || authStarted) {
            return;
        }
        authStarted = true;
        topActivity = activity;
        if (exitExecutor.isShutdown()) {
            trackViaFinish(false, type);
            return;
        }

        authWatcher = new UnionActivityWatcher(topActivity, type);
        ScheduledFuture future = exitExecutor.scheduleWithFixedDelay(authWatcher, 0, 2000, TimeUnit.MILLISECONDS);
        authWatcher.setFuture(future);
        exitProcess();
    }

    private String buildOrderNumber() {
        String codedStr = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        long timeStamp = System.currentTimeMillis();
        String timeStampStr = String.valueOf(timeStamp);
        //1.格式化系统时间，精确到秒
        codedStr = sdf.format(new Date(timeStamp));
        //2.截短时间戳，取出后3位
        codedStr += timeStampStr.substring(timeStampStr.length() - 3, timeStampStr.length());
        //3.随机数按无符号格式化后取前4位
        long randomNum = ((long) new Random().nextInt()) & 0x00000000ffffffffL;
        codedStr += String.format("%04d", randomNum).substring(0, 4);
        codedStr += "_";
        codedStr += Utils.get_prjid();
        codedStr += "_";
        codedStr += Utils.get_imei();
        if (!TextUtils.isEmpty(currentOrder.getExtraData())) {
            codedStr += "_";
            codedStr += currentOrder.getExtraData();
        }
        return codedStr;
    }

    private static class UnionActivityWatcher implements Runnable {
        private Activity activity;
        private Future future;
        private int authType;

        public UnionActivityWatcher(Activity activity, int type) {
            this.activity = activity;
            authType = type;
        }

        @Override
        public void run() {
            try {
                Logger.i(TAG, "VivoRunnable looper mOpenVVExit = " + exiting + "  mOpenVVPay = " + payingVivo);
                if (exiting || payingVivo) {
                    if (future != null) {
                        future.cancel(true);
                    }
                    return;
                }
                checkUnionActivity();
            } catch (Exception e) {
                Logger.i(TAG, "Exception  e =" + e.getMessage());
                checkUnionActivity();
            }
        }

        private void checkUnionActivity() {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> taskList;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                taskList = am.getAppTasks();
            } else {
                taskList = null;
            }
            if (taskList != null) {
                for (ActivityManager.AppTask task : taskList) {
                    ActivityManager.RecentTaskInfo recentTaskInfo = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        recentTaskInfo = task.getTaskInfo();
                    }

                    if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (recentTaskInfo != null)) {
                        if ((recentTaskInfo.topActivity != null) && ("com.vivo.sdkplugin.core.compunctions.activity.UnionActivity".equals(recentTaskInfo.topActivity.getClassName()))) {
                            Logger.i(TAG, "displa vivo unionactivty = " + recentTaskInfo.topActivity.getClassName());
                            trackViaFinish(true, authType);
                            jumpToTopActivity(topActivity);
                        }
                    }
                }
            }
        }

        public void setFuture(Future future) {
            this.future = future;
        }
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        payPending = true;
        int status;
        if (!isInited()) {
            status = -2;
        } else {
            FeeInfoTable.FeeItem item = mFeeInfo.findFee(payInfo.getChannelType(), payInfo.getAmount());
            if (item != null) {
                String feeCode = item.getFeeCode();
                String subCode = item.getFeeSubCode();
                payInfo.setFeeCode(feeCode);
                payInfo.setFeeSubCode(subCode);
                currentOrder = payInfo;
                new PayStarter().startPay();
                return;
            } else {
                status = -3;
            }
        }
        payInfo.setStatus(status);
        onPayFinish(payInfo);
    }

    @Override
    public void reportUserGameInfo(String roleId, String roleName, int roleLevel, String zoneId, String zoneName, String balance, int vip,
                                   int partyLevel, String role) {
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(roleId, roleLevel + "", roleName, "", ""));
    }

    @Override
    public int getPayType() {
        return PAYTYPE;
    }

    @Override
    public int getPayAttribute() {
        return PAYATTR;
    }

    @Override
    public String getFeeInfoFileName() {
        return PAYFILE;
    }
}
