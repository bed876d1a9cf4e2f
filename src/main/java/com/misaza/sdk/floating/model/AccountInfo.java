package com.misaza.sdk.floating.model;

/**
 * loginType defaults to 0, so an account whose type is never set reports the case 0 name.
 */
public class AccountInfo {
    private String userId;
    private String openId;
    private String nickname;
    private int loginType;
    private int level;

    private int vipLevel;

    public int getVipLevel() {
        return vipLevel;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Maps the numeric login type to a display name. Codes 4 and 8, and any value not listed, fall
     * back to 未知.
     */
    public String getLoginTypeName() {
        String loginTypeName = "未知";
        switch (loginType) {
            case 0:
                loginTypeName = "示例账户";
                break;
            case 1:
                loginTypeName = "手机号";
                break;
            case 2:
                loginTypeName = "三方账户";
                break;
            case 3:
                loginTypeName = "游客";
                break;
            case 5:
                loginTypeName = "QQ";
                break;
            case 6:
                loginTypeName = "微信";
                break;
            case 7:
                loginTypeName = "新浪微博";
                break;
            case 9:
                loginTypeName = "苹果";
                break;
            case 10:
                loginTypeName = "TapTap";
                break;
        }
        return loginTypeName;
    }


    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUserId() {
        return userId;
    }
}
