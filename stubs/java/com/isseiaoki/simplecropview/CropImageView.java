/*
 * Works only on the bitmap it shows: rotations replace that bitmap, and crop() cuts from it rather
 * than decoding the source uri again at full size as SimpleCropView does, so a load with
 * useThumbnail yields a crop of the thumbnail's reduced size.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Completable;
import io.reactivex.Single;

/**
 * Stand-in for SimpleCropView's CropImageView (com.isseiaoki.simplecropview), with the members the
 * crop screen (fragment/CropFragment) calls. It shows a bitmap fitted into the view with a crop
 * frame over it; the frame keeps the crop mode's ratio, is moved by dragging inside it and resized
 * by dragging a corner. The frame is kept in the shown bitmap's pixels, so getActualCropRect is the
 * rectangle that crop() cuts out. Rotations turn the shown bitmap itself.
 */
public class CropImageView extends ImageView {

    /** The app's modes: Standard (its own) frames the whole image and resizes freely. */
    public enum CropMode {
        Standard(0, 0), FIT_IMAGE(0, 0), SQUARE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16),
        RATIO_16_9(16, 9), FREE(0, 0), CUSTOM(0, 0), CIRCLE(1, 1), CIRCLE_SQUARE(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /** Longest side of a bitmap loaded as a thumbnail. */
    private static final int THUMBNAIL_SIZE = 2048;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private Bitmap bitmap;
    private Uri sourceUri;
    private CropMode cropMode = CropMode.Standard;
    private int customRatioX = 1;
    private int customRatioY = 1;
    /** The crop frame, in the bitmap's pixels. */
    private final RectF frame = new RectF();

    // bitmap-to-view mapping, from the last layout
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    // touch state
    private static final int TOUCH_NONE = 0, TOUCH_MOVE = 1, TOUCH_CORNER = 2;
    private int touchMode = TOUCH_NONE;
    private float lastX, lastY;
    private float anchorX, anchorY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        overlayPaint.setColor(0xBB000000);
        overlayPaint.setStyle(Paint.Style.FILL);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
    }

