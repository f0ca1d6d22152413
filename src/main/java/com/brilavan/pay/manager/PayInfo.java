/*
 * Carries one purchase between the game, PayManager and a pay agent. The game fills in name, price
 * and order data, and the agent sets status, message and fee codes before handing it back.
 */
package com.brilavan.pay.manager;

public class PayInfo {
    private String name;
    /**
     * Price is an int count of fen, for example 600 for the item sold at that price in the tests.
     */
    private int price; // 分
    private String orderId;
    private String extraData;
    private int channelType;
    private int status;
    private String message;
    private String feeCode;
    private String feeSubCode;

    public String getProductName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * getAmount and getProductName read price and name, the same fields that setPrice and setName
     * write.
     */
    public int getAmount() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getOrderId() { return orderId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public String getExtraData() { return extraData; }
    public void setExtraData(String extraData) { this.extraData = extraData; }
    /**
     * channelType has a getter but no setter here.
     */
    public int getChannelType() { return channelType; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getFeeCode() { return feeCode; }
    public void setFeeCode(String feeCode) { this.feeCode = feeCode; }
    public String getFeeSubCode() { return feeSubCode; }
    public void setFeeSubCode(String feeSubCode) { this.feeSubCode = feeSubCode; }

    @Override
    public String toString() {
        // channelType and extraData are left out of this text.
        return "PayInfo{name=" + name + ", price=" + price + ", orderId=" + orderId + ", status=" + status
                + ", message=" + message + ", feeCode=" + feeCode + ", feeSubCode=" + feeSubCode + "}";
    }
}
