// Stand-in for vivo's union SDK (not served by any registry): only what the pay agent calls.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String productPrice;
    String transNo;

    OrderResultInfo(String cpOrderNumber, String productPrice) {
        this.cpOrderNumber = cpOrderNumber;
        this.productPrice = productPrice;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    // the order amount in fen
    public String getProductPrice() {
        return productPrice;
    }
}
