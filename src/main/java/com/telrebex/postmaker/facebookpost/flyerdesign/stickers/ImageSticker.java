/*
 * Wraps one Drawable as a poster layer: the base Sticker supplies the transform matrix and
 * opacity, and this class supplies the fixed box and the drawing. draw() paints the drawable into
 * that box under the matrix.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.stickers;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.xiaopo.flying.sticker.Sticker;

/**
 * An image layer of the poster: its drawable stretched over a getWidth() x getHeight() box, drawn
 * with the sticker's own opacity (a duplicate shares the drawable but not the opacity).
 */
public class ImageSticker extends Sticker {
    private Drawable drawable;
    private final int width;
    private final int height;

    /** The box is the drawable's own size. */
    public ImageSticker(Drawable drawable) {
        // A drawable with no intrinsic size, such as a plain colour, reports -1 here, which leaves
        // a box with no area.
        this(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public ImageSticker(Drawable drawable, int width, int height) {
        this.drawable = drawable;
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    /** A new drawable (tinted, cropped, replaced) fills the same box. */
    @Override
    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    /** Opacity 0-255, as set with setAlpha. */
    public int getAlpha() {
        return alpha;
    }

    /** The editors pass the sticker to itself when it is selected; there is nothing to keep. */
    public void n0(ImageSticker sticker) {
    }

    @Override
    public void draw(Canvas canvas) {
        // Without a drawable nothing is drawn and the canvas state is not touched.
        if (drawable == null) {
            return;
        }
        // This save is matched by the restore at the end, so the matrix applies to this sticker
        // only and not to the next one drawn on the canvas.
        canvas.save();
        canvas.concat(getMatrix());
        // Bounds are in sticker-local units: the matrix maps 0..width and 0..height onto the
        // poster.
        drawable.setBounds(0, 0, width, height);
        // The drawable is shared (duplicates, the editor's colour base, saving), so its own
        // alpha is put back after drawing.
        int drawableAlpha = drawable.getAlpha();
        // Sticker opacity 128 makes a drawable whose own alpha is 255 draw at half strength; the
        // 255 is then put back.
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
        drawable.setAlpha(drawableAlpha);
        canvas.restore();
    }
}
