package com.telrebex.postmaker.facebookpost.flyerdesign.errors;

/**
 * Stand-in for the file downloader's (PRDownloader's) error: why a download failed.
 */
public class DownloadError {
    private final String message;

    public DownloadError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
