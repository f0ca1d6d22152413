/*
 * Shows a modal dialog with re-login and exit buttons and sends the user's choice to the
 * ReLoginCallback. setCallback must be called before a button is pressed.
 */
package sdk.pay.vivo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

// 取消登录后的提示: 重新登录或退出游戏
public class LoginCancelDialog {
    private final Context context;
    private ReLoginCallback callback;

    public LoginCancelDialog(Context context) {
        this.context = context;
    }

    public void setCallback(ReLoginCallback callback) {
        this.callback = callback;
    }

    public void show() {
        // setCancelable(false) means neither back nor a touch outside closes the dialog, so the
        // user has to pick one of the two buttons.
        new AlertDialog.Builder(context)
                .setMessage("登录后才能进入游戏")
                .setCancelable(false)
                .setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes by itself after either button; what happens next is up
                        // to the callback.
                        callback.onReLogin();
                    }
                })
                .setNegativeButton("退出游戏", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onExit();
                    }
                })
                .show();
    }
}
