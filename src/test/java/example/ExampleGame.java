/*
 * Activity that connects the payment manager to the game and records what comes back. onCreate
 * initializes the PayManager singleton with a new VivoAgent, passing this activity in two argument
 * places, and each later lifecycle callback (resume, pause, activity result, new intent) is
 * forwarded to that same instance. buy packs a name and price into a PayInfo and hands it to pay.
 * Answers come back through onPayFinish, which keeps them in results, while onExit and
 * onResumeGame only count and log.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilavan.pay.manager.PayInfo;
import com.brilavan.pay.manager.PayManager;
import com.brilavan.pay.vivo.agents.VivoAgent;
import com.qq.e.base.IInApp;

import java.util.ArrayList;
import java.util.List;

// The example game: joins PayManager with VivoAgent and prints all that comes back.
public class ExampleGame extends Activity implements IInApp, PayManager.PayListener {
    private static final String TAG = "game";
    /**
     * Holds every PayInfo passed to onPayFinish, in arrival order, so a caller can inspect the
     * results afterwards.
     */
    public final List<PayInfo> results = new ArrayList<PayInfo>();
    /**
     * Incremented once per onExit call and read by no code here.
     */
    public int exits;
    public int resumes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PayManager.getInstance().init(this, new VivoAgent(), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PayManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PayManager.getInstance().onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PayManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PayManager.getInstance().onNewIntent(intent);
    }

    public void buy(String name, int price) {
        PayInfo info = new PayInfo();
        info.setName(name);
        info.setPrice(price);
        // The id is "order" followed by the current epoch milliseconds, so it stays unique only
        // while no two buys fall in the same millisecond.
        info.setOrderId("order" + System.currentTimeMillis());
        info.setExtraData("lv1");
        PayManager.getInstance().pay(this, info);
    }

    @Override
    public void onPayFinish(PayInfo payInfo) {
        results.add(payInfo);
        Log.i(TAG, "pay result: status " + payInfo.getStatus() + " " + payInfo);
    }

    @Override
    public void onExit() {
        exits++;
        Log.i(TAG, "exit");
    }

    @Override
    public void onResumeGame() {
        resumes++;
        Log.i(TAG, "resume game");
    }
}
