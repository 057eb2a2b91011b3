package com.telrebex.postmaker.facebookpost.flyerdesign.lc;

import android.util.Log;

/**
 * Stand-in for the crash reporter's logger: the one call http/HttpRequest makes,
 * written to the platform log.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void v(String message) {
        Log.v("HttpRequest", message);
    }
}
