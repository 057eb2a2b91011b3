/*
 * Runs FileDownloader against the local backend: one download that succeeds and one that gets a
 * 404. Each test builds a download into the app's fonts folder and starts it with a callback that
 * records the outcome in a field. download() then polls, running the main looper between sleeps,
 * until a callback has fired or the time runs out.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Downloads as the screens start them (the app initialises the downloader), against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    /**
     * JUnit makes a new instance for each test, so these fields, and the null outcome, start fresh
     * every time.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final File dir = new File(app.getFilesDir(), "fonts");
    /**
     * Stays null until a callback runs; it is then "complete" or "error " followed by the error
     * message.
     */
    private String outcome;

    @BeforeClass
    public static void startBackend() {
        BackendStandIn.start();
    }

    @Test
    public void fileLandsInItsFolder() throws Exception {
        // The URL is built from the app's base_url resource, so the request goes wherever that
        // resource points.
        download(app.getString(R.string.base_url) + "uploads/font/Roboto.ttf", "Roboto.ttf");
        assertEquals("complete", outcome);
        assertTrue(new File(dir, "Roboto.ttf").length() > 1000);
    }

    @Test
    public void missingFileReachesOnError() throws Exception {
        download(app.getString(R.string.base_url) + "uploads/none/missing.bin", "missing.bin");
        // On failure the message carries the 404, and no partial file is left in the folder.
        assertTrue(outcome, outcome.startsWith("error") && outcome.contains("404"));
        assertFalse(new File(dir, "missing.bin").exists());
    }

    private void download(String url, String name) throws InterruptedException {
        FileDownloader.download(url, dir.getPath(), name).build().start(new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                outcome = "complete";
            }

            @Override
            public void onError(DownloadError error) {
                outcome = "error " + error.getMessage();
            }
        });
        // Polls at most 200 times at 25 ms, about 5 seconds, and idles the main looper each round
        // so callbacks posted there can run; on timeout outcome stays null and the callers'
        // assertions fail.
        for (int i = 0; i < 200 && outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
