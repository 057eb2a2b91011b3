/*
 * Hosts an image cropping screen: it loads a picture from a URI into a CropImageView, lets the
 * user pick a crop shape, rotate or mirror the image, and on Done crops it, writes a PNG into the
 * folder PreferenceHelper gives for ".Create" and hands the file URI to the hosting CropActivity.
 * Loading and cropping run as RxJava chains on a new thread that report back on the main thread,
 * and each subscription is added to one CompositeDisposable that is cleared with the view. Static
 * flags on PreferenceHelper carry ratio requests into onViewCreated, which reads and resets them,
 * and cropClosed is set when the screen is left by Back or Done. The crop frame and source URI go
 * into the saved-state bundle so a rebuilt view reloads the same image and frame.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.isseiaoki.simplecropview.CropImageView;
import com.telrebex.postmaker.facebookpost.R;
import io.reactivex.Completable;
import io.reactivex.Single;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.UriUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.CustomButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Must be hosted by CropActivity, since returnResult casts the host to it; onViewCreated also
 * falls back to the host's launch Intent for the image URI.
 */
public class CropFragment extends Fragment {

    /**
     * Request codes recognised in onActivityResult; the first takes the picked URI straight from
     * the result Intent, the second passes the Intent through UriUtil.
     */
    public static final int REQUEST_PICK_IMAGE = 10011;
    public static final int REQUEST_PICK_DOCUMENT = 10012;

