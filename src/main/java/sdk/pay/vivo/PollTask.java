/*
 * Runnable meant for repeated scheduling. Each run does nothing until setPaid(true) has been
 * called and a listener is set; then it fires onTick once and cancels its future. The future is
 * set after scheduling. Until it is, runs keep coming, but ticked stops any repeat of onTick.
 */
package sdk.pay.vivo;

import java.util.concurrent.Future;

// 启动完成(paid)后的第一次运行时回调一次 onTick, 然后取消自己的 future
public class PollTask implements Runnable {
    private volatile boolean paid;
    private volatile boolean ticked;
    private volatile Future future;
    private volatile Listener listener;

    public interface Listener {
        void onTick();
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setFuture(Future future) {
        this.future = future;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!paid || listener == null) {
            return;
        }
        if (!ticked) {
            ticked = true;
            listener.onTick();
        }
        if (future != null) {
            // cancel(false) lets a run already in progress finish.
            future.cancel(false);
        }
    }
}
