package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Objects;

/**
 * Stands in for the sticker canvas library's StickerView (the editors' canvas, id center_rel): a
 * FrameLayout that draws its stickers over its children (the background and overlay images),
 * selects a sticker by touch, drags it with one finger and scales/rotates it with two, deletes it
 * with the handle on its top-left corner, and keeps undo/redo steps. Only the members the poster
 * editors and the layer list call, with the names they call them by.
 */
public class StickerView extends FrameLayout {
    private static final float MOVE_STEP = 2f;
    private static final float ROTATE_STEP = 1f;
    private static final float ZOOM_STEP = 1.02f;
    private static final int NONE = 0, DRAG = 1, ZOOM = 2, DELETE = 3;

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker currentSticker;
    private OnStickerOperationListener listener;
    private boolean locked;
    private boolean controlsHidden;
    private boolean replace;
    private boolean exporting;

    // Undo and redo steps: each is a StickerState or a BackgroundState taken before a change.
    private final Deque<Object> undoSteps = new ArrayDeque<>();
    private final Deque<Object> redoSteps = new ArrayDeque<>();
    private ImageView backgroundView;

    private int mode = NONE;
    private boolean changed;
    private StickerState stateBeforeGesture;
    private float downX, downY, oldDistance, oldAngle, midX, midY;
    private final Matrix downMatrix = new Matrix();
    private final int touchSlop;
    private final float handleRadius;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Sticker events: added (by addSticker, addStickerCopy, insertReplacement); a two-finger
     * scale/rotate ended (zoom finished); tapped without moving (clicked); a drag ended; touched,
     * it is now the current sticker; deleted with the handle; made current by setCurrentSticker.
     * No event of this view sends flipped or double-tapped.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerTouchedDown(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onCurrentStickerSet(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handleRadius = 12 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(1.5f * density);
        borderPaint.setColor(0xFF2196F3);
        handlePaint.setColor(0xFFE53935);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setColor(Color.WHITE);
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public int getStickerCount() {
        return stickers.size();
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /** Makes the sticker current and tells the listener (onCurrentStickerSet) at once. */
    public void setCurrentSticker(Sticker sticker) {
        currentSticker = sticker;
        controlsHidden = false;
        invalidate();
        if (sticker != null && listener != null) {
            listener.onCurrentStickerSet(sticker);
        }
    }

    /** Adds a new sticker centred (shrunk to half the view if larger) at index (-1: on top), current. */
    public void addSticker(Sticker sticker, int index) {
        // Takes a list index here. The library's addSticker(sticker, position) instead takes a
        // placement flag (centre, top, left and so on), always adds the sticker on top, and defers
        // the add until the view has been laid out.
        record(captureStickers());
        float scale = 1f;
        if (getWidth() > 0 && getHeight() > 0 && sticker.getWidth() > 0 && sticker.getHeight() > 0) {
            // Only ever shrinks the sticker, where the library always scales it to half the fit
            // ratio, which can also enlarge it. Example: a 400x200 sticker in a 600x600 view gets
            // min(1, 300/400, 300/200) = 0.75, then moves by ((600-300)/2, (600-150)/2) = (150,
            // 225). A 100x100 sticker keeps scale 1.
            scale = Math.min(1f, Math.min(getWidth() / 2f / sticker.getWidth(), getHeight() / 2f / sticker.getHeight()));
        }
        sticker.getMatrix().postScale(scale, scale);
        sticker.getMatrix().postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        applyPreset(sticker);
        insert(sticker, index);
        added(sticker);
    }

    /** Adds a copy that carries its source's matrix, moved by its preset x/y offset. */
    public void addStickerCopy(Sticker sticker, int index) {
        record(captureStickers());
        sticker.getMatrix().postTranslate(sticker.presetX, sticker.presetY);
        insert(sticker, index);
        added(sticker);
    }

    /** Adds a template or saved sticker with its preset placement, without selecting it. */
    public void placeSticker(Sticker sticker) {
        applyPreset(sticker);
        stickers.add(sticker);
        invalidate();
    }

    /** Inserts a replacement at index keeping its matrix; after setReplace(true) the removal (remove) is the undo step. */
    public void insertReplacement(Sticker sticker, int mode, int index) {
        if (!replace) {
            record(captureStickers());
        }
        replace = false;
        insert(sticker, index);
        added(sticker);
    }

    public void setReplace(boolean replace) {
        this.replace = replace;
    }

    public int indexOfSticker(Sticker sticker) {
        return stickers.indexOf(sticker);
    }

    /** Removes the sticker. */
    public void remove(Sticker sticker) {
        // Unlike the library's remove, this returns no result, tells the listener nothing
        // (onStickerDeleted comes from the touch handler instead), and records an undo step even
        // when the sticker is not in the list.
        record(captureStickers());
        stickers.remove(sticker);
        if (currentSticker == sticker) {
            currentSticker = null;
        }
        invalidate();
    }

    /** Moves a sticker from one list position to another, as the layer list was dragged. */
    public void moveLayer(int from, int to) {
        record(captureStickers());
        stickers.add(to, stickers.remove(from));
        invalidate();
    }

    /** Redraws after the sticker was changed. */
    public void refreshSticker(Sticker sticker) {
        invalidate();
    }

    /** Redraws after the sticker's lock was toggled. */
    public void refreshLock(Sticker sticker) {
        invalidate();
    }

    /** Clears the current sticker. */
    public void clearCurrentSticker() {
        currentSticker = null;
        invalidate();
    }

    /** While locked, touches pass through the view. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    /** A move or zoom starts: the border and handle are hidden until showControls(). */
    public void hideControlsForZoom() {
        controlsHidden = true;
        invalidate();
    }

    /** A rotation starts: the border and handle are hidden until showControls(). */
    public void hideControlsForRotation() {
        controlsHidden = true;
        invalidate();
    }

    /** The operation ended: the border and handle show again. */
    public void showControls() {
        controlsHidden = false;
        invalidate();
    }

    /** Moves the current sticker one step down. */
    public void moveDown() {
        move(0, MOVE_STEP);
    }

    /** Moves the current sticker one step left. */
    public void moveLeft() {
        move(-MOVE_STEP, 0);
    }

    /** Moves the current sticker one step right. */
    public void moveRight() {
        move(MOVE_STEP, 0);
    }

    /** Moves the current sticker one step up. */
    public void moveUp() {
        move(0, -MOVE_STEP);
    }

    /** Rotates the current sticker one step to the left. */
    public void rotateLeft() {
        rotate(-ROTATE_STEP);
    }

    /** Rotates the current sticker one step to the right. */
    public void rotateRight() {
        rotate(ROTATE_STEP);
    }

    /** Zooms the current sticker one step out. */
    public void zoomOut() {
        setZoom(1 / ZOOM_STEP);
    }

    /** Zooms the current sticker one step in. */
    public void zoomIn() {
        setZoom(ZOOM_STEP);
    }

    /** Scales the current sticker by factor about its centre. */
    public void setZoom(float factor) {
        if (currentSticker != null) {
            float[] centre = currentSticker.mappedCenter();
            currentSticker.getMatrix().postScale(factor, factor, centre[0], centre[1]);
            invalidate();
        }
    }

    /** Turns the current sticker to the given angle (the view itself never rotates). */
    @Override
    public void setRotation(float degrees) {
        if (currentSticker != null) {
            rotate(degrees - currentSticker.getCurrentAngle());
        }
    }

    /** Centres the current sticker horizontally. */
    public void centerHorizontally() {
        if (currentSticker != null) {
            move(getWidth() / 2f - currentSticker.mappedCenter()[0], 0);
        }
    }

    /** Centres the current sticker vertically. */
    public void centerVertically() {
        if (currentSticker != null) {
            move(0, getHeight() / 2f - currentSticker.mappedCenter()[1]);
        }
    }

    /** The view as it shows (children and stickers), without border and handle. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        // Keeps the current sticker and hides only its border and handle while drawing. The
        // library's createBitmap instead clears the handling sticker before it draws.
        exporting = true;
        draw(new Canvas(bitmap));
        exporting = false;
        return bitmap;
    }

    /** Keeps an undo step of the stickers as they are now (the sticker argument may be null). */
    public void addUndoStep(Sticker sticker) {
        record(captureStickers());
    }

    /** Keeps an undo step of the background image and its blur value. */
    public void addBackgroundUndoStep(ImageView background, int blur) {
        backgroundView = background;
        record(BackgroundState.of(background, blur));
    }

    /** Whether undo would change something. */
    public boolean canUndo() {
        return hasStep(undoSteps);
    }

    /** Whether redo would change something. */
    public boolean canRedo() {
        return hasStep(redoSteps);
    }

    /** Undo: goes back one step; a background step also sets the blur slider and its label. */
    public void undo(ImageView background, SeekBar blurBar, TextView blurLabel) {
        step(undoSteps, redoSteps, background, blurBar, blurLabel);
    }

    /** Redo: goes forward one step undone by undo. */
    public void redo(ImageView background, SeekBar blurBar, TextView blurLabel) {
        step(redoSteps, undoSteps, background, blurBar, blurLabel);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (currentSticker != null && !controlsHidden && !exporting) {
            float[] corners = currentSticker.mappedCorners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(corners[i], corners[i + 1], corners[(i + 2) % 8], corners[(i + 3) % 8], borderPaint);
            }
            // Only a delete handle is drawn, at the top-left corner. The library's default icons
            // also put a zoom handle at the bottom-right and a flip handle at the top-right.
            canvas.drawCircle(corners[0], corners[1], handleRadius, handlePaint);
            float arm = handleRadius * 0.4f;
            canvas.drawLine(corners[0] - arm, corners[1] - arm, corners[0] + arm, corners[1] + arm, crossPaint);
            canvas.drawLine(corners[0] - arm, corners[1] + arm, corners[0] + arm, corners[1] - arm, crossPaint);
        }
    }

    /** Takes the gesture when it starts on a sticker or on the delete handle; else the children get it. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onDeleteHandle(event.getX(), event.getY()) || stickerAt(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                changed = false;
                if (onDeleteHandle(x, y)) {
                    mode = DELETE;
                    return true;
                }
                Sticker touched = stickerAt(x, y);
                if (touched == null) {
                    mode = NONE;
                    return false;
                }
                stateBeforeGesture = captureStickers();
                downX = x;
                downY = y;
                downMatrix.set(touched.getMatrix());
                mode = DRAG;
                currentSticker = touched;
                controlsHidden = false;
                invalidate();
                if (listener != null) {
                    listener.onStickerTouchedDown(touched);
                }
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                if (mode == DRAG && currentSticker != null && event.getPointerCount() >= 2) {
                    oldDistance = distance(event);
                    oldAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(currentSticker.getMatrix());
                    mode = ZOOM;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker == null) {
                    return true;
                }
                if (mode == DRAG && (changed || Math.hypot(x - downX, y - downY) >= touchSlop)) {
                    beginChange();
                    currentSticker.getMatrix().set(downMatrix);
                    currentSticker.getMatrix().postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    beginChange();
                    float scale = oldDistance == 0 ? 1f : distance(event) / oldDistance;
                    currentSticker.getMatrix().set(downMatrix);
                    currentSticker.getMatrix().postScale(scale, scale, midX, midY);
                    currentSticker.getMatrix().postRotate(angle(event) - oldAngle, midX, midY);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                if (mode == ZOOM) {
                    mode = NONE;
                    if (currentSticker != null && listener != null) {
                        listener.onStickerZoomFinished(currentSticker);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP: {
                Sticker sticker = currentSticker;
                if (mode == DELETE && sticker != null && onDeleteHandle(x, y)) {
                    remove(sticker);
                    if (listener != null) {
                        listener.onStickerDeleted(sticker);
                    }
                } else if (mode == DRAG && sticker != null && listener != null) {
                    if (changed) {
                        listener.onStickerDragFinished(sticker);
                    } else {
                        listener.onStickerClicked(sticker);
                    }
                }
                mode = NONE;
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return true;
        }
    }

    private void added(Sticker sticker) {
        currentSticker = sticker;
        controlsHidden = false;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    private void insert(Sticker sticker, int index) {
        if (index < 0 || index > stickers.size()) {
            stickers.add(sticker);
        } else {
            stickers.add(index, sticker);
        }
    }

    /** Scales and rotates about the centre by the preset scale and angle, then moves by the preset x/y. */
    private void applyPreset(Sticker sticker) {
        float[] centre = sticker.mappedCenter();
        sticker.getMatrix().postScale(sticker.presetScale, sticker.presetScale, centre[0], centre[1]);
        sticker.getMatrix().postRotate(sticker.presetAngle, centre[0], centre[1]);
        sticker.getMatrix().postTranslate(sticker.presetX, sticker.presetY);
    }

    private void move(float dx, float dy) {
        if (currentSticker != null) {
            currentSticker.getMatrix().postTranslate(dx, dy);
            invalidate();
        }
    }

    private void rotate(float degrees) {
        if (currentSticker != null) {
            float[] centre = currentSticker.mappedCenter();
            currentSticker.getMatrix().postRotate(degrees, centre[0], centre[1]);
            invalidate();
        }
    }

    /** The topmost sticker under the point that is neither locked nor hidden. */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            Sticker sticker = stickers.get(i);
            if (!sticker.isLocked() && !sticker.isHidden() && sticker.contains(x, y)) {
                return sticker;
            }
        }
        return null;
    }

