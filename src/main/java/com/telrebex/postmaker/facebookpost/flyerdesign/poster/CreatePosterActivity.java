/*
 * An Android poster editor: a StickerView holds image and text stickers over a background
 * ImageView, and the bottom panels, sliders and hold-to-repeat buttons edit whichever sticker is
 * selected. Setup starts from one of two sources. In template mode, a template read from
 * preferences is fitted to the measured container, scaled by scaleX and scaleY, and its stickers
 * and texts are placed. Otherwise the intent's image URI becomes the background. Pickers for
 * stickers, shapes, text art, logos, crops, colours and backgrounds return through
 * onActivityResult, where pendingReplace decides between adding a sticker and replacing the
 * selected one. Most edits record an undo step on the StickerView first and then refresh the undo
 * and redo icons. Saving scales the composed canvas, writes it to a file, stores the poster and
 * each image and text layer in PosterDatabase, and moves on to ImageSaveActivity.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.ColorAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.FontAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.OverlayAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import com.bumptech.glide.load.engine.GlideException;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.bumptech.glide.load.DataSource;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.telrebex.postmaker.facebookpost.flyerdesign.layers.StickerListFragment;
import com.bumptech.glide.request.RequestListener;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorPalette;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterData;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerElement;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextElement;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.telrebex.postmaker.facebookpost.flyerdesign.shapecrop.ShapeCropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import com.bumptech.glide.request.target.Target;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.DimensUtils;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.UriUtils;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.SimpleCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.FitEditText;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.Sticker;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click, seek-bar and touch listener, so onClick, onProgressChanged and
 * onTouch dispatch on the view id. As a SimpleCallback it is passed to AdManager.showInterstitial
 * after a successful save, and its onDone ends the editor through showSaveComplete.
 */
public class CreatePosterActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SimpleCallback, View.OnTouchListener {
    /**
     * Set by writeBitmapToFile to the file from createSaveFile. savePosterToDatabase then reads it
     * for the stored image path and the media scan, so writeBitmapToFile must run before either of
     * those.
     */
    public File savedImageFile;
    /**
     * The canvas that holds every sticker. It also keeps the undo and redo history that most
     * handlers here add to before they change anything.
     */
    public StickerView stickerView;
    public ImageView backgroundImage, layerButton, duplicateButton, undoButton, redoButton, editStickerColorButton, editControlColorButton, overlayImage, effectCloseButton;
    /**
     * The sticker that the colour, font, opacity, spacing, crop, replace and duplicate actions
     * work on. onStickerTouchedDown, onCurrentStickerSet and onStickerSelectionChanged set it.
     * clearSelection, undo, redo, deletion and the panel close buttons set it to null. Several
     * handlers cast it to ImageSticker or TextSticker, so they expect a selected sticker of that
     * kind.
     */
    public Sticker selectedSticker;
    /**
     * Created in initViews before bindViews and created again in savePosterToDatabase. It supplies
     * folder paths, drawable-to-bitmap conversion, tint and hue, the base URL and the overlay
     * list.
     */
    public PreferenceHelper helper;
    public OverlayAdapter overlayAdapter;
    /**
     * Request codes for startActivityIfNeeded. stickerRequestCode is shared by the sticker, shape,
     * text-art and logo pickers and by every replace option, so onActivityResult tells adding from
     * replacing only by pendingReplace. CropActivity is started with the literal 69 instead of a
     * named field.
     */
    public final int backgroundRequestCode = 1010, stickerRequestCode = 1011, colorRequestCode = 1012, shapeCropRequestCode = 1016;
    /**
     * Results under this code go to CropActivity when pendingReplace is set. Otherwise they are
     * added straight away as a new image sticker.
     */
    public int galleryRequestCode = 1020;
    /**
     * screenWidth and screenHeight come from the display metrics, the height reduced by 104 dp.
     * canvasWidth and canvasHeight hold the current canvas size in pixels. scaleY is canvasWidth
     * divided by the template width and scales x positions and widths. scaleX is canvasHeight
     * divided by the template height and scales y positions, heights and text sizes. Both stay 1
     * outside template mode. lastStickerZoom and lastTextZoom hold the last progress of each zoom
     * slider and start at 50, the value those sliders are reset to.
     */
    public float screenWidth, screenHeight, canvasWidth, canvasHeight, scaleY = 1, scaleX = 1, lastStickerZoom = 50, lastTextZoom = 50;
    /**
     * Read from the isposter intent extra in initViews. True loads a saved template from
     * preferences; false uses the intent's data URI as the background image.
     */
    public boolean isPosterMode = false;
    public TextView spaceText, textOpacityText, stickerOpacityText, stickerColorLabel, stickerHueLabel, stickerOpacityLabel, stickerControlLabel, stickerRotationLabel, stickerZoomLabel,
            blurOpacityText, textOpacityLabel, textStyleLabel, zoomLabel, rotationLabel, colorsControlLabel, fontsControlLabel, textControlsLabel,
            letterSpacingLabel, lineSpacingLabel, lineSpacingText, stickerCropLabel;
    public SeekBar textZoomSeekBar, textRotationSeekBar, letterSpacingSeekBar, lineSpacingSeekBar, opacitySeekBar, effectOpacitySeekBar, zoomSeekBar, rotationSeekBar, hueSeekBar, alphaSeekBar, blurOpacitySeekBar;
    /**
     * drawingCache is the background view's drawing cache, which is stored as the poster's
     * background image. originalBitmap is the unblurred background that every blur starts from; it
     * is refreshed whenever the background changes and after undo or redo. effectBitmap is the
     * last decoded overlay image.
     */
    public Bitmap drawingCache, originalBitmap, effectBitmap;
    public HorizontalScrollView textTabScrollView, stickerScrollView;
    public LinearLayout stickerHueLayout, stickerCropLayout, stickerCropButton, stickerColorLayout, stickerOpacityLayout, textStyleLayout, stickerControlLayout, stickerRotationLayout, stickerZoomLayout, controlsLayout, zoomLayout, rotationLayout, opacityLayout, blurLayout, letterSpacingLayout, lineSpacingLayout, effectsLayout, colorShowLayout, fontsLayout, textEditLayout, bottomBarLayout;
    /**
     * progressDialog is only ever dismissed, in onBackPressed. saveProgressDialog is shown by
     * showSavingDialog and closed in SaveTask.onPostExecute.
     */
    public ProgressDialog progressDialog, saveProgressDialog;
    /**
     * imagePath is the template's background file from the filepath extra; when it is empty,
     * layoutCanvas uses the template's background colour instead. overlayName is "o" plus the
     * overlay's list position. The save dialog sets saveFormat to "jpg" or "png" and saveSize to
     * "small" or "hd". fontPath holds the last font path passed to setTextFont.
     */
    public String imagePath = "", overlayName = "", posterIdString = "", matrixString, fontPath, saveFormat = "jpg", saveSize = "small";
    /**
     * Base image for recolouring the selected image sticker. addImageSticker and
     * replaceStickerImage also replace it. While it is null, applyStickerColor records an undo
     * step for an image sticker but leaves the sticker itself unchanged.
     */
    public Drawable stickerDrawable;
    public FrameLayout fragmentContainer;
    public RelativeLayout canvasContainer, stickerMainLayout, textMainLayout;
    public LinearLayoutCompat blurButton, backgroundButton, stickerButton, shapesButton, textArtButton;
    public PosterDatabase posterDatabase;
    /**
     * Layer list that attachEditorFragment adds to fragmentContainer. toggleLayerPanel refreshes
     * it from the sticker view each time the panel opens.
     */
    public StickerListFragment editorFragment;
    public RecyclerView stickerColorList, fontList;
    /**
     * Absolute paths of the files in the fonts folder, sorted, with "DEFAULT" at index 0.
     * loadFontList fills it, and the font tab in onClick searches it to highlight the current
     * font.
     */
    public ArrayList<String> fontPaths = new ArrayList<>();
    public FontAdapter fontAdapter;
    /**
     * Template parsed from the "poster" preference in template mode and left null otherwise.
     * fitCanvasToScreen, layoutCanvas and loadStickersFromPoster read it.
     */
    public PosterData posterInfo;
    /**
     * posterId is the row id returned by insertPoster; every layer row stores it, and
     * ImageSaveActivity receives it. stickerCount tracks image stickers and is recounted from the
     * view before image stickers are added or copied. saveWidth and saveHeight are the output
     * size, where 0 means the canvas size is used. layerCounter hands out layer numbers as
     * stickers are added.
     */
    public int posterId, stickerCount = 0, saveWidth = 0, saveHeight = 0, layerCounter = 0;
    /**
     * isTouchStarted, isMoveStarted and isSessionActive limit onTouch to one undo step per press,
     * and every click clears two of them. isSeekTracking does the same for slider drags.
     * isStickerHueMode makes applyStickerColor use applyHue instead of applyTint. skipScrollReset
     * stops the tab bars from scrolling back once. overlayApplied is saved as the poster's overlay
     * flag. pendingReplace makes picker and crop results replace the selected sticker.
     */
    public boolean isSessionActive = false, isTouchStarted = false, isMoveStarted = false, isSeekTracking = false, isStickerHueMode = false, skipScrollReset = false, overlayApplied = false, pendingReplace = false;

    /**
     * List position 0 means no overlay: the overlay view is hidden and overlayApplied cleared. Any
     * other position p becomes the name "o" followed by p, so position 3 loads "o3" through
     * applyOverlayEffect. The adapter's highlight moves in both cases.
     */
    private void onOverlaySelected(View view, int position) {
        overlayAdapter.setSelectedPosition(position);
        if (position == 0) {
            overlayApplied = false;
            overlayImage.setVisibility(View.GONE);
        } else {
            overlayName = "o" + position;
            applyOverlayEffect();
        }
    }

    /**
     * Request code 1011 equals stickerRequestCode, so the picked logo comes back through the same
     * branch as the sticker pickers. onClick has just cleared pendingReplace, so the logo is added,
     * not swapped in.
     */
    private void openLogoPicker(Boolean isGranted) throws Exception {
        if (isGranted) {
            startActivityIfNeeded(new Intent(this, AddLogoActivity.class), stickerRequestCode);
        } else {
            PreferenceHelper.showPermissionDeniedDialog(this);
        }
    }

    /**
     * onCreate runs this on a background HandlerThread after 200 ms. runOnUiThread moves initViews
     * back to the main thread, because initViews binds and changes views.
     */
    private void initAfterLayout() {
        runOnUiThread(this::initViews);
    }

    /**
     * Called by showSavingDialog once its delay has passed. It starts SaveTask, which runs
     * saveAllLayers on the main thread.
     */
    private void runSaveTask() {
        new SaveTask().execute();
    }

    /**
     * Only saveFormat carries the choice forward: createSaveFile picks the .jpeg or .png extension
     * from it, and writeBitmapToFile picks the compression format. The two labels swap background
     * and text colour to show which is selected.
     */
    private void selectJpgFormat(TextView jpgView, TextView pngView, View view) {
        jpgView.setBackgroundResource(R.drawable.app_jpg);
        pngView.setBackgroundResource(R.drawable.app_pdf);
        jpgView.setTextColor(getResources().getColor(R.color.white));
        pngView.setTextColor(getResources().getColor(R.color.black_80_per));
        saveFormat = "jpg";
    }

    /**
     * Mirror of selectJpgFormat. "png" makes writeBitmapToFile compress with
     * Bitmap.CompressFormat.PNG and createSaveFile use the .png extension.
     */
    private void selectPngFormat(TextView jpgView, TextView pngView, View view) {
        jpgView.setBackgroundResource(R.drawable.app_jpg_unselect);
        pngView.setBackgroundResource(R.drawable.app_pdf_select);
        pngView.setTextColor(getResources().getColor(R.color.white));
        jpgView.setTextColor(getResources().getColor(R.color.black_80_per));
        saveFormat = "png";
    }

    /**
     * With "small", savePosterToDatabase scales the composed canvas to exactly saveWidth by
     * saveHeight.
     */
    private void selectSmallSize(TextView smallView, TextView hdView, View view) {
        smallView.setBackgroundResource(R.drawable.app_jpg);
        hdView.setBackgroundResource(R.drawable.app_pdf);
        smallView.setTextColor(getResources().getColor(R.color.white));
        hdView.setTextColor(getResources().getColor(R.color.black_80_per));
        saveSize = "small";
    }

    /**
     * With "hd", savePosterToDatabase doubles both output dimensions, so a 1080 by 1350 poster is
     * written as 2160 by 2700.
     */
    private void selectHdSize(TextView smallView, TextView hdView, View view) {
        smallView.setBackgroundResource(R.drawable.app_jpg_unselect);
        hdView.setBackgroundResource(R.drawable.app_pdf_select);
        hdView.setTextColor(getResources().getColor(R.color.white));
        smallView.setTextColor(getResources().getColor(R.color.black_80_per));
        saveSize = "hd";
    }

    /**
     * Submit button of the save dialog. It closes the dialog and starts the delayed save through
     * showSavingDialog.
     */
    private void dismissAndSave(androidx.appcompat.app.AlertDialog dialog, View view) {
        dialog.dismiss();
        showSavingDialog();
    }

    /**
     * Yes button of the leave dialog. The static PreferenceHelper.isEditing flag is cleared, as in
     * showSaveComplete, and the activity finishes without saving anything.
     */
    private void leaveWithoutSaving(Dialog dialog, View view) {
        PreferenceHelper.isEditing = false;
        finish();
        dialog.dismiss();
    }

    public static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void hideFragmentContainer() {
        fragmentContainer.setVisibility(View.GONE);
    }

    public static void cancelDialog(Dialog dialog, View view) {
        dialog.cancel();
    }

    /**
     * Replace via gallery. The selected sticker's getCurrentWidth() and getCurrentHeight() go through static PreferenceHelper
     * fields, not extras. The result comes back under stickerRequestCode.
     */
    private void openLogoPickerForReplace(Boolean isGranted) throws Exception {
        if (isGranted) {
            Intent replaceIntent = new Intent(getApplicationContext(), AddLogoActivity.class);
            replaceIntent.putExtra("isreplace", true);
            PreferenceHelper.stickerWidth = selectedSticker.getCurrentWidth();
            PreferenceHelper.stickerHeight = selectedSticker.getCurrentHeight();
            startActivityIfNeeded(replaceIntent, stickerRequestCode);
        } else {
            PreferenceHelper.showPermissionDeniedDialog(this);
        }
    }

    /**
     * Gallery option of the replace dialog. The storage permission depends on the API level:
     * READ_MEDIA_IMAGES from TIRAMISU on, WRITE_EXTERNAL_STORAGE before that, and CAMERA is always
     * requested with it. RxPermissions emits one combined result, which is true only when every
     * requested permission is granted.
     */
    private void onGalleryReplaceClick(Dialog dialog, View view) {
        dialog.cancel();
        dialog.dismiss();
        String readPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES"
                : "android.permission.WRITE_EXTERNAL_STORAGE";
        new RxPermissions(this).request(readPermission, "android.permission.CAMERA")
                .subscribe(isGranted -> openLogoPickerForReplace(isGranted));
    }

