/*
 * Deprecated static front that keeps an application Context and forwards each builder factory to
 * the matching BlocManager method, while the event callback goes through UserCenterImpl. If
 * onCreate has not run, the factories pass null; recycle clears the context again.
 */
package org.cyritra.bloc;

import android.content.Context;

import org.cyritra.bloc.usercenter.UserCenterImpl;

/**
 * data中心<br>
 */
@Deprecated
public class UserCenter {
	private static Context appContext;

	@Deprecated
	public static IUserBase userBase() {
		return BlocManager.userBase(appContext);
	}

	@Deprecated
	public static IUserData userData() {
		return BlocManager.userData(appContext);
	}

	@Deprecated
	public static IUserExt userExt() {
		return BlocManager.userExt(appContext);
	}

	@Deprecated
	public static IFight fight() {
		return BlocManager.fight(appContext);
	}

	@Deprecated
	public static IFighter createFighter() {
		return BlocManager.createFighter(appContext);
	}

	@Deprecated
	public static IItemCompose createItemCompose() {
		return BlocManager.createItemCompose(appContext);
	}

	@Deprecated
	public static void setSDKEventCallback(ISDKCallBack call) {
		UserCenterImpl.setSDKEventCallback(call);
	}

	@Deprecated
	public static void onCreate(Context context) {
		// Stores the application context rather than the given one, so no Activity is held past
		// its life; a null context throws here.
		appContext = context.getApplicationContext();
	}

	public static void recycle() {
		appContext = null;
	}
}