    // ----- image -----

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        resetFrame();
    }

    public Bitmap getImageBitmap() {
        return bitmap;
    }

    public Uri getSourceUri() {
        return sourceUri;
    }

    /** The crop frame in the shown bitmap's pixels, or null when no image is shown. */
    public RectF getActualCropRect() {
        return bitmap == null ? null : new RectF(frame);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    // ----- crop modes -----

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        if (mode != CropMode.FREE) {
            resetFrame();
        }
        invalidate();
    }

    /** CUSTOM mode with the ratio x:y; a side of 0 leaves the frame free. */
    public void setCustomRatio(int ratioX, int ratioY) {
        customRatioX = ratioX;
        customRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    /** The frame's width:height, or 0 when it is free. */
    private float ratio() {
        if (bitmap == null) {
            return 0;
        }
        switch (cropMode) {
            case FIT_IMAGE:
                return (float) bitmap.getWidth() / bitmap.getHeight();
            case CUSTOM:
                return customRatioX > 0 && customRatioY > 0 ? (float) customRatioX / customRatioY : 0;
            default:
                return cropMode.ratioX > 0 ? (float) cropMode.ratioX / cropMode.ratioY : 0;
        }
    }

    /** The largest frame of the mode's ratio, centred; the whole image when free. */
    private void resetFrame() {
        if (bitmap == null) {
            frame.setEmpty();
            invalidate();
            return;
        }
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float ratio = ratio();
        float fw = w;
        float fh = h;
        if (ratio > 0) {
            if (w / h > ratio) {
                fw = h * ratio;
            } else {
                fh = w / ratio;
            }
        }
        frame.set((w - fw) / 2, (h - fh) / 2, (w + fw) / 2, (h + fh) / 2);
        invalidate();
    }

    private boolean isCircle() {
        return cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
    }

    // ----- drawing -----

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        updateMapping();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale,
                offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF f = toView(frame);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (isCircle()) {
            outside.addOval(f, Path.Direction.CW);
        } else {
            outside.addRect(f, Path.Direction.CW);
        }
        canvas.drawPath(outside, overlayPaint);
        if (isCircle()) {
            canvas.drawOval(f, framePaint);
        }
        canvas.drawRect(f, framePaint);
        float r = 6 * density;
        canvas.drawCircle(f.left, f.top, r, handlePaint);
        canvas.drawCircle(f.right, f.top, r, handlePaint);
        canvas.drawCircle(f.left, f.bottom, r, handlePaint);
        canvas.drawCircle(f.right, f.bottom, r, handlePaint);
    }

    /** Fits the bitmap into the view, inside a margin that leaves room for the corner handles. */
    private void updateMapping() {
        float margin = 16 * density;
        float availW = Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * margin);
        float availH = Math.max(1, getHeight() - getPaddingTop() - getPaddingBottom() - 2 * margin);
        scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        offsetX = getPaddingLeft() + margin + (availW - bitmap.getWidth() * scale) / 2;
        offsetY = getPaddingTop() + margin + (availH - bitmap.getHeight() * scale) / 2;
    }

    private RectF toView(RectF r) {
        return new RectF(offsetX + r.left * scale, offsetY + r.top * scale,
                offsetX + r.right * scale, offsetY + r.bottom * scale);
    }

    // ----- touch -----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        updateMapping();
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = startTouch(x, y);
                lastX = x;
                lastY = y;
                if (touchMode != TOUCH_NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return touchMode != TOUCH_NONE;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    moveFrame(x - lastX, y - lastY);
                } else if (touchMode == TOUCH_CORNER) {
                    resizeFrame(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TOUCH_NONE;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }

    /** A corner within reach is grabbed to resize (its opposite corner stays); inside the frame moves it. */
    private int startTouch(float x, float y) {
        float reach = 24 * density / scale;
        float[][] corners = {{frame.left, frame.top}, {frame.right, frame.top},
                {frame.left, frame.bottom}, {frame.right, frame.bottom}};
        for (float[] c : corners) {
            if (Math.abs(x - c[0]) <= reach && Math.abs(y - c[1]) <= reach) {
                anchorX = c[0] == frame.left ? frame.right : frame.left;
                anchorY = c[1] == frame.top ? frame.bottom : frame.top;
                return TOUCH_CORNER;
            }
        }
        return frame.contains(x, y) ? TOUCH_MOVE : TOUCH_NONE;
    }

    private void moveFrame(float dx, float dy) {
        dx = Math.max(-frame.left, Math.min(dx, bitmap.getWidth() - frame.right));
        dy = Math.max(-frame.top, Math.min(dy, bitmap.getHeight() - frame.bottom));
        frame.offset(dx, dy);
    }

    /** Spans the frame from the anchor to (x, y), at the mode's ratio, inside the image. */
    private void resizeFrame(float x, float y) {
        float ratio = ratio();
        // The frame cannot shrink below a tenth of the image's shorter side, in image pixels,
        // where SimpleCropView sets its minimum frame size in dp on screen.
        float minSide = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 10f;
        float w = Math.max(Math.abs(x - anchorX), minSide);
        float h = Math.max(Math.abs(y - anchorY), minSide);
        if (ratio > 0) {
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        boolean right = x >= anchorX;
        boolean down = y >= anchorY;
        float maxW = right ? bitmap.getWidth() - anchorX : anchorX;
        float maxH = down ? bitmap.getHeight() - anchorY : anchorY;
        if (w > maxW) {
            w = maxW;
            if (ratio > 0) {
                h = w / ratio;
            }
        }
        if (h > maxH) {
            h = maxH;
            if (ratio > 0) {
                w = h * ratio;
            }
        }
        frame.set(right ? anchorX : anchorX - w, down ? anchorY : anchorY - h,
                right ? anchorX + w : anchorX, down ? anchorY + h : anchorY);
    }

    // ----- cropping -----

    /** The frame cut out of the shown bitmap; in CIRCLE mode, transparent outside the circle. */
    private Bitmap cropShownBitmap() {
        int left = Math.round(frame.left);
        int top = Math.round(frame.top);
        int width = Math.max(1, Math.min(Math.round(frame.width()), bitmap.getWidth() - left));
        int height = Math.max(1, Math.min(Math.round(frame.height()), bitmap.getHeight() - top));
        Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        Bitmap circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(circle).drawOval(new RectF(0, 0, width, height), paint);
        return circle;
    }

    private Bitmap decode(Uri uri, boolean thumbnail) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (thumbnail) {
            options.inJustDecodeBounds = true;
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longest = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longest / options.inSampleSize > THUMBNAIL_SIZE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            Bitmap decoded = BitmapFactory.decodeStream(in, null, options);
            if (decoded == null) {
                throw new IOException("not an image: " + uri);
            }
            return decoded;
        }
    }

    /** Loads an image into the view. */
    public LoadRequest load(Uri sourceUri) {
        return new LoadRequest(sourceUri);
    }

    /** Crops the shown image, which must be the one loaded from sourceUri. */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(sourceUri);
    }

    /** Writes a bitmap to an output uri. */
    public SaveRequest save(Bitmap image) {
        return new SaveRequest(image);
    }

    public class LoadRequest {
        private final Uri uri;
        private boolean useThumbnail;
        private RectF initialFrameRect;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /** Decodes at most THUMBNAIL_SIZE pixels on the longest side. */
        public LoadRequest useThumbnail(boolean useThumbnail) {
            this.useThumbnail = useThumbnail;
            return this;
        }

        /** The frame to start with (in the image's pixels, as getActualCropRect gave it); null for the mode's. */
        public LoadRequest initialFrameRect(RectF initialFrameRect) {
            this.initialFrameRect = initialFrameRect;
            return this;
        }

        /** Decodes on the subscribing thread and shows the image on the main thread, then completes. */
        public Completable executeAsCompletable() {
            return Completable.create(emitter -> {
                Bitmap decoded = decode(uri, useThumbnail);
                mainHandler.post(() -> {
                    sourceUri = uri;
                    setImageBitmap(decoded);
                    if (initialFrameRect != null) {
                        frame.set(Math.max(0, initialFrameRect.left), Math.max(0, initialFrameRect.top),
                                Math.min(decoded.getWidth(), initialFrameRect.right),
                                Math.min(decoded.getHeight(), initialFrameRect.bottom));
                    }
                    emitter.onComplete();
                });
            });
        }
    }

    public class CropRequest {
        private final Uri uri;

        CropRequest(Uri uri) {
            this.uri = uri;
        }

        public Single<Bitmap> executeAsSingle() {
            return Single.fromCallable(() -> {
                if (bitmap == null || (uri != null && !uri.equals(sourceUri))) {
                    throw new IllegalStateException("the image of " + uri + " is not loaded");
                }
                return cropShownBitmap();
            });
        }
    }

    public class SaveRequest {
        private final Bitmap image;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;

        SaveRequest(Bitmap image) {
            this.image = image;
        }

        public SaveRequest compressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        /** Writes the bitmap to outputUri and gives that uri back. */
        public Single<Uri> executeAsSingle(Uri outputUri) {
            return Single.fromCallable(() -> {
                try (OutputStream out = "file".equals(outputUri.getScheme())
                        ? new FileOutputStream(outputUri.getPath())
                        : getContext().getContentResolver().openOutputStream(outputUri)) {
                    // Quality is always 100 here, where SimpleCropView lets the caller choose it.
                    if (out == null || !image.compress(format, 100, out)) {
                        throw new IOException("could not write " + outputUri);
                    }
                }
                return outputUri;
            });
        }
    }
}
