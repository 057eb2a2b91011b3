package com.telrebex.postmaker.facebookpost.flyerdesign.listeners;

import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;

/**
 * Stand-in for the file downloader's (PRDownloader's) download listener: told on the main thread
 * how one download ended.
 */
public interface DownloadCallback {
    void onDownloadComplete();

    void onError(DownloadError error);
}
