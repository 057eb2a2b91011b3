/*
 * Shows a poster template's preview, fetches the poster's JSON by template id, then downloads its
 * background image, missing fonts and missing stickers before the bottom bar may open the editor.
 * Control runs onCreate → fetchPoster → requestPosterData → onResult → loadPosterJson →
 * downloadBackground when a background is set → prepareResources → downloadSticker for each
 * sticker not on disk. The stages share remotePosterData, posterData, posterJson, filePath,
 * downloadComplete and stickersPending, and onBottomClicked reads them to resume at the right
 * stage. The like icon toggles the template in the local collection, and the discover link opens a
 * related screen.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.database.PosterDatabase;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.FontItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterData;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TemplateItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.StickerElement;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.TextElement;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.ImageLoader;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class PosterEditViewActivity extends AppCompatActivity implements JsonCallback {
    /**
     * Supplies the saved "template" and "main_data" strings, the base URL and the folder paths
     * that every download URL and destination here is built from.
     */
    public PreferenceHelper storage;

    public ImageView frontCardImage;
    public TemplateItem template;
    public LinearLayout bottomBar,discoverLayout, posterView, refreshLayout;
    public ImageView backButton;
    public ImageView premiumBadge;
    /**
     * Absolute path of the downloaded background, set only when that download completes; it stays
     * empty for posters without a background and is what openCreatePoster passes as "filepath".
     */
    public String filePath = "";
    /**
     * Tag sent with the poster request; onResult accepts the data only when the returned code
     * equals it.
     */
    public int requestCode = 10;

    public PosterDatabase collection;
    public ProgressBar loader;
    public ProgressBar imageProgress;

    /**
     * Raw JSON last parsed by loadPosterJson, handed to the editor through the "poster" preference
     * rather than the intent.
     */
    public String posterJson;
    public PosterData posterData;
    /**
     * The "data" string from the last successful response; while it is null a bottom-bar tap
     * fetches from the server again instead of reparsing.
     */
    public String remotePosterData;

    /**
     * Gates the bottom bar. A tap opens the editor only while this is true. Starting any download
     * sets it false; the last sticker download finishing, every sticker already being on disk, or
     * a poster without stickers, sets it true.
     */
    public boolean downloadComplete = false;
    /** Sticker downloads started by prepareResources that have not finished yet. */
    public int stickersPending = 0;

    private void onBackClicked(View view) {
        onBackPressed();
    }

    private void onBottomClicked(View view) {
            // Three stages: with no response yet it refetches; with a response whose resources are
            // not all on disk it parses again, which restarts the downloads; only a ready poster
            // with parsed data opens the editor.
            if (remotePosterData == null) {
                Toast.makeText(getApplicationContext(), "Please Wait...\n" +
                        "Downloading Resources", Toast.LENGTH_LONG).show();
                fetchPoster(template.getId());
            } else {
                if (downloadComplete == false) {
                    Toast.makeText(getApplicationContext(), "Please Wait...\n" +
                            "Downloading Resources", Toast.LENGTH_LONG).show();
                    loadPosterJson(remotePosterData);
                } else {
                    if (posterData != null) {
                        openCreatePoster();
                    }

                }
            }

    }

    /**
     * The database decides the direction: a liked template is removed and an unliked one inserted,
     * and the icon and toast follow the new state.
     */
    private void onLikeClicked(ImageView imgLike, View view) {
        Animation scaleUp=AnimationUtils.loadAnimation(this,R.anim.scale_up);
        imgLike.startAnimation(scaleUp);

        String message;
        if (collection.isLiked(template.getId())) {
            collection.removeLikes(template.getId());
            imgLike.setImageResource(R.drawable.ic_collection);
            message = "Remove from collection.";
        } else {
            collection.insertLike(template);
            imgLike.setImageResource(R.drawable.ic_collection_select);
            message = "Saved to collection.";
        }
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }



    /**
     * Hands the current template id to the discover screen as "posterId"; this screen stays on the
     * back stack.
     */
    private void onDiscoverClicked(View view) {
        Intent discoverPoster=new Intent(getApplicationContext(),DiscoverPosterActivity.class);
        discoverPoster.putExtra("posterId",template.getId());
        startActivity(discoverPoster);

    }


    /**
     * The last pending download to finish, whichever it is, marks the poster ready and hides the
     * loader. An error on any sticker shows the bar and leaves the flag false, so a tap restarts
     * loading.
     */
    public void downloadSticker(String fileURL, String dirPath, String fileName) {
        downloadComplete = false;
        FileDownloader.download(fileURL, dirPath, fileName).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError e) {
                bottomBar.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                downloadComplete = false;

            }

            @Override
            public void onDownloadComplete() {
                if (--stickersPending == 0) {
                    downloadComplete = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Saves the image as dirPath/fileName and starts prepareResources on success. On error the bar
     * shows, the loader hides and the flag stays false, so the next tap reparses and downloads the
     * background again.
     */
    public void downloadBackground(String fileURL, final String dirPath, String fileName) {
        downloadComplete = false;
        loader.setVisibility(View.VISIBLE);
        final File imgFile = new File(dirPath, fileName);
        FileDownloader.download(fileURL, dirPath, fileName).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError e) {
                downloadComplete = false;
                bottomBar.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }

            @Override
            public void onDownloadComplete() {
                filePath = imgFile.getAbsolutePath();
                downloadComplete = true;
                // prepareResources clears it again until the stickers are on disk.
                prepareResources();
            }
        });
    }

    /**
     * Parses the home response from "main_data" and starts a download for each listed font not yet
     * in the fonts folder. These go through downloadFile, which only logs, so font downloads never
     * change downloadComplete or stickersPending.
     */
    public void downloadFonts() {
        loader.setVisibility(View.VISIBLE);
        Gson parser = new Gson();
        HomeResponse response = parser.fromJson(storage.getString("main_data"), HomeResponse.class);
        String font_path = ensureDirectory(storage.getFolderPath(this, "fonts"));
        String destinationPath = ensureDirectory(font_path);
        for (int i = 0; i < response.getFontList().size(); i++) {
            FontItem fontItem = response.getFontList().get(i);
            File file = new File(destinationPath, fontItem.getName());
            // Fonts already on disk are skipped, so repeated calls only fetch the missing ones.
            if (!file.exists()) {
                try {
                    downloadFile(storage.getBaseUrl(this)
                            + fontItem.getFont_file(), destinationPath, fontItem.getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Fire-and-forget download whose outcome is only logged.
     */
    public void downloadFile(String url, String file_path, String name) {
        FileDownloader.download(url, file_path, name).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError e) {
                Log.d("Status", "Download Error=" + e.getMessage());
            }

            @Override
            public void onDownloadComplete() {
                Log.d("Status", "Download Complete");
            }
        });
    }

    /**
     * Resets the readiness flag and pending count, checks fonts, then walks the stickers.
     * Readiness is set in one of three places: the last sticker download completing, the last
     * sticker being cached with nothing pending, or the sticker list being empty.
     */
    public final void prepareResources() {
        downloadComplete = false;
        stickersPending = 0;
        for (int i = 0; i < posterData.getTextInfo().size(); i++) {
            TextElement element = posterData.getTextInfo().get(i);
            String fontPath = storage.getFolderPath(this, "");
            // Spaces are removed from the font name before the lookup, so a font path "My
            // Font.ttf" is looked for as "MyFont.ttf" under the root app folder.
            File file = new File(ensureDirectory(fontPath), element.getFontPath().replace(" ", ""));
            if (!file.exists()) {
                // Each text element with a missing font triggers a full rescan of the font list;
                // fonts that already exist are skipped by downloadFonts.
                downloadFonts();
            }
        }

        //load stickers
        for (int i = 0; i < posterData.getStickerInfo().size(); i++) {
            StickerElement stickerElement = posterData.getStickerInfo().get(i);
            String stickerPath = storage.getFolderPath(this, ".Stickers");
            stickerPath = ensureDirectory(stickerPath);
            ensureDirectory(stickerPath);
            // The cache name is taken from the sticker's URL path, so the same image reused across
            // posters is downloaded only once.
            String stickerName = URLUtil.guessFileName(stickerElement.getStickerImage(), null, null);
            File stickerFile = new File(stickerPath, stickerName);
            downloadComplete = false;

            if (!stickerFile.exists()) {
                String src = storage.getBaseUrl(this) + stickerElement.getStickerImage();
                // The count goes up before the download starts, so the decrement in its callback
                // stays balanced. Example: three stickers with two missing gives a count of 2; the
                // first completion leaves 1 and the second reaches 0 and marks the poster ready.
                stickersPending++;
                downloadSticker(src, stickerPath, stickerName);
            } else {

                // A cached last sticker shows the bar only when no earlier sticker is still
                // downloading; else the last of those downloads does.
                if (posterData.getStickerInfo().size() == i + 1 && stickersPending == 0) {
                    downloadComplete = true;
                    bottomBar.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                }
            }

        }

        // With no stickers the loop never runs, so readiness has to be set here.
        if (posterData.getStickerInfo().size() == 0) {
            downloadComplete = true;
            bottomBar.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);


        }


    }

    /**
     * Puts the screen into its loading state first. A rooted device or VPN shows an alert and
     * stops with the loader still showing; with no network the refresh layout replaces the poster.
     * Otherwise it creates the root folder and sends the request.
     */
    public void fetchPoster(String id) {
        refreshLayout.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
        posterView.setVisibility(View.VISIBLE);
        if (storage.isRootOrVpn(this)) {
            storage.showAlert(this, getString(R.string.msg_alert_root_vpn));

        } else if (!PreferenceHelper.isNetworkAvailable(this)) {
            refreshLayout.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            posterView.setVisibility(View.GONE);
        } else {
            String destinationPath = storage.getFolderPath(this, "");
            ensureDirectory(destinationPath);
            requestPosterData(id);
        }


    }


    /**
     * Parses the response into posterData. A non-empty background is downloaded as temp.png into
     * ".Images", and prepareResources runs after that download; otherwise prepareResources runs at
     * once. Every poster uses the name temp.png, so each new background overwrites the previous
     * one.
     */
    public void loadPosterJson(String response) {
        posterJson = response;
        Gson jsonParser = new Gson();
        posterData = jsonParser.fromJson(response, PosterData.class);
        if (posterData.getBackgroundInfo().getBackgroundImage() != null &&
                !posterData.getBackgroundInfo().getBackgroundImage().equalsIgnoreCase("")) {
            String backgroundName = "temp.png";
            String backgroundPath = storage.getFolderPath(this, ".Images");
            String src = storage.getBaseUrl(this) + posterData.getBackgroundInfo().getBackgroundImage();
            downloadBackground(src, backgroundPath, backgroundName);
        } else {
            prepareResources();

        }
    }

    /**
     * Sends the template id as "poster_id" together with requestCode; the answer arrives in
     * onResult through this activity's JsonCallback.
     */
    public void requestPosterData(String id) {
        loader.setVisibility(View.VISIBLE);
        HashMap<String, String> params = new HashMap<>();
        params.put("poster_id", id);
        PosterRequester requester = new PosterRequester(this, this);
        requester.request("lYUtlBhRcs7vFLR9Y1ygasNnRql70FqOXWWeJev2LPUAYpjJwBqoUS7ohXFEntn3", params, requestCode);
    }

    /**
     * Creates the directory and any missing parents, and returns the path string whether or not
     * anything was created.
     */
    public String ensureDirectory(String path) {
        File file = new File(path);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        return file.toString();
    }

    public void initRefreshButton() {
        refreshLayout = findViewById(R.id.lnr_refresh);
        Button btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(view -> onRefreshClicked(view));
    }

    private void onRefreshClicked(View view) {
        fetchPoster(template.getId());
    }

    /**
     * Disables the bar so a second tap cannot launch the editor twice before this activity
     * finishes; onResume enables it again. The editor gets the background path in the intent and
     * the poster JSON through preferences.
     */
    public void openCreatePoster() {
        bottomBar.setClickable(false);
        Intent intent = new Intent(this.getApplicationContext(), CreatePosterActivity.class);
        intent.putExtra("isposter", true);
        intent.putExtra("filepath", this.filePath);
        storage.putString("poster", posterJson);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Only a response with status 1 and the matching request code is loaded. Any other status, a
     * null object, or a missing "status" or "data" key (thrown as an exception) shows the refresh
     * layout instead.
     */
    @Override
    public void onResult(JSONObject object, int requestCode) {
        try {
            if (object != null) {
                if (object.getInt("status") == 1 && requestCode == this.requestCode) {
                    remotePosterData = object.getString("data");
                    loadPosterJson(remotePosterData);
                } else {
                    refreshLayout.setVisibility(View.VISIBLE);
                    loader.setVisibility(View.GONE);
                    posterView.setVisibility(View.GONE);
                }

            } else {
                refreshLayout.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
                posterView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            refreshLayout.setVisibility(View.VISIBLE);
            loader.setVisibility(View.GONE);
            posterView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_postereditview);
        new AnalyticsTracker(this).logScreenView("PosterEditViewActivity");
        AdManager.loadShimmerBannerAd(this, findViewById(R.id.lnr_adview), findViewById(R.id.txt_adload));
        collection= new PosterDatabase(this);
        this.storage = new PreferenceHelper(this);
        initRefreshButton();
        Gson jsonParser = new Gson();
        this.template = jsonParser.fromJson(this.storage.getString("template"), TemplateItem.class);
        this.posterView = findViewById(R.id.lnr_posterview);
        this.backButton = findViewById(R.id.img_back);
        this.backButton.setOnClickListener(view -> onBackClicked(view));
        this.frontCardImage = findViewById(R.id.frontCard);
        FrameLayout frameView = findViewById(R.id.card_view);
        // A template of 1080 by 1350 gives "1080:1350", which the constraint set applies to the
        // card frame so the preview keeps the poster's proportions.
        String aspectRatio = String.format("%d:%d", this.template.getWidth(),
                this.template.getHeight());
        ConstraintLayout constraintLayout = findViewById(R.id.parentContsraint);
        androidx.constraintlayout.widget.ConstraintSet constraintSet = new androidx.constraintlayout.widget.ConstraintSet();
        constraintSet.clone(constraintLayout);
        constraintSet.setDimensionRatio(frameView.getId(), aspectRatio);
        constraintSet.applyTo(constraintLayout);
        this.loader = findViewById(R.id.pBar);
        this.premiumBadge = findViewById(R.id.img_premium);
        this.imageProgress = findViewById(R.id.progressBar);
        this.premiumBadge.setVisibility(View.GONE);
        ImageLoader imageLoader = new ImageLoader(com.bumptech.glide.Glide.with(this),
                this.frontCardImage, this.imageProgress);
        imageLoader.load(this.storage.getBaseUrl(this)
                + this.template.getSample_image());
        this.imageProgress.setVisibility(View.GONE);
        this.bottomBar = findViewById(R.id.rel_bottom);
        bottomBar.setOnClickListener(view->onBottomClicked(view));
        final ImageView imgLike=findViewById(R.id.img_like);
        if(collection.isLiked(template.getId())){
            imgLike.setImageResource(R.drawable.ic_collection_select);
        }
        else {
            imgLike.setImageResource(R.drawable.ic_collection);
        }
        imgLike.setOnClickListener(view->onLikeClicked(imgLike,view));
        fetchPoster(this.template.getId());
      this.discoverLayout=findViewById(R.id.lnr_discover);
      discoverLayout.setOnClickListener((view -> onDiscoverClicked(view)));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks the runtime for finalization and garbage collection; the runtime may ignore
        // these requests.
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's up button closes this screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the bar that openCreatePoster disabled.
        bottomBar.setClickable(true);

    }
}
