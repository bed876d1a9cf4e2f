/*
 * Mutable value object for one received chat message. PacketReceiver fills it from the decoded
 * protobuf by chaining the setters and hands it to MessageCallback.onRecMessage. Getters return
 * the stored values as set, with no conversion. Fields that are never set keep the Java defaults,
 * 0 or null.
 */
package com.landevik.im;

public class YxMessage {

    private int senderUid; //发送人UID
    private String groupNum; //群聊群号
    private int time;
    private int serialNumber;
    private String fileOriginalName;
    /**
     * PacketReceiver does not copy this field, so received messages keep 0 here unless a caller
     * sets it.
     */
    private int type;
    private String fileDownloadUrl; //消息附件下载地址
    private String msg;  //消息体
    private int fileSize;
    private int receiverNum; //接收人UID
    private int status; //消息状态

    public String getFileDownloadUrl() {
        return fileDownloadUrl;
    }

    public String getFileOriginalName() {
        return fileOriginalName;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getGroupNum() {
        return groupNum;
    }

    public String getMsg() {
        return msg;
    }

    public int getReceiverNum() {
        return receiverNum;
    }

    public int getSenderUid() {
        return senderUid;
    }

    public int getSerialNumber() {
        return serialNumber;
    }

    public int getStatus() {
        return status;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    /**
     * Each setter returns this, so several calls can be chained in one expression.
     */
    public YxMessage setFileDownloadUrl(String fileDownloadUrl) {
        this.fileDownloadUrl = fileDownloadUrl;
        return this;
    }

    public YxMessage setFileOriginalName(String fileOriginalName) {
        this.fileOriginalName = fileOriginalName;
        return this;
    }

    public YxMessage setFileSize(int fileSize) {
        this.fileSize = fileSize;
        return this;
    }

    public YxMessage setGroupNum(String groupNum) {
        this.groupNum = groupNum;
        return this;
    }

    public YxMessage setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public YxMessage setReceiverNum(int receiverNum) {
        this.receiverNum = receiverNum;
        return this;
    }

    public YxMessage setSenderUid(int senderUid) {
        this.senderUid = senderUid;
        return this;
    }

    public YxMessage setSerialNumber(int serialNumber) {
        this.serialNumber = serialNumber;
        return this;
    }

    public YxMessage setStatus(int status) {
        this.status = status;
        return this;
    }

    public YxMessage setTime(int time) {
        this.time = time;
        return this;
    }

    public YxMessage setType(int type) {
        this.type = type;
        return this;
    }
}
