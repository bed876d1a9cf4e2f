/*
 * Picks the WeChat app ID for the running app build by looking up its package name in a fixed
 * table, falling back to a default ID for any package not listed. getWeChatAppId returns that ID,
 * and createIWXAPI passes the same ID to the WeChat SDK factory. The table is filled once in a
 * static block when the class loads and is only read afterwards, so both methods need no set-up
 * call first.
 */
package com.wechat.utils;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 获取微信AppId工具类
 */
public class WeChatUtils {

	/**
	 * Fallback ID that both methods return or use whenever the package name is not a key in the
	 * table.
	 */
	private static final String DEFAULT_APPID = "WECHAT_APP_ID_PLACEHOLDER_DEFAULT";

	/**
	 * Keys are full package names and matching is exact and case-sensitive. A package such as
	 * com.zenlemex.hero.mi.debug finds no key and gets DEFAULT_APPID. The map is private and only
	 * written in the static block below.
	 */
	private static HashMap<String, String> packageName2WeChatAppId = new HashMap<String, String>();
	static {
		// Each put adds one package-to-ID pair. If a key were repeated, the later put would
		// replace the earlier value without any error.
		packageName2WeChatAppId.put("com.zenlemex.hero.f399", "WECHAT_APP_ID_PLACEHOLDER_01");
		packageName2WeChatAppId.put("com.zenlemex.hero.pps", "WECHAT_APP_ID_PLACEHOLDER_02");
		packageName2WeChatAppId.put("com.zenlemex.hero.samsung","WECHAT_APP_ID_PLACEHOLDER_03");
		packageName2WeChatAppId.put("com.zenlemex.hero.DL","WECHAT_APP_ID_PLACEHOLDER_04");
		packageName2WeChatAppId.put("com.zenlemex.hero.wolt","WECHAT_APP_ID_PLACEHOLDER_05");
		packageName2WeChatAppId.put("com.zenlemex.hero.sougou","WECHAT_APP_ID_PLACEHOLDER_06");
		packageName2WeChatAppId.put("com.zenlemex.hero.qihoo360","WECHAT_APP_ID_PLACEHOLDER_07");
		packageName2WeChatAppId.put("com.zenlemex.hero.cstv","WECHAT_APP_ID_PLACEHOLDER_08");
		packageName2WeChatAppId.put("com.zenlemex.hero.yyb","WECHAT_APP_ID_PLACEHOLDER_09");
		packageName2WeChatAppId.put("com.zenlemex.hero.huawei","WECHAT_APP_ID_PLACEHOLDER_10");
		packageName2WeChatAppId.put("com.zenlemex.hero.baidu","WECHAT_APP_ID_PLACEHOLDER_11");
		packageName2WeChatAppId.put("com.zenlemex.hero.papa","WECHAT_APP_ID_PLACEHOLDER_12");
		packageName2WeChatAppId.put("com.zenlemex.hero.yq","WECHAT_APP_ID_PLACEHOLDER_13");
		packageName2WeChatAppId.put("com.zenlemex.hero.tt","WECHAT_APP_ID_PLACEHOLDER_14");
		packageName2WeChatAppId.put("com.zenlemex.hero.meitu","WECHAT_APP_ID_PLACEHOLDER_15");
		packageName2WeChatAppId.put("com.zenlemex.hero.anzhi","WECHAT_APP_ID_PLACEHOLDER_16");
		packageName2WeChatAppId.put("com.zenlemex.hero.mzw","WECHAT_APP_ID_PLACEHOLDER_17");
		packageName2WeChatAppId.put("com.zenlemex.hero.mi","WECHAT_APP_ID_PLACEHOLDER_18");
		packageName2WeChatAppId.put("com.zenlemex.hero.sina_wyx","WECHAT_APP_ID_PLACEHOLDER_19");
		packageName2WeChatAppId.put("com.zenlemex.hero.guopan","WECHAT_APP_ID_PLACEHOLDER_20");
		packageName2WeChatAppId.put("com.zenlemex.hero.wdj","WECHAT_APP_ID_PLACEHOLDER_21");
		packageName2WeChatAppId.put("com.zenlemex.hero.ewan","WECHAT_APP_ID_PLACEHOLDER_22");
		packageName2WeChatAppId.put("com.zenlemex.hero.vivo","WECHAT_APP_ID_PLACEHOLDER_23");
		packageName2WeChatAppId.put("com.zenlemex.hero.aligames","WECHAT_APP_ID_PLACEHOLDER_24");
		packageName2WeChatAppId.put("com.zenlemex.heroo.nearme.gamecenter","WECHAT_APP_ID_PLACEHOLDER_25");
		packageName2WeChatAppId.put("com.zenlemex.hero.mz","WECHAT_APP_ID_PLACEHOLDER_26");
		packageName2WeChatAppId.put("com.zenlemex.hero.lenovo","WECHAT_APP_ID_PLACEHOLDER_27");
		packageName2WeChatAppId.put("com.zenlemex.hero.am","WECHAT_APP_ID_PLACEHOLDER_28");
		packageName2WeChatAppId.put("com.zenlemex.hero.leshi","WECHAT_APP_ID_PLACEHOLDER_29");
		packageName2WeChatAppId.put("com.zenlemex.hero.coolpad","WECHAT_APP_ID_PLACEHOLDER_30");
		packageName2WeChatAppId.put("com.zenlemex.hero.joloplay","WECHAT_APP_ID_PLACEHOLDER_31");
		packageName2WeChatAppId.put("com.zenlemex.hero.yyh","WECHAT_APP_ID_PLACEHOLDER_32");
		packageName2WeChatAppId.put("com.zenlemex.hero.kaopu","WECHAT_APP_ID_PLACEHOLDER_33");
		packageName2WeChatAppId.put("com.zenlemex.hero.dianxin","WECHAT_APP_ID_PLACEHOLDER_34");
		packageName2WeChatAppId.put("com.zenlemex.hero.iospp","WECHAT_APP_ID_PLACEHOLDER_35");
		packageName2WeChatAppId.put("com.zenlemex.hero.ioshm","WECHAT_APP_ID_PLACEHOLDER_36");
		packageName2WeChatAppId.put("com.zenlemex.hero.iosky","WECHAT_APP_ID_PLACEHOLDER_37");
		packageName2WeChatAppId.put("com.zenlemex.hero.ios_itools","WECHAT_APP_ID_PLACEHOLDER_38");
		packageName2WeChatAppId.put("com.zenlemex.hero.iosxx.guopan","WECHAT_APP_ID_PLACEHOLDER_39");
		packageName2WeChatAppId.put("com.zenlemex.hero.iosas","WECHAT_APP_ID_PLACEHOLDER_40");
		packageName2WeChatAppId.put("com.zenlemex.hero.iostb","WECHAT_APP_ID_PLACEHOLDER_41");
		packageName2WeChatAppId.put("com.zenlemex.hero.iapple","WECHAT_APP_ID_PLACEHOLDER_42");
		// This key has a different prefix from the rest, but lookup treats it the same way, as a
		// plain exact string match.
		packageName2WeChatAppId.put("com.tencent.tmgp.wpzz","WECHAT_APP_ID_PLACEHOLDER_43");
	}

