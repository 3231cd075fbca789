// Stands in for the QiYu customer-service SDK (com.qiyukf.unicorn), which needs its vendor's
// servers and native parts and cannot run here. Only the members the app calls.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.view.ViewGroup;

public final class Unicorn {
    private static boolean initialized;
    private static boolean notificationOn = true;
    private static YSFUserInfo userInfo;

    private Unicorn() {
    }

    /** Starts the SDK for the app key; a missing context or key leaves it off. */
    public static boolean init(Context context, String appKey, YSFOptions options) {
        initialized = context != null && appKey != null && !appKey.isEmpty();
        return initialized;
    }

    public static boolean isInit() {
        return initialized;
    }

    public static void toggleNotification(boolean on) {
        notificationOn = on;
    }

    /** Sets (or, with null, clears) the signed-in user the service sees. */
    public static boolean setUserInfo(YSFUserInfo info) {
        if (!initialized) {
            return false;
        }
        userInfo = info;
        return true;
    }

    /** The chat page of the service; null while the SDK is not started. */
    public static ServiceMessageFragment newServiceFragment(String title, ConsultSource source, ViewGroup container) {
        if (!initialized) {
            return null;
        }
        return ServiceMessageFragment.newInstance(title, source);
    }
}
