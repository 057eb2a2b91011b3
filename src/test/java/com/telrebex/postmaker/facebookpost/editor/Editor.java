/*
 * Test helpers that start CreatePosterActivity as its callers do and then drive it. open builds
 * the activity and waits for its delayed setup, and openBlank adds a generated picture and waits
 * for it to be decoded. click and tap send input and then idle the main looper, so assertions see
 * the effects. answer pops the last start-for-result, checks its target and request code, and
 * feeds a result back as the picker would.
 */
package com.telrebex.postmaker.facebookpost.editor;

import com.telrebex.postmaker.facebookpost.Looping;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Starting the editor as its callers do, waiting, tapping, and answering the pickers it opens. */
final class Editor {
    /** A real font file (the backend stand-in serves it for every font). */
    static final File FONT = new File(System.getProperty("stub.root", "."), "stubs/server/data/fonts/DejaVuSans.ttf");

    /** Runs the main looper (its clock too) until the condition holds, for at most 30 seconds. */
    static void waitFor(BooleanSupplier condition) {
        Looping.waitFor(condition, 30_000, 50);
    }

    /** Starts the editor and waits for its delayed setup (initViews) and its layer list. */
    static CreatePosterActivity open(Intent intent) {
        // setClass replaces any component on the intent, so callers pass only extras and data.
        intent.setClass(RuntimeEnvironment.getApplication(), CreatePosterActivity.class);
        CreatePosterActivity editor = Robolectric.buildActivity(CreatePosterActivity.class, intent).setup().get();
        // Both fields are still null until the delayed setup has run.
        waitFor(() -> editor.backgroundButton != null && editor.editorFragment.textLayout != null);
        return editor;
    }

    /** As the Create tab starts it: a blank colour picture with the chosen size. */
    static CreatePosterActivity openBlank(int width, int height) throws IOException {
        Intent intent = new Intent().putExtra("isposter", false).putExtra("width", width).putExtra("height", height)
                .setData(picture("blank.png", 200, 250, 0xFF2288CC));
        CreatePosterActivity editor = open(intent);
        // originalBitmap stays null until the picture has been decoded.
        waitFor(() -> editor.originalBitmap != null);
        return editor;
    }

    /** A one-colour PNG in the cache folder. */
    static Uri picture(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // A repeated name overwrites the earlier file, so callers that need separate files pass
        // separate names.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle() runs only tasks already due; it does not move the clock the way waitFor does.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The picker the editor opened last: checks it, then answers it as the picker does. */
    static Intent answer(Activity activity, Class<?> picker, int requestCode, int resultCode, Intent data) {
        // Started intents are recorded in a for-result list and in a plain list, and both are
        // popped so later checks see the next start rather than this one.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity(); // the same start, in the plain list
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        // Delivers the result to the activity with the recorded request code, as the real picker's
        // finish would.
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return started.intent;
    }

    /** Taps the row as a finger does (the lists take taps through RecyclerItemClickListener). */
    static void tap(RecyclerView list, int position) {
        // Scrolling first lets the target row get a holder; waitFor then runs the layout that
        // creates it.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        // The row's centre in the list's coordinates, since a row's left and top are relative to
        // its parent list.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // A down and an up at the same point, 10 ms apart, make a quick tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
