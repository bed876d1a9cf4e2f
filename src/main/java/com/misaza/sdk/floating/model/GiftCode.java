/*
 * Serializable record for one gift, filled through setters with no validation. The gift list reads
 * surplus and total for the percent, and receiveStatus with myClaimed and myLimit to enable
 * receiving. The received-gifts list reads value, expireTime and activationCode. Every field is a
 * primitive or a String, so default serialization covers them all.
 */
package com.misaza.sdk.floating.model;

import java.io.Serializable;

/**
 * gift info
 */
public class GiftCode implements Serializable {

    /**
     * Sent to FloatingApi.receiveGift to name the gift being received.
     */
    private String giftId;

    private String title;

    private String subtitle; //副标题

    private String description; //描述

    /**
     * Kept as a String and shown in the received-gifts list as it stands.
     */
    private String value;

    //gift code
    private String activationCode;

    private long createTime;

    private long startTime;

    private long endTime;

    /**
     * Epoch milliseconds, or -1 for no expiry, as read by the received-gifts list when it counts
     * remaining days.
     */
    private long expireTime;

    /**
     * Together with surplus, this gives the remaining percentage. A total of 0 shows 0% rather than
     * failing.
     */
    private int total;

    /**
     * The remaining count. It is the numerator of the percent, so 0 here also shows 0%.
     */
    private int surplus;

    //我已经领取的个数
    private int myClaimed;

    //对当前用户可领取的个数
    private int myLimit;

    private double chargeAmountLimit;

    //领取次数
    private int deviceRecvCount;

    //总领取次数
    private int deviceRecvLimit;

    //领取规则
    private String receiveRule;

    //礼包类型
    private int giftType;

    /**
     * Receiving is enabled only when this is 1 and myClaimed is below myLimit; any other value
     * leaves the button disabled.
     */
    private int receiveStatus;

    private long lastReceiveTime;

    private String unfulfilled;

    private boolean received;

    public double getChargeAmountLimit() {
        return chargeAmountLimit;
    }

    public void setChargeAmountLimit(double chargeAmountLimit) {
        this.chargeAmountLimit = chargeAmountLimit;
    }

    public void setDeviceRecvLimit(int deviceRecvLimit) {
        this.deviceRecvLimit = deviceRecvLimit;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public String getDescription() {
        return description;
    }

    public void setDeviceRecvCount(int deviceRecvCount) {
        this.deviceRecvCount = deviceRecvCount;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setReceiveRule(String receiveRule) {
        this.receiveRule = receiveRule;
    }

    public int getDeviceRecvLimit() {
        return deviceRecvLimit;
    }

    /**
     * The parameter named allow is stored as giftType.
     */
    public void setGiftType(int allow) {
        this.giftType = allow;
    }

    public void setLastReceiveTime(long lastReceiveTime) {
        this.lastReceiveTime = lastReceiveTime;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public int getDeviceRecvCount() {
        return deviceRecvCount;
    }

    public void setReceiveStatus(int receiveStatus) {
        this.receiveStatus = receiveStatus;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReceiveRule() {
        return receiveRule;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getActivationCode() {
        return activationCode;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setMyLimit(int myLimit) {
        this.myLimit = myLimit;
    }

    public void setUnfulfilled(String unfulfilled) {
        this.unfulfilled = unfulfilled;
    }


    public String getGiftId() {
        return giftId;
    }

    public void setMyClaimed(int myClaimed) {
        this.myClaimed = myClaimed;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public int getGiftType() {
        return giftType;
    }

    public int getReceiveStatus() {
        return receiveStatus;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getLastReceiveTime() {
        return lastReceiveTime;
    }

    public int getSurplus() {
        return surplus;
    }

    public int getTotal() {
        return total;
    }

    public int getMyLimit() {
        return myLimit;
    }

    public int getMyClaimed() {
        return myClaimed;
    }

    public String getUnfulfilled() {
        return unfulfilled;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getValue() {
        return value;
    }

    public boolean isReceived() {
        return received;
    }
}
