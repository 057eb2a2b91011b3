/*
 * Reopens a poster stored in PosterDatabase so its background, image and text layers, overlay and
 * blur can be edited, then saves the result as a new poster. onCreate starts InitViewsTask, which
 * posts initViews to the UI thread. setupPosterCanvas waits for layout, then resizeCanvas loads
 * the background with Glide and loadSavedStickers rebuilds each stored layer. Edits act on
 * currentSticker, which the StickerView listener keeps in step with the selection, and most edits
 * call addUndoStep first. Picker results return through onActivityResult, where the request code
 * and pendingReplace choose between adding and replacing; saving runs showSaveFormatDialog,
 * showSavingDialog, SavePosterTask and savePosterAndOverlays.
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
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;
import com.telrebex.postmaker.facebookpost.flyerdesign.addlogo.AddLogoActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.ColorAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.FontAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.OverlayAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import com.bumptech.glide.load.engine.GlideException;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.layers.StickerListFragment;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorPalette;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterTemplate;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextLayer;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.DimensUtils;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.SimpleCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.UriUtils;
import com.bumptech.glide.load.DataSource;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.telrebex.postmaker.facebookpost.flyerdesign.shapecrop.ShapeCropActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.ShapeStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.StickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.sticker.TextArtStickerActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.ImageSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.stickers.TextSticker;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.FitEditText;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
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

import org.jetbrains.annotations.Nullable;

public class MyPosterEditorActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SimpleCallback, View.OnTouchListener {
    public LinearLayout stickerHueLayout;
    public TextView letterSpacingValue;
    public LinearLayout stickerOpacityLayout;
    public ImageView duplicateButton;
    /**
     * Created in initViews. loadSavedStickers reads poster, sticker and text rows through it, and
     * savePosterAndOverlays writes new rows and deletes the old ones through it.
     */
    public PosterDatabase database;
    public LinearLayout stickerControlLayout;
    /**
     * Drawing cache of the background view, taken in savePosterToDatabase. It holds the background
     * as currently shown, blur included, and is written out through PreferenceHelper.saveBitmap as
     * the new row's background image.
     */
    public Bitmap bgDrawingCache;
    public LinearLayout stickerRotationLayout;
    /**
     * Decoded from the overlay file in downloadOverlayEffect, either from the cached copy or after
     * a download completes, and then shown in overlayImage.
     */
    public Bitmap overlayBitmap;
    public TextView stickerHueLabel;
    public TextView stickerOpacityLabel;
    public TextView stickerControlLabel;
    public TextView stickerRotationLabel;
    /**
     * Starts as the "myposterId" extra and is replaced by the row id that savePosterToDatabase
     * returns. Saved layers are linked to it, SavePosterTask tests whether it is positive, and
     * openImageSave passes it on. A value of 0 marks a failed insert.
     */
    public int posterId;
    public SeekBar hueSeekBar;
    public SeekBar alphaSeekBar;
    /**
     * Image layer rows read in loadSavedStickers. savePosterAndOverlays deletes these rows and
     * their files after writing the new ones, so the list must keep holding the rows loaded at
     * startup until the save.
     */
    public ArrayList<StickerItem> stickerItems;
    public LinearLayout textStyleLayout;
    /**
     * Text layer rows read in loadSavedStickers. After a successful save their ids are used to
     * delete the old text rows.
     */
    public ArrayList<TextLayer> textLayers;
    public LinearLayout textControlsLayout;
    public LinearLayout colorLayout;
    public LinearLayout letterSpacingLayout;
    public LinearLayout lineSpacingLayout;
    public LinearLayout opacityLayout;
    /**
     * Export file most recently created by writeBitmapToFile. savePosterToDatabase reads its path
     * for the row and hands it to the media scanner.
     */
    public File outputFile;
    public TextView textRotationLabel;
    public LinearLayout fontsLayout;
    public LinearLayout textRotationLayout;
    public TextView stickerColorLabel;
    public TextView textZoomLabel;
    public TextView textOpacityLabel;
    public LinearLayout textZoomLayout;
    public TextView textControlsLabel;
    public SeekBar stickerZoomSeekBar;
    public TextView textStyleLabel;
    public SeekBar textZoomSeekBar;
    public TextView fontsControlLabel;
    public SeekBar textRotationSeekBar;
    public TextView colorsControlLabel;
    public TextView stickerZoomLabel;
    public LinearLayout stickerZoomLayout;
    public TextView letterSpacingLabel;
    public TextView lineSpacingLabel;
    public LinearLayout textEditLayout;
    public FontAdapter fontAdapter;
    /**
     * Scratch array of nine matrix values. addStickerFromModel and addTextFromModel each replace
     * it with a new array before parsing a stored matrix string into it.
     */
    public float[] matrixValues;
    /**
     * Font path chosen in the font list. The adapter's first entry is "DEFAULT", which
     * setFontFromPath matches case-insensitively against "default".
     */
    public String selectedFontPath;
    public StickerListFragment stickerFragment;
    public ImageView redoButton;
    /**
     * Unaltered drawable of the selected image layer. It is set when an image layer is touched or
     * selected, and when an image is added or replaced. applyStickerColor always tints or shifts
     * hue starting from this drawable rather than from the layer's current one, so colors do not
     * stack, and palette entry 0 puts it back.
     */
    public Drawable stickerDrawable;
    public ImageView undoButton;
    /**
     * Request codes passed to startActivityIfNeeded, and the values onActivityResult routes by.
     * Crop screens use the literal 69, and gallery picks use galleryRequestCode, which the
     * constructor sets to 1020.
     */
    public final int backgroundRequestCode = 1010;
    public final int stickerRequestCode = 1011;
    public final int colorRequestCode = 1012;
    public final int shapeCropRequestCode = 1016;
    public SeekBar letterSpacingSeekBar;
    public RecyclerView fontRecycler;
    public SeekBar stickerRotationSeekBar;
    public SeekBar lineSpacingSeekBar;
    public SeekBar opacitySeekBar;
    public ImageView editControlColorButton;
    public LinearLayout stickerColorLayout;
    public ImageView closeEffectButton;
    public TextView lineSpacingValue;
    public OverlayAdapter overlayAdapter;
    public HorizontalScrollView stickerScrollView;
    public LinearLayout bottomBarLayout;
    public ImageView overlayImage;
    public HorizontalScrollView textTabScrollView;
    public StickerView stickerView;
    public SeekBar overlayOpacitySeekBar;
    public FrameLayout fragmentContainer;
    public LinearLayout effectsLayout;
    /**
     * Unblurred background bitmap. Every blur is computed again from this bitmap, and progress 0
     * shows it directly, so it is refreshed when Glide loads the background, in
     * setBackgroundFromUri, and after undo and redo.
     */
    public Bitmap originalBitmap;
    public ImageView backgroundImage;
    public PreferenceHelper helper;
    public LinearLayout blurLayout;
    /**
     * Layer that the edit actions work on. The StickerView listener callbacks and
     * onStickerSelected set it. It becomes null after deselectAll, after a delete, and when a
     * locked or hidden layer is tapped. The crop, replace and rotation handlers rely on a layer
     * being selected.
     */
    public Sticker currentSticker;
    public LinearLayoutCompat backgroundButton;
    public TextView blurOpacityLabel;
    public RelativeLayout scrollLayout;
    public LinearLayoutCompat stickerButton;
    public SeekBar blurOpacitySeekBar;
    /**
     * Display height minus 104 dp, computed in initViews from the default display metrics.
     */
    public float screenHeight;
    public LinearLayoutCompat shapesButton;
    public LinearLayoutCompat blurButton;
    public float screenWidth;
    public LinearLayoutCompat textArtButton;
    public TextView stickerCropLabel;
    public LinearLayout stickerCropLayout;
    /**
     * Canvas size. It starts as the template's stored width and height and is replaced by the size
     * scrollLayout actually gets after layout. resizeCanvas sizes the sticker and background views
     * to it, and savePosterToDatabase uses it as the default output size.
     */
    public float canvasWidth;
    public ImageView editStickerColorButton;
    public float canvasHeight;
    public LinearLayout cropLayout;
    /**
     * Count of image layers. It is recounted before each image add or duplicate and passed as the
     * insert position to the sticker view, then increased by one to include the new layer.
     */
    public int stickerCount;
    public PosterTemplate posterTemplate;
    public ImageView layerButton;
    public RecyclerView stickerColorRecycler;
    public RelativeLayout stickerMainLayout;
    /**
     * Reset to 1 in both the constructor and setupPosterCanvas.
     */
    public float scaleX;
    public float scaleY;
    public TextView stickerOpacityValue;
    public ProgressDialog progressDialog;
    public RelativeLayout textMainLayout;
    public TextView textOpacityValue;
    /**
     * Request code for gallery picks. In replace mode the result goes through CropActivity before
     * it reaches the layer.
     */
    public int galleryRequestCode;
    /**
     * Set together with isTouchMoving and isMoveStarted on the first event of a button press in
     * onTouch, and cleared on release, so that one undo step covers the whole press.
     */
    public boolean touchSession;
    public boolean isTouchMoving;
    public boolean isMoveStarted;
    /**
     * Previous progress of the zoom bars, used to tell the direction of each change. The zoom tabs
     * reset it to 50 together with the bar.
     */
    public float lastZoomProgress;
    /**
     * Progress of the sticker zoom bar, stored whenever a drag on any bar ends.
     */
    public float savedZoomProgress;
    /**
     * Either "jpg" or "png", set by the save dialog. createOutputFile and writeBitmapToFile treat
     * any value other than "png" as JPEG.
     */
    public String saveFormat;
    /**
     * Either "small" or "hd". With "hd", savePosterToDatabase doubles both output dimensions.
     */
    public String saveSize;
    /**
     * True from the first touch of a seek bar drag until the drag stops, so each drag records only
     * one undo step.
     */
    public boolean isSeeking;
    /**
     * Chooses the recoloring mode in applyStickerColor: applyHue when true, applyTint when false.
     * The hue tab sets it and the color tab clears it.
     */
    public boolean isHueMode;
    /**
     * Saved as isOverlay, 1 or 0. applyOverlayEffect sets it, and choosing palette position 0
     * clears it.
     */
    public boolean hasOverlay;
    /**
     * Name of the overlay, built as "o" plus the list position, e.g. "o3". It is used as the
     * download file name and parsed back into a position in setupOverlayList.
     */
    public String overlayNo;
    /**
     * Written into the new poster row through setPosterId. This class only ever sets it to an
     * empty string.
     */
    public String posterKey;
    /**
     * One-shot flag that stops the next selection callback from scrolling both tab strips back to
     * the start. onActivityResult sets it before the color picker's result reselects the layer,
     * and it is cleared after each use.
     */
    public boolean skipScrollReset;
    /**
     * True while a crop or replace flow is open. onActivityResult uses it to decide whether a
     * returned image replaces the selected layer or is added as a new one.
     */
    public boolean pendingReplace;
    /**
     * Absolute paths of the files in the fonts folder, sorted, with "DEFAULT" inserted at index 0.
     */
    public ArrayList<String> fontPaths;

    /**
     * Defaults: scale 1, overlay off, JPEG at the small size, zoom baseline 50 (the midpoint the
     * zoom tabs reset to), all touch and seek flags cleared, and gallery request code 1020.
     */
    public MyPosterEditorActivity() {
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.stickerCount = 0;
        this.isSeeking = false;
        this.hasOverlay = false;
        this.overlayNo = "";
        this.posterKey = "";
        this.galleryRequestCode = 1020;
        this.isMoveStarted = false;
        this.isTouchMoving = false;
        this.savedZoomProgress = 50f;
        this.lastZoomProgress = 50f;
        this.saveFormat = "jpg";
        this.saveSize = "small";
        this.pendingReplace = false;
        this.fontPaths = new ArrayList<>();
        this.touchSession = false;
        this.isHueMode = false;
        this.skipScrollReset = false;
    }

    /**
     * The format options in the save dialog act as a two-way toggle. The chosen view gets the
     * selected background and white text, and the other view gets the unselected look. Only
     * saveFormat affects the save itself.
     */
    private void selectJpgFormat(TextView jpgView, TextView pngView, View anchor) {
        jpgView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_jpg);
        pngView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_pdf);
        jpgView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.white));
        pngView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.black_80_per));
        // createOutputFile reads this for the file extension, and writeBitmapToFile reads it for
        // the compress format.
        this.saveFormat = "jpg";
    }

    private void selectPngFormat(TextView jpgView, TextView pngView, View anchor) {
        jpgView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_jpg_unselect);
        pngView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_pdf_select);
        jpgView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.black_80_per));
        pngView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.white));
        // With "png" the export is compressed as PNG and named with a .png extension.
        this.saveFormat = "png";
    }

    /**
     * The size options follow the same toggle pattern as the format options. Only saveSize is read
     * when saving.
     */
    private void selectSmallSize(TextView smallView, TextView hdView, View anchor) {
        smallView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_jpg);
        hdView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_pdf);
        smallView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.white));
        hdView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.black_80_per));
        this.saveSize = "small";
    }

    private void selectHdSize(TextView smallView, TextView hdView, View anchor) {
        smallView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_jpg_unselect);
        hdView.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.app_pdf_select);
        hdView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.white));
        smallView.setTextColor(getResources().getColor(com.telrebex.postmaker.facebookpost.R.color.black_80_per));
        // "hd" makes savePosterToDatabase scale the flattened image to twice the output width and
        // height.
        this.saveSize = "hd";
    }

    /**
     * Submit button of the save dialog. The chosen format and size are already in saveFormat and
     * saveSize, so the method only closes the dialog and starts the saving sequence.
     */
    private void onSaveConfirmed(androidx.appcompat.app.AlertDialog dialog, View v) {
        dialog.dismiss();
        this.showSavingDialog();
    }

    /**
     * Static accessor that the inner AsyncTask classes use to reach progressDialog. The result may
     * be null, because onBackPressed drops the reference after dismissing it.
     */
    public static ProgressDialog getProgressDialog(MyPosterEditorActivity editorActivity) {
        return editorActivity.progressDialog;
    }

    /**
     * Clears the shared PreferenceHelper.isEditing flag and finishes the editor without saving
     * anything.
     */
    private void onLeaveConfirmed(Dialog dialog, View v) {
        PreferenceHelper.isEditing = false;
        this.finish();
        dialog.dismiss();
    }

    public static void dismissLeaveDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Runs 200 ms after toggleSideBar starts its 200 ms slide-out, so the panel is hidden only
     * after the animation has had time to run.
     */
    private void hideFlyoutPanel() {
        this.fragmentContainer.setVisibility(View.GONE);
    }

    public static void cancelDialog(Dialog dialog, View v) {
        dialog.cancel();
    }

    /**
     * RxPermissions result for the replace-from-gallery option. The selected layer's current size
     * is stored in PreferenceHelper before AddLogoActivity opens with isreplace set. The result
     * comes back under stickerRequestCode, where pendingReplace, still set by the replace tab,
     * makes it a replacement.
     */
    private void onLogoPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            Intent intent = new Intent(this.getApplicationContext(), AddLogoActivity.class);
            intent.putExtra("isreplace", true);
            PreferenceHelper.stickerWidth = this.currentSticker.getCurrentWidth();
            PreferenceHelper.stickerHeight = this.currentSticker.getCurrentHeight();
            this.startActivityIfNeeded(intent, this.stickerRequestCode);
        } else {
            PreferenceHelper.showPermissionDeniedDialog(this);
        }
    }

    /**
     * Android 13 (API 33) and later ask for READ_MEDIA_IMAGES, and earlier versions ask for
     * WRITE_EXTERNAL_STORAGE. CAMERA is requested in both cases, and the replace dialog is
     * cancelled before the request.
     */
    private void requestImagePermission(Dialog dialog, View v) {
        dialog.cancel();
        String permission;
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        } else {
            permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        }
        MyPosterEditorActivity activity = this;
        // The subscriber receives one boolean for both permissions together and passes it to
        // onLogoPermissionResult.
        new RxPermissions(this).request(permission, "android.permission.CAMERA").subscribe(result -> activity.onLogoPermissionResult(result));
    }

    /**
     * Opens the sticker picker in replace mode, with the selected layer's current width and height
     * as extras. The result returns under stickerRequestCode, and pendingReplace sends it to
     * replaceStickerFromUri.
     */
    private void onReplaceStickerClick(Dialog dialog, View v) {
        Intent intent = new Intent(this.getApplicationContext(), StickerActivity.class);
        intent.putExtra("isreplace", true);
        intent.putExtra("width", this.currentSticker.getCurrentWidth());
        intent.putExtra("height", this.currentSticker.getCurrentHeight());
        this.startActivityIfNeeded(intent, this.stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Same flow as onReplaceStickerClick, using the shape picker.
     */
    private void onReplaceShapeClick(Dialog dialog, View v) {
        Intent intent = new Intent(this.getApplicationContext(), ShapeStickerActivity.class);
        intent.putExtra("isreplace", true);
        intent.putExtra("width", this.currentSticker.getCurrentWidth());
        intent.putExtra("height", this.currentSticker.getCurrentHeight());
        this.startActivityIfNeeded(intent, this.stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Same flow as onReplaceStickerClick, using the text-art picker.
     */
    private void onReplaceTextArtClick(Dialog dialog, View v) {
        Intent intent = new Intent(this.getApplicationContext(), TextArtStickerActivity.class);
        intent.putExtra("isreplace", true);
        intent.putExtra("width", this.currentSticker.getCurrentWidth());
        intent.putExtra("height", this.currentSticker.getCurrentHeight());
        this.startActivityIfNeeded(intent, this.stickerRequestCode);
        dialog.dismiss();
    }

    /**
     * Same replace flow, except that width and height are cast to int. The picker returns under
     * stickerRequestCode, so the picked image replaces the selected layer, not the poster
     * background.
     */
    private void onReplaceBackgroundClick(Dialog dialog, View v) {
        Intent intent = new Intent(this.getApplicationContext(), BackgroundActivity.class);
        intent.putExtra("isreplace", true);
        intent.putExtra("width", (int) this.currentSticker.getCurrentWidth());
        intent.putExtra("height", (int) this.currentSticker.getCurrentHeight());
        this.startActivityIfNeeded(intent, this.stickerRequestCode);
        dialog.dismiss();
    }

    private void onRootClick(View v) {
        this.deselectAll();
    }

    /**
     * Any touch on the background clears the selection. Returning false leaves the event
     * unconsumed, so the view's own touch handling still receives it.
     */
    private boolean onPosterTouch(View v, MotionEvent event) {
        this.deselectAll();
        return false;
    }

    /**
     * Clearing pendingReplace makes the returned image a new layer rather than a replacement for
     * the selected one.
     */
    private void onStickerAddClick(View v) {
        this.pendingReplace = false;
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), StickerActivity.class), this.stickerRequestCode);
    }

    private void onShapeAddClick(View v) {
        this.pendingReplace = false;
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), ShapeStickerActivity.class), this.stickerRequestCode);
    }

    private void onTextArtAddClick(View v) {
        this.pendingReplace = false;
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), TextArtStickerActivity.class), this.stickerRequestCode);
    }

    /**
     * Passes the stored template size to the background picker. The result arrives under
     * backgroundRequestCode and goes to setBackgroundFromUri, which replaces the poster
     * background.
     */
    private void onBackgroundAddClick(View v) {
        Intent intent = new Intent(this.getApplicationContext(), BackgroundActivity.class);
        intent.putExtra("height", this.posterTemplate.getHeight());
        intent.putExtra("width", this.posterTemplate.getWidth());
        this.startActivityIfNeeded(intent, this.backgroundRequestCode);
    }

    public static void dismissTextDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Text made only of whitespace is rejected with a toast, and the dialog stays open. With an
     * existing sticker, an undo step is recorded for currentSticker and the sticker's text is
     * replaced and resized. Without one, a new text layer is added.
     */
    private void onTextConfirmed(FitEditText text, TextSticker textSticker, Dialog dialog, View v) {
        if (text.getText().toString().trim().length() > 0) {
            // The untrimmed text is stored, so leading and trailing spaces stay in the layer.
            String content = text.getText().toString();
            if (textSticker != null) {
                this.stickerView.addUndoStep(this.currentSticker);
                this.refreshUndoRedo();
                textSticker.P0(false);
                textSticker.Q0(false);
                textSticker.setText(content);
                textSticker.resizeText();
                this.stickerView.refreshSticker(textSticker);
                textSticker.resizeText();
            } else {
                this.addTextSticker(content);
            }
            dialog.dismiss();
        } else {
            Toast.makeText(this, "Please enter text here.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renders the whole sticker view into PreferenceHelper.sharedBitmap for PickColorActivity. The
     * chosen color comes back in PreferenceHelper.pickedColor under colorRequestCode.
     */
    private void onStickerPickColorClick(View v) {
        PreferenceHelper.sharedBitmap = this.stickerView.createBitmap();
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), PickColorActivity.class), this.colorRequestCode);
    }

    /**
     * The text color button and the sticker color button both open the same dialog. The picked
     * color goes through applyStickerColor, which handles text and image layers alike.
     */
    private void onTextColorClick(View v) {
        this.showColorPicker();
    }

    private void onStickerColorEditClick(View v) {
        this.showColorPicker();
    }

    /**
     * Opens or closes the layer list panel.
     */
    private void onLayerClick(View v) {
        this.toggleSideBar();
    }

    private void onBackClick(View v) {
        this.onBackPressed();
    }

    private void onDuplicateClick(View v) {
        this.duplicateSelectedSticker();
    }

    private void onSaveFormatSelected(int index) {
        this.showSaveFormatDialog();
    }

    /**
     * PreferenceHelper.checkBeforeSave decides whether the callback runs. The callback opens the
     * format and size dialog.
     */
    private void onSaveClick(View v) {
        MyPosterEditorActivity activity = this;
        PreferenceHelper.checkBeforeSave(this, index -> activity.onSaveFormatSelected(index));
    }

    private void onStickerCropClick(View v) {
        this.selectStickerTab(this.stickerCropLabel, this.cropLayout);
    }

    /**
     * Saves the selected layer's drawable to a file and opens CropActivity on that file with
     * request code 69. pendingReplace and isReplaceCrop make the cropped result replace this
     * layer. This path stores getWidth and getHeight, while the gallery replace path stores
     * getCurrentWidth and getCurrentHeight.
     */
    private void onCropClick(View v) {
        PreferenceHelper.stickerHeight = this.currentSticker.getHeight();
        PreferenceHelper.stickerWidth = this.currentSticker.getWidth();
        PreferenceHelper.isReplaceCrop = true;
        this.pendingReplace = true;
        String path = PreferenceHelper.saveBitmap(this, this.helper.drawableToBitmap(this.currentSticker.getDrawable()));
        Intent intent = new Intent(this.getApplicationContext(), CropActivity.class);
        intent.setData(Uri.fromFile(new File(path)));
        this.startActivityIfNeeded(intent, 69);
    }

    /**
     * Hands the layer's bitmap to ShapeCropActivity in memory through sharedBitmap rather than as
     * a file. The result under shapeCropRequestCode always goes to replaceStickerFromUri, whatever
     * pendingReplace holds.
     */
    private void onShapeCropClick(View v) {
        PreferenceHelper.stickerHeight = this.currentSticker.getHeight();
        PreferenceHelper.stickerWidth = this.currentSticker.getWidth();
        PreferenceHelper.sharedBitmap = helper.drawableToBitmap(this.currentSticker.getDrawable());
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), ShapeCropActivity.class), this.shapeCropRequestCode);
    }

    /**
     * The text panel and the sticker panel each have their own center buttons with the same
     * effect. The selected layer's state is recorded for undo first, and then the view centers it.
     */
    private void onCenterClick(View v) {
        this.stickerView.addUndoStep(this.currentSticker);
        this.refreshUndoRedo();
        this.stickerView.centerHorizontally();
    }

    private void onVerticalCenterClick(View v) {
        this.stickerView.addUndoStep(this.currentSticker);
        this.refreshUndoRedo();
        this.stickerView.centerVertically();
    }

    private void onCenterStickerClick(View v) {
        this.stickerView.addUndoStep(this.currentSticker);
        this.refreshUndoRedo();
        this.stickerView.centerHorizontally();
    }

    private void onVerticalCenterStickerClick(View v) {
        this.stickerView.addUndoStep(this.currentSticker);
        this.refreshUndoRedo();
        this.stickerView.centerVertically();
    }

    /**
     * Closing the effects panel brings back the bottom bar that btnEffect hid.
     */
    private void onEffectCloseClick(View v) {
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        this.effectsLayout.setVisibility(View.GONE);
    }

    private void onUndoClick(View v) {
        this.performUndo();
    }

    private void onRedoClick(View v) {
        this.performRedo();
    }

    private void onPickColorClick(View v) {
        PreferenceHelper.sharedBitmap = this.stickerView.createBitmap();
        this.startActivityIfNeeded(new Intent(this.getApplicationContext(), PickColorActivity.class), this.colorRequestCode);
    }

    /**
     * The path alone picks the face. For the first list entry the path is "DEFAULT".
     */
    private void onFontSelected(String path, int index) {
        this.setFontFromPath(path);
    }

    /**
     * Position 0 turns the overlay off and hides it. Position n selects overlay "o" + n, e.g.
     * position 3 gives "o3", which applyOverlayEffect fetches as o3.jpg. Turning it off leaves
     * overlayNo unchanged, but hasOverlay false saves isOverlay as 0.
     */
    private void onOverlaySelected(View view, int index) {
        this.overlayAdapter.setSelectedPosition(index);
        if (index == 0) {
            this.hasOverlay = false;
            this.overlayImage.setVisibility(View.GONE);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("o");
            sb.append(index);
            this.overlayNo = sb.toString();
            this.applyOverlayEffect();
        }
    }

    /**
     * Sends the dialog's color into the same path the palettes use.
     */
    private void onColorPicked(int color, String hex) {
        this.applyStickerColor(color);
    }

    /**
     * RxPermissions result for adding a new image. AddLogoActivity opens without isreplace, and
     * because onClick cleared pendingReplace the result is added as a new layer.
     */
    private void onAddImagePermissionResult(Boolean granted) throws Exception {
        if (granted) {
            this.startActivityIfNeeded(new Intent(this, AddLogoActivity.class), this.stickerRequestCode);
        } else {
            PreferenceHelper.showPermissionDeniedDialog(this);
        }
    }

    private void runSaveTask() {
        new SavePosterTask().execute();
    }

    /**
     * Flattened render of the sticker view. savePosterToDatabase scales it to the output size.
     */
    public Bitmap getStickerBitmap() {
        return this.stickerView.createBitmap();
    }

    /**
     * Rebuilds an ImageSticker from a saved row, passing its list index to setLayerIndex. isLock and isShow
     * only set their flags when the stored value is 1; other values leave the defaults.
     */
    public void addStickerFromModel(StickerItem item, int index) {
        Bitmap sticker = item.getSticker();
        int width = item.getWidth();
        int height = item.getHeight();
        BitmapDrawable drawable = new BitmapDrawable(this.getResources(), sticker);
        // The stored width and height give the sticker its base size, and the matrix applied below
        // sets its placement.
        ImageSticker imageSticker = new ImageSticker(drawable, width, height);
        imageSticker.setLayerIndex(index);
        imageSticker.setAlpha(item.getAlpha());
        imageSticker.setScale(1f);
        imageSticker.setX(0f);
        imageSticker.setY(0f);
        try {
            if (item.getIsLock() == 1) {
                imageSticker.setLocked(true);
            }
            if (item.getIsShow() == 1) {
                imageSticker.setHidden(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.matrixValues = new float[9];
        // The matrix is stored as nine floats joined by "xxx", e.g.
        // "1.0xxx0.0xxx120.5xxx0.0xxx1.0xxx80.0xxx0.0xxx0.0xxx1.0". More than nine parts throw
        // ArrayIndexOutOfBoundsException and a part that is not a number throws
        // NumberFormatException. Neither is caught here. Fewer parts leave the remaining values at
        // 0.
        String[] parts = item.getMatrix().split("xxx");
        for (int i = 0; i < parts.length; i++) {
            this.matrixValues[i] = Float.parseFloat(parts[i]);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(this.matrixValues);
        imageSticker.setMatrix(matrix);
        // Placing the layer and then clearing the current sticker leaves the restored layer
        // unselected.
        this.stickerView.placeSticker(imageSticker);
        this.stickerView.clearCurrentSticker();
    }

    /**
     * New text starts black at size 30, which is also its minimum size, centered and unrotated, on
     * a transparent background drawable. The sticker view receives -1 as the position, while image
     * layers get an explicit count.
     */
    public void addTextSticker(String text) {
        Drawable drawable = ContextCompat.getDrawable(this, com.telrebex.postmaker.facebookpost.R.drawable.sticker_transparent_background);
        TextSticker textSticker = new TextSticker(this, drawable);
        textSticker.setText(text);
        textSticker.setTextColor(Color.BLACK);
        textSticker.setTextSize(30.0f);
        textSticker.setMinTextSize(30.0f);
        textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        textSticker.resizeText();
        textSticker.setAngle(0f);
        textSticker.setScale(1f);
        textSticker.resizeText();
        this.stickerView.addSticker(textSticker, -1);
        this.refreshUndoRedo();
    }

    /**
     * Used for both adding and editing. With null the field starts empty and confirming adds a new
     * layer. With a sticker the field is filled with its text and confirming edits it in place.
     * The dialog is not cancelable, so only its two buttons close it.
     */
    public void showTextEditDialog(TextSticker textSticker) {
        Dialog dialog = new Dialog(this, com.telrebex.postmaker.facebookpost.R.style.ThemeWithCorners);
        dialog.setContentView(com.telrebex.postmaker.facebookpost.R.layout.add_text_popup);
        dialog.setCancelable(false);
        FitEditText text = dialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.auto_fit_edit_text);
        View cancelButton = dialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.btnCancelDialog);
        View addButton = dialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.btnAddTextSDialog);

        String content = "";
        if (textSticker != null) {
            content = textSticker.getText();
        }
        text.setText(content);

        cancelButton.setOnClickListener(v -> MyPosterEditorActivity.dismissTextDialog(dialog, v));
        MyPosterEditorActivity activity = this;
        addButton.setOnClickListener(v -> activity.onTextConfirmed(text, textSticker, dialog, v));

        dialog.show();
    }


    public void addTextFromModel(TextLayer layer) {
        TextSticker textSticker = new TextSticker(this);
        textSticker.setTextSize(layer.getTextsize());
        textSticker.setText(layer.getText());
        textSticker.setTextColor(layer.getColor());
        // Alignment codes as written by saveTextSticker: 1 normal, 2 center, 3 opposite. Any other
        // stored value leaves the TextSticker default.
        if (layer.getAligment() == 1) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
        } else if (layer.getAligment() == 2) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
        } else if (layer.getAligment() == 3) {
            textSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
        }
        textSticker.setScale(1f);
        textSticker.setAlpha(layer.getAlpha());
        textSticker.setLetterSpacing(layer.getLetterspacing());
        // Same progress-to-multiplier rule as the line spacing seek bar. Stored 10 gives (10 + 20)
        // × 5 / 100 = 1.5, and stored 0 gives 1.0. The raw value goes to setLineSpacingValue and the multiplier to
        // setLineSpacing.
        float lineSpace = (float) ((layer.getLinespacing() + 20) * 5) / 100;
        textSticker.setLineSpacingValue(layer.getLinespacing());
        textSticker.setLineSpacing(lineSpace);

        // Only a stored 1 sets either flag. Any other value leaves the sticker unlocked and
        // visible.
        try {
            if (layer.getIsLock() == 1) {
                textSticker.setLocked(true);
            }
            if (layer.getIsShow() == 1) {
                textSticker.setHidden(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The bold and italic flags are restored before the typeface steps, because those steps
        // read them back through isBold and isItalic.
        if (layer.getBold() == 1) {
            textSticker.setBold(true);
        }
        if (layer.getItalic() == 1) {
            textSticker.setItalic(true);
        }
        // The default face gets the style from the flags. With both flags set it becomes
        // BOLD_ITALIC. In the else branch at most one flag is true, so at most one of the two
        // calls runs.
        textSticker.setTypeface(Typeface.DEFAULT);
        textSticker.setFontName("default");
        if (textSticker.isBold() && textSticker.isItalic()) {
            textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
        } else {
            if (textSticker.isItalic()) {
                textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
            }
            if (textSticker.isBold()) {
                textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            }
        }

        try {
            // A stored font that is null, empty or "default" in any case keeps the default face. A
            // path whose file no longer exists also keeps it, and the font name stays "default".
            // An exception while loading the file falls back to the default face with the same
            // style rules.
            if (layer.getFont() != null && !layer.getFont().equalsIgnoreCase("") && !layer.getFont().equalsIgnoreCase("default")) {
                File fontFile = new File(layer.getFont());
                if (fontFile.exists()) {
                    Typeface typeface = Typeface.createFromFile(fontFile);
                    textSticker.setTypeface(typeface);
                    textSticker.setFontName(fontFile.getAbsolutePath());
                    if (textSticker.isBold() && textSticker.isItalic()) {
                        textSticker.setTypeface(Typeface.create(typeface, Typeface.BOLD_ITALIC));
                    } else {
                        if (textSticker.isItalic()) {
                            textSticker.setTypeface(Typeface.create(typeface, Typeface.ITALIC));
                        }
                        if (textSticker.isBold()) {
                            textSticker.setTypeface(Typeface.create(typeface, Typeface.BOLD));
                        }
                    }
                }
            }
        } catch (Exception e) {
            textSticker.setTypeface(Typeface.DEFAULT);
            textSticker.setFontName("default");
            if (textSticker.isBold() && textSticker.isItalic()) {
                textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD_ITALIC));
            } else {
                if (textSticker.isItalic()) {
                    textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
                }
                if (textSticker.isBold()) {
                    textSticker.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
                }
            }
        }

        this.matrixValues = new float[9];
        // Parsed the same way as image layers: nine floats joined by "xxx".
        String[] parts = layer.getMatrix().split("xxx");
        for (int i = 0; i < parts.length; i++) {
            this.matrixValues[i] = Float.parseFloat(parts[i]);
        }
        Matrix matrix = new Matrix();
        matrix.setValues(this.matrixValues);
        textSticker.setMatrix(matrix);
        if (layer.getUnderline() == 1) {
            textSticker.setUnderline(true);
        }
        textSticker.resizeText();
        textSticker.resizeText();
        this.stickerView.placeSticker(textSticker);
        this.stickerView.clearCurrentSticker();
    }

    /**
     * Restores the overlay, then every stored image layer, then every text layer, and finally
     * hides the loading spinner. resizeCanvas calls it after the canvas has its measured size.
     */
    public final void loadSavedStickers() {
        try {
            // Restored only when the template has an overlay number and isOverlay is 1. The saved
            // opacity is put on the bar first, so the overlay alpha set in downloadOverlayEffect uses
            // it.
            if (!this.posterTemplate.getOverlayNo().isEmpty() && this.posterTemplate.getIsOverlay() == 1) {
                this.overlayOpacitySeekBar.setProgress(this.posterTemplate.getOverlayopacity());
                this.overlayNo = this.posterTemplate.getOverlayNo();
                this.applyOverlayEffect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // All image rows are placed before any text row, each group in the order the database
        // returns it. The list index becomes the image sticker's layer index.
        this.stickerItems = this.database.getStickers(this.posterTemplate.getId());
        for (int i = 0; i < this.stickerItems.size(); i++) {
            this.addStickerFromModel(this.stickerItems.get(i), i);
        }

        this.textLayers = this.database.getTextStickers(this.posterTemplate.getId());
        for (int i = 0; i < this.textLayers.size(); i++) {
            this.addTextFromModel(this.textLayers.get(i));
        }

        // Ends with both edit panels closed and the bottom bar shown. stickerCount starts as the
        // number of image rows.
        this.stickerMainLayout.setVisibility(View.GONE);
        this.textMainLayout.setVisibility(View.GONE);
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        this.stickerCount = this.stickerItems.size();
        this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
        findViewById(com.telrebex.postmaker.facebookpost.R.id.progressBar).setVisibility(View.GONE);
    }

    public void duplicateSelectedSticker() {
        // Copies the selected layer by setting its properties on a new sticker rather than cloning
        // it. Only the properties set below carry over, and the copy is placed at (10, 10) with
        // scale 1.
        Sticker selected = this.currentSticker;
        if (selected != null) {
            if (selected instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) selected;
                TextSticker copy = new TextSticker(this, textSticker.getWidth(), textSticker.getHeight());
                copy.setTextAlign(textSticker.getTextAlign());
                copy.setTypeface(textSticker.getTypeface());
                copy.setTextColor(textSticker.getTextColor());
                copy.setText(textSticker.getText());
                copy.setAlpha(textSticker.getAlpha());
                copy.setMatrix(textSticker.getMatrix());
                copy.setX(10.0f);
                copy.setY(10.0f);
                copy.setFontName(textSticker.getFontName());
                copy.setMinTextSize(textSticker.getMinTextSize());
                copy.setTextSize(textSticker.getTextSize());
                copy.setAngle(textSticker.getAngle());
                copy.setDrawable(textSticker.getDrawable());
                copy.setScale(1f);
                try {
                    copy.resizeText();
                    copy.resizeText();
                    // A text copy is added at position -1, the same as new text.
                    this.stickerView.addStickerCopy(copy, -1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any selection that is not text is cast to ImageSticker.
                ImageSticker imageSticker = (ImageSticker) selected;
                ImageSticker copy = new ImageSticker(imageSticker.getDrawable(), imageSticker.getWidth(), imageSticker.getHeight());
                copy.setAlpha(imageSticker.getAlpha());
                copy.setMatrix(imageSticker.getMatrix());
                copy.setX(10.0f);
                copy.setY(10.0f);
                copy.setAngle(imageSticker.getAngle());
                copy.setScale(1f);
                // Counts the image layers now in the view and inserts the copy at that position.
                // For example, with three image layers and two text layers the copy goes in at
                // position 3, and the count then becomes 4 to include it.
                this.stickerCount = 0;
                for (int i = 0; i < this.stickerView.getStickerCount(); i++) {
                    if (this.stickerView.getStickers().get(i) instanceof ImageSticker) {
                        this.stickerCount = this.stickerCount + 1;
                    }
                }
                this.stickerView.addStickerCopy(copy, this.stickerCount);
                this.stickerCount = this.stickerCount + 1;
            }
        }
    }

    /**
     * Looks up every panel, label and seek bar and wires their listeners. The activity itself
     * listens to all seek bars and arrow buttons. Everything runs inside one try block, so a
     * failure part-way leaves the later fields null and their listeners unset.
     */
    public void bindViews() {
        try {
            this.stickerZoomLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_zoom);
            this.cropLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_crop);
            this.textZoomLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_control_zoom);
            this.textZoomLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_text_zoom);
            this.textRotationLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_control_rotation);
            this.textRotationLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_text_rotation);
            this.stickerZoomSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar_zoom);
            this.stickerZoomSeekBar.setOnSeekBarChangeListener(this);
            this.textZoomSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar_text_zoom);
            this.textRotationSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar_text_rotation);
            this.textZoomSeekBar.setOnSeekBarChangeListener(this);
            this.textRotationSeekBar.setOnSeekBarChangeListener(this);
            // Starts loading an interstitial through AdManager. SavePosterTask later calls
            // AdManager.showInterstitial after a successful save.
            AdManager.loadInterstitial(this);
            this.letterSpacingValue = findViewById(com.telrebex.postmaker.facebookpost.R.id.tv_space0);
            this.overlayImage = findViewById(com.telrebex.postmaker.facebookpost.R.id.trans_img);
            this.overlayOpacitySeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.sk_overlay_opacity);
            this.overlayOpacitySeekBar.setOnSeekBarChangeListener(this);
            this.effectsLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_effects);
            this.textOpacityValue = findViewById(com.telrebex.postmaker.facebookpost.R.id.tv_opacity0);
            this.lineSpacingValue = findViewById(com.telrebex.postmaker.facebookpost.R.id.tv_spaceline0);
            this.closeEffectButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.iv_close_layoutEffectView);
            this.closeEffectButton.setOnClickListener(v -> this.onEffectCloseClick(v));
            this.bottomBarLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_main_bottombar);
            this.letterSpacingSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekLetterSpacing);
            this.lineSpacingSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekLineSpacing);
            this.opacitySeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar2);
            this.letterSpacingSeekBar.setOnSeekBarChangeListener(this);
            this.lineSpacingSeekBar.setOnSeekBarChangeListener(this);
            this.opacitySeekBar.setOnSeekBarChangeListener(this);
            this.stickerColorLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_color);
            this.stickerHueLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_hue);
            this.stickerOpacityLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_opacity);
            this.stickerControlLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_control);
            this.stickerRotationLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lin_sticker_rotation);
            this.stickerColorLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_color);
            this.stickerHueLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_hue);
            this.stickerOpacityLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_opacity);
            this.stickerControlLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_control);
            this.stickerRotationLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_rotation);
            this.stickerZoomLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_Zoom);
            this.hueSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.hue_seekBar);
            this.hueSeekBar.setOnSeekBarChangeListener(this);
            this.alphaSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.alpha_seekBar);
            this.alphaSeekBar.setOnSeekBarChangeListener(this);
            this.stickerRotationSeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar_rotation);
            this.stickerRotationSeekBar.setOnSeekBarChangeListener(this);
            this.textEditLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_textEdit);
            this.textStyleLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_text_style);
            this.textControlsLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.controlsShow);
            this.fontsLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_fontsShow);
            this.colorLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_colorShow);
            this.letterSpacingLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_letter_spacing);
            this.lineSpacingLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_linsspace);
            this.opacityLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_opacity);
            this.textOpacityLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_fonts_Style);
            this.textControlsLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_text_controls);
            this.textStyleLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_text_controls2);
            this.fontsControlLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_fonts_control);
            this.colorsControlLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_colors_control);
            this.textOpacityLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_fonts_Style);
            this.letterSpacingLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_colors_control2);
            this.lineSpacingLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_colors_control3);
            this.undoButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_undo);
            this.undoButton.setOnClickListener(v -> this.onUndoClick(v));
            this.redoButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_redo);
            this.redoButton.setOnClickListener(v -> this.onRedoClick(v));
            // loadFontList must run before the font list's adapter is set, because it builds
            // fontAdapter. If the fonts folder has no files, fontAdapter stays null and the list
            // gets no adapter.
            this.loadFontList();
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnpickcolor).setOnClickListener(v -> this.onPickColorClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnStickerpickcolor).setOnClickListener(v -> this.onStickerPickColorClick(v));
            this.fontRecycler = findViewById(com.telrebex.postmaker.facebookpost.R.id.font_recyclerView);
            this.fontRecycler.setAdapter(this.fontAdapter);
            this.editControlColorButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnEditControlColor);
            this.editControlColorButton.setOnClickListener(v -> this.onTextColorClick(v));
            // setupFragment uses stickerView and fragmentContainer, and setupOverlayList uses
            // helper and posterTemplate. initViews sets all four before it calls this method.
            this.setupFragment();
            this.setupOverlayList();

            // Both palettes come from the same JSON asset text. The sticker palette is parsed as a
            // separate object, so inserting its leading null entry leaves the text palette
            // unchanged.
            String json = this.readAssetText("rgbcolors.json");
            ColorPalette palette = new Gson().fromJson(json, ColorPalette.class);

            // the sticker palette starts with an empty entry that restores the original drawable
            ColorPalette noneColorPalette = new Gson().fromJson(json, ColorPalette.class);
            noneColorPalette.getColors().add(0, null);

            this.stickerColorRecycler = findViewById(com.telrebex.postmaker.facebookpost.R.id.rvStickerColor);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            this.stickerColorRecycler.setLayoutManager(layoutManager);

            RecyclerView textColorRecycler = findViewById(com.telrebex.postmaker.facebookpost.R.id.rvTextColor);
            LinearLayoutManager textLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            textColorRecycler.setLayoutManager(textLayoutManager);
            // Because of the leading null entry, positions in the sticker palette are one higher
            // than the same color in the text palette.
            ColorAdapter stickerColorAdapter = new ColorAdapter(this, noneColorPalette.getColors());

            this.stickerColorRecycler.setAdapter(stickerColorAdapter);
            textColorRecycler.setAdapter(new ColorAdapter(this, palette.getColors()));

            // Sticker palette touches: position 0 puts back stickerDrawable, and every other
            // position parses that entry's RGB string with Color.parseColor and applies it. The
            // cast expects an image layer to be selected.
            this.stickerColorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Putting back the original drawable records no undo step, unlike
                    // applyStickerColor.
                    if (position == 0) {
                        ImageSticker selected = (ImageSticker) MyPosterEditorActivity.this.currentSticker;
                        selected.setDrawable(MyPosterEditorActivity.this.stickerDrawable);
                        MyPosterEditorActivity.this.stickerView.refreshSticker(selected);
                    } else {
                        MyPosterEditorActivity.this.applyStickerColor(Color.parseColor(noneColorPalette.getColors().get(position).getRgb()));
                    }
                }
            }));

            // The text palette also goes through applyStickerColor, which sets a text layer's
            // color or tints an image layer, depending on what is selected.
            textColorRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MyPosterEditorActivity.this.applyStickerColor(Color.parseColor(palette.getColors().get(position).getRgb()));
                }
            }));

            this.editStickerColorButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnEditStickerColor);
            this.editStickerColorButton.setOnClickListener(v -> this.onStickerColorEditClick(v));
            this.layerButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_layer);
            this.layerButton.setOnClickListener(v -> this.onLayerClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_back).setOnClickListener(v -> this.onBackClick(v));
            this.duplicateButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_duplicate);
            this.duplicateButton.setOnClickListener(v -> this.onDuplicateClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_save).setOnClickListener(v -> this.onSaveClick(v));
            this.blurLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_blur);
            this.blurOpacityLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.tv_blur_opacity);
            this.blurOpacitySeekBar = findViewById(com.telrebex.postmaker.facebookpost.R.id.sk_blur_opacity);
            this.blurOpacitySeekBar.setOnSeekBarChangeListener(this);
            this.stickerCropLabel = findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_sticker_crop);
            this.stickerCropLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_sticker_crop);
            this.stickerCropLayout.setOnClickListener(v -> this.onStickerCropClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_crop).setOnClickListener(v -> this.onCropClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_shapecrop).setOnClickListener(v -> this.onShapeCropClick(v));
            // The arrow buttons of both panels use the activity's onTouch. While a button is
            // pressed, each touch event it receives moves the layer one more step.
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnDownS).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnUpS).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnLeftS).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnRightS).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnDown).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnUp).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnLeft).setOnTouchListener(this);
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnRight).setOnTouchListener(this);
            // The zoom and rotate buttons reach onTouch through lambdas, with the same effect as
            // registering the activity directly.
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_sticker_minus).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_sticker_plus).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_sticker_left).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_sticker_right).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_text_minus).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_text_plus).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_text_left).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.img_text_right).setOnTouchListener((v, event) -> {
                return this.onTouch(v, event);
            });
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnCenter).setOnClickListener(v -> this.onCenterClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnverticalCenter).setOnClickListener(v -> this.onVerticalCenterClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnCenterS).setOnClickListener(v -> this.onCenterStickerClick(v));
            findViewById(com.telrebex.postmaker.facebookpost.R.id.btnverticalCenterS).setOnClickListener(v -> this.onVerticalCenterStickerClick(v));
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for finalization and garbage collection before a save that creates several full-size
     * bitmaps. The runtime may ignore these requests.
     */
    public void runGarbageCollection() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Asks the media scanner to index the exported file as an image. No completion callback is
     * passed.
     */
    public final void scanMediaFile(File file) {
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, new String[]{"image/*"}, null);
    }

    /**
     * Builds the exported image and inserts a new poster row. Returns the new row id, or 0 on any
     * exception.
     */
    public long savePosterToDatabase(int order) {
        try {
            int overlay = this.hasOverlay ? 1 : 0;
            // The background view's drawing cache gives the background as currently displayed,
            // with any blur applied.
            this.backgroundImage.setDrawingCacheEnabled(true);
            this.bgDrawingCache = this.backgroundImage.getDrawingCache();
            Bitmap stickerBmp = this.getStickerBitmap();
            // The output size defaults to the measured canvas. A stored save size is used instead
            // when both of its dimensions are non-zero. "hd" then doubles it, e.g. a stored
            // 1080×1350 becomes 2160×2700.
            int height = (int) this.canvasHeight;
            int width = (int) this.canvasWidth;
            if (this.posterTemplate.getSavewidth() != 0 && this.posterTemplate.getSaveheight() != 0) {
                height = this.posterTemplate.getSaveheight();
                width = this.posterTemplate.getSavewidth();
            }
            Bitmap resized;
            if (this.saveSize.equalsIgnoreCase("hd")) {
                resized = this.scaleBitmap(stickerBmp, width * 2, height * 2);
            } else {
                resized = this.scaleBitmap(stickerBmp, width, height);
            }

            // The new row keeps the on-screen canvas size as width and height and the output size
            // as save size, so the next edit of this poster exports at the same size.
            PosterTemplate template = new PosterTemplate();
            template.setBgImage(PreferenceHelper.saveBitmap(this, this.bgDrawingCache));
            template.setHeight((int) this.canvasHeight);
            template.setWidth((int) this.canvasWidth);
            template.setSaveheight(height);
            template.setSavewidth(width);
            template.setIsOverlay(overlay);
            template.setOverlayNo(this.overlayNo);
            // Overlay opacity is stored as the raw bar progress, which loadSavedStickers puts back
            // on the bar.
            template.setOverlayopacity(this.overlayOpacitySeekBar.getProgress());
            template.setPosterId(this.posterKey);
            template.setOrder(order);
            // Writes the export, registers it with the media scanner, stores a sample copy and
            // inserts the row. An exception before insertPoster returns 0 without inserting a row.
            try {
                this.writeBitmapToFile(resized);
                template.setImagepath(this.outputFile.getAbsolutePath());
                this.scanMediaFile(this.outputFile);
                template.setSampleiImage(PreferenceHelper.saveBitmap(this, resized));
                return this.database.insertPoster(template);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Writes one image layer row linked to the new posterId. Exceptions are only logged, so a
     * failing layer is skipped and the save continues.
     */
    public void saveImageSticker(ImageSticker imageSticker) {
        try {
            Matrix matrix = imageSticker.getMatrix();
            float alpha = imageSticker.getAlpha();
            StickerItem item = new StickerItem();
            // Locked and hidden layers are stored as 1 and all others as 0, the values
            // addStickerFromModel reads back.
            item.setIsLock(0);
            if (imageSticker.isLocked()) {
                item.setIsLock(1);
            }
            item.setIsShow(0);
            if (imageSticker.isHidden()) {
                item.setIsShow(1);
            }
            item.setWidth(imageSticker.getWidth());
            item.setHeight(imageSticker.getHeight());
            // The alpha is truncated to an int.
            item.setAlpha((int) alpha);
            item.setPosterId(this.posterId);
            // The layer's current drawable is stored as a bitmap, so a tint, hue shift or crop is
            // saved as shown rather than as the original image.
            item.setSticker(this.helper.drawableToBitmap(imageSticker.getDrawable()));
            // matrix values are stored as one string joined by "xxx"
            float[] values = new float[9];
            matrix.getValues(values);
            StringBuilder sb = new StringBuilder();
            // Builds nine values separated by "xxx". An identity matrix, for example, becomes
            // "1.0xxx0.0xxx0.0xxx0.0xxx1.0xxx0.0xxx0.0xxx0.0xxx1.0".
            for (int i = 0; i < 9; i++) {
                if (i == 0) {
                    sb = new StringBuilder(sb.toString() + values[i]);
                } else {
                    sb.append("xxx").append(values[i]);
                }
            }
            item.setMatrix(sb.toString());
            this.database.insertSticker(item);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every entry in the app's fonts folder, sorts the absolute paths, and puts "DEFAULT"
     * first, so adapter position 0 is the default face. The list is cleared first, so a repeated
     * call does not duplicate entries. With no files the adapter is not replaced.
     */
    public void loadFontList() {
        String fontsPath = this.helper.getFolderPath(this, "fonts");
        String fullPath = this.ensureDirectory(fontsPath);
        File dir = new File(fullPath);
        File[] files = dir.listFiles();
        this.fontPaths.clear();
        if (files != null && files.length != 0) {
            for (File file : files) {
                this.fontPaths.add(file.getAbsolutePath());
            }
            Collections.sort(this.fontPaths);
            this.fontPaths.add(0, "DEFAULT");
            this.fontAdapter = new FontAdapter(this, this.fontPaths, (path, index) -> {
                this.onFontSelected(path, index);
            });
        }
    }

    /**
     * Names the export "socialpost_" plus the time in yyyyMMddHHmmss format (US locale) plus the
     * extension, in the app directory, which is created if missing. Two saves within the same
     * second get the same name, and the second write replaces the first file.
     */
    public final File createOutputFile() {
        File dir = new File(this.helper.appDirectory);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        StringBuilder inner = new StringBuilder("socialpost_").append(timestamp);
        String filename;
        // Any format other than "png" gives ".jpeg", which matches the JPEG compress choice in
        // writeBitmapToFile.
        if (this.saveFormat.equalsIgnoreCase("png")) {
            filename = inner.append(".png").toString();
        } else {
            filename = inner.append(".jpeg").toString();
        }
        return new File(dir.getPath() + File.separator + filename);
    }

    /**
     * Scales to exactly width × height with separate x and y factors, so the aspect ratio is not
     * kept. For example, 540×960 scaled to 1080×1080 uses factors 2.0 and 1.125. Filtering is
     * turned on.
     */
    public Bitmap scaleBitmap(Bitmap source, int width, int height) {
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float scaleX = ((float) width) / ((float) srcWidth);
        float scaleY = ((float) height) / ((float) srcHeight);
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * Creates the folder and any missing parents, then returns the same path as a string, whether
     * or not anything was created.
     */
    public String ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.mkdirs()) {
            dir.mkdirs();
        }
        return dir.toString();
    }

    /**
     * Writes one text layer row linked to the new posterId. Exceptions are only logged, so a
     * failing layer is skipped.
     */
    public void saveTextSticker(TextSticker textSticker) {
        try {
            Matrix matrix = textSticker.getMatrix();
            float alpha = textSticker.getAlpha();
            float letterSpacing = textSticker.getLetterSpacing();
            int color = textSticker.getTextColor();
            String text = textSticker.getText();
            String font = textSticker.getFontName();
            float textSize = textSticker.getTextSize();
            // Alignment codes: opposite is 3, center is 2, anything else is 1. This is the reverse
            // of the mapping in addTextFromModel.
            int alignment = ((textSticker.getTextAlign() == Layout.Alignment.ALIGN_OPPOSITE) ? 3 :
                    (textSticker.getTextAlign() == Layout.Alignment.ALIGN_CENTER) ? 2 : 1);
            // Stores the raw line spacing value, i.e. the bar progress, not the multiplier.
            // addTextFromModel turns it back into (value + 20) × 5 / 100.
            float lineSpacing = textSticker.getLineSpacingValue();
            TextLayer layer = new TextLayer();
            layer.setWidth(textSticker.getWidth());
            layer.setHeight(textSticker.getHeight());
            layer.setAlpha((int) alpha);
            layer.setKEY_POSTER_ID(this.posterId);
            layer.setFont(font);
            // The text size is truncated to an int, so fractional sizes lose their fraction when
            // saved.
            layer.setTextsize((int) textSize);
            layer.setText(text);
            layer.setColor(color);
            layer.setAligment(alignment);
            layer.setLetterspacing(letterSpacing);
            layer.setLinespacing(lineSpacing);
            // Each flag starts at 0 and becomes 1 when the sticker reports it.
            layer.setUnderline(0);
            layer.setBold(0);
            layer.setItalic(0);
            layer.setIsLock(0);
            if (textSticker.isLocked()) {
                layer.setIsLock(1);
            }
            if (textSticker.isUnderline()) {
                layer.setUnderline(1);
            }
            if (textSticker.isBold()) {
                layer.setBold(1);
            }
            if (textSticker.isItalic()) {
                layer.setItalic(1);
            }
            layer.setIsShow(0);
            if (textSticker.isHidden()) {
                layer.setIsShow(1);
            }
            float[] values = new float[9];
            matrix.getValues(values);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 9; i++) {
                if (i == 0) {
                    sb = new StringBuilder(sb.toString() + values[i]);
                } else {
                    sb.append("xxx").append(values[i]);
                }
            }
            layer.setMatrix(sb.toString());
            this.database.insertTextSticker(layer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole asset into a buffer sized by available() and decodes it with the platform
     * default charset. On IOException it returns an empty string.
     */
    public String readAssetText(String filename) {
        String content = "";
        try {
            InputStream inputStream = this.getAssets().open(filename);
            byte[] buffer = new byte[inputStream.available()];
            Log.d("success", "" + inputStream.read(buffer));
            inputStream.close();
            return new String(buffer);
        } catch (IOException e) {
            Log.d("Error", "" + e);
        } finally {
            Log.d("Error", "finally");
        }
        return content;
    }

    /**
     * Asks scrollLayout for the stored template size, then waits for the first layout pass to
     * learn the size it really got. Any exception during setup shows a toast and closes the
     * editor.
     */
    public void setupPosterCanvas() {
        try {
            this.canvasWidth = (float) this.posterTemplate.getWidth();
            this.canvasHeight = (float) this.posterTemplate.getHeight();
            this.scaleY = 1f;
            this.scaleX = 1f;
            this.scrollLayout.getLayoutParams().width = this.posterTemplate.getWidth();
            this.scrollLayout.getLayoutParams().height = this.posterTemplate.getHeight();
            this.scrollLayout.postInvalidate();
            this.scrollLayout.requestLayout();
            final ViewTreeObserver observer = this.scrollLayout.getViewTreeObserver();
            if (observer.isAlive()) {
                // The listener removes itself on its first call, so the canvas is measured,
                // resized and loaded only once. The measured size can differ from the requested
                // size when the parent constrains the layout.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    /**
                     * Callback method to be invoked when the global layout state or the visibility of views
                     * within the view tree changes
                     */
                    @Override
                    public void onGlobalLayout() {
                        MyPosterEditorActivity.this.scrollLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        MyPosterEditorActivity.this.canvasWidth = (float) MyPosterEditorActivity.this.scrollLayout.getWidth();
                        MyPosterEditorActivity.this.canvasHeight = (float) MyPosterEditorActivity.this.scrollLayout.getHeight();
                        MyPosterEditorActivity.this.resizeCanvas();
                    }
                });
            }
        } catch (Exception e) {
            Toast.makeText(this.getApplicationContext(), "Something went wrong\nPlease try again", Toast.LENGTH_LONG).show();
            this.finish();
        }
    }

    /**
     * The opacity bar is hidden and the dialog starts at black, whatever the layer's current
     * color. The result reaches applyStickerColor through onColorPicked.
     */
    public void showColorPicker() {
        com.azeesoft.lib.colorpicker.ColorPickerDialog picker = com.azeesoft.lib.colorpicker.ColorPickerDialog.createColorPickerDialog(this);
        picker.hideOpacityBar();
        picker.setInitialColor(Color.BLACK);
        MyPosterEditorActivity activity = this;
        picker.setOnColorPickedListener((color, hexVal) -> {
            activity.onColorPicked(color, hexVal);
        });
        picker.show();
    }

    /**
     * Does nothing while the sticker view is locked.
     */
    public void showStickerControls() {
        if (this.stickerView != null && !this.stickerView.isLocked()) {
            this.stickerView.showControls();
        }
    }

    /**
     * Redoes the last step, closes every panel and takes the current background as the new blur
     * base. With no background drawable, or with the blur button already hidden, the button is
     * hidden; nothing in this class shows it again.
     */
    public void performRedo() {
        // The layer list is also hidden here, along with the edit, blur and effects panels.
        this.stickerMainLayout.setVisibility(View.GONE);
        this.textMainLayout.setVisibility(View.GONE);
        this.blurLayout.setVisibility(View.GONE);
        this.effectsLayout.setVisibility(View.GONE);
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        this.fragmentContainer.setVisibility(View.GONE);
        if (this.stickerView.getCurrentSticker() != null) {
            this.stickerView.clearCurrentSticker();
            this.stickerView.invalidate();
        }
        // The sticker view's redo receives the background view, the blur bar and the blur label
        // along with the layer history.
        this.stickerView.redo(this.backgroundImage, this.blurOpacitySeekBar, this.blurOpacityLabel);
        try {
            if (this.backgroundImage.getDrawable() != null && this.blurButton.getVisibility() == View.VISIBLE) {
                this.originalBitmap = this.helper.drawableToBitmap(this.backgroundImage.getDrawable());
            } else {
                this.blurButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            this.blurButton.setVisibility(View.GONE);
        }
        this.updateUndoRedoButtons();
    }

    /**
     * Only switches each icon between its enabled and disabled drawable. Neither button is
     * disabled, so both stay clickable.
     */
    public void updateUndoRedoButtons() {
        if (this.stickerView.canUndo()) {
            this.undoButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_editor_undo_arrow);
        } else {
            this.undoButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_editor_undo_arrow_disable);
        }
        if (this.stickerView.canRedo()) {
            this.redoButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_editor_redo_arrow);
        } else {
            this.redoButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_editor_redo_arrow_disable);
        }
    }

    /**
     * Replaces the stored poster. The poster is inserted again with the next order value, and
     * every layer in the view is written against the new id. Only then are the old sticker files,
     * the old background and sample files and the old sticker, text and poster rows deleted.
     * Because rows are rewritten rather than updated, posterId changes on every save.
     */
    public void savePosterAndOverlays() {
        this.runGarbageCollection();
        try {
            String order;
            // The running "order" counter is read as a string, defaulting to "0". The incremented
            // value is stored before the insert, so a stored "7" saves this poster with order 7
            // and leaves "8" for the next one, even if the insert then fails.
            try {
                order = PreferenceHelper.getString(this, "order", "0");
            } catch (Exception e) {
                e.printStackTrace();
                order = "0";
            }
            // A stored value that is not a number throws NumberFormatException here. The outer
            // catch logs it, and nothing is written.
            int currentOrder = Integer.parseInt(order);
            this.helper.putString("order", currentOrder + 1 + "");
            this.posterId = (int) this.savePosterToDatabase(currentOrder);
            // savePosterToDatabase returns 0 on any failure. In that case no layers are written,
            // and the old poster, its rows and its files stay as they were.
            if (this.posterId > 0) {
                // Layers are written in the view's current stacking order. Loading places all
                // image rows before any text row.
                List<Sticker> stickers = this.stickerView.getStickers();
                for (int i = 0; i < stickers.size(); i++) {
                    Sticker sticker = stickers.get(i);
                    if (sticker instanceof ImageSticker) {
                        this.saveImageSticker((ImageSticker) sticker);
                    } else if (sticker instanceof TextSticker) {
                        this.saveTextSticker((TextSticker) sticker);
                    }
                }
                // The old rows come from the stickerItems and textLayers loaded at startup. Each
                // image row's file is deleted before its row. A null file path throws inside the
                // inner try and is only logged.
                for (int i = 0; i < this.stickerItems.size(); i++) {
                    String stickerPath = this.stickerItems.get(i).getFilepath();
                    try {
                        new File(stickerPath).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    this.database.deleteSticker(this.stickerItems.get(i).getId());
                }
                for (int i = 0; i < this.textLayers.size(); i++) {
                    this.database.deleteTextSticker(this.textLayers.get(i).getId());
                }
                try {
                    String bgImage = this.posterTemplate.getBgImage();
                    new File(bgImage).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    String sample = this.posterTemplate.getSampleiImage();
                    new File(sample).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The old poster row is deleted last, after the new poster and its layers are
                // stored.
                this.database.deletePoster(this.posterTemplate.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the overlay strip to helper.overlayList, with touches going to onOverlaySelected. If
     * setup fails, the method returns early and skips restoring the selection.
     */
    public final void setupOverlayList() {
        try {
            this.overlayAdapter = new OverlayAdapter(this, this.helper.overlayList);
            RecyclerView overlayRecycler = this.findViewById(com.telrebex.postmaker.facebookpost.R.id.overlay_recylr);
            overlayRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            overlayRecycler.setHasFixedSize(true);
            overlayRecycler.setAdapter(this.overlayAdapter);
            MyPosterEditorActivity activity = this;
            overlayRecycler.addOnItemTouchListener(new RecyclerItemClickListener(this, (view, position) -> activity.onOverlaySelected(view, position)));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        try {
            // Restores the highlighted item from overlayNo by removing every "o", e.g. "o3" gives
            // 3, the reverse of onOverlaySelected. A name that does not parse is ignored by the
            // empty catch.
            if (this.posterTemplate.getIsOverlay() == 1 && !this.posterTemplate.getOverlayNo().isEmpty()) {
                int selectedIndex = Integer.parseInt(this.posterTemplate.getOverlayNo().replace("o", ""));
                this.overlayAdapter.setSelectedPosition(selectedIndex);
            }
        } catch (Exception e) {
        }
    }

    public void refreshUndoRedo() {
        this.updateUndoRedoButtons();
    }

    /**
     * Shows the progress dialog, then starts SavePosterTask 1500 ms later through a Handler on the
     * calling thread's looper. SavePosterTask dismisses this same dialog in onPostExecute.
     */
    public final void showSavingDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Saving post...");
        progressDialog.show();
        MyPosterEditorActivity activity = this;
        new Handler().postDelayed(() -> activity.runSaveTask(), 1500);
    }

    /**
     * Resets all seven sticker tab labels to the unselected look and hides their panels, then
     * highlights btn and shows linearLayout. The hue tab passes stickerColorLayout, so color and
     * hue share one palette panel and differ only in isHueMode.
     */
    public void selectStickerTab(TextView btn, LinearLayout linearLayout) {
        this.stickerColorLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerOpacityLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerControlLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerRotationLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerZoomLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerHueLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerCropLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.stickerColorLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerOpacityLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerControlLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerRotationLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerZoomLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerHueLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerCropLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.stickerColorLayout.setVisibility(View.GONE);
        this.stickerOpacityLayout.setVisibility(View.GONE);
        this.stickerRotationLayout.setVisibility(View.GONE);
        this.stickerZoomLayout.setVisibility(View.GONE);
        this.stickerControlLayout.setVisibility(View.GONE);
        this.stickerControlLayout.setVisibility(View.GONE);
        this.stickerHueLayout.setVisibility(View.GONE);
        this.cropLayout.setVisibility(View.GONE);
        btn.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_selected));
        btn.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_select);
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the image or text panel for the tapped layer. A sticker whose isLocked() or isHidden() is true is
     * not selected: the view is cleared and currentSticker is set to null. saveImageSticker stores
     * these same two flags as isLock and isShow.
     */
    public void onStickerSelected(Sticker sticker) {
        this.isMoveStarted = false;
        this.isTouchMoving = false;
        this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
        if (sticker != null) {
            // The view is locked only around the clear call and is unlocked straight after.
            if (sticker.isLocked()) {
                this.stickerView.setLocked(true);
                this.stickerView.clearCurrentSticker();
                this.stickerView.setLocked(false);
                this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
                this.currentSticker = null;
                return;
            }
            if (sticker.isHidden()) {
                this.stickerView.setLocked(true);
                this.stickerView.clearCurrentSticker();
                this.stickerView.setLocked(false);
                this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
                this.currentSticker = null;
                return;
            }
        }
        // Both the argument and the view's own current sticker must be non-null. With a null
        // argument nothing below runs, and the panels stay as they were.
        if (this.stickerView.getCurrentSticker() != null && sticker != null) {
            this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate);
            // currentSticker is taken from the view, not from the argument.
            this.currentSticker = this.stickerView.getCurrentSticker();
            this.effectsLayout.setVisibility(View.GONE);
            this.bottomBarLayout.setVisibility(View.INVISIBLE);
            this.blurLayout.setVisibility(View.GONE);
            if (sticker instanceof ImageSticker) {
                ImageSticker imageSticker = (ImageSticker) sticker;
                imageSticker.n0(imageSticker);
                // Sticker alpha runs from 0 to 255, and the label shows it as a percentage with
                // integer division, e.g. 128 × 100 / 255 = 50. setProgress calls onProgressChanged
                // with fromUser false, which applies the same alpha again.
                this.alphaSeekBar.setProgress((int) imageSticker.getAlpha());
                int opacity = this.alphaSeekBar.getProgress() * 100 / 255;
                this.stickerOpacityValue.setText(opacity + "");
                // Switching from a text layer to an image layer hides the text panel. The sticker
                // panel resets to its control tab only when it was not already open, so moving
                // between image layers keeps the current tab.
                if (this.textMainLayout.getVisibility() == View.VISIBLE) {
                    this.textMainLayout.setVisibility(View.GONE);
                }
                if (this.stickerMainLayout.getVisibility() != View.VISIBLE) {
                    this.stickerMainLayout.setVisibility(View.VISIBLE);
                    this.stickerColorLayout.setVisibility(View.GONE);
                    this.stickerOpacityLayout.setVisibility(View.GONE);
                    this.stickerRotationLayout.setVisibility(View.GONE);
                    this.stickerZoomLayout.setVisibility(View.GONE);
                    this.stickerControlLayout.setVisibility(View.VISIBLE);
                    this.selectStickerTab(this.stickerControlLabel, this.stickerControlLayout);
                    return;
                }
                return;
            }
            // Any selection that is not an image layer is treated as text.
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.j1(textSticker);
            this.opacitySeekBar.setProgress(textSticker.getAlpha());
            int opacity = this.opacitySeekBar.getProgress() * 100 / 255;
            this.textOpacityValue.setText(opacity + "");
            // For example, a stored spacing of 0.3 gives round(30.0) / 2 = 15 with integer
            // division. Each setProgress below calls onProgressChanged with fromUser false, which
            // applies the same spacing to the sticker again.
            int letter = Math.round(textSticker.getLetterSpacing() * 100f) / 2;
            this.letterSpacingSeekBar.setProgress(letter);
            this.letterSpacingValue.setText(letter + "");
            // The line spacing value is the raw bar progress stored by the line spacing bar,
            // truncated to an int. Setting it on the bar stores it back on the sticker through
            // onProgressChanged.
            int line = (int) textSticker.getLineSpacingValue();
            this.lineSpacingValue.setText(line + "");
            this.lineSpacingSeekBar.setProgress(line);
            if (this.stickerMainLayout.getVisibility() == View.VISIBLE) {
                this.stickerMainLayout.setVisibility(View.GONE);
            }
            if (this.textEditLayout.getVisibility() == View.INVISIBLE || this.textEditLayout.getVisibility() == View.GONE) {
                this.textEditLayout.setVisibility(View.VISIBLE);
            }
            if (this.textMainLayout.getVisibility() == View.INVISIBLE || this.textMainLayout.getVisibility() == View.GONE) {
                this.textMainLayout.setVisibility(View.VISIBLE);
            }
            // The text panel always opens on its controls tab.
            this.selectTextTab(this.textControlsLayout, this.textControlsLabel);
        }
    }

    /**
     * Builds the URL from helper.getBaseUrl followed by "bgeffect/" + overlayNo + ".jpg", with the
     * bgeffects folder as the cache. hasOverlay is set before the download completes, so it stays
     * true even if the download fails.
     */
    public void applyOverlayEffect() {
        this.hasOverlay = true;
        this.downloadOverlayEffect(this, this.helper.getBaseUrl(this) + "bgeffect/" + this.overlayNo + ".jpg", this.helper.getFolderPath(this, "bgeffects"));
    }

    /**
     * SimpleCallback method. SavePosterTask passes this activity as the callback to
     * AdManager.showInterstitial after a successful save.
     */
    @Override
    public void onDone() {
        this.openImageSave();
    }

    /**
     * Gives the sticker view and the background view the same measured canvas size, so layer
     * coordinates match the background. Any exception is only logged, and the stored layers are
     * then not loaded.
     */
    public void resizeCanvas() {
        try {
            this.stickerView.getLayoutParams().width = (int) this.canvasWidth;
            this.stickerView.getLayoutParams().height = (int) this.canvasHeight;
            this.stickerView.postInvalidate();
            this.stickerView.requestLayout();
            this.backgroundImage.getLayoutParams().width = (int) this.canvasWidth;
            this.backgroundImage.getLayoutParams().height = (int) this.canvasHeight;
            this.backgroundImage.postInvalidate();
            this.backgroundImage.requestLayout();
            // onResourceReady keeps the decoded bitmap as originalBitmap for blurring. Returning
            // false from both callbacks lets Glide carry on with its normal handling, so on
            // success the bitmap is still set on backgroundImage.
            com.bumptech.glide.Glide.with(this).asBitmap().load(this.posterTemplate.getBgImage()).listener(new RequestListener<Bitmap>() {
                @Override
                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                    MyPosterEditorActivity.this.originalBitmap = resource;
                    return false;
                }

                @Override
                public boolean onLoadFailed(@androidx.annotation.Nullable @Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                    return false;
                }
            }).into(this.backgroundImage);
            // Restoring the layers starts right after the Glide request is made, without waiting
            // for the background to arrive.
            this.loadSavedStickers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void downloadOverlayEffect(final Context context, final String url, String filePath) {
        File fileDirectory = new File(filePath);
        // mkdir creates only the last folder of the path, so its parent must already exist.
        if (!fileDirectory.exists()) {
            fileDirectory.mkdir();
        }

        // The file name is the last URL segment, e.g. ".../bgeffect/o3.jpg" gives "o3.jpg". A file
        // that is already present is shown straight away without any network request.
        final String fileName = url.substring(url.lastIndexOf('/') + 1);
        File overlayFile = new File(filePath, fileName);
        if (overlayFile.exists()) {
            this.overlayBitmap = BitmapFactory.decodeFile(overlayFile.getAbsolutePath());
            this.overlayImage.setVisibility(View.VISIBLE);
            this.overlayImage.setImageBitmap(this.overlayBitmap);
            // Overlay bar progress is a percentage mapped to view alpha, e.g. 60 gives 0.6, the
            // same rule onProgressChanged uses for this bar.
            float opacity = (float) this.overlayOpacitySeekBar.getProgress() / 100f;
            this.overlayImage.setAlpha(opacity);
            return;
        }
        // Not cancelable, so the back key cannot close it while the download runs. Only the
        // completion or error callback dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Downloading Effect...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        FileDownloader.download(url, filePath, fileName).build().start(new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                File file = new File(filePath, fileName);
                MyPosterEditorActivity.this.overlayBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                MyPosterEditorActivity.this.overlayImage.setVisibility(View.VISIBLE);
                MyPosterEditorActivity.this.overlayImage.setImageBitmap(MyPosterEditorActivity.this.overlayBitmap);
                float opacity = (float) MyPosterEditorActivity.this.overlayOpacitySeekBar.getProgress() / 100f;
                MyPosterEditorActivity.this.overlayImage.setAlpha(opacity);
            }

            @Override
            public void onError(DownloadError error) {
                // On error only the dialog closes. The overlay view keeps whatever it showed
                // before, and hasOverlay stays true.
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Clears the selection along with the editing state: it unlocks the view, resets the move
     * flags, closes both edit panels, the layer list and the effects panel, and shows the bottom
     * bar. The blur panel is left as it is.
     */
    public void deselectAll() {
        this.stickerView.setLocked(false);
        this.isMoveStarted = false;
        this.isTouchMoving = false;
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        this.stickerMainLayout.setVisibility(View.GONE);
        this.textMainLayout.setVisibility(View.GONE);
        this.fragmentContainer.setVisibility(View.GONE);
        this.effectsLayout.setVisibility(View.GONE);
        this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
        this.currentSticker = null;
        this.stickerView.clearCurrentSticker();
    }

    /**
     * Applies only to a selected text layer; any other selection is ignored. The letter spacing
     * bar calls it for user drags and for setProgress in onStickerSelected.
     */
    public void setLetterSpacing(float spacing) {
        Sticker sticker = this.currentSticker;
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.P0(false);
            textSticker.Q0(false);
            textSticker.setLetterSpacing(spacing);
            textSticker.resizeText();
            textSticker.resizeText();
            this.stickerView.refreshSticker(textSticker);
        }
    }

    /**
     * spacing is the multiplier, e.g. 1.5. The raw progress is stored separately through
     * setLineSpacingValue in onProgressChanged.
     */
    public void setLineSpacing(float spacing) {
        Sticker sticker = this.currentSticker;
        if (sticker instanceof TextSticker) {
            TextSticker textSticker = (TextSticker) sticker;
            textSticker.P0(false);
            textSticker.Q0(false);
            textSticker.setLineSpacing(spacing);
            textSticker.resizeText();
            textSticker.resizeText();
            this.stickerView.refreshSticker(textSticker);
        }
    }

    /**
     * Hides all nine text panels and shows the chosen one, then resets the nine tab labels and
     * highlights btn.
     */
    public void selectTextTab(LinearLayout linearLayout, TextView btn) {
        this.textStyleLayout.setVisibility(View.GONE);
        this.textControlsLayout.setVisibility(View.GONE);
        this.fontsLayout.setVisibility(View.GONE);
        this.colorLayout.setVisibility(View.GONE);
        this.lineSpacingLayout.setVisibility(View.GONE);
        this.opacityLayout.setVisibility(View.GONE);
        this.letterSpacingLayout.setVisibility(View.GONE);
        this.textRotationLayout.setVisibility(View.GONE);
        this.textZoomLayout.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);

        this.textOpacityLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.textRotationLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.textZoomLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.textControlsLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.textStyleLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.fontsControlLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.colorsControlLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.letterSpacingLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.lineSpacingLabel.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_normal));
        this.textOpacityLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.textRotationLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.textZoomLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.textControlsLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.textStyleLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.fontsControlLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.colorsControlLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.letterSpacingLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);
        this.lineSpacingLabel.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_unselect);

        btn.setTextColor(ContextCompat.getColor(this, com.telrebex.postmaker.facebookpost.R.color.tabtextcolor_selected));
        btn.setBackgroundResource(com.telrebex.postmaker.facebookpost.R.drawable.bg_text_select);
    }

    /**
     * Records the undo step before anything else. "default" in any case gives Typeface.DEFAULT,
     * and any other path is loaded from its file. If createFromFile throws, the catch leaves the
     * sticker unchanged apart from the undo step.
     */
    public void setFontFromPath(String path) {
        try {
            this.selectedFontPath = path;
            if (this.currentSticker instanceof TextSticker) {
                this.stickerView.addUndoStep(this.currentSticker);
                this.refreshUndoRedo();
                TextSticker textSticker = (TextSticker) this.currentSticker;
                Typeface typeface = Typeface.DEFAULT;
                // selectedFontPath is set before the text check, so a font chosen with no text
                // layer selected is still stored.
                if (!this.selectedFontPath.equalsIgnoreCase("default")) {
                    typeface = Typeface.createFromFile(new File(this.selectedFontPath));
                }
                textSticker.setTypeface(typeface);
                // The sticker's bold and italic flags pick the style applied on top of the new face.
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
                // The font name stores the path as chosen, or "DEFAULT". lay_fonts_control looks
                // it up in fontPaths to highlight the current font, and saveTextSticker stores it.
                textSticker.setFontName(this.selectedFontPath);
                textSticker.resizeText();
                textSticker.resizeText();
                this.stickerView.refreshSticker(textSticker);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler for the text opacity bar. It uses the same conversion from 0–255 to a percentage as
     * the image bar, e.g. 255 gives 100. onProgressChanged calls it only when a layer is selected.
     */
    public void setStickerOpacity(int alpha) {
        int opacity = alpha * 100 / 255;
        this.textOpacityValue.setText(opacity + "");
        this.currentSticker.setAlpha(alpha);
        this.stickerView.refreshSticker(this.currentSticker);
    }

    /**
     * Taps on the four options only set saveFormat and saveSize. The values persist for the life
     * of the activity and start at jpg and small.
     */
    public void showSaveFormatDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View alertView = this.getLayoutInflater().inflate(com.telrebex.postmaker.facebookpost.R.layout.alert_savedialog, null);
        builder.setView(alertView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        TextView jpgView = alertView.findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_jpg);
        TextView pngView = alertView.findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_png);
        TextView smallView = alertView.findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_original);
        TextView hdView = alertView.findViewById(com.telrebex.postmaker.facebookpost.R.id.txt_hd);
        jpgView.setOnClickListener(v -> this.selectJpgFormat(jpgView, pngView, v));
        pngView.setOnClickListener(v -> this.selectPngFormat(jpgView, pngView, v));
        smallView.setOnClickListener(v -> this.selectSmallSize(smallView, hdView, v));
        hdView.setOnClickListener(v -> this.selectHdSize(smallView, hdView, v));
        Button submitButton = alertView.findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_submit);
        submitButton.setOnClickListener(v -> this.onSaveConfirmed(dialog, v));
        dialog.show();
    }

    /**
     * Cancelable, so the back key or a tap outside also closes it. Yes finishes the editor without
     * saving, and no only closes the dialog. The layout's loading view is hidden.
     */
    public final void showLeaveDialog() {
        final Dialog leaveDialog = new Dialog(this, com.telrebex.postmaker.facebookpost.R.style.ThemeWithCorners);
        leaveDialog.setCancelable(true);
        leaveDialog.setContentView(com.telrebex.postmaker.facebookpost.R.layout.alert_leave_popup);
        View yesButton = leaveDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_yes);
        View noButton = leaveDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.btn_no);
        leaveDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.loading_view).setVisibility(View.GONE);
        MyPosterEditorActivity activity = this;
        yesButton.setOnClickListener(v -> activity.onLeaveConfirmed(leaveDialog, v));
        noButton.setOnClickListener(v -> MyPosterEditorActivity.dismissLeaveDialog(leaveDialog, v));
        leaveDialog.show();
    }

    /**
     * Opens or closes the layer list panel after closing the edit, blur and effects panels and
     * clearing the selection.
     */
    public void toggleSideBar() {
        this.stickerMainLayout.setVisibility(View.GONE);
        this.textMainLayout.setVisibility(View.GONE);
        this.blurLayout.setVisibility(View.GONE);
        this.effectsLayout.setVisibility(View.GONE);
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        if (this.stickerView.getCurrentSticker() != null) {
            this.stickerView.clearCurrentSticker();
            this.stickerView.invalidate();
        }
        // When the panel is hidden, the fragment's list is refreshed from stickerView, the panel
        // is shown, and it slides so translationX equals its left coordinate, over 200 ms.
        if (this.fragmentContainer.getVisibility() == View.GONE) {
            this.stickerFragment.updateStickers(false, this.stickerView, this.fragmentContainer);
            this.fragmentContainer.setVisibility(View.VISIBLE);
            this.fragmentContainer.animate().translationX((float) this.fragmentContainer.getLeft()).setDuration(200).setInterpolator(new DecelerateInterpolator()).start();
            return;
        }
        // When the panel is showing, it slides by minus its right coordinate over 200 ms, and
        // hideFlyoutPanel hides it once that time has passed.
        this.fragmentContainer.setVisibility(View.VISIBLE);
        this.fragmentContainer.animate().translationX((float) (-this.fragmentContainer.getRight())).setDuration(200).setInterpolator(new AccelerateInterpolator()).start();
        new Handler().postDelayed(() -> this.hideFlyoutPanel(), 200);
    }

    /**
     * Removes any StickerListFragment left under the tag "fragment" and adds a new one bound to
     * stickerView and fragmentContainer, in a single transaction. A commit after the activity's
     * state has been saved throws IllegalStateException, which is only logged.
     */
    public final void setupFragment() {
        FragmentManager manager = this.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        this.stickerFragment = (StickerListFragment) manager.findFragmentByTag("fragment");
        if (this.stickerFragment != null) {
            transaction.remove(this.stickerFragment);
        }
        this.stickerFragment = StickerListFragment.newInstance(this.stickerView, this.fragmentContainer);
        transaction.add(com.telrebex.postmaker.facebookpost.R.id.lay_container, this.stickerFragment, "fragment");
        try {
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideStickerControls() {
        if (this.stickerView != null && !this.stickerView.isLocked()) {
            this.stickerView.hideControlsForZoom();
        }
    }

    /**
     * Offers five sources for replacing the selected layer. Each option closes the dialog and
     * opens a picker, and the result comes back with pendingReplace still true from the replace
     * tab.
     */
    public final void showStickerReplaceDialog() {
        Dialog replaceDialog = new Dialog(this, com.telrebex.postmaker.facebookpost.R.style.ThemeWithCorners1);
        replaceDialog.setCancelable(true);
        replaceDialog.setContentView(com.telrebex.postmaker.facebookpost.R.layout.alert_sticker_replace_dialog);
        ImageView closeButton = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.img_close);
        closeButton.setOnClickListener(v -> MyPosterEditorActivity.cancelDialog(replaceDialog, v));
        View galleryOption = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_gallery);
        View stickerOption = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_sticker);
        View shapeOption = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_shape);
        View textStickerOption = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_textsticker);
        View bgOption = replaceDialog.findViewById(com.telrebex.postmaker.facebookpost.R.id.lnr_bg);
        MyPosterEditorActivity activity = this;
        galleryOption.setOnClickListener(v -> activity.requestImagePermission(replaceDialog, v));
        stickerOption.setOnClickListener(v -> activity.onReplaceStickerClick(replaceDialog, v));
        shapeOption.setOnClickListener(v -> activity.onReplaceShapeClick(replaceDialog, v));
        textStickerOption.setOnClickListener(v -> activity.onReplaceTextArtClick(replaceDialog, v));
        bgOption.setOnClickListener(v -> activity.onReplaceBackgroundClick(replaceDialog, v));
        replaceDialog.show();
    }


    /**
     * Runs on the UI thread through InitViewsTask. It loads the stored template, binds the views
     * and listeners, and starts the canvas setup that later loads the background and layers.
     */
    public void initViews() {
        this.database = new PosterDatabase(this);
        // A missing "myposterId" extra gives 0, which is passed to getPoster unchanged.
        int id = this.getIntent().getIntExtra("myposterId", 0);
        this.posterId = id;
        this.posterTemplate = this.database.getPoster(id);
        this.blurButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnBlur);
        this.blurButton.setOnClickListener(this);
        findViewById(com.telrebex.postmaker.facebookpost.R.id.rel_main).setOnClickListener(v -> this.onRootClick(v));
        AnalyticsTracker analytics = new AnalyticsTracker(this);
        analytics.logScreenView("MyPosterEditorActivity");
        this.helper = new PreferenceHelper(this);
        // The thread policy permits everything, so StrictMode does not flag file or network access
        // on the main thread.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        this.stickerScrollView = findViewById(com.telrebex.postmaker.facebookpost.R.id.hsvSticker);
        this.textTabScrollView = findViewById(com.telrebex.postmaker.facebookpost.R.id.hsv);
        this.stickerMainLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_StkrMain);
        this.textMainLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_TextMain);
        this.stickerView = findViewById(com.telrebex.postmaker.facebookpost.R.id.center_rel);
        this.backgroundImage = findViewById(com.telrebex.postmaker.facebookpost.R.id.background_img);
        this.scrollLayout = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_scroll);
        this.fragmentContainer = findViewById(com.telrebex.postmaker.facebookpost.R.id.lay_container);
        this.stickerOpacityValue = findViewById(com.telrebex.postmaker.facebookpost.R.id.tv_sticker_opacity0);
        // bindViews runs after helper, stickerView, fragmentContainer and posterTemplate are set,
        // because setupFragment and setupOverlayList use them.
        this.bindViews();
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = (float) metrics.widthPixels;
        float menuHeight = (float) DimensUtils.dpToPx(this, 104.0F);
        this.screenHeight = ((float) metrics.heightPixels) - menuHeight;
        // Starts the chain of layout listener, resizeCanvas and loadSavedStickers. Layers appear
        // only after the first layout pass.
        this.setupPosterCanvas();

        // Keeps currentSticker, stickerDrawable and the panels in step with the view's events.
        // Added, flipped and zoom-finished events record an undo step. Click, double-tap and
        // drag-finished events only refresh the buttons and select the layer again.
        this.stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.currentSticker = sticker;
                // Unless a picker result asked to skip it, touching a layer scrolls both tab
                // strips back to their first tab.
                if (!MyPosterEditorActivity.this.skipScrollReset) {
                    MyPosterEditorActivity.this.stickerScrollView.smoothScrollTo(0, 0);
                    MyPosterEditorActivity.this.textTabScrollView.smoothScrollTo(0, 0);
                }
                MyPosterEditorActivity.this.skipScrollReset = false;
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                    // The raw drawable is captured on touch-down, before any recoloring, so later
                    // tint and hue changes start from it.
                    MyPosterEditorActivity.this.stickerDrawable = sticker.getDrawable();
                }
                MyPosterEditorActivity.this.onStickerSelected(sticker);
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.currentSticker = sticker;
                MyPosterEditorActivity.this.stickerView.addUndoStep(MyPosterEditorActivity.this.currentSticker);
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
                // currentSticker is set only for the addUndoStep call and cleared right after, and both
                // panels close.
                MyPosterEditorActivity.this.currentSticker = null;
                MyPosterEditorActivity.this.stickerMainLayout.setVisibility(View.GONE);
                MyPosterEditorActivity.this.textMainLayout.setVisibility(View.GONE);
                MyPosterEditorActivity.this.bottomBarLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                // addUndoStep gets currentSticker before onStickerSelected replaces it, so it sees the
                // previous selection.
                MyPosterEditorActivity.this.stickerView.addUndoStep(MyPosterEditorActivity.this.currentSticker);
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                MyPosterEditorActivity.this.refreshUndoRedo();
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                }
            }

            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                // The undo step receives currentSticker as it was before the new layer is
                // selected.
                MyPosterEditorActivity.this.stickerView.addUndoStep(MyPosterEditorActivity.this.currentSticker);
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                }
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.onStickerSelected(sticker);
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.stickerView.addUndoStep(MyPosterEditorActivity.this.currentSticker);
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                }
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                }
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.refreshUndoRedo();
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                }
            }

            @Override
            public void onCurrentStickerSet(@NonNull Sticker sticker) {
                MyPosterEditorActivity.this.currentSticker = sticker;
                MyPosterEditorActivity.this.onStickerSelected(sticker);
                if (sticker instanceof TextSticker) {
                    TextSticker textSticker = (TextSticker) sticker;
                    textSticker.j1(textSticker);
                } else {
                    ImageSticker imageSticker = (ImageSticker) sticker;
                    imageSticker.n0(imageSticker);
                    MyPosterEditorActivity.this.stickerDrawable = sticker.getDrawable();
                }
                if (!MyPosterEditorActivity.this.skipScrollReset) {
                    MyPosterEditorActivity.this.stickerScrollView.smoothScrollTo(0, 0);
                    MyPosterEditorActivity.this.textTabScrollView.smoothScrollTo(0, 0);
                }
                MyPosterEditorActivity.this.skipScrollReset = false;
            }
        });

        // Touches on the background go to onPosterTouch, which clears the selection.
        this.backgroundImage.setOnTouchListener((v, event) -> {
            return this.onPosterTouch(v, event);
        });
        // The four add buttons clear pendingReplace, so whatever they return is added as a new
        // layer.
        this.stickerButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnSticker);
        this.stickerButton.setOnClickListener(v -> this.onStickerAddClick(v));
        this.shapesButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnShapes);
        this.shapesButton.setOnClickListener(v -> this.onShapeAddClick(v));
        this.textArtButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnTextArt);
        this.textArtButton.setOnClickListener(v -> this.onTextArtAddClick(v));
        this.backgroundButton = findViewById(com.telrebex.postmaker.facebookpost.R.id.btnBackgroundImage);
        this.backgroundButton.setOnClickListener(v -> this.onBackgroundAddClick(v));
    }

    /**
     * Sets the shared designsChanged and isEditing flags, opens the save screen in re-edit mode for the
     * new poster id, then finishes this editor.
     */
    public void openImageSave() {
        PreferenceHelper.designsChanged = true;
        PreferenceHelper.isEditing = false;
        Toast.makeText(this.getApplicationContext(), "Update Successfully", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, ImageSaveActivity.class);
        // posterId is the new row id produced by the save.
        intent.putExtra("myposterId", this.posterId);
        intent.putExtra("isreedit", true);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * A new output file is created on every call, written as PNG for the "png" format and as JPEG
     * otherwise. Write failures are only logged, and outputFile still points at the new path.
     */
    public final void writeBitmapToFile(Bitmap bitmap) {
        this.outputFile = this.createOutputFile();
        try {
            FileOutputStream out = new FileOutputStream(this.outputFile);
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            if (this.saveFormat.equalsIgnoreCase("png")) {
                format = Bitmap.CompressFormat.PNG;
            }
            // Quality 100. PNG is lossless and ignores the quality value.
            bitmap.compress(format, 100, out);
            out.close();
        } catch (Exception e) {
            Log.d("", "File not found: " + e.getMessage());
        }
    }

    /**
     * Same panel reset and blur-base refresh as performRedo, but starts with undo instead
     * of redo on the sticker view.
     */
    public void performUndo() {
        // Unlike performRedo, the history step runs before the panels close and the selection is
        // cleared.
        this.stickerView.undo(this.backgroundImage, this.blurOpacitySeekBar, this.blurOpacityLabel);
        this.stickerMainLayout.setVisibility(View.GONE);
        this.textMainLayout.setVisibility(View.GONE);
        this.blurLayout.setVisibility(View.GONE);
        this.effectsLayout.setVisibility(View.GONE);
        this.bottomBarLayout.setVisibility(View.VISIBLE);
        this.fragmentContainer.setVisibility(View.GONE);
        if (this.stickerView.getCurrentSticker() != null) {
            this.stickerView.clearCurrentSticker();
            this.stickerView.invalidate();
        }
        try {
            if (this.backgroundImage.getDrawable() == null || this.blurButton.getVisibility() != View.VISIBLE) {
                this.blurButton.setVisibility(View.GONE);
            } else {
                this.originalBitmap = this.helper.drawableToBitmap(this.backgroundImage.getDrawable());
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.blurButton.setVisibility(View.GONE);
        }
        this.updateUndoRedoButtons();
    }

    /**
     * Records an undo step and then recolors. An image layer with a known stickerDrawable gets a
     * hue-shifted or tinted copy of that original, depending on isHueMode. A text layer with
     * non-empty text gets the new text color. Anything else gets only the undo step.
     */
    public void applyStickerColor(int color) {
        try {
            this.stickerView.addUndoStep(this.currentSticker);
            this.refreshUndoRedo();
            Sticker sticker = this.currentSticker;
            if (sticker instanceof ImageSticker && this.stickerDrawable != null) {
                ImageSticker imageSticker = (ImageSticker) sticker;
                Bitmap result;
                BitmapDrawable drawable;
                // Both modes convert stickerDrawable to a bitmap, so repeated picks replace the
                // color rather than adding to it.
                if (this.isHueMode) {
                    result = this.helper.applyHue(this.helper.drawableToBitmap(this.stickerDrawable), color);
                    drawable = new BitmapDrawable(this.getResources(), result);
                    imageSticker.setAlpha(imageSticker.getAlpha());
                } else {
                    result = this.helper.applyTint(this.helper.drawableToBitmap(this.stickerDrawable), color);
                    drawable = new BitmapDrawable(this.getResources(), result);
                    imageSticker.setAlpha(imageSticker.getAlpha());
                }
                imageSticker.setDrawable(drawable);
                this.stickerView.refreshSticker(imageSticker);
            } else if (sticker instanceof TextSticker) {
                TextSticker textSticker = (TextSticker) sticker;
                if (textSticker.getText() != null && !textSticker.getText().isEmpty()) {
                    textSticker.setTextColor(color);
                    textSticker.setAlpha(textSticker.getAlpha());
                    textSticker.resizeText();
                    this.stickerView.refreshSticker(textSticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new image also becomes originalBitmap, so later blur settings start from it. addBackgroundUndoStep is called
     * with progress 0 before the swap.
     */
    public final void setBackgroundFromUri(Uri uri) {
        try {
            // A background undo step is recorded before the swap. A file that does not decode
            // leaves originalBitmap null and the view empty.
            this.stickerView.addBackgroundUndoStep(this.backgroundImage, 0);
            this.refreshUndoRedo();
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            this.originalBitmap = BitmapFactory.decodeFileDescriptor(fd);
            pfd.close();
            this.backgroundImage.setImageBitmap(this.originalBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Images for which isLargeImage is true go through resizeBitmap with 840. stickerDrawable is
     * set to the new image, so tint and hue start from it.
     */
    public final void addImageStickerFromUri(Uri uri) {
        try {
            ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            // isLargeImage receives a file path that UriUtils resolves from the URI, while the
            // image itself is decoded from the descriptor.
            boolean shouldResize = PreferenceHelper.isLargeImage(UriUtils.getFilePath(this, uri));
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
            pfd.close();
            if (shouldResize) {
                bitmap = PreferenceHelper.resizeBitmap(bitmap, 840);
            }
            this.stickerDrawable = new BitmapDrawable(this.getResources(), bitmap);
            ImageSticker imageSticker = new ImageSticker(this.stickerDrawable);
            // Counts the image layers now in the view and inserts the new one at that position,
            // e.g. with two image layers it goes in at position 2, and the count becomes 3.
            this.stickerCount = 0;
            for (int i = 0; i < this.stickerView.getStickerCount(); i++) {
                if (this.stickerView.getStickers().get(i) instanceof ImageSticker) {
                    this.stickerCount = this.stickerCount + 1;
                }
            }
            this.stickerView.addSticker(imageSticker, this.stickerCount);
            this.refreshUndoRedo();
            this.stickerCount = this.stickerCount + 1;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Clears pendingReplace at once, so the next picker result is added as a new layer unless a
     * replace flow sets the flag again. Only image selections are replaced; any other selection
     * makes the call do nothing. Exceptions show the retry toast.
     */
    public final void replaceStickerFromUri(Uri uri) {
        this.pendingReplace = false;
        try {
            if (this.currentSticker instanceof ImageSticker) {
                ParcelFileDescriptor pfd = this.getContentResolver().openFileDescriptor(uri, "r");
                FileDescriptor fd = pfd.getFileDescriptor();
                boolean shouldResize = PreferenceHelper.isLargeImage(UriUtils.getFilePath(this, uri));
                Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
                if (shouldResize) {
                    bitmap = PreferenceHelper.resizeBitmap(bitmap, 840);
                }
                this.stickerDrawable = new BitmapDrawable(this.getResources(), bitmap);
                ImageSticker oldSticker;
                ImageSticker newSticker;
                int index;
                // With replaceAsNewSticker the new sticker keeps the picked image's own size.
                // Otherwise it takes the old sticker's getWidth() × getHeight(), the values saveImageSticker
                // stores as width and height. Both branches copy the old alpha, matrix and getAngle()
                // value.
                if (PreferenceHelper.replaceAsNewSticker) {
                    oldSticker = (ImageSticker) this.currentSticker;
                    newSticker = new ImageSticker(this.stickerDrawable);
                    newSticker.setAlpha(oldSticker.getAlpha());
                    newSticker.setMatrix(oldSticker.getMatrix());
                    newSticker.setX(0f);
                    newSticker.setY(0f);
                    newSticker.setAngle(oldSticker.getAngle());
                    newSticker.setScale(1f);
                    if (this.stickerDrawable != null) {
                        // The old layer's index is read before it is removed, so the new layer
                        // goes back into the same stacking position.
                        index = this.stickerView.indexOfSticker(this.currentSticker);
                        this.stickerView.remove(this.currentSticker);
                        this.stickerView.setReplace(true);
                        this.stickerView.insertReplacement(newSticker, 2, index);
                    } else {
                        Toast.makeText(this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    oldSticker = (ImageSticker) this.currentSticker;
                    newSticker = new ImageSticker(this.stickerDrawable, oldSticker.getWidth(), oldSticker.getHeight());
                    newSticker.setAlpha(oldSticker.getAlpha());
                    newSticker.setMatrix(oldSticker.getMatrix());
                    newSticker.setX(0f);
                    newSticker.setY(0f);
                    newSticker.setAngle(oldSticker.getAngle());
                    newSticker.setScale(1f);
                    if (this.stickerDrawable != null) {
                        index = this.stickerView.indexOfSticker(this.currentSticker);
                        this.stickerView.remove(this.currentSticker);
                        this.stickerView.setReplace(true);
                        this.stickerView.insertReplacement(newSticker, 2, index);
                    } else {
                        Toast.makeText(this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @androidx.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pickers that return no Intent are ignored, as are cancelled ones (result code 0).
        if (resultCode != RESULT_CANCELED && data != null) {
            try {
                // 69 is the crop screen's request code, used both by onCropClick and by the
                // gallery replace path below. pendingReplace decides between replacing and adding.
                if (requestCode == 69) {
                    if (this.pendingReplace) {
                        this.replaceStickerFromUri(data.getData());
                    } else {
                        this.addImageStickerFromUri(data.getData());
                    }
                } else if (requestCode == backgroundRequestCode) {
                    // The background picker's result always replaces the poster background.
                    this.setBackgroundFromUri(data.getData());
                } else if (requestCode == stickerRequestCode) {
                    if (this.pendingReplace) {
                        this.replaceStickerFromUri(data.getData());
                    } else {
                        this.addImageStickerFromUri(data.getData());
                    }
                } else if (requestCode == this.galleryRequestCode) {
                    // In replace mode a gallery pick goes through CropActivity first, with the
                    // selected layer's current size stored in PreferenceHelper. isBackgroundCrop
                    // false and isReplaceCrop true mark it as a layer crop, and the cropped image
                    // returns under 69.
                    if (this.pendingReplace) {
                        PreferenceHelper.stickerWidth = this.currentSticker.getCurrentWidth();
                        PreferenceHelper.stickerHeight = this.currentSticker.getCurrentHeight();
                        PreferenceHelper.isBackgroundCrop = false;
                        PreferenceHelper.isReplaceCrop = true;
                        Intent intent = new Intent(this.getApplicationContext(), CropActivity.class);
                        intent.setData(data.getData());
                        this.startActivityIfNeeded(intent, 69);
                    } else {
                        this.addImageStickerFromUri(data.getData());
                    }
                } else if (requestCode == this.shapeCropRequestCode) {
                    // Shape-crop results always replace the selected layer.
                    this.replaceStickerFromUri(data.getData());
                } else if (requestCode == this.colorRequestCode) {
                    // Applies the color that PickColorActivity left in
                    // PreferenceHelper.pickedColor, then selects the layer again. skipScrollReset
                    // stops that selection from scrolling the tab strips back.
                    this.skipScrollReset = true;
                    this.applyStickerColor(PreferenceHelper.pickedColor);
                    this.stickerView.setCurrentSticker(this.currentSticker);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Cleared after every result, including cancels and empty results, so the flag never lasts
        // beyond one result.
        this.skipScrollReset = false;
    }

    @Override
    public void onBackPressed() {
        try {
            // A save dialog that is still showing is dismissed, and the reference is dropped.
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            }
            // If no text, sticker, blur, layer list or effects panel is open, the leave dialog
            // appears. Otherwise back closes them all and clears the selection, so back first
            // steps out of editing. super is not called, so the editor closes only through the
            // dialog.
            if (this.textMainLayout.getVisibility() != View.VISIBLE && this.stickerMainLayout.getVisibility() != View.VISIBLE && this.blurLayout.getVisibility() != View.VISIBLE && this.fragmentContainer.getVisibility() != View.VISIBLE && this.effectsLayout.getVisibility() != View.VISIBLE) {
                this.showLeaveDialog();
            } else {
                this.stickerView.clearCurrentSticker();
                this.stickerView.setLocked(true);
                this.stickerMainLayout.setVisibility(View.GONE);
                this.textMainLayout.setVisibility(View.GONE);
                this.blurLayout.setVisibility(View.GONE);
                this.effectsLayout.setVisibility(View.GONE);
                this.bottomBarLayout.setVisibility(View.VISIBLE);
                this.fragmentContainer.setVisibility(View.GONE);
                this.stickerView.setLocked(false);
                this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
            }
        } catch (Exception e) {
            this.showLeaveDialog();
        }

    }

    @Override
    public void onClick(View v) {
        try {
            // Before the switch, the sticker color panel is hidden and pendingReplace is cleared,
            // so only the replace tab, which sets it again, leaves it true. Any exception is only
            // logged.
            this.stickerColorLayout.setVisibility(View.GONE);
            this.pendingReplace = false;
            switch (v.getId()) {
                // Same permission rule as the replace path: READ_MEDIA_IMAGES from API 33,
                // WRITE_EXTERNAL_STORAGE before, and CAMERA in both cases.
                case com.telrebex.postmaker.facebookpost.R.id.btnAddImage:
                    String permission;
                    if (Build.VERSION.SDK_INT >= 33) {
                        permission = "android.permission.READ_MEDIA_IMAGES";
                    } else {
                        permission = "android.permission.WRITE_EXTERNAL_STORAGE";
                    }
                    MyPosterEditorActivity activity = this;
                    new RxPermissions(this).request(permission, "android.permission.CAMERA").subscribe(result -> activity.onAddImagePermissionResult(result));
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnAddText:
                    this.showTextEditDialog(null);
                    break;

                // ALIGN_NORMAL is stored as alignment code 1 by saveTextSticker.
                case com.telrebex.postmaker.facebookpost.R.id.btnAlignMentFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker textSticker = (TextSticker) this.currentSticker;
                        textSticker.setTextAlign(Layout.Alignment.ALIGN_NORMAL);
                        textSticker.resizeText();
                        textSticker.resizeText();
                        this.stickerView.refreshSticker(textSticker);
                    }
                    break;

                // The blur panel replaces the bottom bar while it is open.
                case com.telrebex.postmaker.facebookpost.R.id.btnBlur:
                    this.stickerMainLayout.setVisibility(View.GONE);
                    this.textMainLayout.setVisibility(View.GONE);
                    this.effectsLayout.setVisibility(View.GONE);
                    this.bottomBarLayout.setVisibility(View.GONE);
                    this.blurLayout.setVisibility(View.VISIBLE);
                    break;

                // The bold toggle records an undo step and derives the new face from the current
                // one.
                case com.telrebex.postmaker.facebookpost.R.id.btnBoldFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker boldSticker = (TextSticker) this.currentSticker;
                        Typeface current = boldSticker.getTypeface();
                        // Bold toggle: bold+italic → italic, bold → normal, not bold → bold, or
                        // bold-italic when italic is on. The new face is derived from the current one.
                        if (boldSticker.isBold() && boldSticker.isItalic()) {
                            boldSticker.setBold(false);
                            current = Typeface.create(current, Typeface.ITALIC);
                        } else if (boldSticker.isBold()) {
                            boldSticker.setBold(false);
                            current = Typeface.create(current, Typeface.NORMAL);
                        } else {
                            boldSticker.setBold(true);
                            if (boldSticker.isItalic()) {
                                current = Typeface.create(current, Typeface.BOLD_ITALIC);
                            } else {
                                current = Typeface.create(current, Typeface.BOLD);
                            }
                        }
                        boldSticker.setTypeface(current);
                        boldSticker.resizeText();
                        boldSticker.resizeText();
                        this.stickerView.refreshSticker(boldSticker);
                    }
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnCapitalFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker capitalSticker = (TextSticker) this.currentSticker;
                        String text = capitalSticker.getText();
                        // When isAllCaps() is true, each space-separated word is title-cased and followed
                        // by a space, so "HELLO WORLD" becomes "Hello World ", and setAllCaps(false) is
                        // called. Otherwise the whole text is upper-cased and setAllCaps(true) is called.
                        // The original casing is not kept.
                        if (capitalSticker.isAllCaps() && text != null) {
                            capitalSticker.setAllCaps(false);
                            String[] words = text.split(" ");
                            StringBuilder result = new StringBuilder();
                            int i = 0;
                            while (i < words.length) {
                                String word = words[i];
                                if (!word.isEmpty()) {
                                    result.append(word.substring(0, 1).toUpperCase() + word.substring(1).toLowerCase());
                                }
                                result.append(" ");
                                i = i + 1;
                            }
                            capitalSticker.setText(result.toString());
                        } else if (text != null) {
                            String upper = text.toUpperCase();
                            capitalSticker.setAllCaps(true);
                            capitalSticker.setText(upper);
                        } else {
                            break;
                        }
                        capitalSticker.resizeText();
                        capitalSticker.resizeText();
                        this.stickerView.refreshSticker(capitalSticker);
                    }
                    break;

                // ALIGN_CENTER is stored as alignment code 2.
                case com.telrebex.postmaker.facebookpost.R.id.btnCenterFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker centerSticker = (TextSticker) this.currentSticker;
                        centerSticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                        centerSticker.resizeText();
                        centerSticker.resizeText();
                        this.stickerView.refreshSticker(centerSticker);
                    }
                    break;

                // The effects panel replaces the bottom bar until its close button restores it.
                case com.telrebex.postmaker.facebookpost.R.id.btnEffect:
                    this.stickerMainLayout.setVisibility(View.GONE);
                    this.textMainLayout.setVisibility(View.GONE);
                    this.effectsLayout.setVisibility(View.VISIBLE);
                    this.bottomBarLayout.setVisibility(View.GONE);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnItalicFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker italicSticker = (TextSticker) this.currentSticker;
                        Typeface current = italicSticker.getTypeface();
                        // Italic toggle: bold+italic → bold, italic only → normal, neither → italic,
                        // bold only → bold-italic.
                        if (italicSticker.isBold() && italicSticker.isItalic()) {
                            italicSticker.setItalic(false);
                            current = Typeface.create(current, Typeface.BOLD);
                        } else if (italicSticker.isItalic()) {
                            italicSticker.setItalic(false);
                            if (italicSticker.isBold()) {
                                current = Typeface.create(current, Typeface.BOLD);
                            } else {
                                current = Typeface.create(current, Typeface.NORMAL);
                            }
                        } else {
                            italicSticker.setItalic(true);
                            if (italicSticker.isBold()) {
                                current = Typeface.create(current, Typeface.BOLD_ITALIC);
                            } else {
                                current = Typeface.create(current, Typeface.ITALIC);
                            }
                        }
                        italicSticker.setTypeface(current);
                        italicSticker.resizeText();
                        italicSticker.resizeText();
                        this.stickerView.refreshSticker(italicSticker);
                    }
                    break;

                // ALIGN_OPPOSITE is stored as alignment code 3.
                case com.telrebex.postmaker.facebookpost.R.id.btnRightFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker rightSticker = (TextSticker) this.currentSticker;
                        rightSticker.setTextAlign(Layout.Alignment.ALIGN_OPPOSITE);
                        rightSticker.resizeText();
                        rightSticker.resizeText();
                        this.stickerView.refreshSticker(rightSticker);
                    }
                    break;

                // Toggles underline; saveTextSticker stores the flag as 1 or 0.
                case com.telrebex.postmaker.facebookpost.R.id.btnUnderlineFont:
                    if (this.currentSticker instanceof TextSticker) {
                        this.stickerView.addUndoStep(this.currentSticker);
                        this.refreshUndoRedo();
                        TextSticker underlineSticker = (TextSticker) this.currentSticker;
                        if (underlineSticker.isUnderline()) {
                            underlineSticker.setUnderline(false);
                        } else {
                            underlineSticker.setUnderline(true);
                        }
                        underlineSticker.resizeText();
                        underlineSticker.resizeText();
                        this.stickerView.refreshSticker(underlineSticker);
                    }
                    break;

                // The sticker panel's close button clears the selection while the view is briefly
                // locked, then unlocks it.
                case com.telrebex.postmaker.facebookpost.R.id.btn_up_down:
                    this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
                    this.stickerView.clearCurrentSticker();
                    this.stickerView.setLocked(true);
                    this.stickerMainLayout.setVisibility(View.GONE);
                    this.bottomBarLayout.setVisibility(View.VISIBLE);
                    this.stickerView.setLocked(false);
                    break;

                // Same as the sticker panel's close button, for the text panel.
                case com.telrebex.postmaker.facebookpost.R.id.btn_up_down1:
                    this.duplicateButton.setImageResource(com.telrebex.postmaker.facebookpost.R.drawable.ic_duplicate_unselect);
                    this.stickerView.clearCurrentSticker();
                    this.stickerView.setLocked(true);
                    this.textMainLayout.setVisibility(View.GONE);
                    this.bottomBarLayout.setVisibility(View.VISIBLE);
                    this.stickerView.setLocked(false);
                    break;

                // Closes the blur panel along with effects and brings back the bottom bar.
                case com.telrebex.postmaker.facebookpost.R.id.iv_close_layoutblurView:
                    this.bottomBarLayout.setVisibility(View.VISIBLE);
                    this.effectsLayout.setVisibility(View.GONE);
                    this.blurLayout.setVisibility(View.GONE);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_colors_control:
                    this.selectTextTab(this.colorLayout, this.colorsControlLabel);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_edit:
                    if (this.currentSticker instanceof TextSticker) {
                        this.showTextEditDialog((TextSticker) this.stickerView.getCurrentSticker());
                    }
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_edit_control:
                    this.selectTextTab(this.textControlsLayout, this.textControlsLabel);
                    break;

                // The cast expects a text layer to be selected. Only a font name found in
                // fontPaths, such as a path picked from this list or "DEFAULT", moves the
                // highlight. That item is scrolled to the start with offset 0, and half the
                // visible item count is written as the list's scrollY.
                case com.telrebex.postmaker.facebookpost.R.id.lay_fonts_control: {
                    TextSticker sticker = (TextSticker) this.currentSticker;
                    String currentFont = sticker.getFontName();
                    if (this.fontPaths.contains(currentFont) && this.fontAdapter != null) {
                        int index = this.fontPaths.indexOf(currentFont);
                        this.fontAdapter.setSelectedPosition(index);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) this.fontRecycler.getLayoutManager();
                        int visibleRange = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
                        int half = visibleRange / 2;
                        layoutManager.scrollToPositionWithOffset(index, 0);
                        this.fontRecycler.setScrollY(half);
                    }
                    this.selectTextTab(this.fontsLayout, this.fontsControlLabel);
                    break;
                }

                // isSeeking is cleared so the next drag on the newly shown bar records its own
                // undo step. The same applies to the line spacing and opacity tabs below.
                case com.telrebex.postmaker.facebookpost.R.id.lay_letterspacing_control:
                    this.isSeeking = false;
                    this.selectTextTab(this.letterSpacingLayout, this.letterSpacingLabel);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_linespace_control:
                    this.isSeeking = false;
                    this.selectTextTab(this.lineSpacingLayout, this.lineSpacingLabel);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_opacity:
                    this.isSeeking = false;
                    this.selectTextTab(this.opacityLayout, this.textOpacityLabel);
                    break;

                // Resets the zoom bar to its midpoint. setProgress triggers onProgressChanged with
                // fromUser false, which only moves the baseline and does not scale the layer.
                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_Zoom:
                    ((SeekBar) findViewById(com.telrebex.postmaker.facebookpost.R.id.seekBar_zoom)).setProgress(50);
                    this.lastZoomProgress = 50f;
                    this.selectStickerTab(this.stickerZoomLabel, this.stickerZoomLayout);
                    break;

                // The color tab switches to tint mode, and the palette scrolls back to its first
                // entry, which restores the original.
                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_color:
                    this.isHueMode = false;
                    this.stickerColorLayout.setVisibility(View.GONE);
                    this.stickerColorRecycler.scrollToPosition(0);
                    this.selectStickerTab(this.stickerColorLabel, this.stickerColorLayout);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_control:
                    this.selectStickerTab(this.stickerControlLabel, this.stickerControlLayout);
                    break;

                // The hue tab shows the same palette panel as the color tab, but in hue mode.
                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_hue:
                    this.isHueMode = true;
                    this.stickerColorRecycler.scrollToPosition(0);
                    this.selectStickerTab(this.stickerHueLabel, this.stickerColorLayout);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_opacity:
                    this.isSeeking = false;
                    this.selectStickerTab(this.stickerOpacityLabel, this.stickerOpacityLayout);
                    break;

                // The replace tab sets pendingReplace after the reset at the top of onClick, so
                // the replace dialog's pickers return as replacements.
                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_replace:
                    this.pendingReplace = true;
                    this.showStickerReplaceDialog();
                    break;

                // Shows the layer's angle on the bar offset by 180, e.g. −45° gives 135.
                // setProgress triggers onProgressChanged, which rotates by 135 − 180 = −45, the
                // same angle.
                case com.telrebex.postmaker.facebookpost.R.id.lay_sticker_rotation:
                    this.stickerColorLayout.setVisibility(View.GONE);
                    this.stickerRotationSeekBar.setProgress((int) this.currentSticker.getCurrentAngle() + 180);
                    this.selectStickerTab(this.stickerRotationLabel, this.stickerRotationLayout);
                    break;

                // Same angle mapping as the sticker rotation tab, on the text panel's bar.
                case com.telrebex.postmaker.facebookpost.R.id.lay_text_rotation:
                    this.textRotationSeekBar.setProgress((int) this.currentSticker.getCurrentAngle() + 180);
                    this.selectTextTab(this.textRotationLayout, this.textRotationLabel);
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.lay_text_style_control:
                    this.selectTextTab(this.textStyleLayout, this.textStyleLabel);
                    break;

                // Same reset as the sticker zoom tab, on the text panel's bar.
                case com.telrebex.postmaker.facebookpost.R.id.lay_text_zoom:
                    this.textZoomSeekBar.setProgress(50);
                    this.lastZoomProgress = 50f;
                    this.selectTextTab(this.textZoomLayout, this.textZoomLabel);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.telrebex.postmaker.facebookpost.R.layout.activity_create_poster);
        // Inflates the layout first. InitViewsTask then posts initViews to the UI thread from its
        // background thread.
        new InitViewsTask().execute();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        try {
            // The overlay bar works with no selection. Its progress is a percentage, e.g. 60 gives
            // alpha 0.6. Every other bar needs currentSticker.
            if (seekBar.getId() == com.telrebex.postmaker.facebookpost.R.id.sk_overlay_opacity) {
                this.overlayImage.setAlpha((float) progress / 100f);
                return;
            }
            if (this.currentSticker != null) {
                switch (seekBar.getId()) {
                    // The image alpha bar sets the layer alpha directly from 0 to 255 and shows it
                    // as a percentage, e.g. 204 gives 80.
                    case com.telrebex.postmaker.facebookpost.R.id.alpha_seekBar:
                        int opacity = progress * 100 / 255;
                        this.stickerOpacityValue.setText(opacity + "");
                        this.currentSticker.setAlpha(progress);
                        this.stickerView.refreshSticker(this.currentSticker);
                        break;

                    // The text opacity bar goes through setStickerOpacity, which uses the same
                    // conversion.
                    case com.telrebex.postmaker.facebookpost.R.id.seekBar2:
                        this.setStickerOpacity(progress);
                        break;

                    default:
                        switch (seekBar.getId()) {
                            case com.telrebex.postmaker.facebookpost.R.id.seekBar_rotation:
                            case com.telrebex.postmaker.facebookpost.R.id.seekBar_text_rotation:
                                this.stickerView.hideControlsForRotation();
                                // Rotation bars are offset by 180, so progress 0–360 covers −180
                                // to 180. The rotation tabs set progress to getCurrentAngle() + 180, the inverse
                                // of this offset.
                                this.stickerView.setRotation(progress - 180);
                                break;

                            case com.telrebex.postmaker.facebookpost.R.id.seekLetterSpacing:
                                this.letterSpacingValue.setText(progress + "");
                                // Progress is letter spacing × 50, so progress 25 gives 0.5.
                                // onStickerSelected inverts this with getLetterSpacing() × 100 / 2.
                                this.setLetterSpacing(((float) (progress * 2)) / 100f);
                                break;

                            case com.telrebex.postmaker.facebookpost.R.id.seekLineSpacing:
                                // Maps progress to a spacing multiplier: 0 → 1.0, 20 → 2.0, 40 →
                                // 3.0. The result is positive for any progress of 0 or more. The
                                // raw progress is also passed to setLineSpacingValue below.
                                float lineFloat = (float) ((progress + 20) * 5) / 100f;
                                if (lineFloat > 0f) {
                                    this.setLineSpacing(lineFloat);
                                }
                                this.lineSpacingValue.setText(progress + "");
                                if (this.currentSticker instanceof TextSticker) {
                                    ((TextSticker) this.currentSticker).setLineSpacingValue(progress);
                                }
                                break;

                            case com.telrebex.postmaker.facebookpost.R.id.seekBar_text_zoom:
                            case com.telrebex.postmaker.facebookpost.R.id.seekBar_zoom:
                                this.stickerView.hideControlsForZoom();
                                // Zoom bars act on direction only. Each change the user makes
                                // scales by 0.95 when progress went down and by 1.05 when it went
                                // up, whatever the step size, so a jump from 50 to 80 in one event
                                // applies 1.05 once. The tabs' reset to 50 only moves the baseline.
                                if (fromUser) {
                                    if (this.lastZoomProgress > (float) progress) {
                                        this.stickerView.setZoom(0.95f);
                                    } else {
                                        this.stickerView.setZoom(1.05f);
                                    }
                                }
                                this.lastZoomProgress = (float) progress;
                                break;
                        }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        try {
            if (!this.isSeeking) {
                this.isSeeking = true;
                // isSeeking lets only the first start of a drag call addBackgroundUndoStep or addUndoStep. It is cleared in
                // onStopTrackingTouch and when the spacing or opacity tabs open.
                if (seekBar.getId() == this.blurOpacitySeekBar.getId()) {
                    // The blur bar saves the background with its current progress, and every other
                    // bar saves the selected layer's state.
                    this.stickerView.addBackgroundUndoStep(this.backgroundImage, this.blurOpacitySeekBar.getProgress());
                } else {
                    this.stickerView.addUndoStep(this.currentSticker);
                }
                this.refreshUndoRedo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs for every bar: the controls reappear and isSeeking is cleared, so the next drag
        // records its own undo step.
        this.stickerView.showControls();
        this.isSeeking = false;
        this.savedZoomProgress = (float) this.stickerZoomSeekBar.getProgress();
        try {
            if (seekBar.getId() == com.telrebex.postmaker.facebookpost.R.id.sk_blur_opacity) {
                this.refreshUndoRedo();
                // The blur is applied only when the drag ends, not while the bar moves. Progress 0
                // puts back originalBitmap unblurred.
                if (this.blurOpacitySeekBar.getProgress() == 0) {
                    this.blurOpacityLabel.setText(this.blurOpacitySeekBar.getProgress() + "");
                    this.backgroundImage.setImageBitmap(this.originalBitmap);
                    this.backgroundImage.invalidate();
                } else {
                    this.blurOpacityLabel.setText(this.blurOpacitySeekBar.getProgress() + "");
                    // The blur radius is progress / 4, e.g. 40 gives 10.0. Progress 0 shows the
                    // unblurred base instead. Both branches read originalBitmap, so it must hold
                    // the current background.
                    float radius = (float) this.blurOpacitySeekBar.getProgress() / 4f;
                    this.backgroundImage.setImageBitmap(PreferenceHelper.blurBitmap(this, radius, this.originalBitmap));
                    this.backgroundImage.invalidate();
                }
                this.updateUndoRedoButtons();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // anything but up, cancel, pointer-up and button-release keeps moving the sticker
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_BUTTON_RELEASE && event.getAction() != MotionEvent.ACTION_CANCEL && event.getAction() != MotionEvent.ACTION_POINTER_UP) {
            this.hideStickerControls();
            // The three flags make addUndoStep and refreshUndoRedo run once per press. Repeated events
            // while the button is held skip this block until an up, cancel or release resets the
            // flags.
            if (!this.touchSession || !this.isTouchMoving || !this.isMoveStarted) {
                this.touchSession = true;
                this.isTouchMoving = true;
                this.isMoveStarted = true;
                this.stickerView.addUndoStep(this.currentSticker);
                this.refreshUndoRedo();
            }

            // Each call moves, zooms or rotates the layer by one step, so repeated events while
            // the button is held repeat the step.
            switch (view.getId()) {
                case com.telrebex.postmaker.facebookpost.R.id.btnDown:
                case com.telrebex.postmaker.facebookpost.R.id.btnDownS:
                    this.stickerView.moveDown();
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnLeft:
                case com.telrebex.postmaker.facebookpost.R.id.btnLeftS:
                    this.stickerView.moveLeft();
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnRight:
                case com.telrebex.postmaker.facebookpost.R.id.btnRightS:
                    this.stickerView.moveRight();
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.btnUp:
                case com.telrebex.postmaker.facebookpost.R.id.btnUpS:
                    this.stickerView.moveUp();
                    break;

                // The rotate buttons show the controls and then hide them for rotation before
                // turning the layer one step.
                case com.telrebex.postmaker.facebookpost.R.id.img_sticker_left:
                case com.telrebex.postmaker.facebookpost.R.id.img_text_left:
                    this.showStickerControls();
                    this.stickerView.hideControlsForRotation();
                    this.stickerView.rotateLeft();
                    break;

                // The zoom buttons apply one zoom step per event, in addition to the undo step
                // recorded at the start of the press.
                case com.telrebex.postmaker.facebookpost.R.id.img_sticker_minus:
                case com.telrebex.postmaker.facebookpost.R.id.img_text_minus:
                    this.stickerView.zoomOut();
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.img_sticker_plus:
                case com.telrebex.postmaker.facebookpost.R.id.img_text_plus:
                    this.stickerView.zoomIn();
                    break;

                case com.telrebex.postmaker.facebookpost.R.id.img_sticker_right:
                case com.telrebex.postmaker.facebookpost.R.id.img_text_right:
                    this.showStickerControls();
                    this.stickerView.hideControlsForRotation();
                    this.stickerView.rotateRight();
                    break;
            }
        } else {
            this.showStickerControls();
            this.isTouchMoving = false;
            this.isMoveStarted = false;
            this.touchSession = false;
        }
        // Always returns true, so the button consumes the press and receives its later events,
        // including the release that resets the flags.
        return true;
    }

    /**
     * Does no work off the UI thread. doInBackground only posts initViews to the UI thread, and
     * onPostExecute dismisses progressDialog if one is showing.
     */
    public class InitViewsTask extends AsyncTask<String, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String... strings) {
            MyPosterEditorActivity activity = MyPosterEditorActivity.this;
            activity.runOnUiThread(() -> activity.initViews());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this) != null && MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this).isShowing()) {
                MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this).dismiss();
            }
        }
    }

    /**
     * Same pattern as InitViewsTask. savePosterAndOverlays is posted to the main looper before
     * AsyncTask queues onPostExecute there, so the save has finished and posterId holds its result
     * by the time onPostExecute runs.
     */
    public class SavePosterTask extends AsyncTask<String, Void, Void> {
        @Override
        public void onPreExecute() {
        }

        @Override
        public Void doInBackground(String... strings) {
            MyPosterEditorActivity activity = MyPosterEditorActivity.this;
            activity.runOnUiThread(() -> activity.savePosterAndOverlays());
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                if (MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this) != null && MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this).isShowing()) {
                    MyPosterEditorActivity.getProgressDialog(MyPosterEditorActivity.this).dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A positive posterId shows the interstitial with this activity as the callback, whose
            // onDone opens the save screen. Otherwise a retry toast appears and the editor stays
            // open.
            if (MyPosterEditorActivity.this.posterId > 0) {
                AdManager.showInterstitial(MyPosterEditorActivity.this, MyPosterEditorActivity.this);
            } else {
                Toast.makeText(MyPosterEditorActivity.this.getApplicationContext(), "Please try again", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
