/*
 * Receives the user's choice from LoginCancelDialog: try to log in again, or exit.
 */
package sdk.pay.vivo;

public interface ReLoginCallback {
    void onReLogin();

    void onExit();
}
