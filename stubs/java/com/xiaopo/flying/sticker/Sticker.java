package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the sticker canvas library's Sticker: one layer of the StickerView. Its matrix
 * maps the sticker's own getWidth() x getHeight() box onto the view. Only the members the poster
 * editors and the layer list call, with the names they call them by.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected int alpha = 255;
    private boolean locked;
    private boolean hidden;
    // Placement StickerView applies when the sticker is added (see StickerView.placeSticker).
    float presetAngle;
    float presetScale = 1f;
    float presetX;
    float presetY;
    private int layerNumber;
    private int layerIndex;

    /** Base width, in the sticker's own units. */
    public abstract int getWidth();

    /** Base height, in the sticker's own units. */
    public abstract int getHeight();

    /** The drawable. */
    public abstract Drawable getDrawable();

    /** Sets the drawable; the base size stays. */
    public abstract void setDrawable(Drawable drawable);

    /** Draws the sticker through its matrix. */
    public abstract void draw(Canvas canvas);

    /** The matrix that places the sticker on the view (the live one). */
    public Matrix getMatrix() {
        return matrix;
    }

    /** Copies the given matrix into the sticker's. */
    public void setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** Current scale of the matrix. */
    float currentScale() {
        matrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    /** Current on-screen width: base width times the matrix scale. */
    public float getCurrentWidth() {
        return getWidth() * currentScale();
    }

    /** Current on-screen height: base height times the matrix scale. */
    public float getCurrentHeight() {
        return getHeight() * currentScale();
    }

    /** Current rotation in degrees, -180..180. */
    public float getCurrentAngle() {
        matrix.getValues(matrixValues);
        // Takes atan2 of the skew-y and scale-x entries, where the library's getCurrentAngle
        // negates atan2 of skew-x and scale-x. Both agree for a matrix built only from rotation,
        // uniform scale and translation. For example, a 30 degree turn at scale 2 gives scale-x
        // 1.73 and skew-y 1, so the angle is 30, and currentScale gives hypot(1.73, 1) = 2.
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /** Opacity 0-255; the subclasses read it back with getAlpha. */
    public void setAlpha(int alpha) {
        // Only stores the value and returns nothing. In the library, setAlpha is abstract and
        // returns the sticker, and each subclass applies the alpha to its own drawing.
        this.alpha = alpha;
    }

    /** Locked flag (the layer list's lock icon). */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Hidden flag (the layer list's eye icon). */
    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /** Preset angle, applied when the sticker is added. */
    public float getAngle() {
        return presetAngle;
    }

    public void setAngle(float angle) {
        presetAngle = angle;
    }

    /** Preset scale, applied when the sticker is added. */
    public void setScale(float scale) {
        presetScale = scale;
    }

    /** Preset x offset, applied when the sticker is added. */
    public void setX(float x) {
        presetX = x;
    }

    /** Preset y offset, applied when the sticker is added. */
    public void setY(float y) {
        presetY = y;
    }

    /** Layer number the editor stamps on the sticker. */
    public void setLayerNumber(int number) {
        layerNumber = number;
    }

    public int getLayerNumber() {
        return layerNumber;
    }

    /** Template or list index the editor stamps on the sticker. */
    public void setLayerIndex(int index) {
        layerIndex = index;
    }

    /** Centre of the sticker, mapped onto the view. */
    float[] mappedCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /** The four corners (top-left, top-right, bottom-right, bottom-left), mapped onto the view. */
    float[] mappedCorners() {
        float[] points = {0, 0, getWidth(), 0, getWidth(), getHeight(), 0, getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    /** Whether a view point falls inside the sticker's box. */
    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }

    /** The values undo keeps for this sticker, comparable with equals; subclasses add theirs. */
    protected List<Object> saveState() {
        List<Object> state = new ArrayList<>();
        matrix.getValues(matrixValues);
        for (float value : matrixValues) {
            state.add(value);
        }
        state.add(getDrawable());
        state.add(alpha);
        state.add(locked);
        state.add(hidden);
        return state;
    }

    /** Puts back what saveState kept, in the same order. */
    protected void restoreState(Iterator<Object> state) {
        float[] values = new float[9];
        for (int i = 0; i < 9; i++) {
            values[i] = (Float) state.next();
        }
        matrix.setValues(values);
        setDrawable((Drawable) state.next());
        alpha = (Integer) state.next();
        locked = (Boolean) state.next();
        hidden = (Boolean) state.next();
    }
}
