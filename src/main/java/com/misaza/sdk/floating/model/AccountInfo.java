/*
 * A mutable holder for account fields that callers set one at a time. getLoginTypeName turns the
 * numeric login type into a display label.
 */
package com.misaza.sdk.floating.model;

public class AccountInfo {
    private String tel;
    private String subId;
    private String passNo;
    /**
     * Has no getter; it is read only by getLoginTypeName.
     */
    private int loginType;
    private int maxSubCount;

    /**
     * Together with maxSubCount this forms a plain getter and setter pair; neither value is
     * checked against the other.
     */
    private int curSubCount;

    public int getCurSubCount() {
        return curSubCount;
    }

    public void setPassNo(String passNo) {
        this.passNo = passNo;
    }

    public void setCurSubCount(int curSubCount) {
        this.curSubCount = curSubCount;
    }

    /**
     * Codes 0–3, 5–7, 9 and 10 have labels. Any other value, including 4, 8 and negatives, keeps
     * the default "未知".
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


    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getMaxSubCount() {
        return maxSubCount;
    }

    public void setMaxSubCount(int maxSubCount) {
        this.maxSubCount = maxSubCount;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPassNo() {
        return passNo;
    }

    public String getSubId() {
        return subId;
    }

    public String getTel() {
        return tel;
    }
}
