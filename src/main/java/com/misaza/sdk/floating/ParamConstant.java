/*
 * Map keys that the host app uses when it passes values into FloatingManager. init reads the
 * product, channel, version, device, push and third-party channel keys; show reads the token,
 * role, server and c_uid keys. Each value read is copied into SdkConfig, and a key missing from
 * the map stores null.
 */
package com.misaza.sdk.floating;

public class ParamConstant {
    //游戏id
    public static final String U_PRODUCT_ID = "u_product_id";
    //游戏key
    public static final String U_PRODUCT_KEY = "u_product_key";
    //版本号
    public static final String U_VERSION_CODE = "u_version_code";
    //版本名称
    public static final String U_VERSION_NAME = "u_version_name";
    //渠道版本号
    public static final String CHANNEL_VERSION_NAME = "c_version_name";
    //渠道ID
    public static final String CHANNEL_ID = "channel_id";
    //渠道头像id
    public static final String CHANNEL_IMG_ID = "channel_img_id";
    //渠道名称
    public static final String CHANNEL_NAME = "channel_name";
    //渠道游戏id
    public static final String CN_PRODUCT_ID = "cn_product_id";
    //渠道项目id
    public static final String CN_PROJECT_ID = "cn_project_id";
    //角色ID
    public static final String ROLE_ID = "role_id";
    //sdk登录凭证
    public static final String ACCESS_TOKEN = "access_token";
    /**
     * Read by show and stored through SdkConfig.setCUid.
     */
    public static final String C_UID = "c_uid";
    //游戏服务器名称
    public static final String SERVER_NAME = "server_name";
    //游戏服务器编号
    public static final String SERVER_ID = "server_id";
    //设备id
    public static final String U_DEVICE_ID = "u_device_id";
    //角色名称
    public static final String ROLE_NAME = "role_name";
    //第三方渠道ID
    public static final String THIRD_CHANNEL_ID = "third_channel_id";
    //推送注册id
    public static final String PUSH_REG_ID = "push_reg_id";

}
