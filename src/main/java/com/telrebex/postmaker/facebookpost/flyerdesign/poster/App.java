/*
 * Runs once per process before any activity starts. It initializes FileDownloader with the
 * application and creates the AppOpenManager, which the public field keeps alive as long as the
 * app.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.Application;

import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AppOpenManager;

/**
 * The application named in the manifest: starts the app-open ads and the downloader.
 */
public class App extends Application {
    public AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.initialize(this);
        appOpenManager = new AppOpenManager(this);
    }
}
