// Stand-in for vivo's union SDK (not served by any registry): only what the pay agent calls.
package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    void process(List<OrderResultInfo> orders);
}
