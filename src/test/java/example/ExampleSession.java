/*
 * Plays one scripted session of ExampleGame under Robolectric. It builds and sets up the activity,
 * then answers each dialog as it appears: it cancels the first login, accepts the next two
 * dialogs, buys three items, reports a role, pauses and resumes, then asks to exit twice,
 * cancelling the first time and confirming the second. Log output is streamed to stdout so the run
 * can be read. The test fails only when an awaited dialog never shows or a call throws.
 */
package example;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.util.Log;

import com.brilavan.pay.manager.PayManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

// One short session of the example game, as a user plays it; started by the README's command.
@RunWith(RobolectricTestRunner.class)
public class ExampleSession {
    /**
     * Remembers the dialog that awaitDialog last returned. Because ShadowAlertDialog keeps
     * reporting the latest dialog even after it has been answered, this lets the next wait skip
     * it.
     */
    private static AlertDialog lastDialog;

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<ExampleGame> controller = Robolectric.buildActivity(ExampleGame.class).setup();
        ExampleGame game = controller.get();
        say("start-up finished: the login dialog pops, the user cancels it");
        click(awaitDialog(), BUTTON_NEGATIVE);
        say("login cancelled: re-login");
        click(awaitDialog(), BUTTON_POSITIVE);
        // The second dialog appears only after the first one has been clicked. awaitDialog skips
        // the dialog it already returned, so this call blocks until the new one shows.
        click(awaitDialog(), BUTTON_POSITIVE);
        say("buy 60钻石 (600 fen), 月卡 (2500 fen), then 123 fen that no item has");
        game.buy("60钻石", 600);
        // Advances the main looper by 600 ms so that tasks posted or delayed by this pay can run
        // before the next buy starts.
        idleFor(600);
        game.buy("月卡", 2500);
        idleFor(600);
        // No idleFor follows this buy. Its posted answers run during the looper idling inside the
        // later awaitDialog and click calls.
        game.buy("礼包", 123);
        say("role report");
        PayManager.getInstance().reportUserGameInfo("r1", "勇者", 12, "z1", "一区", "0", 0, 0, "");
        say("pause and resume");
        // Drives onPause and then onResume, which forward to PayManager.
        controller.pause().resume();
        say("exit, then cancel");
        PayManager.getInstance().exitGame();
        click(awaitDialog(), BUTTON_NEGATIVE);
        say("exit, then confirm: the session ends here");
        PayManager.getInstance().exitGame();
        click(awaitDialog(), BUTTON_POSITIVE);
    }

    private static void say(String text) {
        Log.i("session", "== " + text);
    }

    public static void idleFor(long millis) {
        // Moves the main looper's clock forward and runs every task that falls due within the
        // given span. Tasks scheduled later than that stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // waits for a dialog that shows and was not handed out before
    public static AlertDialog awaitDialog() throws InterruptedException {
        // Makes at most 250 tries with a 20 ms sleep between them, which allows roughly 5000 ms of
        // wall time before failing. Each try first idles the main looper, so a dialog whose show
        // call was posted there gets the chance to appear.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // A dialog counts only if it exists, differs from the one returned last, and is
            // currently showing.
            if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
                lastDialog = dialog;
                return dialog;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog showed");
    }

    public static void click(AlertDialog dialog, int which) {
        Log.i("session", "click " + dialog.getButton(which).getText());
        dialog.getButton(which).performClick();
        // Runs whatever the button's listener posted to the main looper, so the next step sees its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