    private boolean onDeleteHandle(float x, float y) {
        if (currentSticker == null || controlsHidden) {
            return false;
        }
        float[] corners = currentSticker.mappedCorners();
        return Math.hypot(x - corners[0], y - corners[1]) <= handleRadius * 1.5f;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /** The first change of a gesture keeps the stickers as they were at touch-down as an undo step. */
    private void beginChange() {
        if (!changed) {
            changed = true;
            record(stateBeforeGesture);
        }
    }

    private void record(Object state) {
        if (!state.equals(undoSteps.peek())) {
            undoSteps.push(state);
        }
        redoSteps.clear();
    }

    private StickerState captureStickers() {
        List<List<Object>> values = new ArrayList<>();
        for (Sticker sticker : stickers) {
            values.add(sticker.saveState());
        }
        return new StickerState(new ArrayList<>(stickers), values);
    }

    /** Whether the step would change nothing: it equals what the view shows now. */
    private boolean isCurrent(Object state) {
        if (state instanceof StickerState) {
            return state.equals(captureStickers());
        }
        return ((BackgroundState) state).sameImage(BackgroundState.of(backgroundView, 0));
    }

    private boolean hasStep(Deque<Object> steps) {
        for (Object state : steps) {
            if (!isCurrent(state)) {
                return true;
            }
        }
        return false;
    }

    /** Drops steps that would change nothing, then restores the next one and keeps the present state on the other stack. */
    private void step(Deque<Object> from, Deque<Object> to, ImageView background, SeekBar blurBar, TextView blurLabel) {
        if (background != null) {
            backgroundView = background;
        }
        while (!from.isEmpty() && isCurrent(from.peek())) {
            from.pop();
        }
        if (from.isEmpty()) {
            return;
        }
        Object state = from.pop();
        if (state instanceof StickerState) {
            to.push(captureStickers());
            StickerState stickerState = (StickerState) state;
            stickers.clear();
            stickers.addAll(stickerState.order);
            for (int i = 0; i < stickers.size(); i++) {
                stickers.get(i).restoreState(stickerState.values.get(i).iterator());
            }
            if (!stickers.contains(currentSticker)) {
                currentSticker = null;
            }
            invalidate();
        } else {
            to.push(BackgroundState.of(backgroundView, blurBar.getProgress()));
            BackgroundState backgroundState = (BackgroundState) state;
            if (backgroundState.bitmap != null) {
                backgroundView.setImageBitmap(backgroundState.bitmap);
            } else {
                backgroundView.setImageDrawable(backgroundState.drawable);
            }
            blurBar.setProgress(backgroundState.blur);
            blurLabel.setText(String.valueOf(backgroundState.blur));
        }
    }

    /** The stickers in order, with the values undo keeps for each. */
    private static final class StickerState {
        final List<Sticker> order;
        final List<List<Object>> values;

        StickerState(List<Sticker> order, List<List<Object>> values) {
            this.order = order;
            this.values = values;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof StickerState && order.equals(((StickerState) other).order)
                    && values.equals(((StickerState) other).values);
        }

        @Override
        public int hashCode() {
            return Objects.hash(order, values);
        }
    }

    /**
     * The background image and the blur value. ImageView.setImageBitmap reuses its drawable, so a
     * bitmap image is kept as its bitmap.
     */
    private static final class BackgroundState {
        final Bitmap bitmap;
        final Drawable drawable;
        final int blur;

        BackgroundState(Bitmap bitmap, Drawable drawable, int blur) {
            this.bitmap = bitmap;
            this.drawable = drawable;
            this.blur = blur;
        }

        static BackgroundState of(ImageView view, int blur) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                return new BackgroundState(((BitmapDrawable) drawable).getBitmap(), null, blur);
            }
            return new BackgroundState(null, drawable, blur);
        }

        boolean sameImage(BackgroundState other) {
            return bitmap == other.bitmap && drawable == other.drawable;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof BackgroundState && sameImage((BackgroundState) other)
                    && blur == ((BackgroundState) other).blur;
        }

        @Override
        public int hashCode() {
            return Objects.hash(bitmap, drawable, blur);
        }
    }
}
