/*
 * Shows a two-column grid of canvas sizes read from the bundled custom.json asset and turns a
 * tapped size into a blank image for the editor. A tap stores its position in selectedIndex and
 * asks the user to watch a rewarded video. The choice goes ahead only when the ad reports success:
 * position 0 opens a dialog for a custom width and height, and any other position uses that
 * preset's size. Either path fills a bitmap with backgroundColor, saves it as a PNG under
 * imageDirectory and starts CreatePosterActivity with the file URI and size. onCreateView must run
 * first, since it sets activity, imageDirectory and customData, which every later step reads.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapters.CustomDataAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.FragmentCreateBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.google.gson.Gson;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSize;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateSizeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.RecyclerItemClickListener;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.CreatePosterActivity;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class CreateFragment extends Fragment {
    /**
     * Created in onCreateView; here it is used only to resolve the image folder path.
     */
    public PreferenceHelper storage;
    public FragmentCreateBinding binding;
    public Activity activity;
    /**
     * Absolute folder for generated images, resolved once in onCreateView from the ".images"
     * folder name.
     */
    public String imageDirectory;
    /**
     * Parsed custom.json; its data list backs the grid, and tapped positions index into this same
     * list.
     */
    public TemplateSizeResponse customData;
    /**
     * Light grey fill for every blank canvas made here, parsed once when the fragment is
     * constructed.
     */
    public int backgroundColor=Color.parseColor("#e4e2e2");
    /**
     * Written when a grid item is tapped and read later in onAdResult, so it carries the choice
     * across the ad.
     */
    public int selectedIndex;
    /**
     * The ad prompt while it is showing; either button dismisses it and sets this back to null.
     */
    public AlertDialog optionsDialog;

    public CreateFragment() {
        // Required empty public constructor
    }


    /**
     * The position must be stored now because the ad callback that follows carries only a success
     * flag.
     */
    private void onItemClicked(View view, int position) {
        selectedIndex = position;
        showAdFreeDialog(activity);
    }

    /**
     * Fields are checked width first, then height, stopping at the first failure; 500 itself
     * passes and 499 fails. isDigitsOnly rejects signs and spaces, while isNotNumeric catches
     * digit strings too long for an int. Only a full pass closes the dialog and creates the image.
     */
    private void validateAndCreate(EditText edt_width, EditText edt_height, AlertDialog alertDialog, View v) {
        String width = edt_width.getText().toString();
        String height = edt_height.getText().toString();
        String message;

        if (TextUtils.isEmpty(width.trim())) {
            message = "please enter width";
        } else if (!TextUtils.isDigitsOnly(width) || isNotNumeric(width)) {
            edt_width.setError("please enter only numeric width");
            return;
        } else if (Integer.parseInt(width) < 500) {
            message = "please enter width greater than 500 pixels";
        } else if (TextUtils.isEmpty(height.trim())) {
            edt_height.setError("please enter height");
            return;
        } else if (!TextUtils.isDigitsOnly(height) || isNotNumeric(height)) {
            edt_height.setError("please enter only numeric height");
            return;
        } else if (Integer.parseInt(height) < 500) {
            edt_height.setError("please enter height greater than 500 pixels");
            return;
        } else {
            alertDialog.dismiss();
            createBlankImage(backgroundColor, Integer.parseInt(width), Integer.parseInt(height));
            return;
        }
        // Reached only from the empty-width and small-width branches, which set message; every
        // other branch has already returned.
        edt_width.setError(message);
    }

    private void onCancelDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
        optionsDialog = null;
    }

    /**
     * The ad result arrives here; false means no reward and only shows a toast. Position 0 is
     * handled as the custom-size entry and opens the size dialog, while any other position takes
     * its width and height from the matching entry in customData.
     */
    private void onAdResult(Activity activity, boolean result) {
        if (result) {
            if (selectedIndex == 0)
                showCustomSizeDialog();
            else {
                createBlankImage(backgroundColor,customData.getData().get(selectedIndex).getWidth(), customData.getData().get(selectedIndex).getHeight());
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.ad_not_load_try_again), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The prompt is dismissed and its reference cleared before the ad starts; the same activity is
     * passed on for the result toast.
     */
    private void onWatchVideoClicked(Activity activity, DialogInterface dialog, int which) {
        dialog.dismiss();
        optionsDialog = null;
        AdManager.showRewardedAd(activity, result -> onAdResult(activity, result));
    }

    /**
     * ARGB_4444 stores 2 bytes per pixel, so 1000 x 1000 needs about 2 MB. The file name comes
     * from the millisecond clock. Any exception, or a size too large to allocate, is logged and
     * the editor is not opened.
     */
    public void createBlankImage(int bgColor, int width , int height)
    {
        try {
            Bitmap bitmap= Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            // eraseColor sets every pixel to bgColor, so the saved PNG is a flat canvas of the
            // requested size.
            bitmap.eraseColor(bgColor);
            String fileName="Color_"+System.currentTimeMillis()+".png";
            // ensureDirectory creates the image folder, if missing, before the output file is
            // opened.
            File imageFile = new File(ensureDirectory(imageDirectory), fileName);
            // try-with-resources closes the stream even when compress or flush throws; the
            // exception then reaches the outer catch.
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }

            Intent intent= new Intent(activity, CreatePosterActivity.class);
            // These extras mark the canvas as not a poster and pass its pixel size; the image
            // itself travels as the intent's data URI.
            intent.putExtra("isposter",false);
            intent.putExtra("width",width);
            intent.putExtra("height",height);
            intent.setData(Uri.fromFile(imageFile));
            startActivity(intent);

        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true whenever Integer.parseInt throws, for example for "2147483648", which is one
     * past Integer.MAX_VALUE. The parsed value is discarded.
     */
    public boolean isNotNumeric(String strNum) {
        try {
            Integer.parseInt(strNum);
            return false;
        }catch (NumberFormatException e)
        {
            e.printStackTrace();
            return true;
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, com.telrebex.postmaker.facebookpost.R.layout.fragment_create, container, false);
        // The host activity is cached in a field; every later method uses it as its context.
        activity = getActivity();
        storage=new PreferenceHelper(activity);
        imageDirectory = storage.getFolderPath(activity,".images");
        // Must come after inflate, because it attaches the layout manager and adapter to
        // binding.recyclerView.
        loadTemplateSizes();
        return binding.getRoot();
    }

    /**
     * Reads the asset into one buffer sized by available() and decodes it with the platform
     * default charset. On IOException the empty string is returned.
     */
    public String readAssetFile(String filename) {
        String json = "";
        try {
            InputStream is = activity.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer);
        } catch (IOException ex) {
            return json;
        }
        return json;
    }

    /**
     * The Create button runs validateAndCreate instead of closing the dialog, so the dialog stays
     * open until the input passes.
     */
    public void showCustomSizeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.alert_createcustom, null);

        alertDialogBuilder.setView(dialogLayout);
        AlertDialog alertDialog = alertDialogBuilder.create();

        EditText edt_width=dialogLayout.findViewById(R.id.edt_width);
        EditText edt_height=dialogLayout.findViewById(R.id.edt_height);
        Button btn_create=dialogLayout.findViewById(R.id.btn_create);

        btn_create.setOnClickListener(v -> validateAndCreate(edt_width,edt_height,alertDialog,v));

        alertDialog.show();
    }

    /**
     * Cancel only closes the prompt, and selectedIndex keeps its value until the next tap. Watch
     * Video is the only way on to image creation.
     */
    public void showAdFreeDialog(Activity activity) {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle(activity.getString(R.string.ad_free_exp_dialog_title)).setMessage(activity.getString(R.string.ad_free_exp_dialog))
                .setNegativeButton("Cancel", (dialog, which) -> onCancelDialog(dialog, which))
                .setPositiveButton("Watch Video", (dialog, which) -> onWatchVideoClicked(activity, dialog, which));
        optionsDialog = alertDialogBuilder.create();
        optionsDialog.show();
    }

    /**
     * Loads the custom size templates from the assets and shows them in the list.
     */
    public void loadTemplateSizes() {
        new AnalyticsTracker(activity).logScreenView("CreateFragment");

       // The asset text is parsed by Gson into TemplateSizeResponse, whose data list feeds the
       // adapter.
       String jsontext= readAssetFile("custom.json");

        customData=new Gson().fromJson(jsontext,TemplateSizeResponse.class);

        // Two columns scrolling vertically; a staggered grid lets items differ in height.
        StaggeredGridLayoutManager lGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        binding.recyclerView.setLayoutManager(lGridLayoutManager);
        CustomDataAdapter adapter=new CustomDataAdapter(activity,(ArrayList<TemplateSize>) customData.getData());

        binding.recyclerView.setAdapter(adapter);
        binding.recyclerView.setItemAnimator(null);
        // Taps are caught by a touch listener on the list, not by the adapter, and arrive with
        // their position.
        binding.recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(activity, (view, position) -> onItemClicked(view,position)));

        // Once the list is set up, the host's navigation is enabled.
        PosterActivity posterActivity = (PosterActivity) activity;
        if (posterActivity != null) {
            posterActivity.setNavEnabled(true);
        }
    }

    /**
     * mkdir creates only the last folder in the path, and its result is not checked. The absolute
     * path is returned either way.
     */
    public String ensureDirectory(String directory) {

        File dir = new File(directory);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

}
