/*
 * Robolectric tests that drive VivoAgent through PayManager and check what reaches the game, the
 * preferences, the tj log and VivoUnionSDK's static fields. setUp resets those static fields and
 * the agent's static flags, builds the game activity, and waits for the login dialog shown at
 * start-up. Helpers read button text, collect tj log messages, press login, and buy then poll
 * until a new result arrives. Tests read the recorded result status, fee code and counters on the
 * game.
 */
package com.vivo.unionsdk.open;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static example.ExampleSession.awaitDialog;
import static example.ExampleSession.click;
import static example.ExampleSession.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;

import com.brilavan.pay.manager.FeeInfoTable;
import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.vivo.agents.VivoAgent;

import example.ExampleGame;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import sdk.pay.vivo.SignatureUtil;

// The jobs of VivoAgent through PayManager, joined as the example game joins them, on the union SDK's stand-in.
@RunWith(RobolectricTestRunner.class)
public class VivoAgentTest {
    private ActivityController<ExampleGame> controller;
    private ExampleGame game;
    private AlertDialog startUpLogin;

    @Before
    public void setUp() throws Exception {
        // The SDK fields are static and outlive each test, so all are reset before the game is
        // built. Otherwise a pay code or role set in one test would leak into the next.
        VivoUnionSDK.nextPayCode = VivoUnionSDK.UNPAID;
        VivoUnionSDK.paidOrders.clear();
        VivoUnionSDK.lastRole = null;
        VivoUnionSDK.privacyAgreed = false;
        VivoUnionSDK.realName = false;
        VivoUnionSDK.age = 0;
        // exiting and payingVivo are private static flags on VivoAgent, so they are reset through
        // reflection.
        setAgentStatic("exiting", false);
        setAgentStatic("payingVivo", false);
        // setup() takes the game activity through create, start and resume.
        controller = Robolectric.buildActivity(ExampleGame.class).setup();
        game = controller.get();
        // each agent's start-up login comes from its own poll thread: wait for it here so that none lands in a later test
        startUpLogin = awaitDialog();
    }

