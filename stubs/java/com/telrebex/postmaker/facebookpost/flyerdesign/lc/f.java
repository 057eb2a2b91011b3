package com.telrebex.postmaker.facebookpost.flyerdesign.lc;

import android.util.Log;

/**
 * Stand-in for the crash reporter's logger (obfuscated name): the one call http/HttpRequest makes,
 * written to the platform log.
 */
public class f {
    private static final f INSTANCE = new f();

    public static f f() {
        return INSTANCE;
    }

    public void k(String message) {
        Log.v("HttpRequest", message);
    }
}
