package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.Application;

/**
 * The application named in the manifest.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