    private static void setAgentStatic(String name, boolean value) throws Exception {
        // getDeclaredField finds private fields, and setBoolean with a null target works because
        // the field is static.
        java.lang.reflect.Field field = VivoAgent.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, value);
    }

    private static String button(AlertDialog dialog, int which) {
        // Reads the label on a dialog button, used to tell the login dialog from the others.
        return dialog.getButton(which).getText().toString();
    }

    private static List<String> tj() {
        List<String> events = new ArrayList<String>();
        // Collects every tj message logged so far, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tj")) {
            events.add(item.msg);
        }
        return events;
    }

    private static void login(AlertDialog dialog) {
        assertEquals("登录", button(dialog, BUTTON_POSITIVE));
        click(dialog, BUTTON_POSITIVE);
    }

    private PayInfo buy(int price) throws Exception {
        // Waits for exactly one new result. It polls up to 200 rounds, each calling idleFor(100)
        // and sleeping 10 ms, then asserts the count rose by one and returns that result.
        int before = game.results.size();
        game.buy("item", price);
        for (int i = 0; i < 200 && game.results.size() == before; i++) {
            idleFor(100);
            Thread.sleep(10);
        }
        assertEquals(before + 1, game.results.size());
        return game.results.get(before);
    }

    @Test
    public void startUpAsksChannelOnceAndPopsLogin() throws Exception {
        // setUp already waited for the start-up dialog, whose positive button is the login one.
        assertEquals("登录", button(startUpLogin, BUTTON_POSITIVE));
        // the settings say the user has not agreed to the privacy terms
        assertFalse(VivoUnionSDK.privacyAgreed);
        // A second game start must not ask for the channel again: across both starts exactly one
        // track_channel_get event is logged.
        Robolectric.buildActivity(ExampleGame.class).setup();
        // Waiting for the second start's login dialog keeps it from showing up in a later test.
        awaitDialog();
        assertEquals(1, tj().stream().filter("track_channel_get"::equals).count());
    }

    @Test
    public void payWithoutOpenIdLogsInFirstThenPays() throws Exception {
        // Buying before any login first shows the login dialog; after login, the pay goes on
        // without another call.
        game.buy("60钻石", 600);
        login(awaitDialog());
        // The openid the SDK saved in its own preferences must also be copied into brilavan_pay
        // under vivo_openid.
        String openId = game.getSharedPreferences("vivo_union", Context.MODE_PRIVATE).getString("openid", null);
        assertEquals(openId, game.getSharedPreferences("brilavan_pay", Context.MODE_PRIVATE).getString("vivo_openid", ""));
        idleFor(600);
        // With the UNPAID code from setUp, this first result has status 1 and fee code "001" for
        // the 600 price.
        assertEquals(1, game.results.get(0).getStatus());
        assertEquals("001", game.results.get(0).getFeeCode());
        // a later login starts no pay for the old order
        VivoUnionSDK.login(game);
        login(awaitDialog());
        idleFor(600);
        assertEquals(1, game.results.size());
    }

    @Test
    public void payResults() throws Exception {
        login(startUpLogin);
        // Each pay code maps to a result status: -1 gives 2, 0 gives 0, and the 123 price gives
        // -3.
        VivoUnionSDK.nextPayCode = -1;
        assertEquals(2, buy(600).getStatus());
        VivoUnionSDK.nextPayCode = 0;
        assertEquals(0, buy(2500).getStatus());
        // A pay with code 0 leaves no entry in paidOrders.
        assertTrue(VivoUnionSDK.paidOrders.isEmpty());
        assertEquals(-3, buy(123).getStatus());
        // a cancel delivered with no result object is still reported
        java.lang.reflect.Field agent = PayManager.class.getDeclaredField("agent");
        agent.setAccessible(true);
        java.lang.reflect.Field callback = VivoAgent.class.getDeclaredField("payCallback");
        callback.setAccessible(true);
        ((VivoPayCallback) callback.get(agent.get(PayManager.getInstance()))).onVivoPayResult(-1, null);
        // A -1 with a null result still gives status 2, the same as the -1 pay above.
        assertEquals(2, game.results.get(game.results.size() - 1).getStatus());
        // A fresh VivoAgent whose init was never called answers pay within the call, setting
        // status -2 on the PayInfo itself.
        PayInfo info = new PayInfo();
        info.setPrice(600);
        new VivoAgent().pay(game, info);
        assertEquals(-2, info.getStatus());
    }

    @Test
    public void loginCancelOffersReLoginAndExit() throws Exception {
        // Cancels the start-up login, presses the positive button of the next dialog and the
        // negative button of the one after. The fourth dialog must offer exit as its negative
        // button.
        click(startUpLogin, BUTTON_NEGATIVE);
        click(awaitDialog(), BUTTON_POSITIVE);
        click(awaitDialog(), BUTTON_NEGATIVE);
        AlertDialog cancelDialog = awaitDialog();
        assertEquals("退出游戏", button(cancelDialog, BUTTON_NEGATIVE));
        click(cancelDialog, BUTTON_NEGATIVE);
        // Choosing exit finishes the game activity and kills the process, the same two effects
        // closeUnionSdk has.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void missedOrderReachesGameAsPendingAndIsReported() throws Exception {
        login(startUpLogin);
        // With pay code -100, the purchase still reaches the game as a status-0 result. buy passes
        // the name "item", yet the result is named "60钻石" with fee code "001", so those fields
        // come from the fee point for price 600.
        VivoUnionSDK.nextPayCode = -100;
        PayInfo pending = buy(600);
        assertEquals(0, pending.getStatus());
        assertEquals("001", pending.getFeeCode());
        assertEquals("60钻石", pending.getProductName());
        assertTrue(VivoUnionSDK.paidOrders.isEmpty());
    }

    @Test
    public void pendingPayEndsOnResume() throws Exception {
        // A pay started with no login, followed by pause and resume, ends with status -2. The loop
        // waits up to 300 rounds of about 10 ms each.
        game.buy("60钻石", 600);
        controller.pause().resume();
        for (int i = 0; i < 300 && game.results.isEmpty(); i++) {
            idleFor(10);
            Thread.sleep(10);
        }
        assertEquals(-2, game.results.get(0).getStatus());
    }

    @Test
    public void activityResultOfVivoPay() {
        game.buy("60钻石", 600);
        // Each row holds pay_result, result_code and the expected status: true gives 0, false with
        // 6001 gives 2, and false with 4000 gives 1.
        String[][] cases = {{"true", "", "0"}, {"false", "6001", "2"}, {"false", "4000", "1"}};
        for (String[] c : cases) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("pay_result", Boolean.parseBoolean(c[0]));
            bundle.putString("result_code", c[1]);
            // Results arrive through onActivityResult with request code 10086 and a pay_info
            // bundle in the intent.
            PayManager.getInstance().onActivityResult(game, 10086, Activity.RESULT_OK, new Intent().putExtra("pay_info", bundle));
            assertEquals(Integer.parseInt(c[2]), game.results.get(game.results.size() - 1).getStatus());
        }
        // backing out of the pay screen brings no intent data
        PayManager.getInstance().onActivityResult(game, 10086, Activity.RESULT_CANCELED, null);
        // The cancelled result with null data adds no entry, so the count equals the three cases.
        assertEquals(cases.length, game.results.size());
    }

    @Test
    public void newIntentFromVivoGameResumesGame() {
        // Only the second fromPackage value resumes the game; the other package is ignored.
        PayManager.getInstance().onNewIntent(new Intent().putExtra("fromPackage", "com.other"));
        assertEquals(0, game.resumes);
        PayManager.getInstance().onNewIntent(new Intent().putExtra("fromPackage", "com.vivo.game"));
        assertEquals(1, game.resumes);
    }

    @Test
    public void exitCancelThenConfirm() throws Exception {
        final AtomicBoolean ran = new AtomicBoolean();
        // The exit Runnable records that it ran, so the test can check it runs only on confirm.
        PayManager.getInstance().setExitRunnable(new Runnable() {
            @Override
            public void run() {
                ran.set(true);
            }
        });
        PayManager.getInstance().exitGame();
        // The negative button of the exit dialog leaves the game running, with no exit counted.
        click(awaitDialog(), BUTTON_NEGATIVE);
        assertEquals(0, game.exits);
        assertFalse(game.isFinishing());
        PayManager.getInstance().exitGame();
        // The positive button tells the game once, runs the exit Runnable and finishes the
        // activity.
        click(awaitDialog(), BUTTON_POSITIVE);
        assertEquals(1, game.exits);
        assertTrue(ran.get());
        assertTrue(game.isFinishing());
    }

    @Test
    public void privilegeJumpOpensVivoGame() {
        PayManager.getInstance().jumpPrivilege();
        // jumpPrivilege starts an activity from a vivogame-scheme URI whose pkgName query holds
        // the game's package.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("vivogame", started.getData().getScheme());
        assertEquals(game.getPackageName(), started.getData().getQueryParameter("pkgName"));
    }

    @Test
    public void roleReportReachesSdk() {
        PayManager.getInstance().reportUserGameInfo("r1", "勇者", 12, "z1", "一区", "0", 0, 0, "");
        // The int level 12 reaches the SDK as the string "12".
        assertEquals("r1", VivoUnionSDK.lastRole.roleId);
        assertEquals("勇者", VivoUnionSDK.lastRole.roleName);
        assertEquals("12", VivoUnionSDK.lastRole.roleLevel);
    }

    @Test
    public void authWatchBringsGameBackOverUnionActivity() throws Exception {
        // A task whose top activity is the SDK's UnionActivity makes that screen appear to cover
        // the game.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName("com.vivo.sdkplugin", "com.vivo.sdkplugin.core.compunctions.activity.UnionActivity");
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Arrays.asList(task));
        // After pause, the game activity must be started again within about 300 polls of 10 ms.
        controller.pause();
        Intent started = null;
        for (int i = 0; i < 300 && started == null; i++) {
            Thread.sleep(10);
            started = shadowOf(game).getNextStartedActivity();
        }
        // The flag is raised only after the restart is seen, and setUp lowers it again.
        setAgentStatic("exiting", true);
        assertEquals(ExampleGame.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void signatureSortsKeysAndLeavesOutEmptyValues() {
        // b is empty and so left out of the signature; keys go in as c, b, a and are signed in
        // sorted order.
        Map<String, String> params = new HashMap<String, String>();
        params.put("c", "x");
        params.put("b", "");
        params.put("a", "1");
        // md5("a=1&c=x&" + md5("k"))
        assertEquals("94bb5f14ab9c91d710e0c715edc76378", SignatureUtil.sign(params, "k"));
    }

    @Test
    public void findFeeByAmountAndChannel() throws Exception {
        // Fee a is limited to channel 7; fee b has no channel.
        String xml = "<fees><fee name=\"a\" price=\"100\" code=\"1\" subcode=\"1\" channel=\"7\"/>"
                + "<fee name=\"b\" price=\"200\" code=\"2\" subcode=\"2\"/></fees>";
        FeeInfoTable table = FeeInfoTable.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        // Traces: (7,100) matches a; (8,100) fails a's channel and b's price; (8,200) takes the
        // channel-free b; (7,300) matches no price.
        assertEquals("a", table.findFee(7, 100).getName());
        assertNull(table.findFee(8, 100));
        assertEquals("b", table.findFee(8, 200).getName());
        assertNull(table.findFee(7, 300));
    }

    @Test
    public void reloadApplicationWhenNeitherMainNorLauncher() {
        // A plain Activity is neither the main nor the launcher activity, so a reload is asked
        // for; the game activity itself gets none.
        Activity other = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(new VivoAgent().isReloadApplication(other));
        assertFalse(new VivoAgent().isReloadApplication(game));
    }

    @Test
    public void realNameTrackedForAdultMinorAndUnknown() throws Exception {
        // Each row holds the real-name state, the age and the text the last tj event must contain:
        // 20 gives adult=1, 12 gives adult=0, and no real name gives adult=-1.
        Object[][] cases = {{true, 20, "adult=1"}, {true, 12, "adult=0"}, {false, 0, "adult=-1"}};
        for (Object[] c : cases) {
            VivoUnionSDK.realName = (Boolean) c[0];
            VivoUnionSDK.age = (Integer) c[1];
            // The first case uses the start-up dialog; later cases call login on the SDK to get a
            // new dialog.
            if (c != cases[0]) {
                VivoUnionSDK.login(game);
            }
            login(c == cases[0] ? startUpLogin : awaitDialog());
            List<String> events = tj();
            assertTrue(events.get(events.size() - 1), events.get(events.size() - 1).contains((String) c[2]));
        }
        List<String> events = tj();
        // Across the three logins, the anti-addiction and real-name pops are each logged exactly
        // once.
        assertEquals(1, events.stream().filter(e -> e.startsWith("app_antiaddiction_pop")).count());
        assertEquals(1, events.stream().filter("app_realname_pop"::equals).count());
    }
}
