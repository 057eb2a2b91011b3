/*
 * Replaces ActivityTaskManager.getService with a proxy of IActivityTaskManager that records every
 * Intent argument of each startActivity call. Every call, recorded or not, is then passed on to a
 * Robolectric deep proxy, which supplies its default answer.
 */
package com.telrebex.postmaker.facebookpost.background;

import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity.startActivityIfNeeded goes straight to the activity task manager, which Robolectric
 * answers without recording anything; this shadow records the screens started that way.
 */
@Implements(className = "android.app.ActivityTaskManager", isInAndroidSdk = false)
public class ShadowStartIfNeeded {
    /**
     * Static and shared by all tests in the process; Picker.open clears it and nextStarted takes
     * from its head.
     */
    static final List<Intent> started = new ArrayList<>();

    @Implementation
    protected static Object getService() throws ClassNotFoundException {
        Class<?> service = Class.forName("android.app.IActivityTaskManager");
        Object fallback = ReflectionHelpers.createDeepProxy(service);
        return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (proxy, method, args) -> {
            if (method.getName().equals("startActivity")) {
                for (Object arg : args) {
                    if (arg instanceof Intent) {
                        started.add((Intent) arg);
                    }
                }
            }
            return method.invoke(fallback, args);
        });
    }
}
