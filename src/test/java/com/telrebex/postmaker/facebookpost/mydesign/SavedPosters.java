/*
 * Builds one saved design through CreatePosterActivity the way a user makes one, for the mydesign
 * tests to reuse. save writes a white PNG as the background and feeds a blue PNG as the picked
 * sticker. It then adds and styles a text layer, hides both layers in the layer list, saves, and
 * returns the id carried by the intent the save starts. png writes a bitmap into the app's files
 * directory, findRecycler searches the layer panel for its list, and waitFor runs the main looper
 * until a condition holds.
 */
package com.telrebex.postmaker.facebookpost.mydesign;

import com.telrebex.postmaker.facebookpost.Looping;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

/** A design saved by CreatePosterActivity's own save, as the user makes one from a blank image. */
final class SavedPosters {

    /**
     * A blank 400x400 poster (as CreateFragment opens it) with a picked sticker and a bold italic
     * text "Hello", both hidden in the layer list; returns the id ImageSaveActivity is given.
     */
    static int save(Context context) throws Exception {
        // The 400x400 size appears twice, once as the image and once as the width and height
        // extras, together with isposter false.
        Uri blank = png(context, "blank.png", 400, 400, Color.WHITE);
        Intent intent = new Intent(context, CreatePosterActivity.class).putExtra("isposter", false)
                .putExtra("width", 400).putExtra("height", 400).setData(blank);
        CreatePosterActivity create = Robolectric.buildActivity(CreatePosterActivity.class, intent).setup().get();
        // A nonzero width means stickerView has been laid out before any sticker is added to it.
        waitFor(() -> create.stickerView != null && create.stickerView.getWidth() > 0);

        // the sticker picker's answer to the editor's request 1011
        create.onActivityResult(1011, Activity.RESULT_OK, new Intent().setData(png(context, "sticker.png", 100, 80, Color.BLUE)));
        create.findViewById(R.id.btnAddText).performClick();
        Dialog textDialog = ShadowDialog.getLatestDialog();
        ((EditText) textDialog.findViewById(R.id.auto_fit_edit_text)).setText("Hello");
        textDialog.findViewById(R.id.btnAddTextSDialog).performClick();
        create.findViewById(R.id.btnBoldFont).performClick();
        create.findViewById(R.id.btnItalicFont).performClick();
        create.findViewById(R.id.btn_layer).performClick();
        // btn_layer opens the layer panel in fragmentContainer, and its list is found by searching
        // the view tree rather than by id.
        RecyclerView layers = findRecycler(create.fragmentContainer);
        // A view holder at position 1 means both layer rows exist; clicking img_eye on rows 0 and
        // 1 hides both layers.
        waitFor(() -> layers.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            layers.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.img_eye).performClick();
        }

        create.findViewById(R.id.btn_save).performClick();
        // The format dialog is submitted with its default choice.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        waitFor(() -> shadowOf(create).peekNextStartedActivity() != null);
        // Returns the "myposterId" extra, or 0 if the intent has none.
        return shadowOf(create).getNextStartedActivity().getIntExtra("myposterId", 0);
    }

    /**
     * Files are named by the name argument, so each call with the same name overwrites the earlier
     * file; quality 100 is passed, and the Uri returned is a file Uri.
     */
    private static Uri png(Context context, String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Searches depth first in child order and returns the first RecyclerView found, or null if
     * there is none.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 20 seconds. */
    static void waitFor(BooleanSupplier condition) {
        Looping.waitFor(condition, 20_000, 50);
    }
}
