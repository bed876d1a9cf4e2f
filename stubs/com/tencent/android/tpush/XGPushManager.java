/*
 * Stand-in for the TPNS push SDK (com.tencent.android.tpush), not the SDK: there is no push
 * service here. Registering gives this device a token made here; binding accounts records them
 * for tests and is refused until the device is registered.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    /** The accounts bound so far, oldest first. */
    public static final List<AccountInfo> ACCOUNTS = Collections.synchronizedList(new ArrayList<>());
    private static volatile String token;

    public enum AccountType {
        UNKNOWN(0);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    /**
     * This stub answers the callback at once on the caller's thread, whereas TPNS registers with
     * its push servers and answers later.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
        }
        System.out.println("TPNS registerPush " + context.getPackageName() + " token " + token);
        callback.onSuccess(token, 0);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        if (token == null) {
            callback.onFail(accounts, -1, "device not registered");
            return;
        }
        ACCOUNTS.addAll(accounts);
        callback.onSuccess(token, 0);
    }
}
