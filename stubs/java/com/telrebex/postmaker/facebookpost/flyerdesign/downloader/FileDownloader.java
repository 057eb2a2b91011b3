package com.telrebex.postmaker.facebookpost.flyerdesign.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the file downloader (PRDownloader under another name): fetches a URL into
 * dirPath/fileName on a background thread and tells the callback on the main thread.
 */
public class FileDownloader {
    private static ExecutorService executor;
    private static Handler mainHandler;

    public static void initialize(Context context) {
        executor = Executors.newCachedThreadPool();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static class Builder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public Request build() {
            return new Request(url, dirPath, fileName);
        }
    }

    public static class Request {
        private final String url;
        private final String dirPath;
        private final String fileName;

        Request(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Returns nothing, where PRDownloader's start returns the download id. A request here has
         * no progress listener and cannot be paused, resumed or cancelled. It runs on the cached
         * thread pool that initialize creates.
         */
        public void start(final DownloadCallback callback) {
            executor.execute(() -> {
                try {
                    fetch();
                    mainHandler.post(callback::onDownloadComplete);
                } catch (IOException e) {
                    final DownloadError error = new DownloadError(e.toString());
                    mainHandler.post(() -> callback.onError(error));
                }
            });
        }

        /** Writes to a temporary file first, so a failed download leaves no file under fileName. */
        private void fetch() throws IOException {
            File dir = new File(dirPath);
            dir.mkdirs();
            File temp = new File(dir, fileName + ".temp");
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            } catch (IOException e) {
                temp.delete();
                throw e;
            } finally {
                connection.disconnect();
            }
            if (!temp.renameTo(new File(dir, fileName))) {
                throw new IOException("cannot move " + temp + " to " + fileName);
            }
        }
    }
}
