/*
 * Gives the main activity class name from the config key "main_activity", or an empty string when
 * the key is missing or the config cannot be read.
 */
package sdk.core.common.base.config;

import com.brilavan.pay.manager.PayManager;

public class ActivityConfig {
    private static final ActivityConfig INSTANCE = new ActivityConfig();

    public static ActivityConfig getInstance() {
        return INSTANCE;
    }

    public String getMainActivityName() {
        return PayManager.getInstance().getWbConfig("main_activity");
    }
}
