package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.Application;

import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;

/**
 * The application named in the manifest.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloader.initialize(this);
    }
}
