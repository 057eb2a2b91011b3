/*
 * Shared helpers for the sticker-area Robolectric tests: waitFor polls a condition while the main
 * looper runs, count reads a list's item total, tap scrolls a row into view and sends it a down/up
 * touch pair at its centre, and picture writes a two-colour PNG and returns its file Uri. A test
 * usually opens a screen, waits until count reaches the expected number, taps a row and then waits
 * for the result.
 */
package com.telrebex.postmaker.facebookpost.stickers;

import com.telrebex.postmaker.facebookpost.Looping;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** Waiting, tapping list rows and test pictures for the sticker-area tests. */
final class Pickers {

    /** Runs the main looper (its clock too) until the condition holds, for at most 10 seconds. */
    static void waitFor(BooleanSupplier condition) {
        Looping.waitFor(condition, 10_000, 20);
    }

    /**
     * Gives 0 both for a null list and for a list with no adapter yet, so a test can poll
     * count(...) == 3 while a fragment is still building its views, without a
     * NullPointerException.
     */
    static int count(RecyclerView list) {
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Taps the row as a finger does (the lists take taps through RecyclerItemClickListener). */
    static void tap(RecyclerView list, int position) {
        // Scrolling first makes the RecyclerView lay out a holder for the position. The wait then
        // runs the looper until that layout has happened, because findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long t = SystemClock.uptimeMillis();
        // The row's centre in the list's coordinates, left plus half the width: a row at left 0
        // with width 300 gives x = 150.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        // Both events share one down time, and the up comes 10 ms later at the same point, so they
        // read as a short tap. Sending them through the list's dispatchTouchEvent lets its item
        // touch listeners see them.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main looper, such as click handlers and started
        // activities, before the method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A PNG of the given size, its left half red and its right half blue. */
    static Uri picture(File dir, int width, int height) throws IOException {
        // eraseColor makes every pixel red, and the loop then repaints the columns from width / 2
        // to the end in blue. With an odd width such as 5, columns 0 and 1 stay red and columns 2
        // to 4 turn blue.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFFF0000);
        for (int x = width / 2; x < width; x++) {
            for (int y = 0; y < height; y++) {
                bitmap.setPixel(x, y, 0xFF0000FF);
            }
        }
        // The size is in the file name, so pictures of two sizes in one folder don't overwrite
        // each other, while a second picture of the same size does.
        File file = new File(dir, "picture_" + width + "x" + height + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so the pixel colours read back
            // exactly.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