	/**
	 * Returns a new IWXAPI built for this package's app ID. The false argument tells the SDK
	 * factory not to check the app signature. The ID choice copies getWeChatAppId, so a change to
	 * one must be made in the other.
	 */
	public static IWXAPI createIWXAPI(Context context) {
		// The context's package name is the app's own installed package, so one APK always
		// resolves to the same ID.
		String packageName = context.getPackageName();	
		
		// containsKey followed by get does two lookups. Because every stored value is non-null,
		// this gives the same result as get with a null check. For example, com.zenlemex.hero.vivo
		// gives WECHAT_APP_ID_PLACEHOLDER_23, and an unlisted package gives DEFAULT_APPID.
		return WXAPIFactory.createWXAPI(context, packageName2WeChatAppId
				.containsKey(packageName) ? packageName2WeChatAppId
				.get(packageName) : DEFAULT_APPID, false);
	}
	
	/**
	 * Returns the same ID that createIWXAPI would pass to the SDK, for callers that need the ID
	 * string itself.
	 */
	public static String getWeChatAppId(Context context) {
		String packageName = context.getPackageName();	
		
		// This is never null, because a missed lookup falls back to DEFAULT_APPID instead of
		// returning the map's null.
		return packageName2WeChatAppId
				.containsKey(packageName) ? packageName2WeChatAppId
				.get(packageName) : DEFAULT_APPID;
	}
}
