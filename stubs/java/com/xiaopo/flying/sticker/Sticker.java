package com.xiaopo.flying.sticker;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands in for the sticker canvas library's Sticker (the decompiled code also calls it
 * com.xiaopo.flying.sticker.b): one layer of the StickerView. Its matrix maps the sticker's own
 * K() x t() box onto the view. Only the members the poster editors and the layer list call, with
 * the names they call them by.
 */
public abstract class Sticker {
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    protected int alpha = 255;
    private boolean locked;
    private boolean hidden;
    // Placement StickerView applies when the sticker is added (see StickerView.j).
    float presetAngle;
    float presetScale = 1f;
    float presetX;
    float presetY;
    private int layerNumber;
    private int layerIndex;

    /** Base width, in the sticker's own units. */
    public abstract int K();

    /** Base height, in the sticker's own units. */
    public abstract int t();

    /** The drawable. */
    public abstract Drawable q();

    /** Sets the drawable; the base size stays. */
    public abstract void S(Drawable drawable);

    /** Draws the sticker through its matrix. */
    public abstract void draw(Canvas canvas);

    /** The matrix that places the sticker on the view (the live one). */
    public Matrix C() {
        return matrix;
    }

    /** Copies the given matrix into the sticker's. */
    public void Z(Matrix matrix) {
        this.matrix.set(matrix);
    }

    /** Current scale of the matrix. */
    float currentScale() {
        matrix.getValues(matrixValues);
        return (float) Math.hypot(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSKEW_Y]);
    }

    /** Current on-screen width: base width times the matrix scale. */
    public float p() {
        return K() * currentScale();
    }

    /** Current on-screen height: base height times the matrix scale. */
    public float m() {
        return t() * currentScale();
    }

    /** Current rotation in degrees, -180..180. */
    public float l() {
        matrix.getValues(matrixValues);
        return (float) Math.toDegrees(Math.atan2(matrixValues[Matrix.MSKEW_Y], matrixValues[Matrix.MSCALE_X]));
    }

    /** Opacity 0-255; the subclasses read it back under their own names. */
    public void R(int alpha) {
        this.alpha = alpha;
    }

    /** Locked flag (the layer list's lock icon). */
    public boolean N() {
        return locked;
    }

    public void Y(boolean locked) {
        this.locked = locked;
    }

    /** Hidden flag (the layer list's eye icon). */
    public boolean P() {
        return hidden;
    }

    public void f0(boolean hidden) {
        this.hidden = hidden;
    }

    /** Preset angle, applied when the sticker is added. */
    public float H() {
        return presetAngle;
    }

    public void c0(float angle) {
        presetAngle = angle;
    }

    /** Preset scale, applied when the sticker is added. */
    public void d0(float scale) {
        presetScale = scale;
    }

    /** Preset x offset, applied when the sticker is added. */
    public void T(float x) {
        presetX = x;
    }

    /** Preset y offset, applied when the sticker is added. */
    public void U(float y) {
        presetY = y;
    }

    /** Layer number the editor stamps on the sticker. */
    public void X(int number) {
        layerNumber = number;
    }

    public int u() {
        return layerNumber;
    }

    /** Template or list index the editor stamps on the sticker. */
    public void b0(int index) {
        layerIndex = index;
    }

    /** Centre of the sticker, mapped onto the view. */
    float[] mappedCenter() {
        float[] point = {K() / 2f, t() / 2f};
        matrix.mapPoints(point);
        return point;
    }

    /** The four corners (top-left, top-right, bottom-right, bottom-left), mapped onto the view. */
    float[] mappedCorners() {
        float[] points = {0, 0, K(), 0, K(), t(), 0, t()};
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
        return point[0] >= 0 && point[0] <= K() && point[1] >= 0 && point[1] <= t();
    }

    /** The values undo keeps for this sticker, comparable with equals; subclasses add theirs. */
    protected List<Object> saveState() {
        List<Object> state = new ArrayList<>();
        matrix.getValues(matrixValues);
        for (float value : matrixValues) {
            state.add(value);
        }
        state.add(q());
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
        S((Drawable) state.next());
        alpha = (Integer) state.next();
        locked = (Boolean) state.next();
        hidden = (Boolean) state.next();
    }
}