    public static final String PROGRESS_DIALOG_TAG = "ProgressDialog";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onViewCreated.
     */
    public static final String FRAME_RECT_KEY = "FrameRect";
    public static final String SOURCE_URI_KEY = "SourceUri";
    /**
     * Static so the static getSaveDirectory can reach a Context; it is set in onViewCreated, so
     * output paths depend on a view having been created first.
     */
    public static Activity currentActivity;
    /**
     * Holds the load and crop subscriptions; onDestroyView clears it, which disposes any still
     * running.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();
    public HorizontalScrollView tabBar;
    public CropImageView cropImageView;
    public AppCompatImageButton buttonDone;
    public CustomButton buttonFitImage;
    public CustomButton button1x1;
    public CustomButton button3x4;
    public CustomButton button4x3;
    public CustomButton button9x16;
    public CustomButton button16x9;
    public CustomButton buttonFree;
    public AppCompatImageButton buttonRotateLeft;
    public AppCompatImageButton buttonRotateRight;
    public CustomButton buttonCustom;
    public CustomButton buttonCircle;
    public CustomButton buttonCircleAsSquare;
    public CustomButton buttonStandard;
    /**
     * Drives both the encoder in cropAndSave and, through getOutputUri, the file name, so the
     * saved bytes and the extension agree.
     */
    public final Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
    /**
     * Initial crop frame for the next load; null leaves the frame to the view's default. It comes
     * from saved state and is reset whenever a new image is picked.
     */
    public RectF frameRect = null;
    /**
     * The image the crop pipeline reads from; loadSource updates it before loading starts, so Done
     * uses the latest requested URI.
     */
    public Uri sourceUri = null;
    public Bitmap currentBitmap;
    /**
     * Shared by every button bound in bindViews and dispatched on view id. Shape buttons highlight
     * themselves through selectButton and then change the view's crop mode, while the rotate
     * buttons turn the image without touching the highlight.
     */
    public final View.OnClickListener cropModeClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {

            switch (v.getId()) {
                // Done marks the screen as closing and starts the crop; the subscription goes into
                // disposables so leaving the view cancels it.
                case R.id.buttonDone:
                    PreferenceHelper.cropClosed=true;
                    disposables.add(buildCropPipeline());
                    break;
                case R.id.buttonStandard:
                    selectButton(buttonStandard);
                    cropImageView.setCropMode(CropImageView.CropMode.Standard);
                    break;

                case R.id.buttonFitImage:
                    selectButton(buttonFitImage);
                    cropImageView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                    break;
                case R.id.button1_1:
                    selectButton(button1x1);
                    cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                    break;
                case R.id.button3_4:
                    selectButton(button3x4);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    break;
                case R.id.button4_3:
                    selectButton(button4x3);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    break;
                case R.id.button9_16:
                    selectButton(button9x16);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    break;
                case R.id.button16_9:
                    selectButton(button16x9);
                    cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    break;
                // Custom sets a fixed 7:5 ratio directly instead of choosing a named mode.
                case R.id.buttonCustom:
                    selectButton(buttonCustom);
                    cropImageView.setCustomRatio(7, 5);

                    break;
                case R.id.buttonFree:
                    selectButton(buttonFree);
                    cropImageView.setCropMode(CropImageView.CropMode.FREE);

                    break;
                case R.id.buttonCircle:
                    selectButton(buttonCircle);
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE);
                    break;
                case R.id.buttonShowCircleButCropAsSquare:
                    selectButton(buttonCircleAsSquare);
                    cropImageView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                    break;
                case R.id.buttonRotateLeft:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                    break;
                case R.id.buttonRotateRight:
                    cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                    break;
                default:
                    break;
            }
        }
    };





    /**
     * Makes the folder if needed and returns its path, or the empty string when it can't be
     * written; createOutputUri then builds a path starting at "/scv".
     */
    public static String getSaveDirectory() {

        PreferenceHelper preferenceHelper = new PreferenceHelper();
        File imageDirectory = new File(preferenceHelper.getFolderPath(currentActivity, ".Create"));
        if (!imageDirectory.exists()) imageDirectory.mkdirs();
        return imageDirectory.canWrite() ? imageDirectory.getPath() : "";

    }

    /**
     * The format argument is not consulted; "png" matches compressFormat, the only value
     * getOutputUri passes in.
     */
    public static String getFileExtension(Bitmap.CompressFormat format) {
        return "png";
    }

    /**
     * Names the file "scv" plus the current local time to the second, giving a path like
     * <folder>/scv<yyyyMMdd_HHmmss>.png; two saves within the same second get the same name.
     */
    public static Uri createOutputUri(Bitmap.CompressFormat saveAsFormat) {
        long current = System.currentTimeMillis();
        Date date = new Date(current);
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String fileName = df.format(date);
        String path = getSaveDirectory();
        String fullPath = path + "/" + "scv" + fileName + "." + getFileExtension(saveAsFormat);
        File file = new File(fullPath);
        return Uri.fromFile(file);
    }

    private void flipHorizontally(View view) {
        // The displayed bitmap is stored in currentBitmap before and after the flip, so flips add
        // up and the flipped pixels are what the crop cuts from.
        Bitmap flipped = currentBitmap = flipBitmap(currentBitmap = cropImageView.getImageBitmap(), 2);
        cropImageView.setImageBitmap(flipped); // Show it in the ImageView
    }

    /**
     * Sets cropClosed before going back, so the flag is already set when the host handles the back
     * press.
     */
    private void onBackClicked(View view) {
        PreferenceHelper.cropClosed=true;
        getActivity().onBackPressed();
    }

    /**
     * Type 1 in flipBitmap mirrors top to bottom.
     */
    private void flipVertically(View view) {
        Bitmap flipped = currentBitmap = flipBitmap(currentBitmap = cropImageView.getImageBitmap(), 1);
        cropImageView.setImageBitmap(flipped);  // Show it in the ImageView
    }

    /**
     * Saves the bitmap just cropped; a flip already turned the shown image it was cut from.
     */
    private Single<Uri> cropAndSave(Bitmap bitmap) throws Exception {
        // getOutputUri runs on every save, so each crop gets a freshly timestamped file.
        return cropImageView.save(bitmap).compressFormat(compressFormat).executeAsSingle(getOutputUri());
    }

    /**
     * Runs as the crop chain's doOnSubscribe, so the dialog is requested before cropping begins.
     */
    private void onCropStarted(Disposable disposable) throws Exception {
        showProgressDialog();
    }

    /**
     * Delivers the saved file's URI to the host; the cast throws ClassCastException if the host is
     * not a CropActivity.
     */
    private void returnResult(Uri result) throws Exception {
        ((CropActivity) getActivity()).onCropResult(result);
    }

    /**
     * Error consumer for the crop chain; giving subscribe an error handler keeps RxJava from
     * treating a failed crop as an unhandled error, and on failure no result reaches the host.
     */
    public static void ignoreError(Throwable error) throws Exception {
    }

    /**
     * Filter predicate for the permission result. A denied request emits false, the filter passes
     * nothing, flatMapCompletable completes at once without decoding, and doNothing runs.
     */
    public static boolean isSuccessful(Boolean isSuccess) throws Exception {
        return isSuccess;
    }

    /**
     * The permission flag only gates the call through the filter; the load uses a thumbnail and
     * starts the crop frame at frameRect.
     */
    private Completable decodeSource(Uri sourceUri, Boolean permissionGranted) throws Exception {
        return cropImageView.load(sourceUri).useThumbnail(true).initialFrameRect(frameRect).executeAsCompletable();
    }

    /**
     * Completion action for loadSource, run whether the image loaded or the permission filter let
     * nothing through.
     */
    public static void doNothing() throws Exception {
        // do nothing
    }

    /**
     * Error consumer for loadSource, so a failed load ends here instead of reaching RxJava's
     * global error handler.
     */
    public static void logError(Throwable error) throws Exception {
    }

    /**
     * Clears cropClosed so a new screen starts open; the arguments Bundle is empty.
     */
    public static CropFragment newInstance() {
        PreferenceHelper.cropClosed=false;
        CropFragment fragment = new CropFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Only RESULT_OK is handled. Any OK result clears frameRect so an old frame is not applied to
     * a new picture, even when the request code matches neither case.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == Activity.RESULT_OK) {
            frameRect = null;
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    disposables.add(loadSource(intent.getData()));
                    break;
                case REQUEST_PICK_DOCUMENT:
                    disposables.add(loadSource(UriUtil.getPickImageResultUri(getContext(), intent)));
                    break;
            }
        }
    }

    /**
     * Retained across configuration changes, so fields such as disposables and sourceUri outlive
     * the view; onViewCreated still overwrites frameRect and sourceUri from a non-null saved
     * bundle.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_crop, container, false);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // This is tied to the view, not the fragment. A retained instance skips onDestroy on
        // recreation, but onDestroyView still runs, so the loads are cleared and the composite
        // stays usable for the next view.
        disposables.clear();
    }

    /**
     * Stores the view's current crop rectangle and source URI so a rebuilt view reloads the same
     * image with the same frame.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(FRAME_RECT_KEY, cropImageView.getActualCropRect());
        outState.putParcelable(SOURCE_URI_KEY, cropImageView.getSourceUri());
    }

    /**
     * Order matters: the host is stored for getSaveDirectory, views are bound before the flags
     * touch them, saved state is read before the URI fallback, and only then does loading start.
     */
    @Override public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        currentActivity = getActivity();

        bindViews(view);

        if (savedInstanceState != null) {
            frameRect = savedInstanceState.getParcelable(FRAME_RECT_KEY);
            sourceUri = savedInstanceState.getParcelable(SOURCE_URI_KEY);
        }

        // Reset after bindViews, whose default selectButton call sets it, so the starting
        // highlight does not count as a change; selecting Fit Image below sets it again.
        PreferenceHelper.cropModeChanged=false;
        // customRatioMode is one-shot and cleared on read; it applies the stored ratio, hides the
        // Standard button and may preselect Fit Image, and selectFitImage is cleared here whether
        // or not it was set.
        if (PreferenceHelper.customRatioMode) {
            PreferenceHelper.customRatioMode = false;
            buttonStandard.setVisibility(View.GONE);
            cropImageView.setCustomRatio((int) PreferenceHelper.ratioX,
                    (int)PreferenceHelper.ratioY);

            if (PreferenceHelper.selectFitImage) {
                selectButton(buttonFitImage);
            }
            PreferenceHelper.selectFitImage = false;
        }

        // Shown first so that only the fixedRatioMode branch below can hide it.
        tabBar.setVisibility(View.VISIBLE);
        // A fixed ratio hides the crop mode tabs
        if (PreferenceHelper.fixedRatioMode) {
            // Also one-shot and cleared on read; both branches use the same ratioX and ratioY, so
            // with both flags set the same ratio is applied twice and the tab bar is hidden too.
            PreferenceHelper.fixedRatioMode=false;
            tabBar.setVisibility(View.GONE);
            cropImageView.setCustomRatio((int) PreferenceHelper.ratioX,
                    (int) PreferenceHelper.ratioY);
        }

        // On a fresh open the bundle is null and sourceUri is still null, so the image comes from
        // the host's launch Intent.
        if (sourceUri == null) {
            sourceUri = getActivity().getIntent().getData();
        }

        disposables.add(loadSource(sourceUri));

    }

    /**
     * Wires every control to its handler and highlights Standard last, because selectButton
     * touches every shape button and needs them all bound.
     */
    public final void bindViews(View view) {
        view.findViewById(R.id.img_back).setOnClickListener(v -> onBackClicked(v));

        tabBar = view.findViewById(R.id.tab_bar);
        cropImageView = view.findViewById(R.id.cropImageView);
        view.findViewById(R.id.buttonflipVertically).setOnClickListener(v -> flipVertically(v));

        view.findViewById(R.id.buttonflipHOrizontal).setOnClickListener(v -> flipHorizontally(v));

        buttonDone = view.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(cropModeClickListener);
        buttonFitImage = view.findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(cropModeClickListener);
        button1x1 = view.findViewById(R.id.button1_1);
        button1x1.setOnClickListener(cropModeClickListener);
        button3x4 = view.findViewById(R.id.button3_4);
        button3x4.setOnClickListener(cropModeClickListener);
        button4x3 = view.findViewById(R.id.button4_3);
        button4x3.setOnClickListener(cropModeClickListener);
        button9x16 = view.findViewById(R.id.button9_16);
        button9x16.setOnClickListener(cropModeClickListener);
        button16x9 = view.findViewById(R.id.button16_9);
        button16x9.setOnClickListener(cropModeClickListener);
        buttonFree = view.findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(cropModeClickListener);
        buttonRotateLeft = view.findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(cropModeClickListener);
        buttonRotateRight = view.findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(cropModeClickListener);
        buttonCustom = view.findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(cropModeClickListener);
        buttonCircle = view.findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(cropModeClickListener);
        buttonCircleAsSquare = view.findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonCircleAsSquare.setOnClickListener(cropModeClickListener);
        buttonStandard = view.findViewById(R.id.buttonStandard);
        buttonStandard.setOnClickListener(cropModeClickListener);
        selectButton(buttonStandard);

    }

    /**
     * Builds a new timestamped PNG file URI on each call.
     */
    public Uri getOutputUri() {
        return createOutputUri(compressFormat);
    }

    /**
     * Crops from sourceUri, saves the bitmap, then hands the URI to the host on the main thread;
     * doFinally removes the dialog after success, error or disposal alike.
     */
    public final Disposable buildCropPipeline() {
        return cropImageView.crop(sourceUri)
                .executeAsSingle()
                .flatMap(bitmap -> cropAndSave(bitmap))
                .doOnSubscribe(disposable -> onCropStarted(disposable))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                // on the main thread, after the transaction that shows the dialog
                .doFinally(this::dismissProgress)
                .subscribe(uri -> returnResult(uri), throwable -> ignoreError(throwable));
    }

    /**
     * Skipped unless the fragment is resumed, since committing a transaction after state is saved
     * throws; findFragmentByTag gives null if the dialog was never added, and then nothing is
     * removed.
     */
    public void dismissProgress() {
        if (!isResumed()) return;

        FragmentManager manager = getChildFragmentManager();
        ProgressDialogFragment dialog = (ProgressDialogFragment) manager.findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (dialog != null) {
            manager.beginTransaction().remove(dialog).commit();
        }
    }

    /**
     * Type 1 scales y by -1 (top to bottom), type 2 scales x by -1 (left to right), and any other
     * value returns src itself. createBitmap builds a new bitmap of the same size with filtering
     * on.
     */
    public Bitmap flipBitmap(Bitmap src, int type) {
        // Before the image has loaded there is nothing to flip.
        if (src == null) return null;
        Matrix matrix = new Matrix();
        if (type == 1) {
            matrix.preScale(1.0f, -1.0f);
        } else if (type == 2) {
            matrix.preScale(-1.0f, 1.0f);
        } else {
            return src;
        }

        return Bitmap.createBitmap(src, 0, 0,
                src.getWidth(),
                src.getHeight(),
                matrix,
                true);
    }

    /**
     * Records the URI first so a crop started while loading uses it; loading waits on the
     * permission request, and frameRect is read only when the chain reaches decodeSource.
     */
    public final Disposable loadSource(final Uri sourceUri) {
        this.sourceUri = sourceUri;
        return new com.tbruyelle.rxpermissions2.RxPermissions(getActivity())
                .request(Manifest.permission.INTERNET)
                .filter(isSuccess -> isSuccessful(isSuccess))
                .flatMapCompletable(granted -> decodeSource(sourceUri, granted))
                .subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> doNothing(), throwable -> logError(throwable));
    }

    /**
     * Clears the background of every shape button and then gives the chosen one the selected
     * drawable, so exactly one shows as chosen; it also raises cropModeChanged.
     */
    public void selectButton(CustomButton button) {
        PreferenceHelper.cropModeChanged = true;
        buttonFitImage.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        buttonStandard.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button1x1.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button3x4.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button4x3.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button9x16.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button16x9.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        buttonFree.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        buttonCustom.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        buttonCircle.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        buttonCircleAsSquare.setBackgroundColor(getActivity().getResources().getColor(R.color.color_trans));
        button.setBackgroundResource(R.drawable.selete_bg_crop);
    }

    /**
     * This adds the dialog through the child fragment manager, where dismissProgress looks it up
     * by the same tag.
     */
    public void showProgressDialog() {
        // commit() schedules the add rather than running it at once, so the dialog appears on a
        // later main-thread pass.
        ProgressDialogFragment dialog = ProgressDialogFragment.newInstance();
        getChildFragmentManager().beginTransaction()
                .add(dialog, PROGRESS_DIALOG_TAG)
                .commit();
    }
}
