// Stand-in for vivo's union SDK (not served by any registry): only what the pay agent calls.
package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

public class VivoPayInfo {
    private final Map<String, String> params;

    private VivoPayInfo(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> toMapParams() {
        return new HashMap<String, String>(params);
    }

    public static class Builder {
        private final Map<String, String> params = new HashMap<String, String>();

        private Builder put(String key, String value) {
            params.put(key, value);
            return this;
        }

        public Builder setProductName(String value) { return put("productName", value); }
        public Builder setProductDesc(String value) { return put("productDesc", value); }
        public Builder setCpOrderNo(String value) { return put("cpOrderNumber", value); }
        public Builder setNotifyUrl(String value) { return put("notifyUrl", value); }
        public Builder setOrderAmount(String value) { return put("orderAmount", value); }
        public Builder setVivoSignature(String value) { return put("vivoSignature", value); }
        public Builder setAppId(String value) { return put("appId", value); }
        public Builder setExtInfo(String value) { return put("extInfo", value); }
        public Builder setExtUid(String value) { return put("extUid", value); }

        public VivoPayInfo build() {
            return new VivoPayInfo(new HashMap<String, String>(params));
        }
    }
}
