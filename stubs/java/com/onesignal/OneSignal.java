/*
 * OneSignal itself would register the device for push.
 */
package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the OneSignal push SDK: accepts the set-up calls and registers for nothing.
 */
public class OneSignal {
    public static void initWithContext(Context context) {
    }

    public static void setAppId(String appId) {
    }
}
