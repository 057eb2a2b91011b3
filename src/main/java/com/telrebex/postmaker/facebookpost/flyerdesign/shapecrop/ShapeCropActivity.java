/*
 * Lets the user place a shared image inside a square shape and fill the area around it. The image
 * comes from PreferenceHelper.sharedBitmap, shows in a zoomable view and can be blurred. Over it
 * sit two square previews: a solid color, gradient or pattern image, masked by a downloaded shape
 * image. The lists of shapes, gradients and patterns come from JSON cached in preferences or from
 * a network request answered in onResult. Each picked image is read from a local folder or
 * downloaded first. The selection field decides whether that image becomes the mask (0) or the
 * fill (1). On done, the square card is captured, has the shape cut out when no fill is chosen, is
 * saved as temp.png and is returned to the caller as a file URI.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.shapecrop;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azeesoft.lib.colorpicker.ColorPickerDialog;
import com.telrebex.postmaker.facebookpost.R;
import androidx.core.content.ContextCompat;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.EditorAssets;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PatternCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.ColorPalette;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.BackgroundAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.ShapeAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.ShapeSelectAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.PatternCategoryAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.ColorAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ValueCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.utils.CenterLayoutManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.MyCardView;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;
import com.telrebex.postmaker.facebookpost.flyerdesign.zoomview.ZoomImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class ShapeCropActivity extends AppCompatActivity implements View.OnClickListener, JsonCallback , ValueCallback{

    public LinearLayout lnr_shapecolor, lnr_retry , patternLayout, blurLayout;


    public TextView txt_shape, txt_bg, txt_color, txt_blur, txt_gradient;
    public AppCompatImageView img_shape, img_bg, img_color, img_blur, img_gradient;

    public ProgressBar progressBar;
    public ImageView bg_image , bg_transparent, ivClosePat;
    public RecyclerView rv_item, rv_color, rv_gradients, rv_patterns, rv_pat_category;

    public ImageView btn_backScreen , btntransparent;
    /**
     * Thumbnail of the shared image, built in onCreate and handed to BackgroundAdapter when the
     * shape list is populated.
     */
    public Bitmap thumbNail;

    public MyCardView frameLayout;
    public RelativeLayout rl_main;

    public BackgroundAdapter adapter_background;
    public PreferenceHelper storage;
    public ShapeAdapter gradientAdapter;
    public ShapeSelectAdapter shapeSelectAdapter;
    public ColorAdapter colorAdapter;
    public String baseUrl;

    public ZoomImageView img_temp;

    /**
     * size is the screen width in pixels and the side of every square preview bitmap. selection is
     * 0 while shape picks load the mask and 1 while gradient or pattern picks load the fill. color
     * holds the last solid color applied.
     */
    public int color = -1, size, selection = 0;
    /**
     * Current fill: a size x size solid square, or a downloaded gradient or pattern image. It is
     * always drawn through maskBitmap before being shown.
     */
    public Bitmap original;
    /**
     * Stays null until the first shape image is decoded. Until then applyMask returns null, so the
     * previews show no fill.
     */
    public Bitmap maskBitmap = null;
    /**
     * Parsed asset lists for shapes, gradients and patterns, from either the cached JSON or the
     * network response.
     */
    public EditorAssets shapeCropAssets;
    /**
     * Cache file name of the latest image load. The download callback reads this field again when
     * the download finishes.
     */
    public String fileName;
    /**
     * Category opened in the pattern list. Its name prefixes the cache file names of its pattern
     * images.
     */
    public PatternCategory selectedPattern;
    public TextView tv_blurvalue;

    private void onTransparentClicked(View view) {
        makeTransparentBg();
    }

    /**
     * Resets the fill to an opaque black square, so the mask's alpha alone decides what shows, and
     * switches to the transparent preview. onDoneClicked treats that visible view as a request to
     * cut the shape out.
     */
    private void  makeTransparentBg() {
        original = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        original.eraseColor(Color.BLACK);

        bg_image.setVisibility(View.GONE);
        bg_transparent.setVisibility(View.VISIBLE);
        bg_transparent.setImageBitmap(applyMask(original, maskBitmap));
    }

    private void onBackClicked(View view) {
        finish();
    }


    /**
     * Captures the card as it looks on screen. The old drawing cache is destroyed first, so a
     * cache from an earlier tap is not reused.
     */
    private void onDoneClicked(View view) {
        frameLayout.destroyDrawingCache();
        frameLayout.setDrawingCacheEnabled(true);
        frameLayout.buildDrawingCache();
        frameLayout.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The card was sized to size x size in initViews, and the capture takes the card's
        // on-screen size.
        Bitmap capture = frameLayout.getDrawingCache();
        // Output folder named ".images", resolved through PreferenceHelper.
        String saveFolder = storage.getFolderPath(ShapeCropActivity.this, ".images");


        // A visible transparent preview means the user chose no fill. The capture is brought to
        // size x size and the shape area is cut out of it, once a shape mask has loaded.
        if (bg_transparent.getVisibility() == View.VISIBLE && maskBitmap != null) {

            Bitmap bitmap = Bitmap.createScaledBitmap(capture, size, size, true);
            bitmap = cutOutBitmap(maskBitmap, bitmap);
            capture = bitmap;
        }

        // A final copy is needed because the lambda below cannot capture the reassigned local.
        Bitmap finalCapture = capture;

        // The file is written and the result set only when the ad callback runs, so nothing is
        // returned before it.
        AdManager.showInterstitial(this, () -> {
            saveAndReturn(finalCapture, saveFolder);
        });
    }

    /**
     * Writes the bitmap as temp.png in the folder, replacing any earlier file. It returns that
     * file's URI with RESULT_OK and closes the screen.
     */
    private void saveAndReturn(Bitmap bitmap, String saveFolder){
        String path = saveTempPng(bitmap, new File(saveFolder));
        Intent intent = new Intent();
        intent.setData(Uri.fromFile(new File(path)));
        setResult(RESULT_OK, intent);
        finish();
    }

    private void openColorPicker(View view) {
        showColorPicker();
    }

    private void closePat(View view){
        rv_pat_category.setVisibility(View.VISIBLE);
        rv_patterns.setVisibility(View.GONE);
        ivClosePat.setVisibility(View.GONE);
    }

    /**
     * Sets selection to 0 so the loaded image becomes the new mask. The empty pattern name keeps
     * the cache name equal to the URL's last path segment. It then highlights the tapped item in
     * the shape list.
     */
    private void selectShape(View v, int position) {
        selection = 0;
        rv_item.smoothScrollToPosition(position);

        loadImage(this.baseUrl + shapeCropAssets.getShapeCropData().get(position).getImageUrl() , "");

        adapter_background.selectedIndex = position;
        adapter_background.notifyDataSetChanged();
    }

    /**
     * Sets selection to 1 so the loaded gradient becomes the fill. It clears the color highlight;
     * any exception there is printed, so the gradient highlight below still updates.
     */
    private void selectGradient(View v, int position) {
        selection = 1;
        rv_gradients.smoothScrollToPosition(position);
        loadImage(this.baseUrl + shapeCropAssets.getGradientData().get(position).getImageUrl() , "");

        try {
            colorAdapter.setSelectedIndex(-1);
        }catch (Exception e){
            e.printStackTrace();
        }

        gradientAdapter.selectedIndex = position;
        gradientAdapter.notifyDataSetChanged();
    }

    /**
     * Swaps the category list for the pattern list of the tapped category and shows the close
     * icon. The new ShapeSelectAdapter gets this activity as its ValueCallback, so pattern taps
     * arrive in onValueChanged.
     */
    private void selectPatternCate(View v, int position) {
        selectedPattern = shapeCropAssets.getPatternData().get(position);
        rv_pat_category.setVisibility(View.GONE);
        rv_patterns.setVisibility(View.VISIBLE);
        ivClosePat.setVisibility(View.VISIBLE);

        rv_patterns.removeAllViews();
        shapeSelectAdapter = new ShapeSelectAdapter(this, selectedPattern.getCategoryList(), this);
        rv_patterns.setAdapter(shapeSelectAdapter);
    }

    private void retryPressed(View view) {
        loadShapeData();
    }

    /**
     * Handles a pattern tap from ShapeSelectAdapter. It clears the gradient and color highlights
     * and loads the pattern as the fill. Passing the category name makes the cache file name start
     * with that name, for example "Dots_1.png" for ".../1.png", so files with the same name in
     * different categories stay apart.
     */
    @Override
    public void onValueChanged(String url, int position) {
        selection = 1;
        rv_patterns.smoothScrollToPosition(position);

        try {
            gradientAdapter.selectedIndex = -1;
            gradientAdapter.notifyDataSetChanged();

            colorAdapter.setSelectedIndex(-1);
        }catch (Exception e){
            e.printStackTrace();
        }

        loadImage(baseUrl + url, selectedPattern.getName());
    }


    /**
     * Color picker without an opacity bar that starts at black. The picked color goes to
     * setSolidColor; the hex string is not used there.
     */
    public void showColorPicker() {
        ColorPickerDialog dialog = ColorPickerDialog.createColorPickerDialog(this);
        dialog.hideOpacityBar();
        dialog.setInitialColor(Color.BLACK);
        dialog.setOnColorPickedListener((color, hexVal) -> setSolidColor(color, hexVal));

        dialog.show();
    }


    /**
     * Replaces the fill with a size x size square of the picked color and shows it through the
     * current mask in bg_image. The color list highlight is left as it was.
     */
    private void setSolidColor(int color, String hexVal){
        original = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        original.eraseColor(color);
        this.color = color;

        bg_transparent.setVisibility(View.GONE);
        bg_image.setVisibility(View.VISIBLE);
        bg_image.setImageBitmap(applyMask(original, maskBitmap));
    }


    /**
     * Scales the image into a box of at most 100 by 100 pixels, keeping its aspect ratio. The test
     * compares 1 with width/height. For 200x400 the ratio is 0.5, so the result is 50x100. For
     * 400x200 the ratio is 2, so the result is 100x50. A square image has ratio 1 and goes to the
     * else branch, giving 100x100.
     */
    public final Bitmap makeThumbnail(Bitmap source) {

        float width = source.getWidth();
        float height = source.getHeight();
        float ratio = width / height;
        int scaleWidth = 100;
        int scaleHeight = 100;
        if (scaleWidth / scaleWidth > ratio) {
            scaleWidth = (int) (scaleWidth * ratio);
        }else {
            scaleHeight = (int) (scaleHeight / ratio);
        }

        return Bitmap.createScaledBitmap(source, scaleWidth, scaleHeight, true);
    }


    /**
     * Binds views and sizes the card, the zoom view and both previews to size x size, the screen
     * width. It sets up the color list, blur slider and horizontal lists, then loads the asset
     * lists from cache or network. storage, progressBar and lnr_retry must already be set, because
     * loading may call loadShapeData and loadImage.
     */
    public void initViews() {
        btntransparent = findViewById(R.id.buttontrans);
        btntransparent.setOnClickListener(view -> { onTransparentClicked(view); });

        btn_backScreen = findViewById(R.id.img_back);
        frameLayout = findViewById(R.id.frame_mycardview);
        rl_main = findViewById(R.id.rel_data);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.size = displayMetrics.widthPixels;
        frameLayout.getLayoutParams().width = this.size;
        frameLayout.getLayoutParams().height = this.size;
        frameLayout.setCollageViewRatio(1);


        img_temp = findViewById(R.id.image);

        img_temp.getLayoutParams().width = this.size;
        img_temp.getLayoutParams().height = this.size;
        img_temp.requestLayout();

        ImageView btnNext = findViewById(R.id.buttonDone);

        bg_image = findViewById(R.id.bgimage);
        bg_image.getLayoutParams().width = this.size;
        bg_image.getLayoutParams().height = this.size;
        bg_image.requestLayout();

        rv_item = findViewById(R.id.rv_shapecrop);

        btn_backScreen.setOnClickListener(view -> { onBackClicked(view); });

        bg_transparent = findViewById(R.id.bg_trans);

        bg_transparent.getLayoutParams().width = this.size;
        bg_transparent.getLayoutParams().height = this.size;
        bg_transparent.requestLayout();


        lnr_shapecolor= findViewById(R.id.lnr_shapecolor);
        patternLayout= findViewById(R.id.lay_pattern);

        findViewById(R.id.btnStickerpickcolor).setOnClickListener(view -> { openColorPicker(view); } );

        txt_shape = findViewById(R.id.txt_sahpe);
        txt_bg = findViewById(R.id.txt_bg);
        txt_color = findViewById(R.id.txt_color);
        txt_blur = findViewById(R.id.txt_blur);
        txt_gradient = findViewById(R.id.txt_gradient);

        img_shape = findViewById(R.id.img_sahpe);
        img_bg = findViewById(R.id.img_bg);
        img_color = findViewById(R.id.img_color);
        img_blur = findViewById(R.id.img_blur);
        img_gradient = findViewById(R.id.img_gradient);
        ivClosePat = findViewById(R.id.iv_close_pattern);
        ivClosePat.setOnClickListener(view -> closePat(view));

        btnNext.setOnClickListener(view -> onDoneClicked(view) );

        setupColorList();

        // Starting fill is opaque black, so the first mask shows as a solid shape in the
        // transparent preview, which is the view visible at start.
        this.original = Bitmap.createBitmap(this.size, this.size, Bitmap.Config.ARGB_8888);
        this.original.eraseColor(Color.BLACK);


        blurLayout = findViewById(R.id.lay_blur);
        tv_blurvalue = findViewById(R.id.tv_blur_opacity);

        SeekBar skBlur = findViewById(R.id.sk_blur_opacity);
        skBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tv_blurvalue.setText(String.valueOf(skBlur.getProgress()));

                // Blur radius is a quarter of the slider value; for example, 40 gives 10.0. Each
                // change blurs the untouched shared image, so blurs do not stack. The label and
                // image update only when the finger lifts.
                float blurRadius = skBlur.getProgress()/4f;
                Bitmap blurImage = PreferenceHelper.blurBitmap(ShapeCropActivity.this, blurRadius, PreferenceHelper.sharedBitmap);
                img_temp.setImageBitmap(blurImage);

            }
        });

        CenterLayoutManager horizontalLayout = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rv_item.setLayoutManager(horizontalLayout);
        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        this.baseUrl = preferenceHelper.getBaseUrl(this);

        rv_gradients = findViewById(R.id.rv_gradient);
        CenterLayoutManager gradientLayout = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rv_gradients.setLayoutManager(gradientLayout);

        rv_patterns = findViewById(R.id.rv_pattern);
        CenterLayoutManager patternLayoutManager = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rv_patterns.setLayoutManager(patternLayoutManager);

        rv_pat_category = findViewById(R.id.rv_pattern_cate);
        CenterLayoutManager patternCategoryLayout = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rv_pat_category.setLayoutManager(patternCategoryLayout);


        rv_gradients.addOnItemTouchListener(new RecyclerItemClickListener(ShapeCropActivity.this, (v, position) -> selectGradient(v, position)));

        // The zoom view starts with the shared image, unblurred.
        img_temp.setImageBitmap(PreferenceHelper.sharedBitmap);

        rv_item.addOnItemTouchListener(new RecyclerItemClickListener(ShapeCropActivity.this, ( v, position) -> selectShape(v, position) ));
        rv_pat_category.addOnItemTouchListener(new RecyclerItemClickListener(ShapeCropActivity.this, ( v, position) -> selectPatternCate(v, position)));

        // Starts in transparent mode, matching the black fill created above.
        bg_image.setVisibility(View.GONE);
        bg_transparent.setVisibility(View.VISIBLE);

        // Uses the JSON stored by onResult on an earlier run. Only when the stored text is empty
        // does it fall back to the network request.
        String jsonShapecrop = preferenceHelper.getString("shapeCropData");
        if(jsonShapecrop.equalsIgnoreCase("")) {
            loadShapeData();
        }else{
            shapeCropAssets = new com.google.gson.Gson().fromJson(jsonShapecrop, EditorAssets.class);
            populateAdapters();
        }
    }

    /**
     * Hides the retry row, shows progress and requests the shape, gradient and pattern sections
     * together. The answer arrives in onResult. If building or sending the request throws, the
     * retry row returns.
     */
    public void loadShapeData() {
        lnr_retry.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        try {
            PosterRequester requester = new PosterRequester(this, this);

            HashMap<String, String> params = new HashMap<>();
            params.put("shapecrop", "1");
            params.put("colorgradient", "1");
            params.put("patterns", "1");

            // Request code 1; onResult does not check the code.
            requester.request("lEGIMOXUgpqzDYFiiLh3hqPe+CPCztYDo39HKhfsmJLNBvj9eIpohbk9/wTjLXJ/", params, 1);
        }catch (Exception e){
            lnr_retry.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * All shape, gradient and pattern images share the cache folder ".Shapes".
     */
    public void loadImage(String url, String pattern) {

        loadOrDownloadImage(this, url, storage.getFolderPath(this, ".Shapes"), pattern);
    }

    /**
     * Reads a whole asset in one read, sized by available(), and decodes it with the platform
     * default charset. On any exception it returns the empty string it started with.
     */
    public String readAssetText(String filename) {

        String loadedText = "";

        InputStream inputStream = null;
        try
        {
            inputStream = getAssets().open(filename);
            int size = inputStream.available();
            byte[] buffer = new byte[size];
            Log.d("success", inputStream.read(buffer)+"");
            inputStream.close();
            loadedText = new String(buffer);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Log.d("Error", "finally");
        }
        return loadedText;
    }

    /**
     * Always writes to the same name, temp.png, so each save replaces the last one. It returns
     * null only when the folder neither exists nor can be created. If compressing fails, the error
     * is printed and the path is still returned.
     */
    public final String saveTempPng(Bitmap bitmap, File folder) {
        String path;
        if (folder.exists() || folder.mkdirs()) {
            File file = new File(folder, "temp.png");
            path = file.getAbsolutePath();
            try {
                OutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            path = null;
        }
        return path;
    }

    /**
     * Resets all five tab labels and icons to the normal icon color, then paints only the given
     * pair in the primary color.
     */
    public void highlightTab(TextView txt, AppCompatImageView img){

        txt_shape.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor));
        txt_bg.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor));
        txt_color.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor));
        txt_blur.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor));
        txt_gradient.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor));

        img_shape.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor), PorterDuff.Mode.SRC_IN);
        img_bg.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor), PorterDuff.Mode.SRC_IN);
        img_color.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor), PorterDuff.Mode.SRC_IN);
        img_blur.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor), PorterDuff.Mode.SRC_IN);
        img_gradient.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.editorIconColor), PorterDuff.Mode.SRC_IN);


        txt.setTextColor(ContextCompat.getColor(ShapeCropActivity.this, R.color.colorPrimary));
        img.setColorFilter(ContextCompat.getColor(ShapeCropActivity.this, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Builds the color strip from the bundled rgbcolors.json and puts a fully transparent entry in
     * front of it. Because of that entry, list position n matches JSON entry n-1, and position 0
     * means no fill.
     */
    public void setupColorList() {
        String colorsJson = readAssetText("rgbcolors.json");
        ColorPalette colorPalette = new com.google.gson.Gson().fromJson(colorsJson, ColorPalette.class);

        ColorItem colorItem = new ColorItem();
        colorItem.setRgb("#00000000");
        colorPalette.getColors().add(0, colorItem);

        this.rv_color = findViewById(R.id.rv_shapecolor);

        CenterLayoutManager colorLayout = new CenterLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.rv_color.setLayoutManager(colorLayout);

        colorAdapter = new ColorAdapter(this, colorPalette.getColors());
        rv_color.setAdapter(colorAdapter);

        rv_color.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.ItemClickListener(){
            @Override
            public void onItemClick(View v, int position) {
                // Picking a color clears the gradient highlight. An exception, for example before
                // the gradient adapter exists, is printed and the color is still applied.
                rv_color.smoothScrollToPosition(position);

                try {
                    gradientAdapter.selectedIndex = -1;
                    gradientAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    e.printStackTrace();
                }

                colorAdapter.setSelectedIndex(position);

                // The first entry is the transparent color
                if (position == 0) {
                    // Black keeps the whole shape opaque in the preview. Because the transparent
                    // view is visible, onDoneClicked later cuts the shape out instead of keeping a
                    // fill.
                    original = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    original.eraseColor(Color.BLACK);

                    bg_image.setVisibility(View.GONE);
                    bg_transparent.setVisibility(View.VISIBLE);
                    bg_transparent.setImageBitmap(composeMask(ShapeCropActivity.this, original, maskBitmap));
                } else {
                    // parseColor accepts "#RRGGBB" or "#AARRGGBB" strings from the palette.
                    color = Color.parseColor(colorPalette.getColors().get(position).getRgb());
                    bg_transparent.setVisibility(View.GONE);
                    bg_image.setVisibility(View.VISIBLE);

                    original = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                    original.eraseColor(color);
                    bg_image.setImageBitmap(composeMask(ShapeCropActivity.this, original, maskBitmap));
                }
            }
        }));
    }

    /**
     * Shows the main panel and fills each list that has items. The first shape loads at once, so a
     * mask exists before the user picks anything. Any exception shows the retry row instead.
     */
    public void populateAdapters() {
        try{
            progressBar.setVisibility(View.GONE);
            rl_main.setVisibility(View.VISIBLE);
            if (shapeCropAssets.getShapeCropData().size() > 0) {
                this.adapter_background = new BackgroundAdapter(ShapeCropActivity.this, shapeCropAssets.getShapeCropData(), thumbNail);
                this.rv_item.setAdapter(adapter_background);

                // selection is still 0 on first load, so this image becomes maskBitmap.
                loadImage( baseUrl + shapeCropAssets.getShapeCropData().get(0).getImageUrl() , "");
            }


            if (shapeCropAssets.getGradientData().size() > 0) {
                gradientAdapter = new ShapeAdapter(ShapeCropActivity.this, shapeCropAssets.getGradientData());
                this.rv_gradients.setAdapter(gradientAdapter);
            }

            if (shapeCropAssets.getPatternData().size() > 0) {
                PatternCategoryAdapter patternCategoryAdapter = new PatternCategoryAdapter(ShapeCropActivity.this, shapeCropAssets.getPatternData());
                rv_pat_category.setAdapter(patternCategoryAdapter);
            }

        }catch (Exception e) {
            lnr_retry.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the cache folder if needed and names the file after the URL's last segment, prefixed
     * by the pattern name when one is given. A cached file is decoded straight away; otherwise it
     * is downloaded first under a non-cancelable dialog. The decoded image becomes the mask when
     * selection is 0, or the fill otherwise, and the previews are redrawn.
     */
    public void loadOrDownloadImage(Context context, String imageurl, String filepath, String pattern) {
        File folder = new File(filepath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Example: "a/b/heart.png" gives "heart.png", or "Dots_heart.png" when the pattern name is
        // "Dots".
        this.fileName = imageurl.substring(imageurl.lastIndexOf('/') + 1);

        if(!pattern.equalsIgnoreCase("")){
            fileName = pattern+"_" + fileName;
        }

        File imageFile = new File(filepath, this.fileName);

        if (imageFile.exists()) {
            try {
                // Decodes through a read-only file descriptor from the content resolver. A failure
                // shows a "Please try again" toast.
                Bitmap image = BitmapFactory.decodeFileDescriptor(this.getContentResolver().openFileDescriptor(Uri.fromFile(imageFile), "r").getFileDescriptor());

                // A new mask redraws both previews with the current fill, so whichever one is
                // visible is up to date.
                if(selection == 0){
                    maskBitmap = image;
                    bg_transparent.setImageBitmap(applyMask(original, image));
                    bg_image.setImageBitmap(applyMask(original, maskBitmap));
                } else {
                    bg_transparent.setVisibility(View.GONE);
                    bg_image.setVisibility(View.VISIBLE);

                    original = image;
                    bg_image.setImageBitmap(applyMask(image, maskBitmap));
                }

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
            }
        } else {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading Resource...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The downloader saves into filepath under the file name computed above, where the
            // cache lookup will find it next time.
            com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader.download(imageurl, filepath, this.fileName).build().start(new com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback() {
                @Override
                public void onDownloadComplete() {
                    try {
                        progressDialog.dismiss();
                        // Reads the fileName field, not a local copy, to find the downloaded file.
                        File path = new File(filepath, fileName);

                        try {

                            Bitmap image = BitmapFactory.decodeFileDescriptor(getContentResolver().openFileDescriptor(Uri.fromFile(path), "r").getFileDescriptor());


                            if(selection == 0){
                                maskBitmap = image;
                                bg_transparent.setImageBitmap(composeMask(ShapeCropActivity.this, original, image));
                            } else {
                                original = image;
                                bg_transparent.setVisibility(View.GONE);
                                bg_image.setVisibility(View.VISIBLE);
                            }
                            // Runs after both branches, so bg_image shows the new mask or the new
                            // fill either way.
                            bg_image.setImageBitmap(composeMask(ShapeCropActivity.this, original, maskBitmap));

                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError error) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }



    /**
     * Must run before initViews, because loadShapeData and the error paths set the visibility of
     * lnr_retry.
     */
    public void setupRetry() {
        this.lnr_retry = findViewById(R.id.lnr_refresh);
        findViewById(R.id.btn_refresh).setOnClickListener(view -> { retryPressed(view); });
    }


    // Keeps the pixels of the bitmap only where the mask is opaque
    public final Bitmap applyMask(Bitmap bitmap, Bitmap maskBitmap){

        // Returns null when bitmap or maskBitmap is null (no shape loaded yet) or memory runs out.
        // The mask is stretched to the bitmap's size.
        Bitmap resultBitmap = null;
        if(bitmap != null && maskBitmap != null){
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Bitmap mutableBitmap = Bitmap.createScaledBitmap(maskBitmap, width, height, true);

                Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas maskCanvas = new Canvas(resultBitmap);
                // DST_IN keeps the fill drawn first and scales its alpha by the mask's alpha. A
                // mask alpha of 255 keeps a pixel, 0 clears it, and 128 leaves it half
                // transparent.
                maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                maskCanvas.drawBitmap(bitmap, 0, 0, null);
                maskCanvas.drawBitmap(mutableBitmap, 0, 0, maskPaint);
                maskPaint.setXfermode(null);
                maskPaint.setStyle(Paint.Style.STROKE);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }

        return resultBitmap;
    }

    // Removes the mask's opaque area from the image
    public Bitmap cutOutBitmap(@NonNull Bitmap mask, Bitmap image) {
        // The mask is stretched to image's size, so the output has image's size.
        Bitmap bitmap = Bitmap.createScaledBitmap(mask, image.getWidth(), image.getHeight(), true);
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // DST_OUT multiplies the image's alpha by one minus the mask's alpha. Fully opaque mask
        // pixels become holes and transparent ones leave the image unchanged.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(image, 0, 0, null);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        paint.setXfermode(null);

        return result;
    }

    /**
     * Static wrapper that calls applyMask on the given activity; the color list and the download
     * callback call it.
     */
    public static Bitmap composeMask(ShapeCropActivity shapeCropActivity , Bitmap original, Bitmap maskBitmap) {
        return shapeCropActivity.applyMask(original, maskBitmap);
    }

    /**
     * Stores the raw response under "shapeCropData" so later launches can skip the request, then
     * parses it and fills the lists. A null response or any exception shows the retry row.
     */
    @Override
    public void onResult(JSONObject jsonObject, int requestCode) {
        try{

            if (jsonObject != null) {
                storage.putString("shapeCropData", jsonObject.toString());

                shapeCropAssets = new com.google.gson.Gson().fromJson(jsonObject.toString(), EditorAssets.class);
                populateAdapters();
            } else {
                this.lnr_retry.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            lnr_retry.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Switches the bottom panel for one of five tab ids. Each branch shows its own panel, hides
     * the others and highlights that tab.
     */
    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnShapes){

            patternLayout.setVisibility(View.GONE);
            lnr_shapecolor.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            rv_item.setVisibility(View.VISIBLE);
            rv_gradients.setVisibility(View.GONE);

            highlightTab(txt_shape, img_shape);

        } else if(view.getId() == R.id.btncolor){
            patternLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);

            rv_item.setVisibility(View.GONE);
            rv_gradients.setVisibility(View.GONE);
            lnr_shapecolor.setVisibility(View.VISIBLE);

            highlightTab(txt_color, img_color);
        } else if(view.getId() == R.id.btnbackground){
            patternLayout.setVisibility(View.VISIBLE);
            rv_pat_category.setVisibility(View.VISIBLE);
            rv_patterns.setVisibility(View.GONE);
            ivClosePat.setVisibility(View.GONE);

            lnr_shapecolor.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);
            rv_item.setVisibility(View.GONE);
            rv_gradients.setVisibility(View.GONE);

            highlightTab(txt_bg, img_bg);
        } else if(view.getId() == R.id.btnBlur){
            patternLayout.setVisibility(View.GONE);
            lnr_shapecolor.setVisibility(View.GONE);
            rv_item.setVisibility(View.GONE);
            blurLayout.setVisibility(View.VISIBLE);
            rv_gradients.setVisibility(View.GONE);

            highlightTab(txt_blur, img_blur);
        } else if(view.getId() == R.id.btngradient){
            patternLayout.setVisibility(View.GONE);
            blurLayout.setVisibility(View.GONE);

            rv_item.setVisibility(View.GONE);
            rv_gradients.setVisibility(View.VISIBLE);
            lnr_shapecolor.setVisibility(View.GONE);

            highlightTab(txt_gradient, img_gradient);
        }

    }

    /**
     * Order matters here: progressBar and storage are set, the thumbnail is built and the retry
     * row is bound before initViews, because initViews may start loading right away.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shapecrop);

        progressBar = findViewById(R.id.progressBar);

        RelativeLayout adLayout = findViewById(R.id.lnr_adview);
        ShimmerTextView adLoadingText = findViewById(R.id.txt_adload);
        AdManager.loadShimmerBannerAd(this, adLayout, adLoadingText);
        this.storage = new PreferenceHelper(this);
        // Built before initViews, since populateAdapters can run inside initViews and passes the
        // thumbnail to BackgroundAdapter.
        thumbNail = makeThumbnail(PreferenceHelper.sharedBitmap);


        setupRetry();
        initViews();

    }
}
