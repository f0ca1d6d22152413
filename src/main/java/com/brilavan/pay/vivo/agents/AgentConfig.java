/*
 * Reads two 0/1 switches from the config through UnionHelper. Only the value 1 counts as on; a
 * missing or non-numeric value reads as 0, which means off.
 */
package com.brilavan.pay.vivo.agents;

import union.vivo.sdk.helper.UnionHelper;

public class AgentConfig {
    private static final AgentConfig INSTANCE = new AgentConfig();

    public static AgentConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPrivacyAgreed() {
        return UnionHelper.getConfigInt("privacy_agreed") == 1;
    }

    public boolean isMissOrderEnabled() {
        return UnionHelper.getConfigInt("miss_order") == 1;
    }
}
