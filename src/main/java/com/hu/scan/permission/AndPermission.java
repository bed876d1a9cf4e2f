package com.hu.scan.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;

import com.hu.scan.permission.setting.PermissionSetting;
import com.hu.scan.permission.source.AppActivitySource;
import com.hu.scan.permission.source.ContextSource;
import com.hu.scan.permission.source.Source;
import com.hu.scan.permission.source.SupportFragmentSource;

import java.util.List;

/**
 * Operation authority.
 */
public class AndPermission {

    /**
     * Chosen once, at class load. API 23 and above, where runtime permissions exist, use MRequest;
     * older devices use LRequest.
     */
    private static RequestFactory FACTORY;

    static {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FACTORY = new MRequestFactory();
        } else {
            FACTORY = new LRequestFactory();
        }
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, List<String> deniedPermissions) {
        // The Activity, Fragment and Context overloads differ only in the Source wrapper they
        // build.
        return hasAlwaysDeniedPermission(new AppActivitySource(activity), deniedPermissions);
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(new SupportFragmentSource(fragment), deniedPermissions);
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(new ContextSource(context), deniedPermissions);
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    private static boolean hasAlwaysDeniedPermission(Source source, List<String> deniedPermissions) {
        // Returns true at the first permission whose rationale would not be shown. An empty list
        // gives false, and a null list throws.
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission))
                return true;
        }
        return false;
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Activity activity, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(new AppActivitySource(activity), deniedPermissions);
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Fragment fragment, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(new SupportFragmentSource(fragment), deniedPermissions);
    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... deniedPermissions) {
        return hasAlwaysDeniedPermission(new ContextSource(context), deniedPermissions);

    }

    /**
     * 此方法使用前提是你已经申请了权限。
     * Quickly determine whether there is a set of permissions were denied and has been refused to open.
     */
    private static boolean hasAlwaysDeniedPermission(Source source, String... deniedPermissions) {
        // Same check for varargs; calling with no permissions gives false.
        for (String permission : deniedPermissions) {
            if (!source.isShowRationalePermission(permission))
                return true;
        }
        return false;
    }

    /**
     * If the user refuses, and adhere to "don't show again", think of and make a prompt, set the user grant.
     */
    public static SettingService permissionSetting(Activity activity) {
        // Each call builds a new PermissionSetting; nothing is cached.
        return new PermissionSetting(new AppActivitySource(activity));
    }

    /**
     * If the user refuses, and adhere to "don't show again", think of and make a prompt, set the user grant.
     */
    public static SettingService permissionSetting(Fragment fragment) {
        return new PermissionSetting(new SupportFragmentSource(fragment));
    }

    /**
     * If the user refuses, and adhere to "don't show again", think of and make a prompt, set the user grant.
     */
    public static SettingService permissionSetting(Context context) {
        return new PermissionSetting(new ContextSource(context));
    }

    /**
     * With an activity source.
     */
    public static Request with(Activity activity) {
        // Each with() call builds a new Request. Only the factory is shared between calls.
        return FACTORY.create(new AppActivitySource(activity));
    }

    /**
     * With an SupportFragment source.
     */
    public static Request with(Fragment fragment) {
        return FACTORY.create(new SupportFragmentSource(fragment));
    }

    /**
     * With an context source.
     */
    public static Request with(Context context) {
        return FACTORY.create(new ContextSource(context));
    }

    /**
     * Lets the API-level choice be made once in the static block instead of on every with() call.
     */
    private interface RequestFactory {
        Request create(Source source);
    }

    private static class LRequestFactory implements RequestFactory {
        @Override
        public Request create(Source source) {
            return new LRequest(source);
        }
    }

    private static class MRequestFactory implements RequestFactory {
        @Override
        public Request create(Source source) {
            return new MRequest(source);
        }
    }

    /**
     * Static methods only, so no instances are made.
     */
    private AndPermission() {
    }

}
