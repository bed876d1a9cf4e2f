/*
 * Holds build-wide switches and release constants as static fields. LOG, DEBUG and REFRESH_SWITCH
 * are mutable, so any code can change them at run time and every reader sees the new value; the
 * remaining fields are compile-time constants. FloatViewTask reads DEBUG each time it runs.
 */
package org.cyritra.bloc;

public class SDKConfig {

    public static boolean LOG = true; // 控制是否使用LOG

    public static boolean DEBUG = false;

    public static boolean REFRESH_SWITCH = false;

    public static final boolean SUPPORT_SHARE_WECHAT_FRIEND_CIRCLE = true;
    public static final boolean SUPPORT_SHARE_WECHAT_FRIEND = true;

    public static final boolean SUPPORT_SHARE_QQ_ZONE = true;
    public static final boolean SUPPORT_SHARE_QQ = true;

    public static final boolean SUPPORT_SHARE_FB = false;

    public static final boolean SUPPORT_SHARE_SINA = false;

    public static final int VERSION_CODE = 46; // 版本号
	public static final String VERSION_NAME = "2.8.2";//版本名
	public static final String VERSION_DATE = "20190920";//发版日期
	/**
	 * Joins the code, name and date with hyphens and appends the literal brace texts; because it
	 * is built only from constants, it is itself a compile-time constant that is inlined wherever
	 * it is used.
	 */
	public static final String CONFIG_DESC = "v" + VERSION_CODE + "-" + VERSION_NAME + "-" + VERSION_DATE + "-" +
			"{WX}" + "-" + "{QQ}";//发版配置描述

	public static final String VOICE_VERSION = "2.1.0";//语音版本

	public static final boolean SUPPORT_MODULE_LIVE = false;

	public static final boolean SUPPORT_MODULE_SHARE_WECHAT = true;

	public static final boolean SUPPORT_MODULE_SHARE_QQ = true;

	public static final boolean SUPPORT_MODULE_SHARE_FACEBOOK = false;

	public static final boolean SUPPORT_MODULE_SHARE_SINA = false;

	public static final boolean SUPPORT_MODULE_RECORD = false;

	public static final boolean SUPPORT_MODULE_VLIVE = false;

	public static final boolean SUPPORT_MODULE_VOICE = false;

	public static final String TAG = "bloc";
}