    /**
     * pendingReplace was set by the replace tab and is not cleared here. The picked sticker
     * therefore comes back under stickerRequestCode and goes to replaceStickerImage. The width and
     * height extras carry the selected sticker's current size.
     */
    private void onStickerReplaceClick(Dialog dialog, View view) {
        Intent replaceIntent = new Intent(getApplicationContext(), StickerActivity.class);
        replaceIntent.putExtra("isreplace", true);
        replaceIntent.putExtra("width", selectedSticker.getCurrentWidth());
        replaceIntent.putExtra("height", selectedSticker.getCurrentHeight());
        startActivityIfNeeded(replaceIntent, stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Same flow as onStickerReplaceClick, using the shape picker.
     */
    private void onShapeReplaceClick(Dialog dialog, View view) {
        Intent replaceIntent = new Intent(getApplicationContext(), ShapeStickerActivity.class);
        replaceIntent.putExtra("isreplace", true);
        replaceIntent.putExtra("width", selectedSticker.getCurrentWidth());
        replaceIntent.putExtra("height", selectedSticker.getCurrentHeight());
        startActivityIfNeeded(replaceIntent, stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Same flow as onStickerReplaceClick, using the text-art picker.
     */
    private void onTextStickerReplaceClick(Dialog dialog, View view) {
        Intent replaceIntent = new Intent(getApplicationContext(), TextArtStickerActivity.class);
        replaceIntent.putExtra("isreplace", true);
        replaceIntent.putExtra("width", selectedSticker.getCurrentWidth());
        replaceIntent.putExtra("height", selectedSticker.getCurrentHeight());
        startActivityIfNeeded(replaceIntent, stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Width and height are cast to int here, unlike in the other replace options. The result comes
     * back under stickerRequestCode, not backgroundRequestCode, so the picked background replaces
     * the selected sticker instead of the canvas background.
     */
    private void onBackgroundReplaceClick(Dialog dialog, View view) {
        Intent replaceIntent = new Intent(getApplicationContext(), BackgroundActivity.class);
        replaceIntent.putExtra("isreplace", true);
        replaceIntent.putExtra("width", (int) selectedSticker.getCurrentWidth());
        replaceIntent.putExtra("height", (int) selectedSticker.getCurrentHeight());
        startActivityIfNeeded(replaceIntent, stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * A tap on the root layout outside the canvas deselects the sticker and closes every panel and
     * the layer list.
     */
    private void onRootClick(View view) {
        clearSelection();
    }

    /**
     * A touch on the background deselects in the same way. Returning false leaves the touch
     * unconsumed by this listener.
     */
    private boolean onImageTouch(View view, MotionEvent event) {
        clearSelection();
        return false;
    }

    /**
     * Clears pendingReplace before opening the picker, so the result is added as a new sticker
     * instead of replacing the selected one.
     */
    private void onStickerButtonClick(View view) {
        pendingReplace = false;
        startActivityIfNeeded(new Intent(getApplicationContext(), StickerActivity.class), stickerRequestCode);
    }

    private void onShapesButtonClick(View view) {
        pendingReplace = false;
        startActivityIfNeeded(new Intent(getApplicationContext(), ShapeStickerActivity.class), stickerRequestCode);
    }

    private void onTextArtButtonClick(View view) {
        pendingReplace = false;
        startActivityIfNeeded(new Intent(getApplicationContext(), TextArtStickerActivity.class), stickerRequestCode);
    }

    /**
     * The current output size goes to BackgroundActivity as extras. Its result comes back under
     * backgroundRequestCode and goes to loadPickedBackground.
     */
    private void onBackgroundButtonClick(View view) {
        Intent backgroundIntent = new Intent(getApplicationContext(), BackgroundActivity.class);
        backgroundIntent.putExtra("height", saveHeight);
        backgroundIntent.putExtra("width", saveWidth);
        startActivityIfNeeded(backgroundIntent, backgroundRequestCode);
    }

    public static void dismissTextDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onTextDialogAdd(FitEditText editText, TextSticker existingSticker, Dialog dialog,
            View view) {
        // Text that is empty after trimming is rejected with a toast, and the dialog stays open.
        // Otherwise the untrimmed text is used.
        if (editText.getText().toString().trim().length() > 0) {
            String text = editText.getText().toString();
            // Editing keeps the existing sticker. Its text is replaced and its transparent
            // background resized to the new getWidth() by getHeight().
            if (existingSticker != null) {
                // The undo step records the selected sticker, which is the sticker being edited
                // when the dialog was opened from the edit tab.
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
                existingSticker.P0(false);
                existingSticker.Q0(false);
                existingSticker.setText(text);
                existingSticker.resizeText();
                ShapeDrawable drawable = new ShapeDrawable(new RectShape());
                drawable.setIntrinsicWidth(existingSticker.getWidth());
                drawable.setIntrinsicHeight(existingSticker.getHeight());
                drawable.getPaint().setColor(Color.TRANSPARENT);
                existingSticker.setDrawable(drawable);
                existingSticker.resizeText();
                stickerView.refreshSticker(existingSticker);
            } else {
                // layerCounter is raised before addTextSticker reads it. With layerCounter at 4,
                // the new text gets layer number 5.
                layerCounter++;
                addTextSticker(text);
            }
            dialog.dismiss();
        } else {
            Toast.makeText(CreatePosterActivity.this, "Please enter text here.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The picker's hex string is not needed. The int colour goes to applyStickerColor for the
     * selected sticker.
     */
    private void onColorPicked(int selectedColor, String hexColor) {
        applyStickerColor(selectedColor);
    }

    /**
     * The size and bitmap travel through static PreferenceHelper fields, not extras.
     * onActivityResult always treats the ShapeCropActivity result as a replacement for the
     * selected sticker, whatever pendingReplace holds.
     */
    private void onShapeCropClick(View view) {
        PreferenceHelper.stickerHeight = selectedSticker.getHeight();
        PreferenceHelper.stickerWidth = selectedSticker.getWidth();
        PreferenceHelper.sharedBitmap = helper.drawableToBitmap(selectedSticker.getDrawable());
        startActivityIfNeeded(new Intent(getApplicationContext(), ShapeCropActivity.class), shapeCropRequestCode);
    }

    /**
     * The composed canvas from createBitmap() goes to the colour picker through
     * PreferenceHelper.sharedBitmap. The picked colour returns in PreferenceHelper.pickedColor.
     */
    private void onPickColorClick(View view) {
        PreferenceHelper.sharedBitmap = stickerView.createBitmap();
        startActivityIfNeeded(new Intent(getApplicationContext(), PickColorActivity.class), colorRequestCode);
    }

    /**
     * Same as onPickColorClick but for the sticker panel's pick-colour button. Both return under
     * colorRequestCode.
     */
    private void onStickerPickColorClick(View view) {
        PreferenceHelper.sharedBitmap = stickerView.createBitmap();
        startActivityIfNeeded(new Intent(getApplicationContext(), PickColorActivity.class), colorRequestCode);
    }

    private void onUndoClick(View view) {
        performUndo();
    }

    private void onRedoClick(View view) {
        performRedo();
    }

    private void onEditControlColorClick(View view) {
        openColorPicker();
    }

    /**
     * Each palette entry holds an RGB string read by Color.parseColor. The colour is then applied
     * like any other through applyStickerColor.
     */
    private void onTextColorSelected(ColorPalette palette, View view, int position) {
        applyStickerColor(Color.parseColor(palette.getColors().get(position).getRgb()));
    }

    private void onEditStickerColorClick(View view) {
        openColorPicker();
    }

    private void onLayerClick(View view) {
        toggleLayerPanel();
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onDuplicateClick(View view) {
        duplicateSelected();
    }

    /**
     * The option that checkBeforeSave passes back changes nothing here; the save dialog opens in
     * every case.
     */
    private void onSaveOptionChosen(int option) {
        showSaveOptions();
    }

    /**
     * PreferenceHelper.checkBeforeSave decides whether and when onSaveOptionChosen runs.
     */
    private void onSaveClick(View view) {
        PreferenceHelper.checkBeforeSave(CreatePosterActivity.this, this::onSaveOptionChosen);
    }

    /**
     * Records an undo step before centering horizontally. The four centering handlers differ only
     * in axis: two belong to the text panel and two to the sticker panel.
     */
    private void onCenterClick(View view) {
        stickerView.addUndoStep(selectedSticker);
        refreshUndoRedo();
        stickerView.centerHorizontally();
    }

    private void onVerticalCenterClick(View view) {
        stickerView.addUndoStep(selectedSticker);
        refreshUndoRedo();
        stickerView.centerVertically();
    }

    private void onCenterStickerClick(View view) {
        stickerView.addUndoStep(selectedSticker);
        refreshUndoRedo();
        stickerView.centerHorizontally();
    }

    private void onVerticalCenterStickerClick(View view) {
        stickerView.addUndoStep(selectedSticker);
        refreshUndoRedo();
        stickerView.centerVertically();
    }

    /**
     * Closes the overlay effects panel and shows the bottom bar again.
     */
    private void onEffectCloseClick(View view) {
        bottomBarLayout.setVisibility(View.VISIBLE);
        effectsLayout.setVisibility(View.GONE);
    }

    /**
     * Opens the crop tab of the sticker panel. The crop itself starts from onCropClick.
     */
    private void onStickerCropClick(View view) {
        selectStickerTab(stickerCropLabel, stickerCropButton);
    }

    /**
     * The sticker is written to a temp file and handed to CropActivity as a file URI. Request 69
     * with pendingReplace set makes the crop replace this sticker.
     */
    private void onCropClick(View view) {
        PreferenceHelper.stickerHeight = selectedSticker.getHeight();
        PreferenceHelper.stickerWidth = selectedSticker.getWidth();
        PreferenceHelper.isReplaceCrop = true;
        pendingReplace = true;
        String stickerPath = PreferenceHelper.saveBitmap(this, helper.drawableToBitmap(selectedSticker.getDrawable()));
        Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
        cropIntent.setData(Uri.fromFile(new File(stickerPath)));
        startActivityIfNeeded(cropIntent, 69);
    }

    /**
     * The adapter supplies the font path. The position is not needed, because setTextFont works
     * from the path alone.
     */
    private void onFontItemSelected(String fontPath, int position) {
        setTextFont(fontPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or one without data, skips every branch. skipScrollReset is still
        // cleared below in that case.
        if (resultCode != RESULT_CANCELED && data != null) {
            try {
                // pendingReplace is set by the crop button and the replace option, and cleared at
                // the start of every onClick and by the sticker, shape and text-art buttons. It
                // decides whether the cropped image replaces the selected sticker or is added.
                if (requestCode == 69) {
                    if (pendingReplace) {
                        replaceStickerImage(data.getData());
                    } else {
                        addImageSticker(data.getData());
                    }
                } else if (requestCode == backgroundRequestCode) {
                    loadPickedBackground(data.getData());
                } else if (requestCode == stickerRequestCode) {
                    if (pendingReplace) {
                        replaceStickerImage(data.getData());
                    } else {
                        addImageSticker(data.getData());
                    }
                } else if (requestCode == galleryRequestCode) {
                    // In replace mode the gallery image is cropped first. CropActivity returns
                    // under 69 with pendingReplace still set, so the cropped image then replaces
                    // the sticker.
                    if (pendingReplace) {
                        PreferenceHelper.stickerWidth = selectedSticker.getCurrentWidth();
                        PreferenceHelper.stickerHeight = selectedSticker.getCurrentHeight();
                        PreferenceHelper.isBackgroundCrop = false;
                        PreferenceHelper.isReplaceCrop = true;
                        Intent cropIntent = new Intent(getApplicationContext(), CropActivity.class);
                        cropIntent.setData(data.getData());
                        startActivityIfNeeded(cropIntent, 69);
                    } else {
                        addImageSticker(data.getData());
                    }
                } else if (requestCode == shapeCropRequestCode) {
                    // Shape-crop results always replace the selected sticker, without checking
                    // pendingReplace.
                    replaceStickerImage(data.getData());
                } else if (requestCode == colorRequestCode) {
                    // skipScrollReset is set before the sticker is selected again. If
                    // onStickerTouchedDown or onCurrentStickerSet runs before the flag is cleared
                    // at the end of this method, the tab bars keep their scroll position.
                    skipScrollReset = true;
                    applyStickerColor(PreferenceHelper.pickedColor);
                    stickerView.setCurrentSticker(selectedSticker);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        skipScrollReset = false;
    }

    /**
     * Recolours the selected sticker. addUndoStep and the undo icon refresh run before any change,
     * including for a text sticker that then returns early.
     */
    public void applyStickerColor(int selectedColor) {
        stickerView.addUndoStep(selectedSticker);
        refreshUndoRedo();
        if (selectedSticker instanceof ImageSticker) {
            if (stickerDrawable != null) {
                ImageSticker sticker = (ImageSticker) selectedSticker;
                // The colour is applied to stickerDrawable, not to the sticker's current
                // drawable, so repeated picks do not build on earlier tints. In hue mode applyHue
                // is used; otherwise the colour is a tint.
                Bitmap baseBitmap = helper.drawableToBitmap(stickerDrawable);
                Bitmap coloredBitmap;
                if (isStickerHueMode) {
                    coloredBitmap = helper.applyHue(baseBitmap, selectedColor);
                } else {
                    coloredBitmap = helper.applyTint(baseBitmap, selectedColor);
                }
                sticker.setDrawable(new BitmapDrawable(getResources(), coloredBitmap));
                // The sticker's previous getAlpha() value is re-applied to the new drawable, so
                // recolouring keeps the opacity.
                sticker.setAlpha(sticker.getAlpha());
                stickerView.refreshSticker(selectedSticker);
            }
        } else if (selectedSticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) selectedSticker;
            if (textSticker.getText() == null || textSticker.getText().isEmpty()) {
                return;
            }
            textSticker.setTextColor(selectedColor);
            textSticker.setAlpha(textSticker.getAlpha());
            textSticker.resizeText();
            stickerView.refreshSticker(selectedSticker);
        }
    }

    /**
     * Replaces the background with a picked image. addBackgroundUndoStep runs with 0 before the new bitmap is shown,
     * and the blur button is enabled because the background is now a bitmap.
     */
    public final void loadPickedBackground(Uri uri) {
        try {
            stickerView.addBackgroundUndoStep(backgroundImage, 0);
            refreshUndoRedo();
            blurButton.setVisibility(View.VISIBLE);
            ParcelFileDescriptor pfdInput = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = pfdInput.getFileDescriptor();
            // The picked image is decoded at full size, with no isLargeImage check as in
            // addImageSticker. It becomes both the displayed background and the base for later
            // blurs.
            originalBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            pfdInput.close();
            backgroundImage.setImageBitmap(originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a URI the resolver cannot open, ends in a long toast that
            // appends the exception message.
            Toast.makeText(getApplicationContext(), "Please try again" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns null after a toast when the URI cannot be opened. Otherwise it returns the bitmap
     * decoded from the descriptor.
     */
    public final Bitmap decodeBitmapFromUri(Uri uri) {
        try {
            ParcelFileDescriptor pfdInput = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = pfdInput.getFileDescriptor();
            return BitmapFactory.decodeFileDescriptor(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
        return null;
    }

    /**
     * Adds a picked image as a new sticker. stickerDrawable is replaced with it, so colour
     * picks afterwards start from this image.
     */
    public final void addImageSticker(Uri uri) {
        try {
            ParcelFileDescriptor pfdInput = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = pfdInput.getFileDescriptor();
            String imagePath = UriUtils.getFilePath(this, uri);
            // The resize decision uses the file path from UriUtils, not the decoded bitmap. Images
            // judged large go through PreferenceHelper.resizeBitmap with 840.
            boolean isNeedToResize = PreferenceHelper.isLargeImage(imagePath);
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            if (isNeedToResize) {
                bitmap = PreferenceHelper.resizeBitmap(bitmap, 840);
            }
            stickerDrawable = new BitmapDrawable(getResources(), bitmap);
            ImageSticker sticker = new ImageSticker(stickerDrawable);
            // The number of image stickers is recounted from the view rather than taken from the
            // field. That count is passed to addSticker together with the new sticker.
            stickerCount = 0;
            for (int i = 0; i < stickerView.getStickerCount(); i++) {
                Sticker layer = stickerView.getStickers().get(i);
                if (layer instanceof ImageSticker) {
                    stickerCount = stickerCount + 1;
                }
            }
            sticker.n0(sticker);
            sticker.setLayerNumber(layerCounter);
            layerCounter++;
            // The count passed here is the number of image stickers already in the view: with two
            // image stickers and three text stickers it is 2. The undo step is recorded after the
            // add, with the new sticker, and stickerCount ends one above the count that was
            // passed.
            stickerView.addSticker(sticker, stickerCount);
            stickerView.addUndoStep(sticker);
            refreshUndoRedo();
            pfdInput.close();
            stickerCount++;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    public final void replaceStickerImage(Uri uri) {
        // pendingReplace is cleared before anything can fail. The next picker result is therefore
        // added, unless replace mode is chosen again.
        pendingReplace = false;
        try {
            ParcelFileDescriptor pfdInput = getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fileDescriptor = pfdInput.getFileDescriptor();
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            String imagePath = UriUtils.getFilePath(this, uri);
            boolean isNeedToResize = PreferenceHelper.isLargeImage(imagePath);
            if (isNeedToResize) {
                bitmap = PreferenceHelper.resizeBitmap(bitmap, 840);
            }
            stickerDrawable = new BitmapDrawable(getResources(), bitmap);
            // The undo step is recorded on the old sticker before it is swapped or removed.
            stickerView.addUndoStep(selectedSticker);
            refreshUndoRedo();
            // The cast needs the selected sticker to be an ImageSticker. Any other kind ends in
            // the catch block and its toast.
            ImageSticker existingSticker = (ImageSticker) selectedSticker;
            // With replaceAsNewSticker, a new sticker copies getAlpha(), the matrix getMatrix(), getAngle() and the
            // layer number getLayerNumber() from the old one. It is inserted at the old sticker's index from
            // indexOfSticker(), after the old one is passed to remove. Otherwise only the drawable is swapped.
            if (PreferenceHelper.replaceAsNewSticker) {
                ImageSticker sticker = new ImageSticker(stickerDrawable);
                sticker.setAlpha(existingSticker.getAlpha());
                sticker.setMatrix(existingSticker.getMatrix());
                sticker.setX(0);
                sticker.setY(0);
                sticker.setAngle(existingSticker.getAngle());
                sticker.setScale(1);
                sticker.setLayerNumber(existingSticker.getLayerNumber());
                if (stickerDrawable != null) {
                    int index = stickerView.indexOfSticker(selectedSticker);
                    stickerView.remove(selectedSticker);
                    stickerView.setReplace(true);
                    stickerView.insertReplacement(sticker, 2, index);
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            } else {
                existingSticker.setDrawable(stickerDrawable);
                if (stickerDrawable != null) {
                    stickerView.refreshSticker(existingSticker);
                } else {
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    public Bitmap captureCanvas() {
        return stickerView.createBitmap();
    }

    public void addStickerFromFile(StickerElement stickerElement, int layerIndex) {
        // Template sticker images are read from the .Stickers folder, under the file name that
        // URLUtil.guessFileName derives from the image URL. When that file does not exist nothing
        // is placed, but stickerCount still grows.
        File stickerDir = new File(ensureDirectory(helper.getFolderPath(this, ".Stickers")));
        String fileName = URLUtil.guessFileName(stickerElement.getStickerImage(), null, null);
        File stickerFile = new File(stickerDir, fileName);
        if (stickerFile.exists()) {
            Uri stickerUri = Uri.fromFile(stickerFile);
            Bitmap stickerBitmap = decodeBitmapFromUri(stickerUri);
            // Width is scaled by scaleY and height by scaleX, then one pixel is added to each.
            // With a template width of 1080 and a canvas width of 540, scaleY is 0.5, so an
            // element 300 wide becomes 150 and is passed as 151.
            int width = Math.round((float) stickerElement.getWidth() * scaleY);
            int height = Math.round((float) stickerElement.getHeight() * scaleX);
            Drawable drawable = new BitmapDrawable(getResources(), stickerBitmap);
            ImageSticker sticker = new ImageSticker(drawable, width + 1, height + 1);
            sticker.setAngle(stickerElement.getAngle());
            sticker.setScale(1);
            // setLayerIndex gets the element's position in the template list, counting skipped
            // entries. setLayerNumber below gets the running layerCounter instead.
            sticker.setLayerIndex(layerIndex);
            // Positions use the same factors but are truncated, not rounded: an x of 201 at scale
            // 0.5 becomes 100.
            int posX = (int) ((float) stickerElement.getXPos() * scaleY);
            int posY = (int) ((float) stickerElement.getYPos() * scaleX);
            sticker.setX(posX);
            sticker.setY(posY);
            sticker.setLayerNumber(layerCounter);
            layerCounter++;
            stickerView.placeSticker(sticker);
            // Each loaded layer is placed unselected, so the template ends up with no sticker
            // selected.
            stickerView.clearCurrentSticker();
        }
        stickerCount++;
    }

    /**
     * New text stickers start black, size 30, centered, in the default typeface under the name
     * "DEFAULT", with angle 0. They are passed to addSticker with -1.
     */
    public void addTextSticker(String text) {
        Drawable drawable = ContextCompat.getDrawable(CreatePosterActivity.this, R.drawable.sticker_transparent_background);
        TextSticker sticker = new TextSticker(CreatePosterActivity.this, drawable);
        sticker.setText(text);
        sticker.setTextColor(Color.BLACK);
        sticker.setTextSize(30);
        sticker.setMinTextSize(30);
        sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        sticker.setTypeface(Typeface.DEFAULT);
        sticker.setFontName("DEFAULT");
        sticker.setAngle(0f);
        sticker.setScale(1f);
        sticker.P0(false);
        sticker.Q0(false);
        sticker.resizeText();
        sticker.resizeText();
        // layerCounter is only read here. onTextDialogAdd raises it before calling this method.
        sticker.setLayerNumber(layerCounter);
        sticker.j1(sticker);
        // Text stickers are added with -1, while image stickers pass their image-sticker count.
        // The undo step follows the add, with the new sticker.
        stickerView.addSticker(sticker, -1);
        stickerView.addUndoStep(sticker);
        refreshUndoRedo();
    }

    public void openTextDialog(TextSticker existingSticker) {
        Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.add_text_popup);
        // Not cancelable, so back presses and taps outside do not close it. Only the cancel and
        // add buttons close the dialog.
        dialog.setCancelable(false);
        FitEditText editText = dialog.findViewById(R.id.auto_fit_edit_text);
        Button cancelButton = dialog.findViewById(R.id.btnCancelDialog);
        Button addButton = dialog.findViewById(R.id.btnAddTextSDialog);
        String existingText = "";
        // A null sticker means new text: the field starts empty and the add button creates a
        // sticker. A non-null sticker fills in its current text, and the add button edits that
        // sticker instead.
        if (existingSticker != null) {
            existingText = existingSticker.getText();
        }
        editText.setText(existingText);
        cancelButton.setOnClickListener(view -> dismissTextDialog(dialog, view));
        addButton.setOnClickListener(view -> onTextDialogAdd(editText, existingSticker, dialog, view));
        dialog.show();
    }

    public void addTextFromModel(TextElement textElement) {
        TextSticker sticker = new TextSticker(this);
        sticker.setText(textElement.getText());
        int textColor = ContextCompat.getColor(CreatePosterActivity.this, R.color.black);
        try {
            // If Color.parseColor rejects the colour string, the text stays black.
            textColor = Color.parseColor(textElement.getColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        sticker.setTextColor(textColor);
        // Text size is scaled by scaleX, the canvas-to-template height ratio. Size 40 on a
        // template 1920 high that is shown 960 high becomes 20.
        sticker.setTextSize(textElement.getSize() * scaleX);
        // Alignment codes match saveTextSticker: 1 is ALIGN_NORMAL, 2 ALIGN_CENTER and 3
        // ALIGN_OPPOSITE. Any other code leaves the sticker's default alignment.
        if (textElement.getAlignment() == 1) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (textElement.getAlignment() == 2) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (textElement.getAlignment() == 3) {
            sticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        // Only the value 1 turns underline on. Bold and italic below are read the same way, but
        // they are applied only when the font file exists.
        if (textElement.getIsUnderLine() == 1) {
            sticker.setUnderline(true);
        }
        sticker.setAngle(textElement.getAngle());
        sticker.setScale(1);
        // Font paths are relative to the folder from getFolderPath(this, ""), without spaces as
        // the preview screen checks them. With no such file, the sticker keeps Typeface.DEFAULT
        // under the name "default".
        File fontFile = new File(helper.getFolderPath(this, ""), textElement.getFontPath().replace(" ", ""));
        sticker.setTypeface(Typeface.DEFAULT);
        sticker.setFontName("default");
        if (fontFile.exists()) {
            try {
                Typeface typeface = Typeface.createFromFile(fontFile);
                sticker.setTypeface(typeface);
                sticker.setFontName(fontFile.getAbsolutePath());
                sticker.setBold(false);
                sticker.setItalic(false);
                if (textElement.getIsBold() == 1) {
                    if (textElement.getIsItalic() == 1) {
                        sticker.setBold(true);
                        sticker.setItalic(true);
                        typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                        sticker.setTypeface(typeface);
                    } else {
                        sticker.setBold(true);
                        typeface = Typeface.create(typeface, Typeface.BOLD);
                        sticker.setTypeface(typeface);
                    }
                } else if (textElement.getIsItalic() == 1) {
                    sticker.setItalic(true);
                    typeface = Typeface.create(typeface, Typeface.ITALIC);
                    sticker.setTypeface(typeface);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        sticker.resizeText();
        sticker.resizeText();
        sticker.setLayerNumber(layerCounter);
        layerCounter++;
        // A transparent rectangle is set as the sticker drawable. It is sized from getWidth() and getHeight(),
        // the values saveTextSticker stores as width and height.
        ShapeDrawable shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setIntrinsicWidth(sticker.getWidth());
        shapeDrawable.setIntrinsicHeight(sticker.getHeight());
        shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
        sticker.setDrawable(shapeDrawable);
        sticker.resizeText();
        // Positions are computed last. getWidth() and getHeight() are read above, after the resizeText() calls.
        int posX = (int) ((float) textElement.getXPos() * scaleY);
        int posY = (int) ((float) textElement.getYPos() * scaleX);
        sticker.setX(posX);
        sticker.setY(posY);
        stickerView.placeSticker(sticker);
        // The text is placed unselected, and both edit panels are hidden after each text.
        stickerView.clearCurrentSticker();
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
    }

    public void openColorPicker() {
        // The dialog starts at black and hides its opacity bar. The picked colour reaches
        // applyStickerColor through onColorPicked.
        com.azeesoft.lib.colorpicker.ColorPickerDialog colorPickerDialog = com.azeesoft.lib.colorpicker.ColorPickerDialog.createColorPickerDialog(this);
        colorPickerDialog.hideOpacityBar();
        colorPickerDialog.setInitialColor(Color.BLACK);
        colorPickerDialog.setOnColorPickedListener(this::onColorPicked);
        colorPickerDialog.show();
    }

    public final void loadStickersFromPoster() {
        // Stickers are placed before texts, each group in template-list order. Entries with an
        // empty image are skipped, but the loop index still goes to addStickerFromFile as the
        // layer index.
        for (int i = 0; i < posterInfo.getStickerInfo().size(); i++) {
            StickerElement stickerElement = posterInfo.getStickerInfo().get(i);
            if (!stickerElement.getStickerImage().equals("")) {
                addStickerFromFile(stickerElement, i);
            }
        }
        for (int i = 0; i < posterInfo.getTextInfo().size(); i++) {
            TextElement textElement = posterInfo.getTextInfo().get(i);
            addTextFromModel(textElement);
        }
        bottomBarLayout.setVisibility(View.VISIBLE);
        // stickerCount is then set to the template's full sticker count, skipped entries included.
        // This replaces the increments made while loading.
        stickerCount = posterInfo.getStickerInfo().size();
        duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
        // The progress bar shown while the template loads is hidden once every layer has been
        // placed.
        ProgressBar loader = findViewById(R.id.progressBar);
        loader.setVisibility(View.GONE);
    }

    public void duplicateSelected() {
        try {
            // Nothing happens without a selection. Text stickers get a new TextSticker; any other
            // sticker is cast to ImageSticker.
            if (selectedSticker != null) {
                if (selectedSticker instanceof TextSticker) {
                    TextSticker base = (TextSticker) selectedSticker;
                    // The copy is built with the original's width and height. It takes over the
                    // alignment, typeface, colour, text, alpha, matrix, font name, text sizes,
                    // angle and drawable.
                    TextSticker clone = new TextSticker(CreatePosterActivity.this, base.getWidth(),
                            base.getHeight());
                    clone.setTextAlign(base.getTextAlign());
                    clone.setTypeface(base.getTypeface());
                    clone.setTextColor(base.getTextColor());
                    clone.setText(base.getText());
                    clone.setAlpha(base.getAlpha());
                    clone.setMatrix(base.getMatrix());
                    // setX and setY take x and y positions (see addStickerFromFile), so the copy starts
                    // at 10, 10.
                    clone.setX(10);
                    clone.setY(10);
                    clone.setFontName(base.getFontName());
                    clone.setMinTextSize(base.getMinTextSize());
                    clone.setTextSize(base.getTextSize());
                    clone.setAngle(base.getAngle());
                    clone.setDrawable(base.getDrawable());
                    clone.setScale(1);
                    try {
                        clone.resizeText();
                        clone.resizeText();
                        clone.j1(base);
                        // Text copies are added with -1, as in addTextSticker. Image copies pass
                        // the image-sticker count that is recounted below.
                        stickerView.addStickerCopy(clone, -1);
                        refreshUndoRedo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ImageSticker base = (ImageSticker) selectedSticker;
                    ImageSticker clone = new ImageSticker(base.getDrawable(), base.getWidth(),
                            base.getHeight());
                    clone.setAlpha(base.getAlpha());
                    clone.setMatrix(base.getMatrix());
                    clone.setX(10);
                    clone.setY(10);
                    clone.setAngle(base.getAngle());
                    clone.setScale(1);
                    stickerCount = 0;
                    for (int i = 0; i < stickerView.getStickerCount(); i++) {
                        Sticker sticker = stickerView.getStickers().get(i);
                        if (sticker instanceof ImageSticker) {
                            stickerCount = stickerCount + 1;
                        }
                    }
                    stickerView.addStickerCopy(clone, stickerCount);
                    refreshUndoRedo();
                    stickerCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside initViews after helper exists, because loadFontList, setupOverlayList and the
     * colour lists read it. Besides binding views and listeners, it loads an interstitial ad and
     * attaches the layer-list fragment.
     */
    public void bindViews() {
        AdManager.loadInterstitial(this);
        zoomLabel = findViewById(R.id.txt_control_zoom);
        zoomLayout = findViewById(R.id.lin_text_zoom);
        rotationLabel = findViewById(R.id.txt_control_rotation);
        rotationLayout = findViewById(R.id.lin_text_rotation);
        spaceText = findViewById(R.id.tv_space0);
        overlayImage = findViewById(R.id.trans_img);
        effectOpacitySeekBar = findViewById(R.id.sk_overlay_opacity);
        effectOpacitySeekBar.setOnSeekBarChangeListener(this);
        effectsLayout = findViewById(R.id.lay_effects);
        textOpacityText = findViewById(R.id.tv_opacity0);
        lineSpacingText = findViewById(R.id.tv_spaceline0);
        effectCloseButton = findViewById(R.id.iv_close_layoutEffectView);
        effectCloseButton.setOnClickListener(view -> onEffectCloseClick(view));
        bottomBarLayout = findViewById(R.id.lnr_main_bottombar);
        letterSpacingSeekBar = findViewById(R.id.seekLetterSpacing);
        lineSpacingSeekBar = findViewById(R.id.seekLineSpacing);
        opacitySeekBar = findViewById(R.id.seekBar2);
        textZoomSeekBar = findViewById(R.id.seekBar_text_zoom);
        textRotationSeekBar = findViewById(R.id.seekBar_text_rotation);
        textZoomSeekBar.setOnSeekBarChangeListener(this);
        textRotationSeekBar.setOnSeekBarChangeListener(this);
        letterSpacingSeekBar.setOnSeekBarChangeListener(this);
        lineSpacingSeekBar.setOnSeekBarChangeListener(this);
        opacitySeekBar.setOnSeekBarChangeListener(this);
        stickerColorLayout = findViewById(R.id.lin_sticker_color);
        stickerHueLayout = findViewById(R.id.lin_sticker_hue);
        stickerOpacityLayout = findViewById(R.id.lin_sticker_opacity);
        stickerControlLayout = findViewById(R.id.lin_sticker_control);
        stickerRotationLayout = findViewById(R.id.lin_sticker_rotation);
        stickerZoomLayout = findViewById(R.id.lin_sticker_zoom);
        stickerCropLayout = findViewById(R.id.lin_sticker_crop);
        stickerColorLabel = findViewById(R.id.txt_sticker_color);
        stickerHueLabel = findViewById(R.id.txt_sticker_hue);
        stickerOpacityLabel = findViewById(R.id.txt_sticker_opacity);
        stickerControlLabel = findViewById(R.id.txt_sticker_control);
        stickerRotationLabel = findViewById(R.id.txt_sticker_rotation);
        blurLayout = findViewById(R.id.lay_blur);
        blurOpacityText = findViewById(R.id.tv_blur_opacity);
        blurOpacitySeekBar = findViewById(R.id.sk_blur_opacity);
        blurOpacitySeekBar.setOnSeekBarChangeListener(this);
        stickerCropLabel = findViewById(R.id.txt_sticker_crop);
        stickerCropButton = findViewById(R.id.lay_sticker_crop);
        stickerCropButton.setOnClickListener(view -> onStickerCropClick(view));
        LinearLayout cropButton = findViewById(R.id.lnr_crop);
        cropButton.setOnClickListener(v -> onCropClick(v));
        LinearLayout shapeCropButton = findViewById(R.id.lnr_shapecrop);
        shapeCropButton.setOnClickListener(v -> onShapeCropClick(v));
        stickerZoomLabel = findViewById(R.id.txt_sticker_Zoom);
        hueSeekBar = findViewById(R.id.hue_seekBar);
        hueSeekBar.setOnSeekBarChangeListener(this);
        alphaSeekBar = findViewById(R.id.alpha_seekBar);
        alphaSeekBar.setOnSeekBarChangeListener(this);
        rotationSeekBar = findViewById(R.id.seekBar_rotation);
        zoomSeekBar = findViewById(R.id.seekBar_zoom);
        zoomSeekBar.setOnSeekBarChangeListener(this);
        rotationSeekBar.setOnSeekBarChangeListener(this);
        textEditLayout = findViewById(R.id.lay_textEdit);
        textStyleLayout = findViewById(R.id.lnr_text_style);
        controlsLayout = findViewById(R.id.controlsShow);
        fontsLayout = findViewById(R.id.lnr_fontsShow);
        colorShowLayout = findViewById(R.id.lnr_colorShow);
        letterSpacingLayout = findViewById(R.id.lnr_letter_spacing);
        lineSpacingLayout = findViewById(R.id.lnr_linsspace);
        opacityLayout = findViewById(R.id.lnr_opacity);
        textOpacityLabel = findViewById(R.id.txt_fonts_Style);
        textControlsLabel = findViewById(R.id.txt_text_controls);
        textStyleLabel = findViewById(R.id.txt_text_controls2);
        fontsControlLabel = findViewById(R.id.txt_fonts_control);
        colorsControlLabel = findViewById(R.id.txt_colors_control);
        textOpacityLabel = findViewById(R.id.txt_fonts_Style);
        letterSpacingLabel = findViewById(R.id.txt_colors_control2);
        lineSpacingLabel = findViewById(R.id.txt_colors_control3);
        ImageView pickColorButton = findViewById(R.id.btnpickcolor);
        pickColorButton.setOnClickListener(v -> onPickColorClick(v));
        ImageView pickStickerColorButton = findViewById(R.id.btnStickerpickcolor);
        pickStickerColorButton.setOnClickListener(v -> onStickerPickColorClick(v));
        undoButton = findViewById(R.id.btn_undo);
        undoButton.setOnClickListener(view -> onUndoClick(view));
        redoButton = findViewById(R.id.btn_redo);
        redoButton.setOnClickListener(view -> onRedoClick(view));
        // loadFontList runs before fontList gets its adapter. When the fonts folder is empty,
        // fontAdapter stays null and the list gets no adapter.
        loadFontList();
        fontList = findViewById(R.id.font_recyclerView);
        fontList.setAdapter(fontAdapter);
        editControlColorButton = findViewById(R.id.btnEditControlColor);
        editControlColorButton.setOnClickListener(view -> onEditControlColorClick(view));
        attachEditorFragment();
        setupOverlayList();
        // The colour JSON is parsed twice so that each list owns its own colour list. Inserting
        // the null entry into the sticker palette therefore does not shift the text palette.
        Gson jsonParser = new Gson();
        String jsonFileString = readAssetText("rgbcolors.json");
        ColorPalette textPalette = jsonParser.fromJson(jsonFileString, ColorPalette.class);
        ColorPalette stickerPalette = jsonParser.fromJson(jsonFileString, ColorPalette.class);
        // the sticker palette starts with an empty entry that restores the original drawable
        stickerPalette.getColors().add(0, null);
        stickerColorList = findViewById(R.id.rvStickerColor);
        LinearLayoutManager stickerColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerColorList.setLayoutManager(stickerColorLayoutManager);
        RecyclerView colorRecyclerView = findViewById(R.id.rvTextColor);
        LinearLayoutManager textColorLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        colorRecyclerView.setLayoutManager(textColorLayoutManager);
        ColorAdapter stickerColorAdapter = new ColorAdapter(CreatePosterActivity.this, stickerPalette.getColors());
        stickerColorList.setAdapter(stickerColorAdapter);
        ColorAdapter textColorAdapter = new ColorAdapter(CreatePosterActivity.this, textPalette.getColors());
        colorRecyclerView.setAdapter(textColorAdapter);
        // Because of the inserted null, position p shows the (p−1)th colour of rgbcolors.json, so
        // position 1 is its first colour.
        stickerColorList.addOnItemTouchListener(new RecyclerItemClickListener(CreatePosterActivity.this, new RecyclerItemClickListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 0 is the empty entry. It puts stickerDrawable back on the sticker
                // and assumes an image sticker is selected.
                if (position == 0) {
                    ImageSticker sticker = (ImageSticker) selectedSticker;
                    sticker.setDrawable(stickerDrawable);
                    stickerView.refreshSticker(sticker);
                } else {
                    applyStickerColor(Color.parseColor(stickerPalette.getColors().get(position).getRgb()));
                }
            }
        }));
        // The text list has no leading empty entry, so its position 0 is the first colour.
        colorRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(CreatePosterActivity.this, (view, position) -> onTextColorSelected(textPalette, view, position)));
        editStickerColorButton = findViewById(R.id.btnEditStickerColor);
        editStickerColorButton.setOnClickListener(view -> onEditStickerColorClick(view));
        layerButton = findViewById(R.id.btn_layer);
        layerButton.setOnClickListener(view -> onLayerClick(view));
        ImageView backButton = findViewById(R.id.img_back);
        backButton.setOnClickListener(view -> onBackClick(view));
        duplicateButton = findViewById(R.id.btn_duplicate);
        duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
        duplicateButton.setOnClickListener(view -> onDuplicateClick(view));
        AppCompatImageView saveButton = findViewById(R.id.btn_save);
        saveButton.setOnClickListener(view -> onSaveClick(view));
        ImageView stickerMoveDownButton = findViewById(R.id.btnDownS);
        // The eight move buttons use this activity as their touch listener. The zoom and rotate
        // buttons below use lambdas that call the same onTouch, so each of them steps on every
        // touch event and records one undo step per press.
        stickerMoveDownButton.setOnTouchListener(this);
        ImageView stickerMoveUpButton = findViewById(R.id.btnUpS);
        stickerMoveUpButton.setOnTouchListener(this);
        ImageView stickerMoveLeftButton = findViewById(R.id.btnLeftS);
        stickerMoveLeftButton.setOnTouchListener(this);
        ImageView stickerMoveRightButton = findViewById(R.id.btnRightS);
        stickerMoveRightButton.setOnTouchListener(this);
        ImageView textMoveDownButton = findViewById(R.id.btnDown);
        textMoveDownButton.setOnTouchListener(this);
        ImageView textMoveUpButton = findViewById(R.id.btnUp);
        textMoveUpButton.setOnTouchListener(this);
        ImageView textMoveLeftButton = findViewById(R.id.btnLeft);
        textMoveLeftButton.setOnTouchListener(this);
        ImageView textMoveRightButton = findViewById(R.id.btnRight);
        textMoveRightButton.setOnTouchListener(this);
        ImageView stickerZoomOutButton = findViewById(R.id.img_sticker_minus);
        stickerZoomOutButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView stickerZoomInButton = findViewById(R.id.img_sticker_plus);
        stickerZoomInButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView stickerRotateLeftButton = findViewById(R.id.img_sticker_left);
        stickerRotateLeftButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView stickerRotateRightButton = findViewById(R.id.img_sticker_right);
        stickerRotateRightButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView textZoomOutButton = findViewById(R.id.img_text_minus);
        textZoomOutButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView textZoomInButton = findViewById(R.id.img_text_plus);
        textZoomInButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView textRotateLeftButton = findViewById(R.id.img_text_left);
        textRotateLeftButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView textRotateRightButton = findViewById(R.id.img_text_right);
        textRotateRightButton.setOnTouchListener((v, event) -> onTouch(v, event));
        ImageView centerTextButton = findViewById(R.id.btnCenter);
        centerTextButton.setOnClickListener(view -> onCenterClick(view));
        ImageView verticalCenterTextButton = findViewById(R.id.btnverticalCenter);
        verticalCenterTextButton.setOnClickListener(view -> onVerticalCenterClick(view));
        ImageView centerStickerButton = findViewById(R.id.btnCenterS);
        centerStickerButton.setOnClickListener(view -> onCenterStickerClick(view));
        ImageView verticalCenterStickerButton = findViewById(R.id.btnverticalCenterS);
        verticalCenterStickerButton.setOnClickListener(view -> onVerticalCenterStickerClick(view));
    }

    public void releaseMemory() {
        // Asks the runtime for finalization and garbage collection before saving. These are
        // requests only, and the runtime may ignore them.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public final void scanMediaFile(File file) {
        // Asks the media scanner to index the saved file as an image, so that media apps can list
        // it. No completion callback is passed.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                new String[]{"image/*"}, null);
    }

    public long savePosterToDatabase() {
        // A fresh PreferenceHelper replaces the field before the order counter is read and
        // written.
        helper = new PreferenceHelper(this);
        int overlay = 0;
        if (overlayApplied) {
            overlay = 1;
        }
        // The background view's drawing cache supplies the stored background image. captureCanvas
        // supplies the full composition for the saved file.
        backgroundImage.setDrawingCacheEnabled(true);
        drawingCache = backgroundImage.getDrawingCache();
        Bitmap finalBitmap = captureCanvas();
        // A size of 0 in either dimension falls back to the on-screen canvas size. This happens
        // when the intent carried no width or height extras.
        if (saveWidth == 0 || saveHeight == 0) {
            saveHeight = (int) canvasHeight;
            saveWidth = (int) canvasWidth;
        }
        int targetWidth, targetHeight;
        if (saveSize.equalsIgnoreCase("hd")) {
            targetWidth = saveWidth * 2;
            targetHeight = saveHeight * 2;
        } else {
            targetWidth = saveWidth;
            targetHeight = saveHeight;
        }
        finalBitmap = PreferenceHelper.scaleBitmap(finalBitmap, targetWidth, targetHeight);
        PosterTemplate poster = new PosterTemplate();
        poster.setBgImage(PreferenceHelper.saveBitmap(this, drawingCache));
        // The poster row stores the on-screen canvas size as its width and height. savewidth and
        // saveheight keep the output size chosen here.
        poster.setHeight((int) canvasHeight);
        poster.setWidth((int) canvasWidth);
        poster.setIsOverlay(overlay);
        poster.setOverlayNo(overlayName);
        poster.setSavewidth(saveWidth);
        poster.setSaveheight(saveHeight);
        poster.setOverlayopacity(effectOpacitySeekBar.getProgress());
        poster.setPosterId(posterIdString);
        int orderIndex = 0;
        // The order counter is kept in preferences as a string. A stored "5" gives this poster
        // order 5 and writes "6" back; a missing or unparsable value counts as 0.
        try {
            String orderString = PreferenceHelper.getString(this, "order", "0");
            orderIndex = Integer.parseInt(orderString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        helper.putString("order", "" + (orderIndex + 1));
        poster.setOrder(orderIndex);
        // The file is written before its path is stored. The return value is the insertPoster row
        // id; any exception in this block returns 0, which SaveTask reports as a failed save.
        try {
            writeBitmapToFile(finalBitmap);
            poster.setImagepath(savedImageFile.getAbsolutePath());
            scanMediaFile(savedImageFile);
            poster.setSampleiImage(PreferenceHelper.saveBitmap(this, finalBitmap));
            return posterDatabase.insertPoster(poster);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void saveImageSticker(ImageSticker sticker) {
        try {
            // Stores one row per image sticker: size, alpha truncated to int, the owning posterId,
            // the bitmap and the flags. isLock is 1 when the sticker is locked, and isShow is 1
            // when it is hidden.
            Matrix matrix = sticker.getMatrix();
            float alpha = sticker.getAlpha();
            Bitmap stickerBitmap = helper.drawableToBitmap(sticker.getDrawable());
            StickerItem stickerItem = new StickerItem();
            stickerItem.setWidth(sticker.getWidth());
            stickerItem.setHeight(sticker.getHeight());
            stickerItem.setAlpha((int) alpha);
            stickerItem.setPosterId(posterId);
            stickerItem.setSticker(stickerBitmap);
            float[] matrixValues = new float[9];
            matrix.getValues(matrixValues);
            matrixString = "";
            stickerItem.setIsLock(0);
            if (sticker.isLocked()) {
                stickerItem.setIsLock(1);
            }
            stickerItem.setIsShow(0);
            if (sticker.isHidden()) {
                stickerItem.setIsShow(1);
            }
            // The 3×3 matrix is stored as its nine values joined by "xxx". The identity matrix
            // becomes "1.0xxx0.0xxx0.0xxx0.0xxx1.0xxx0.0xxx0.0xxx0.0xxx1.0".
            for (int i = 0; i < 9; ++i) {
                if (i == 0) {
                    matrixString = "" + matrixValues[i];
                } else {
                    matrixString = matrixString + "xxx" + matrixValues[i];
                }
            }
            stickerItem.setMatrix(matrixString);
            posterDatabase.insertSticker(stickerItem);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFontList() {
        // Lists the fonts folder, creating it first through ensureDirectory. A missing or empty
        // folder leaves fontPaths empty and fontAdapter unchanged.
        File[] fontFiles = new File(ensureDirectory(helper.getFolderPath(this, "fonts"))).listFiles();
        fontPaths.clear();
        if (fontFiles != null && fontFiles.length != 0) {
            for (File fontFile : fontFiles) {
                fontPaths.add(fontFile.getAbsolutePath());
            }
            // Paths are sorted before "DEFAULT" is inserted, so it always stays first. setTextFont
            // compares against "default" ignoring case and uses Typeface.DEFAULT for it.
            Collections.sort(fontPaths);
            fontPaths.add(0, "DEFAULT");
            fontAdapter = new FontAdapter(this, fontPaths, (path, position) -> onFontItemSelected(path, position));
        }
    }

    public final File createSaveFile() {
        File saveFolder = new File(helper.appDirectory);
        if (!saveFolder.exists()) {
            saveFolder.mkdirs();
        }
        // The name carries a timestamp to the second, formatted in Locale.US: "socialpost_"
        // followed by fourteen digits. A png format gives .png, and anything else gives .jpeg.
        String fileName = "socialpost_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        if (saveFormat.equalsIgnoreCase("png")) {
            fileName = fileName + ".png";
        } else {
            fileName = fileName + ".jpeg";
        }
        return new File(saveFolder.getPath() + File.separator + fileName);
    }

    public String ensureDirectory(String path) {
        // Tries to create the folder and returns its path either way. Callers therefore get a path
        // even when creation fails.
        File folder = new File(path);
        if (!folder.mkdirs()) {
            folder.mkdirs();
        }
        return folder.toString();
    }

    public void saveTextSticker(TextSticker sticker) {
        Matrix textMatrix = sticker.getMatrix();
        float alpha = sticker.getAlpha();
        float letterSpace = sticker.getLetterSpacing();
        float lineSpace = sticker.getLineSpacingValue();
        int textColor = sticker.getTextColor();
        String textContent = sticker.getText();
        String textFont = sticker.getFontName();
        float textSize = sticker.getTextSize();
        // Alignment is coded as addTextFromModel reads it: ALIGN_OPPOSITE is 3, ALIGN_CENTER is 2
        // and anything else is 1.
        int align = 1;
        if (sticker.getTextAlign() == Layout.Alignment.ALIGN_OPPOSITE) {
            align = 3;
        } else if (sticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) {
            align = 2;
        }
        TextLayer textLayer = new TextLayer();
        textLayer.setWidth(sticker.getWidth());
        textLayer.setHeight(sticker.getHeight());
        textLayer.setAlpha((int) alpha);
        textLayer.setKEY_POSTER_ID(posterId);
        textLayer.setFont(textFont);
        // Text size is truncated, so 23.8 is stored as 23. The font is stored as the sticker's
        // font name: a file path or one of the default names.
        textLayer.setTextsize((int) textSize);
        textLayer.setText(textContent);
        textLayer.setColor(textColor);
        textLayer.setAligment(align);
        textLayer.setLetterspacing(letterSpace);
        textLayer.setLinespacing(lineSpace);
        textLayer.setUnderline(0);
        textLayer.setBold(0);
        textLayer.setItalic(0);
        textLayer.setIsLock(0);
        if (sticker.isLocked()) {
            textLayer.setIsLock(1);
        }
        if (sticker.isUnderline()) {
            textLayer.setUnderline(1);
        }
        if (sticker.isBold()) {
            textLayer.setBold(1);
        }
        if (sticker.isItalic()) {
            textLayer.setItalic(1);
        }
        float[] matrixValues = new float[9];
        textMatrix.getValues(matrixValues);
        // The matrix string uses the same nine-value "xxx" format as saveImageSticker.
        StringBuilder matrixBuilder = new StringBuilder();
        for (int i = 0; i < 9; ++i) {
            if (i == 0) {
                matrixBuilder = new StringBuilder("" + matrixValues[i]);
            } else {
                matrixBuilder.append("xxx").append(matrixValues[i]);
            }
        }
        textLayer.setIsLock(0);
        if (sticker.isLocked()) {
            textLayer.setIsLock(1);
        }
        textLayer.setIsShow(0);
        if (sticker.isHidden()) {
            textLayer.setIsShow(1);
        }
        textLayer.setMatrix(matrixBuilder.toString());
        posterDatabase.insertTextSticker(textLayer);
    }

    public void fitCanvasToScreen() {
        float aspectRatio = posterInfo.getWidth() / posterInfo.getHeight();
        float availableRatio = canvasWidth / canvasHeight;
        if (aspectRatio < availableRatio) {
            // The height is limiting, so set height and adjust width to maintain aspect ratio
            canvasWidth = (int) (canvasHeight * aspectRatio);
        } else {
            // The width is limiting, so set width and adjust height to maintain aspect ratio
            canvasHeight = (int) (canvasWidth / aspectRatio);
        }
        // scaleY and scaleX convert template units to canvas pixels. A canvas 540 wide for a
        // template 1080 wide gives scaleY 0.5, which addStickerFromFile and addTextFromModel then
        // apply.
        scaleY = canvasWidth / posterInfo.getWidth();
        scaleX = canvasHeight / posterInfo.getHeight();
        canvasContainer.getLayoutParams().width = (int) canvasWidth;
        canvasContainer.getLayoutParams().height = (int) canvasHeight;
        canvasContainer.postInvalidate();
        canvasContainer.requestLayout();
        // After the container is resized, the next layout pass reads back its real size, and
        // layoutCanvas sizes the sticker view and background to match. The listener removes
        // itself, so this runs once.
        ViewTreeObserver onLayoutObserver = canvasContainer.getViewTreeObserver();
        if (onLayoutObserver.isAlive()) {
            onLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    canvasWidth = canvasContainer.getWidth();
                    canvasHeight = canvasContainer.getHeight();
                    layoutCanvas();
                }
            });
        }
    }

    public void loadBackgroundImage(Uri uri) {
        // The blur button stays hidden until the image arrives. onResourceReady passes the bitmap
        // to applyBackgroundBitmap and returns false, so Glide still sets it into backgroundImage.
        // On failure nothing here changes, and the progress bar stays visible.
        blurButton.setVisibility(View.GONE);
        try {
            com.bumptech.glide.Glide.with(this).asBitmap().load(uri).listener(new RequestListener<Bitmap>() {

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    applyBackgroundBitmap(resource);
                    return false;
                }
            }).into(backgroundImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showStickerControls() {
        // Controls are shown only while the sticker view is not locked. onTouch calls this when a
        // press ends.
        if (stickerView != null) {
            if (!stickerView.isLocked()) {
                stickerView.showControls();
            }
        }
    }

    public String readAssetText(String filePath) {
        // Reads the whole asset into a String with the platform default charset. An IOException
        // leaves the result empty.
        String jsonString = "";
        try {
            InputStream inputStream = getAssets().open(filePath);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            int success = inputStream.read(buffer);
            Log.d("success", success + "");
            inputStream.close();
            jsonString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Log.d("Error", "finally");
        }
        return jsonString;
    }

    /**
     * The undo icon is enabled when stickerView.canUndo() is true, and the redo icon when canRedo() is true.
     * The selected sticker is then passed to its own j1 or n0.
     */
    public void updateUndoRedoButtons() {
        if (stickerView.canUndo()) {
            undoButton.setImageResource(R.drawable.ic_editor_undo_arrow);
        } else {
            undoButton.setImageResource(R.drawable.ic_editor_undo_arrow_disable);
        }
        if (stickerView.canRedo()) {
            redoButton.setImageResource(R.drawable.ic_editor_redo_arrow);
        } else {
            redoButton.setImageResource(R.drawable.ic_editor_redo_arrow_disable);
        }
        if (selectedSticker != null) {
            try {
                if (selectedSticker instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) selectedSticker;
                    sticker.j1(sticker);
                } else {
                    ImageSticker sticker = (ImageSticker) selectedSticker;
                    sticker.n0(sticker);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes every panel and returns to the bottom bar after redo. originalBitmap is refreshed from
     * the displayed background only while the blur button is visible. Without a bitmap background
     * the button is hidden.
     */
    public void performRedo() {
        stickerView.redo(backgroundImage, blurOpacitySeekBar, blurOpacityText);
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        if (stickerView.getCurrentSticker() != null) {
            stickerView.clearCurrentSticker();
            stickerView.invalidate();
        }
        try {
            if (backgroundImage.getDrawable() != null && blurButton.getVisibility() == View.VISIBLE) {
                originalBitmap = helper.drawableToBitmap(backgroundImage.getDrawable());
            } else {
                blurButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            blurButton.setVisibility(View.GONE);
        }
        selectedSticker = null;
        updateUndoRedoButtons();
    }

    public final void setupOverlayList() {
        // Overlay thumbnails come from helper.overlayList. Taps go to onOverlaySelected, where
        // position 0 removes the overlay.
        overlayAdapter = new OverlayAdapter(this, helper.overlayList);
        RecyclerView effectList = findViewById(R.id.overlay_recylr);
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        effectList.setLayoutManager(horizontalManager);
        effectList.setHasFixedSize(true);
        effectList.setAdapter(overlayAdapter);
        effectList.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> onOverlaySelected(view, position)));
    }

    public void saveAllLayers() {
        // The poster row is written first, because each layer row stores the posterId it returns.
        // Layers are then saved in the view's sticker order, images and texts alike; any other
        // sticker type is skipped.
        releaseMemory();
        posterId = (int) savePosterToDatabase();
        List<Sticker> allStickers = stickerView.getStickers();
        for (int i = 0; i < allStickers.size(); ++i) {
            Sticker sticker = allStickers.get(i);
            if (sticker instanceof ImageSticker) {
                saveImageSticker((ImageSticker) sticker);
            } else if (sticker instanceof TextSticker) {
                saveTextSticker((TextSticker) sticker);
            }
        }
    }

    @Override
    public void onDone() {
        // SimpleCallback completion. It shows the saved toast and moves on to ImageSaveActivity.
        showSaveComplete();
    }

    /**
     * Thin wrapper around updateUndoRedoButtons, called by the editing paths after they record an
     * undo step.
     */
    public void refreshUndoRedo() {
        updateUndoRedoButtons();
    }

    public final void showSavingDialog() {
        // The 1500 ms delay lets the progress dialog appear before the save work starts on the
        // main thread.
        saveProgressDialog = new ProgressDialog(this);
        saveProgressDialog.setMessage("Saving post...");
        saveProgressDialog.show();
        new Handler().postDelayed(this::runSaveTask, 1500);
    }

    /**
     * doInBackground only queues saveAllLayers on the main thread. That runnable is queued before
     * onPostExecute, so the save has finished by the time onPostExecute dismisses the dialog and
     * checks posterId.
     */
    public class SaveTask extends AsyncTask<String, Void, Void> {
        @Override
        public Void doInBackground(String... params) {
            runOnUiThread(() -> saveAllLayers());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (saveProgressDialog != null) {
                    if (saveProgressDialog.isShowing()) {
                        saveProgressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only a positive posterId counts as saved; the interstitial is then shown with this
            // activity as callback. Otherwise a toast asks the user to retry and the editor stays
            // open.
            if (posterId > 0) {
                AdManager.showInterstitial(CreatePosterActivity.this, CreatePosterActivity.this);
            } else {
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void selectStickerTab(TextView textView, LinearLayout linearLayout) {
        // Resets all seven sticker tabs to the normal colour and unselected background and hides
        // their layouts, then selects the given label and layout. The colour and hue tabs share
        // stickerColorLayout.
        stickerColorLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerOpacityLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerControlLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerRotationLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerZoomLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerHueLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerCropLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        stickerColorLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerOpacityLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerControlLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerRotationLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerZoomLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerHueLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        stickerCropLabel.setBackgroundResource(R.drawable.bg_text_unselect);

        stickerColorLayout.setVisibility(View.GONE);
        stickerOpacityLayout.setVisibility(View.GONE);
        stickerRotationLayout.setVisibility(View.GONE);
        stickerZoomLayout.setVisibility(View.GONE);
        stickerControlLayout.setVisibility(View.GONE);
        stickerControlLayout.setVisibility(View.GONE);
        stickerHueLayout.setVisibility(View.GONE);
        stickerCropLayout.setVisibility(View.GONE);

        textView.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_selected));
        textView.setBackgroundResource(R.drawable.bg_text_select);
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Syncs the panels and sliders to a newly selected sticker. Stickers whose isLocked() or isHidden() is set
     * (saved as isLock and isShow) are not opened: the selection is cleared and nothing else
     * changes.
     */
    public void onStickerSelectionChanged(Sticker sticker) {
        isSessionActive = false;
        isMoveStarted = false;
        duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
        if (sticker != null && (sticker.isLocked() || sticker.isHidden())) {
            stickerView.setLocked(true);
            stickerView.clearCurrentSticker();
            stickerView.setLocked(false);
            duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
            selectedSticker = null;
            return;
        }
        // Nothing else changes when the view has no current sticker or the argument is null. The
        // duplicate icon has already been reset above.
        if (stickerView.getCurrentSticker() == null || sticker == null) {
            return;
        }
        duplicateButton.setImageResource(R.drawable.ic_duplicate);
        selectedSticker = stickerView.getCurrentSticker();
        effectsLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.INVISIBLE);
        blurLayout.setVisibility(View.GONE);
        if (sticker instanceof ImageSticker) {
            ImageSticker imageSticker = (ImageSticker) sticker;
            imageSticker.n0(imageSticker);
            alphaSeekBar.setProgress(imageSticker.getAlpha());
            // Alpha 0–255 is shown as an integer percentage, so 128 reads 50.
            int opacity = alphaSeekBar.getProgress() * 100 / 255;
            stickerOpacityText.setText("" + opacity);
            if (textMainLayout.getVisibility() == View.VISIBLE) {
                textMainLayout.setVisibility(View.GONE);
            }
            // When the sticker panel is already open, the method returns here and the tab the user
            // is on stays selected. Only a newly opened panel starts on the controls tab.
            if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                return;
            } else {
                stickerMainLayout.setVisibility(View.VISIBLE);
            }
            stickerColorLayout.setVisibility(View.GONE);
            stickerOpacityLayout.setVisibility(View.GONE);
            stickerRotationLayout.setVisibility(View.GONE);
            stickerZoomLayout.setVisibility(View.GONE);
            stickerControlLayout.setVisibility(View.VISIBLE);
            selectStickerTab(stickerControlLabel, stickerControlLayout);
        } else {
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.j1(textSticker);
            opacitySeekBar.setProgress(textSticker.getAlpha());
            int alpha = opacitySeekBar.getProgress() * 100 / 255;
            textOpacityText.setText("" + alpha);
            // Letter spacing is shown as getLetterSpacing() × 100 / 2, the inverse of onProgressChanged. A
            // spacing of 0.6 puts the slider at 30.
            alpha = Math.round(textSticker.getLetterSpacing() * 100.0F) / 2;
            letterSpacingSeekBar.setProgress(alpha);
            spaceText.setText("" + alpha);
            // Line spacing shows the raw slider value that onProgressChanged stored with
            // setLineSpacingValue, not the computed spacing.
            alpha = (int) (textSticker.getLineSpacingValue());
            lineSpacingText.setText("" + alpha);
            lineSpacingSeekBar.setProgress(alpha);
            if (stickerMainLayout.getVisibility() == View.VISIBLE) {
                stickerMainLayout.setVisibility(View.GONE);
            }
            if (textEditLayout.getVisibility() == View.INVISIBLE || textEditLayout.getVisibility() == View.GONE) {
                textEditLayout.setVisibility(View.VISIBLE);
            }
            if (textMainLayout.getVisibility() == View.INVISIBLE || textMainLayout.getVisibility() == View.GONE) {
                textMainLayout.setVisibility(View.VISIBLE);
            }
            // A text selection always returns to the controls tab, even when the text panel was
            // already open.
            selectControlTab(controlsLayout, textControlsLabel);
        }
    }

    public void applyBackgroundBitmap(Bitmap bitmap) {
        // The canvas takes the bitmap's pixel size, and both the sticker view and the background
        // are sized to it. The bitmap then becomes originalBitmap, the blur source, and the blur
        // button appears.
        canvasWidth = bitmap.getWidth();
        canvasHeight = bitmap.getHeight();
        stickerView.getLayoutParams().width = (int) canvasWidth;
        stickerView.getLayoutParams().height = (int) canvasHeight;
        stickerView.postInvalidate();
        stickerView.requestLayout();
        backgroundImage.getLayoutParams().width = (int) canvasWidth;
        backgroundImage.getLayoutParams().height = (int) canvasHeight;
        backgroundImage.postInvalidate();
        backgroundImage.requestLayout();
        backgroundImage.setImageBitmap(bitmap);
        originalBitmap = bitmap;
        backgroundImage.setImageBitmap(originalBitmap);
        blurButton.setVisibility(View.VISIBLE);
        ProgressBar loader = findViewById(R.id.progressBar);
        loader.setVisibility(View.GONE);
    }

    public void applyOverlayEffect() {
        overlayApplied = true;
        // The URL is the base URL plus "bgeffect/", the overlay name and ".jpg", so position 3
        // requests bgeffect/o3.jpg. Files are cached in the bgeffects folder. overlayApplied is
        // set before the download finishes.
        downloadOverlayEffect(this, helper.getBaseUrl(this) + "bgeffect/" + overlayName + ".jpg", helper.getFolderPath(this, "bgeffects"));
    }

    public void layoutCanvas() {
        stickerView.getLayoutParams().width = (int) canvasWidth;
        stickerView.getLayoutParams().height = (int) canvasHeight;
        stickerView.postInvalidate();
        stickerView.requestLayout();
        backgroundImage.getLayoutParams().width = (int) canvasWidth;
        backgroundImage.getLayoutParams().height = (int) canvasHeight;
        backgroundImage.postInvalidate();
        backgroundImage.requestLayout();
        // A non-empty imagePath wins over the template colour, and originalBitmap is taken from
        // the view only if the image decoded. Colour backgrounds hide the blur button, and a
        // colour string that fails to parse falls back to black.
        if (!imagePath.equalsIgnoreCase("")) {
            backgroundImage.setImageURI(Uri.fromFile(new File(imagePath)));
            if (backgroundImage.getDrawable() != null) {
                originalBitmap = helper.drawableToBitmap(backgroundImage.getDrawable());
            }
        } else if (posterInfo.getBackgroundInfo().getBackgroundColor() != null && !posterInfo.getBackgroundInfo().getBackgroundColor().equalsIgnoreCase("")) {
            try {
                blurButton.setVisibility(View.GONE);
                backgroundImage.setBackgroundColor(Color.parseColor(posterInfo.getBackgroundInfo().getBackgroundColor()));
            } catch (Exception e) {
                blurButton.setVisibility(View.GONE);
                backgroundImage.setBackgroundColor(Color.BLACK);
            }
        }
        // Stickers and texts load only after the canvas size is settled, because their positions
        // and sizes use scaleX and scaleY.
        loadStickersFromPoster();
    }

    public void downloadOverlayEffect(Context context, String url, String folderPath) {
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The file name is the last URL segment, such as o3.jpg. A cached file is shown at once;
        // otherwise it is downloaded under that name behind a progress dialog that cannot be
        // cancelled.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File effectFile = new File(folderPath, fileName);
        if (effectFile.exists()) {
            effectBitmap = BitmapFactory.decodeFile(effectFile.getAbsolutePath());
            overlayImage.setVisibility(View.VISIBLE);
            overlayImage.setImageBitmap(effectBitmap);
            // The overlay's alpha follows the effect slider, so progress 60 gives 0.6.
            float alpha = effectOpacitySeekBar.getProgress() / 100.0F;
            overlayImage.setAlpha(alpha);
        } else {
            ProgressDialog downloadDialog = new ProgressDialog(context);
            downloadDialog.setMessage("Downloading Effect...");
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            FileDownloader.download(url, folderPath, fileName).build()
                    .start(new DownloadCallback() {
                        @Override
                        public void onError(DownloadError error) {
                            try {
                                downloadDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDownloadComplete() {
                            try {
                                downloadDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            File downloadedFile = new File(folderPath, fileName);
                            effectBitmap = BitmapFactory.decodeFile(downloadedFile.getAbsolutePath());
                            overlayImage.setVisibility(View.VISIBLE);
                            overlayImage.setImageBitmap(effectBitmap);
                            float alpha = effectOpacitySeekBar.getProgress() / 100.0F;
                            overlayImage.setAlpha(alpha);
                        }
                    });
        }
    }

    public void clearSelection() {
        // Unlocks the sticker view, resets the touch flags, closes every panel and the layer list,
        // and clears both the field and the view's current sticker.
        stickerView.setLocked(false);
        isSessionActive = false;
        isMoveStarted = false;
        bottomBarLayout.setVisibility(View.VISIBLE);
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        fragmentContainer.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
        selectedSticker = null;
        stickerView.clearCurrentSticker();
    }

    public void setTextLetterSpacing(float spacing) {
        // Any sticker that is not text is ignored. Text is measured again after the spacing
        // changes, and the sticker is redrawn.
        if (selectedSticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) selectedSticker;
            textSticker.P0(false);
            textSticker.Q0(false);
            textSticker.setLetterSpacing(spacing);
            textSticker.resizeText();
            textSticker.resizeText();
            stickerView.refreshSticker(textSticker);
        }
    }

    public void setTextLineSpacing(float spacing) {
        // Unlike setTextLetterSpacing there is no type check, so the cast needs a selected text
        // sticker; onProgressChanged catches a failing cast. The whole view is invalidated, not
        // just this sticker refreshed.
        TextSticker textSticker = (TextSticker) selectedSticker;
        textSticker.P0(false);
        textSticker.Q0(false);
        textSticker.setLineSpacing(spacing);
        textSticker.resizeText();
        textSticker.resizeText();
        stickerView.invalidate();
    }

    public void selectControlTab(LinearLayout targetLayout, TextView targetLabel) {
        // Hides all nine text-panel layouts and resets all nine labels, then shows the given
        // layout and highlights the given label. Callers pass matching pairs.
        textStyleLayout.setVisibility(View.GONE);
        controlsLayout.setVisibility(View.GONE);
        fontsLayout.setVisibility(View.GONE);
        colorShowLayout.setVisibility(View.GONE);
        lineSpacingLayout.setVisibility(View.GONE);
        opacityLayout.setVisibility(View.GONE);
        letterSpacingLayout.setVisibility(View.GONE);
        rotationLayout.setVisibility(View.GONE);
        zoomLayout.setVisibility(View.GONE);
        targetLayout.setVisibility(View.VISIBLE);

        textOpacityLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        rotationLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        zoomLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        textControlsLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        textStyleLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        fontsControlLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        colorsControlLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        letterSpacingLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));
        lineSpacingLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_normal));

        textOpacityLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        rotationLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        zoomLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        textControlsLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        textStyleLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        fontsControlLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        colorsControlLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        letterSpacingLabel.setBackgroundResource(R.drawable.bg_text_unselect);
        lineSpacingLabel.setBackgroundResource(R.drawable.bg_text_unselect);

        targetLabel.setTextColor(ContextCompat.getColor(CreatePosterActivity.this, R.color.tabtextcolor_selected));
        targetLabel.setBackgroundResource(R.drawable.bg_text_select);
    }

    public void setTextFont(String fontPath) {
        try {
            // The undo step is recorded before the typeface changes, so undo restores the previous
            // font.
            this.fontPath = fontPath;
            stickerView.addUndoStep(selectedSticker);
            refreshUndoRedo();
            TextSticker textSticker = (TextSticker) selectedSticker;
            Typeface typeface = Typeface.DEFAULT;
            // "default" in any case, or a path to a missing file, leaves Typeface.DEFAULT. The
            // given path is still stored as the font name.
            if (!this.fontPath.equalsIgnoreCase("default")) {
                File fontFile = new File(fontPath);
                if (fontFile.exists()) {
                    typeface = Typeface.createFromFile(new File(fontPath));
                }
            }
            textSticker.setTypeface(typeface);
            // The sticker's bold and italic flags (isBold and isItalic, saved as bold and italic) are
            // re-applied to the new typeface, so changing the font keeps the style.
            if (textSticker.isBold() && textSticker.isItalic()) {
                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                textSticker.setTypeface(typeface);
            } else if (textSticker.isItalic()) {
                typeface = Typeface.create(typeface, Typeface.ITALIC);
                textSticker.setTypeface(typeface);
            } else if (textSticker.isBold()) {
                typeface = Typeface.create(typeface, Typeface.BOLD);
                textSticker.setTypeface(typeface);
            }
            textSticker.setFontName(this.fontPath);
            textSticker.resizeText();
            textSticker.resizeText();
            stickerView.refreshSticker(textSticker);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStickerOpacity(int alpha) {
        // Alpha 0–255 is shown as a percentage on the text opacity label, so 204 reads 80.
        int opacity = alpha * 100 / 255;
        textOpacityText.setText("" + opacity);
        selectedSticker.setAlpha(alpha);
        stickerView.refreshSticker(selectedSticker);
    }

    public void showSaveOptions() {
        // The format and size labels only update saveFormat and saveSize. Nothing is saved until
        // the submit button is pressed.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.alert_savedialog, null);
        builder.setView(layout);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        TextView jpgView = layout.findViewById(R.id.txt_jpg);
        TextView pngView = layout.findViewById(R.id.txt_png);
        TextView smallView = layout.findViewById(R.id.txt_original);
        TextView hdView = layout.findViewById(R.id.txt_hd);
        jpgView.setOnClickListener(v -> selectJpgFormat(jpgView, pngView, v));
        pngView.setOnClickListener(v -> selectPngFormat(jpgView, pngView, v));
        smallView.setOnClickListener(v -> selectSmallSize(smallView, hdView, v));
        hdView.setOnClickListener(v -> selectHdSize(smallView, hdView, v));
        Button submit = layout.findViewById(R.id.btn_submit);
        submit.setOnClickListener(v -> dismissAndSave(dialog, v));
        dialog.show();
    }

    public final void showLeaveDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        // The dialog is cancelable, so back or a tap outside closes it just as the No button does.
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_leave_popup);
        Button btnNo, btnYes;
        btnYes = dialog.findViewById(R.id.btn_yes);
        btnNo = dialog.findViewById(R.id.btn_no);
        RelativeLayout loader = dialog.findViewById(R.id.loading_view);
        // The loading view in the dialog layout is hidden from the start.
        loader.setVisibility(View.GONE);
        btnYes.setOnClickListener(v -> leaveWithoutSaving(dialog, v));
        btnNo.setOnClickListener(view -> dismissDialog(dialog, view));
        dialog.show();
    }

    public void toggleLayerPanel() {
        // Closes the edit panels and deselects before toggling. Opening refreshes the layer list
        // from stickerView with false and slides the container in. Closing slides it out to the
        // left and hides it after 200 ms, the length of the animation.
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        if (stickerView.getCurrentSticker() != null) {
            stickerView.clearCurrentSticker();
            stickerView.invalidate();
        }
        if (fragmentContainer.getVisibility() == View.GONE) {
            editorFragment.updateStickers(false, stickerView, fragmentContainer);
            fragmentContainer.setVisibility(View.VISIBLE);
            fragmentContainer.animate().translationX(fragmentContainer.getLeft()).setDuration(200)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        } else {
            fragmentContainer.animate().translationX(-fragmentContainer.getRight()).setDuration(200)
                    .setInterpolator(new AccelerateInterpolator())
                    .start();
            new Handler().postDelayed(
                    () -> hideFragmentContainer(),
                    200);
        }
    }

    /**
     * Any fragment already registered under the tag "fragment" is removed before the new
     * instance is added under that tag, so only one list is attached. A failing commit is only
     * logged.
     */
    public final void attachEditorFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        editorFragment = (StickerListFragment) fragmentManager.findFragmentByTag("fragment");
        if (editorFragment != null) {
            transaction.remove(editorFragment);
        }
        editorFragment = StickerListFragment.newInstance(stickerView, fragmentContainer);
        transaction.add(R.id.lay_container, editorFragment, "fragment");
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerControls() {
        // Hides the controls for zooming unless the sticker view is locked. onTouch calls this on
        // every event that does not end a press.
        if (stickerView != null) {
            if (!stickerView.isLocked()) {
                stickerView.hideControlsForZoom();
            }
        }
    }

    public final void showReplaceDialog() {
        // Five replace sources, each launching its picker under stickerRequestCode while
        // pendingReplace is still set from the replace tab. The gallery option asks for
        // permissions first and goes through AddLogoActivity.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners1);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.alert_sticker_replace_dialog);
        ImageView closeButton = dialog.findViewById(R.id.img_close);
        closeButton.setOnClickListener(view -> cancelDialog(dialog, view));
        LinearLayout galleryButton = dialog.findViewById(R.id.lnr_gallery);
        LinearLayout stickerButton = dialog.findViewById(R.id.lnr_sticker);
        LinearLayout shapeButton = dialog.findViewById(R.id.lnr_shape);
        LinearLayout textStickerButton = dialog.findViewById(R.id.lnr_textsticker);
        LinearLayout backgroundButton = dialog.findViewById(R.id.lnr_bg);
        galleryButton.setOnClickListener(view -> onGalleryReplaceClick(dialog, view));
        stickerButton.setOnClickListener(view -> onStickerReplaceClick(dialog, view));
        shapeButton.setOnClickListener(view -> onShapeReplaceClick(dialog, view));
        textStickerButton.setOnClickListener(view -> onTextStickerReplaceClick(dialog, view));
        backgroundButton.setOnClickListener(view -> onBackgroundReplaceClick(dialog, view));
        dialog.show();
    }

    /**
     * Builds helpers and binds views. It then chooses between template mode and picked-image mode,
     * and registers the sticker callbacks. helper and posterDatabase are created first because
     * bindViews and everything after it read them.
     */
    public void initViews() {
        helper = new PreferenceHelper(this);
        posterDatabase = new PosterDatabase(this);
        // Permits all operations on this thread under StrictMode, so later file, decode and
        // database work on the main thread is not reported.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        blurButton = findViewById(R.id.btnBlur);
        blurButton.setOnClickListener(this);
        stickerMainLayout = findViewById(R.id.lay_StkrMain);
        textMainLayout = findViewById(R.id.lay_TextMain);
        RelativeLayout root = findViewById(R.id.rel_main);
        root.setOnClickListener(view -> onRootClick(view));
        stickerView = findViewById(R.id.center_rel);
        backgroundImage = findViewById(R.id.background_img);
        canvasContainer = findViewById(R.id.lay_scroll);
        fragmentContainer = findViewById(R.id.lay_container);
        stickerOpacityText = findViewById(R.id.tv_sticker_opacity0);
        stickerScrollView = findViewById(R.id.hsvSticker);
        textTabScrollView = findViewById(R.id.hsv);
        bindViews();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels - DimensUtils.dpToPx(this, 104);

        isPosterMode = getIntent().getBooleanExtra("isposter", false);
        // Template mode reads the template JSON from the "poster" preference. The template's width
        // and height become the output size.
        if (isPosterMode) {
            String posterData = helper.getString("poster");
            Gson jsonParser = new Gson();
            posterInfo = jsonParser.fromJson(posterData, PosterData.class);
            posterIdString = getIntent().getStringExtra("posterId");
            imagePath = getIntent().getStringExtra("filepath");
            saveWidth = (int) posterInfo.getWidth();
            saveHeight = (int) posterInfo.getHeight();

            // The container has no size until it is laid out. A one-shot layout listener reads its
            // measured size and then fits it to the template with fitCanvasToScreen.
            ViewTreeObserver onLayoutObserver = canvasContainer.getViewTreeObserver();
            if (onLayoutObserver.isAlive()) {
                onLayoutObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        canvasContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        canvasWidth = canvasContainer.getWidth();
                        canvasHeight = canvasContainer.getHeight();
                        fitCanvasToScreen();
                    }
                });
            }
        } else {
            Uri uri = getIntent().getData();
            // Without width and height extras both stay 0, and savePosterToDatabase later falls
            // back to the canvas size.
            saveWidth = getIntent().getIntExtra("width", 0);
            saveHeight = getIntent().getIntExtra("height", 0);
            loadBackgroundImage(uri);
        }
        // Sticker callbacks. Add, zoom end, delete and flip record an undo step on selectedSticker
        // first; click, drag end and double tap only refresh the icons. Most of them then sync the
        // panels through onStickerSelectionChanged.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }

            // Unlike onCurrentStickerSet, this resets the tab bar scroll before syncing the panels. Both consume
            // skipScrollReset.
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                try {
                    selectedSticker = sticker;
                    if (!skipScrollReset) {
                        stickerScrollView.smoothScrollTo(0, 0);
                        textTabScrollView.smoothScrollTo(0, 0);
                    }
                    skipScrollReset = false;
                    if (selectedSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.j1(textSticker);
                    } else {
                        ImageSticker imageSticker = (ImageSticker) selectedSticker;
                        imageSticker.n0(imageSticker);
                        // For image stickers, stickerDrawable follows the selection, so the
                        // first colour entry and later tints start from this sticker's current
                        // drawable.
                        stickerDrawable = sticker.getDrawable();
                    }
                    onStickerSelectionChanged(sticker);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                // Deletion records the undo step, clears the selection, hides both edit panels and
                // shows the bottom bar again.
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
                duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
                selectedSticker = null;
                stickerMainLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }

            @Override
            public void onCurrentStickerSet(@NonNull Sticker sticker) {
                try {
                    selectedSticker = sticker;
                    if (selectedSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.j1(textSticker);
                    } else {
                        ImageSticker imageSticker = (ImageSticker) selectedSticker;
                        imageSticker.n0(imageSticker);
                        stickerDrawable = sticker.getDrawable();
                    }
                    onStickerSelectionChanged(sticker);
                    if (!skipScrollReset) {
                        stickerScrollView.smoothScrollTo(0, 0);
                        textTabScrollView.smoothScrollTo(0, 0);
                    }
                    skipScrollReset = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                refreshUndoRedo();
                onStickerSelectionChanged(sticker);
            }
        });
        backgroundImage.setOnTouchListener((view, event) -> onImageTouch(view, event));
        stickerButton = findViewById(R.id.btnSticker);
        stickerButton.setOnClickListener(view -> onStickerButtonClick(view));
        shapesButton = findViewById(R.id.btnShapes);
        shapesButton.setOnClickListener(view -> onShapesButtonClick(view));
        textArtButton = findViewById(R.id.btnTextArt);
        textArtButton.setOnClickListener(view -> onTextArtButtonClick(view));
        backgroundButton = findViewById(R.id.btnBackgroundImage);
        backgroundButton.setOnClickListener(view -> onBackgroundButtonClick(view));
    }

    public void showSaveComplete() {
        // Shows the toast, clears PreferenceHelper.isEditing, opens ImageSaveActivity with the new
        // posterId under "myposterId", and finishes the editor.
        Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
        PreferenceHelper.isEditing = false;
        Intent intent = new Intent(CreatePosterActivity.this, ImageSaveActivity.class);
        intent.putExtra("myposterId", posterId);
        startActivity(intent);
        finish();
    }

    public final void writeBitmapToFile(Bitmap output) {
        // The target file comes from createSaveFile and is kept in savedImageFile for
        // savePosterToDatabase. Quality 100 is passed to Bitmap.compress, and PNG output ignores
        // the quality value.
        savedImageFile = createSaveFile();
        try {
            FileOutputStream outputStream = new FileOutputStream(savedImageFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (saveFormat.equalsIgnoreCase("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            output.compress(format, 100, outputStream);
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as performRedo, with undo in place of redo.
     */
    public void performUndo() {
        stickerView.undo(backgroundImage, blurOpacitySeekBar, blurOpacityText);
        stickerMainLayout.setVisibility(View.GONE);
        textMainLayout.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);
        effectsLayout.setVisibility(View.GONE);
        bottomBarLayout.setVisibility(View.VISIBLE);
        fragmentContainer.setVisibility(View.GONE);
        if (stickerView.getCurrentSticker() != null) {
            stickerView.clearCurrentSticker();
            stickerView.invalidate();
        }
        try {
            if (backgroundImage.getDrawable() != null && blurButton.getVisibility() == View.VISIBLE) {
                originalBitmap = helper.drawableToBitmap(backgroundImage.getDrawable());
            } else {
                blurButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            blurButton.setVisibility(View.GONE);
        }
        selectedSticker = null;
        updateUndoRedoButtons();
    }

    @Override
    public void onBackPressed() {
        // A showing progressDialog is dismissed first. With no panel, layer list or effects open,
        // back asks whether to leave. Otherwise it only closes those panels and deselects, and the
        // editor stays open. Any exception also shows the leave dialog.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (textMainLayout.getVisibility() != View.VISIBLE && stickerMainLayout.getVisibility() != View.VISIBLE
                    && blurLayout.getVisibility() != View.VISIBLE && fragmentContainer.getVisibility() != View.VISIBLE
                    && effectsLayout.getVisibility() != View.VISIBLE) {
                showLeaveDialog();
            } else {
                stickerView.clearCurrentSticker();
                stickerView.setLocked(true);
                stickerMainLayout.setVisibility(View.GONE);
                textMainLayout.setVisibility(View.GONE);
                blurLayout.setVisibility(View.GONE);
                effectsLayout.setVisibility(View.GONE);
                bottomBarLayout.setVisibility(View.VISIBLE);
                fragmentContainer.setVisibility(View.GONE);
                stickerView.setLocked(false);
                duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
            }
        } catch (Exception e) {
            showLeaveDialog();
        }
    }

    /**
     * Every click first clears the press and move flags and pendingReplace. Only the crop and
     * replace paths set pendingReplace again, so any other action that opens a picker adds rather
     * than replaces.
     */
    @Override
    public void onClick(View v) {
        isSessionActive = false;
        isMoveStarted = false;
        pendingReplace = false;
        try {
            switch (v.getId()) {
                // Adds a logo or photo. It uses the same permission choice as
                // onGalleryReplaceClick, and openLogoPicker starts AddLogoActivity only when every
                // requested permission is granted.
                case R.id.btnAddImage: {
                    String readAccess = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                            ? "android.permission.READ_MEDIA_IMAGES"
                            : "android.permission.WRITE_EXTERNAL_STORAGE";
                    new RxPermissions(this)
                            .request(readAccess, "android.permission.CAMERA")
                            .subscribe(isGranted -> openLogoPicker(isGranted));
                    break;
                }
                case R.id.btnAddText:
                    openTextDialog(null);
                    break;
                // Bold toggles while italic is kept: bold-italic becomes italic, bold becomes
                // normal, and plain or italic text gains bold. Each style is derived from the
                // current typeface with Typeface.create.
                case R.id.btnBoldFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        Typeface typeface = textSticker.getTypeface();
                        if (textSticker.isBold() && textSticker.isItalic()) {
                            textSticker.setBold(false);
                            typeface = Typeface.create(typeface, Typeface.ITALIC);
                        } else if (textSticker.isBold()) {
                            textSticker.setBold(false);
                            typeface = Typeface.create(typeface, Typeface.NORMAL);
                        } else {
                            textSticker.setBold(true);
                            if (textSticker.isItalic()) {
                                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                            } else {
                                typeface = Typeface.create(typeface, Typeface.BOLD);
                            }
                        }
                        textSticker.setTypeface(typeface);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                // Italic mirrors bold: bold-italic becomes bold, italic becomes normal, and plain
                // or bold text gains italic.
                case R.id.btnItalicFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        Typeface typeface = textSticker.getTypeface();
                        if (textSticker.isBold() && textSticker.isItalic()) {
                            textSticker.setItalic(false);
                            typeface = Typeface.create(typeface, Typeface.BOLD);
                        } else if (textSticker.isItalic()) {
                            textSticker.setItalic(false);
                            typeface = Typeface.create(typeface, Typeface.NORMAL);
                        } else {
                            textSticker.setItalic(true);
                            if (textSticker.isBold()) {
                                typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC);
                            } else {
                                typeface = Typeface.create(typeface, Typeface.ITALIC);
                            }
                        }
                        textSticker.setTypeface(typeface);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                // Underline simply flips isUnderline after the undo step, and the text is measured
                // again.
                case R.id.btnUnderlineFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.setUnderline(!textSticker.isUnderline());
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                case R.id.btnCapitalFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        String text = textSticker.getText();
                        // The capital button alternates. When isAllCaps() is set, the text becomes title
                        // case per word and setAllCaps(false) is passed. Otherwise it is upper-cased and
                        // setAllCaps(true) is passed.
                        if (textSticker.isAllCaps() && text != null) {
                            textSticker.setAllCaps(false);
                            // Each space-separated word is title-cased and followed by a space, so
                            // "HELLO WORLD" becomes "Hello World " with a trailing space. Empty
                            // words from double spaces keep their spaces.
                            String[] words = text.split(" ");
                            StringBuilder sb = new StringBuilder();
                            for (String word : words) {
                                if (!word.isEmpty()) {
                                    sb.append(word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase());
                                }
                                sb.append(" ");
                            }
                            text = sb.toString();
                            textSticker.setText(text);
                            textSticker.resizeText();
                            textSticker.resizeText();
                            stickerView.refreshSticker(textSticker);
                        } else if (text != null) {
                            text = text.toUpperCase();
                            textSticker.setAllCaps(true);
                            textSticker.setText(text);
                            textSticker.resizeText();
                            textSticker.resizeText();
                            stickerView.refreshSticker(textSticker);
                        }
                    }
                    break;
                }
                // The three alignment buttons set ALIGN_NORMAL, ALIGN_OPPOSITE or ALIGN_CENTER,
                // each after an undo step. saveTextSticker stores these as 1, 3 and 2.
                case R.id.btnAlignMentFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                case R.id.btnRightFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                case R.id.btnCenterFont: {
                    if (selectedSticker instanceof TextSticker) {
                        stickerView.addUndoStep(selectedSticker);
                        refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) selectedSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        stickerView.refreshSticker(textSticker);
                    }
                    break;
                }
                // Closes the sticker panel and deselects, with the view locked while the current
                // sticker is cleared. btn_up_down1 does the same for the text panel.
                case R.id.btn_up_down:
                    selectedSticker = null;
                    duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
                    stickerView.clearCurrentSticker();
                    stickerView.setLocked(true);
                    stickerMainLayout.setVisibility(View.GONE);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    stickerView.setLocked(false);
                    break;
                case R.id.btn_up_down1:
                    selectedSticker = null;
                    duplicateButton.setImageResource(R.drawable.ic_duplicate_unselect);
                    stickerView.clearCurrentSticker();
                    stickerView.setLocked(true);
                    textMainLayout.setVisibility(View.GONE);
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    stickerView.setLocked(false);
                    break;
                // Opening the opacity or spacing tabs clears isSeekTracking, so the next drag on
                // that slider makes a fresh addBackgroundUndoStep or addUndoStep call.
                case R.id.lay_sticker_opacity:
                    isSeekTracking = false;
                    selectStickerTab(stickerOpacityLabel, stickerOpacityLayout);
                    break;
                case R.id.lay_sticker_control:
                    selectStickerTab(stickerControlLabel, stickerControlLayout);
                    break;
                // Resetting the slider to 50 is done in code, so onProgressChanged only moves the
                // baseline and does not zoom.
                case R.id.lay_sticker_Zoom: {
                    SeekBar zoomSeekBar = findViewById(R.id.seekBar_zoom);
                    zoomSeekBar.setProgress(50);
                    selectStickerTab(stickerZoomLabel, stickerZoomLayout);
                    break;
                }
                // Set after the clear at the top of onClick, so the replace dialog's pickers
                // replace the selected sticker.
                case R.id.lay_sticker_replace:
                    pendingReplace = true;
                    showReplaceDialog();
                    break;
                case R.id.lay_sticker_rotation:
                    // Shifts getCurrentAngle() by 180 to match the progress - 180 used in onProgressChanged.
                    rotationSeekBar
                            .setProgress((int) selectedSticker.getCurrentAngle() + 180);
                    selectStickerTab(stickerRotationLabel, stickerRotationLayout);
                    break;
                case R.id.lay_colors_control:
                    selectControlTab(colorShowLayout, colorsControlLabel);
                    break;
                case R.id.lay_opacity:
                    isSeekTracking = false;
                    selectControlTab(opacityLayout, textOpacityLabel);
                    break;
                case R.id.lay_letterspacing_control:
                    isSeekTracking = false;
                    selectControlTab(letterSpacingLayout, letterSpacingLabel);
                    break;
                case R.id.lay_linespace_control:
                    isSeekTracking = false;
                    selectControlTab(lineSpacingLayout, lineSpacingLabel);
                    break;
                case R.id.lay_fonts_control: {
                    // The cast expects a text sticker. Its font name is looked up in fontPaths
                    // with exact case. "DEFAULT" from addTextSticker matches index 0, but
                    // "default", kept by a template text whose font file is missing, does not
                    // match, and then nothing is highlighted.
                    String fontPath = ((TextSticker) selectedSticker).getFontName();
                    if (fontPaths.contains(fontPath) && fontAdapter != null) {
                        int index = fontPaths.indexOf(fontPath);
                        fontAdapter.setSelectedPosition(index);
                        try {
                            LinearLayoutManager manager = ((LinearLayoutManager) fontList.getLayoutManager());
                            // Half the number of visible rows is computed; the matching font is
                            // scrolled to the top, and that half count is passed to setScrollY.
                            int height = manager.findLastVisibleItemPosition() - manager.findFirstVisibleItemPosition();
                            int center = height / 2;
                            manager.scrollToPositionWithOffset(index, 0);
                            fontList.setScrollY(center);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    selectControlTab(fontsLayout, fontsControlLabel);
                    break;
                }
                case R.id.lay_edit_control:
                    selectControlTab(controlsLayout, textControlsLabel);
                    break;
                case R.id.lay_edit:
                    if (selectedSticker instanceof TextSticker) {
                        TextSticker textSticker = (TextSticker) stickerView.getCurrentSticker();
                        openTextDialog(textSticker);
                    }
                    break;
                case R.id.lay_text_style_control:
                    selectControlTab(textStyleLayout, textStyleLabel);
                    break;
                // Effects and blur each show their own panel and hide the bottom bar and the other
                // panels. iv_close_layoutblurView shows the bottom bar again.
                case R.id.btnEffect:
                    stickerMainLayout.setVisibility(View.GONE);
                    textMainLayout.setVisibility(View.GONE);
                    effectsLayout.setVisibility(View.VISIBLE);
                    bottomBarLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.GONE);
                    break;
                case R.id.btnBlur:
                    stickerMainLayout.setVisibility(View.GONE);
                    textMainLayout.setVisibility(View.GONE);
                    effectsLayout.setVisibility(View.GONE);
                    bottomBarLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_close_layoutblurView:
                    bottomBarLayout.setVisibility(View.VISIBLE);
                    effectsLayout.setVisibility(View.GONE);
                    blurLayout.setVisibility(View.GONE);
                    break;
                case R.id.lay_text_rotation:
                    // The angle is shifted by 180 for the slider, so an angle of -30 puts it at
                    // 150.
                    textRotationSeekBar
                            .setProgress((int) selectedSticker.getCurrentAngle() + 180);
                    selectControlTab(rotationLayout, rotationLabel);
                    break;
                case R.id.lay_text_zoom:
                    textZoomSeekBar.setProgress(50);
                    selectControlTab(zoomLayout, zoomLabel);
                    break;
                // Colour and hue share stickerColorLayout and its list. The only difference is
                // isStickerHueMode, which applyStickerColor reads to choose applyHue or applyTint.
                case R.id.lay_sticker_color:
                    isStickerHueMode = false;
                    stickerColorLayout.setVisibility(View.GONE);
                    stickerColorList.scrollToPosition(0);
                    selectStickerTab(stickerColorLabel, stickerColorLayout);
                    break;
                case R.id.lay_sticker_hue:
                    isStickerHueMode = true;
                    stickerColorList.scrollToPosition(0);
                    selectStickerTab(stickerHueLabel, stickerColorLayout);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poster);
        // Setup waits 200 ms on a background HandlerThread before initAfterLayout hands it to the
        // main thread. Until then no views are bound and no listeners exist.
        HandlerThread thread = new HandlerThread("Create Fragment");
        thread.start();
        new Handler(thread.getLooper()).postDelayed(
                this::initAfterLayout,
                200);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The overlay slider works without a selection, at progress / 100, so 75 gives alpha
            // 0.75. The other sliders handled here act only when a sticker is selected.
            if (seekBar.getId() == R.id.sk_overlay_opacity) {
                overlayImage.setAlpha((float) progress / 100);
            } else {
                if (selectedSticker != null) {
                    switch (seekBar.getId()) {
                        case R.id.seekLetterSpacing:
                            spaceText.setText("" + progress);
                            // Progress is mapped to progress × 2 / 100, so 50 gives 1.0 and 100
                            // gives 2.0, and the result goes to setTextLetterSpacing.
                            float letterSpacing = ((float) (progress * 2) / 100);
                            setTextLetterSpacing(letterSpacing);
                            break;
                        case R.id.seekLineSpacing:
                            // Line spacing is (progress + 20) × 5 / 100, so 0 gives 1.0 and 20
                            // gives 2.0; for non-negative progress it is always above 0. The raw
                            // progress is stored with setLineSpacingValue so
                            // onStickerSelectionChanged can restore the slider.
                            float lineSpacing = ((float) (progress + 20) * 5 / 100);
                            if (lineSpacing > 0) {
                                setTextLineSpacing(lineSpacing);
                            }
                            lineSpacingText.setText("" + progress);
                            ((TextSticker) selectedSticker).setLineSpacingValue(progress);
                            break;
                        case R.id.alpha_seekBar:
                            // This slider sets the selected sticker's alpha directly. Progress 255
                            // shows 100 and 51 shows 20.
                            int opacity = progress * 100 / 255;
                            stickerOpacityText.setText("" + opacity);
                            selectedSticker.setAlpha(progress);
                            stickerView.refreshSticker(selectedSticker);
                            break;
                        case R.id.seekBar_text_rotation:
                        case R.id.seekBar_rotation:
                            stickerView.hideControlsForRotation();
                            // Progress minus 180 is passed, so 200 gives 20 and 180 gives 0.
                            stickerView.setRotation(progress - 180);
                            break;
                        case R.id.seekBar_text_zoom:
                        case R.id.seekBar_zoom:
                            // Zoom works in steps, not absolute values. Each change scales by 0.95
                            // or 1.05 depending on direction, however far the thumb moved. Each
                            // slider steps from its own last position, and the reset to 50 when
                            // its tab opens is no step.
                            float lastZoom = seekBar == zoomSeekBar ? lastStickerZoom : lastTextZoom;
                            // Example: dragging the sticker slider from 50 to 53 in one event
                            // applies 1.05 once, and a following event at 49 applies 0.95 once.
                            if (seekBar == zoomSeekBar) lastStickerZoom = progress; else lastTextZoom = progress;
                            if (!fromUser) break;
                            stickerView.hideControlsForZoom();
                            if (lastZoom > progress) {
                                stickerView.setZoom(0.95f);
                            } else {
                                stickerView.setZoom(1.05f);
                            }
                            break;
                        case R.id.seekBar2:
                            // seekBar2 is the text opacity slider. setStickerOpacity applies it to
                            // whatever sticker is selected.
                            setStickerOpacity(progress);
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isSeekTracking makes the addBackgroundUndoStep or addUndoStep call happen only on the first touch. It stays set until
     * onStopTrackingTouch or one of the opacity or spacing tabs clears it.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            if (!isSeekTracking) {
                isSeekTracking = true;
                if (seekBar.getId() == blurOpacitySeekBar.getId()) {
                    // For the blur slider, the undo step saves the background with its current
                    // blur progress. Any other slider records the selected sticker.
                    stickerView.addBackgroundUndoStep(backgroundImage, blurOpacitySeekBar.getProgress());
                } else {
                    stickerView.addUndoStep(selectedSticker);
                }
                refreshUndoRedo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        stickerView.showControls();
        isSeekTracking = false;
        // Both zoom baselines are read again at the end of any drag, so the next drag steps from
        // where the thumbs rest.
        lastStickerZoom = zoomSeekBar.getProgress();
        lastTextZoom = textZoomSeekBar.getProgress();
        try {
            if (seekBar.getId() == R.id.sk_blur_opacity) {
                refreshUndoRedo();
                // Blur is applied only on release and always from originalBitmap, so blurs never
                // stack. The radius is progress / 4, so 40 gives 10. Progress 0 restores the
                // unblurred bitmap.
                if (blurOpacitySeekBar.getProgress() != 0) {
                    blurOpacityText.setText("" + blurOpacitySeekBar.getProgress());
                    float radius = (float) (blurOpacitySeekBar.getProgress()) / 4;
                    backgroundImage.setImageBitmap(PreferenceHelper.blurBitmap(this, radius, originalBitmap));
                    backgroundImage.invalidate();
                } else {
                    blurOpacityText.setText("" + blurOpacitySeekBar.getProgress());
                    backgroundImage.setImageBitmap(originalBitmap);
                    backgroundImage.invalidate();
                }
                updateUndoRedoButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Release, pointer up, cancel and button release end the press and show the controls
        // again. Every other action, down and move alike, hides them and moves, zooms or rotates
        // one step, so holding a button and moving repeats the step.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP || event
                .getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_BUTTON_RELEASE) {
            showStickerControls();
            isMoveStarted = false;
            isSessionActive = false;
            isTouchStarted = false;
            showStickerControls();
        } else {
            hideStickerControls();
            // addUndoStep and the undo icon refresh run only on the first event of a press, not on every
            // step.
            if (!isTouchStarted || !isMoveStarted || !isSessionActive) {
                isTouchStarted = true;
                isMoveStarted = true;
                isSessionActive = true;
                stickerView.addUndoStep(selectedSticker);
                refreshUndoRedo();
            }
            switch (v.getId()) {
                case R.id.btnDown:
                case R.id.btnDownS:
                    stickerView.moveDown();
                    break;
                case R.id.btnLeft:
                case R.id.btnLeftS:
                    stickerView.moveLeft();
                    break;
                case R.id.btnRight:
                case R.id.btnRightS:
                    stickerView.moveRight();
                    break;
                case R.id.btnUp:
                case R.id.btnUpS:
                    stickerView.moveUp();
                    break;
                case R.id.img_text_left:
                case R.id.img_sticker_left:
                    showStickerControls();
                    stickerView.hideControlsForRotation();
                    stickerView.rotateLeft();
                    break;
                case R.id.img_text_minus:
                case R.id.img_sticker_minus:
                    stickerView.zoomOut();
                    break;
                case R.id.img_text_plus:
                case R.id.img_sticker_plus:
                    stickerView.zoomIn();
                    break;
                case R.id.img_text_right:
                case R.id.img_sticker_right:
                    showStickerControls();
                    stickerView.hideControlsForRotation();
                    stickerView.rotateRight();
                    break;
            }
        }
        // Returning true consumes every event, so click listeners on these buttons never fire.
        return true;
    }
}
