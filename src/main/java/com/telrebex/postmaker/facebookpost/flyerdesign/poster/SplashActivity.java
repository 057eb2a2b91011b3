/*
 * Runs the launch screen: it starts push and analytics services, resets daily preferences, checks
 * for root/VPN and connectivity, then requests the remote app config. The reply arrives
 * asynchronously in onResult, which either shows a blocking update dialog or makes sure each
 * listed font is on disk before leaving through openHome. appConfig, prefs and fontDir are set
 * along that path and read by later steps, so openHome depends on onResult having parsed a
 * successful reply.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.poster;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.binding.ActivitySplashBinding;
import com.telrebex.postmaker.facebookpost.flyerdesign.databinding.DataBindingUtil;
import com.telrebex.postmaker.facebookpost.flyerdesign.downloader.FileDownloader;
import com.telrebex.postmaker.facebookpost.flyerdesign.errors.DownloadError;
import com.google.gson.Gson;
import com.telrebex.postmaker.facebookpost.flyerdesign.listeners.DownloadCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.FontItem;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.HomeResponse;
import com.telrebex.postmaker.facebookpost.flyerdesign.model.PosterCategory;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AdManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AnalyticsTracker;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.JsonCallback;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PosterRequester;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.sdk.SdkInitializer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements JsonCallback {

    public ActivitySplashBinding binding;
    public HomeResponse appConfig;
    public PreferenceHelper prefs;
    public String fontDir;

    /**
     * Runs on the UI thread, and its last step, checkAppState, starts the network path, so
     * services are set up before any config request.
     */
    private void initServices() {
        SdkInitializer.initialize(this);

        OneSignal.initWithContext(this);

        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");

        // An empty VM policy is installed so file URIs can be shared
        StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(vmPolicyBuilder.build());
        vmPolicyBuilder.detectFileUriExposure();

        new AnalyticsTracker(this).logScreenView("SplashActivity");

        checkAppState();
    }

    private void initOnMainThread() {
        runOnUiThread(this::initServices);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_splash);
        PreferenceHelper.launchFlag = false;
        // The work goes to a short-lived background thread that at once hands it back to the UI
        // thread, so initServices still runs on the main looper, only after onCreate returns; the
        // thread quits once the hand-off is posted.
        HandlerThread handlerThread = new HandlerThread("MyHandlerThread");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper());
        handler.post(() -> {
            initOnMainThread();
            handlerThread.quitSafely();
        });

    }

    /**
     * Tries the Play Store app first by pinning the intent to its package; if that launch throws,
     * the same listing opens through the web URL. The splash finishes either way.
     */
    private void openPlayStore(AlertDialog dialog, View v) {
        dialog.dismiss();
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setPackage("com.android.vending");
            startActivity(goToMarket);
        } catch (Exception e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        finish();
    }

    /**
     * isMain is true only for the last font in the list; that download's completion or failure
     * opens home, and earlier downloads are not awaited.
     */
    public void downloadFont(String path, String fontDir, String name, final boolean isMain) {
        FileDownloader.download(path, fontDir, name).build().start(new DownloadCallback() {
            @Override
            public void onError(DownloadError e) {
                // A font that failed to download is skipped; home still opens after the last one.
                if (isMain) {
                    openHome();
                }
            }

            @Override
            public void onDownloadComplete() {

                if (isMain) {
                    openHome();
                }
            }
        });

    }

    public void checkAppState() {
        // US-locale yyyy-MM-dd, so the comparison below changes once per calendar day whatever the
        // device language.
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        AdManager.loadRewarded(this);
        prefs = new PreferenceHelper(this);
        // These four values are read before the daily wipe so they can be written back after
        // clearAll.
        String json = PreferenceHelper.getString(this, "order");
        String isShowFirstTime = PreferenceHelper.getString(this, "isShowFirstTime");
        String isSaveAlert = PreferenceHelper.getString(this, "isSaveAlert");
        String isAlertHelp = PreferenceHelper.getString(this, "isAlertHelp");

        // When the stored day differs from today, or none is stored, everything is cleared, today
        // is saved and the four kept values are restored.
        if (!date.equalsIgnoreCase(prefs.getString("date"))) {
            prefs.clearAll(this);
            prefs.putString("date", date);
            PreferenceHelper.putString(this, "order", json);
            PreferenceHelper.putString(this, "isSaveAlert", isSaveAlert);
            PreferenceHelper.putString(this, "isShowFirstTime", isShowFirstTime);
            PreferenceHelper.putString(this, "isAlertHelp", isAlertHelp);
        }

        PreferenceHelper.putString(this, "poster_data", "");

        // Only when the device passes the root/VPN check and has a connection is the config
        // fetched; otherwise the matching dialog is shown instead.
        if (prefs.isRootOrVpn(this)) {
            prefs.showAlert(this, getString(R.string.msg_alert_root_vpn));
        } else {
            if (!PreferenceHelper.isNetworkAvailable(this)) {
                prefs.showNoInternetDialog(this);
            } else {
                fetchAppConfig();
            }
        }
    }

    public void fetchAppConfig() {

        // This activity is both context and callback, so the reply reaches onResult with request
        // code 1.
        PosterRequester requester = new PosterRequester(this, this);
        requester.request("tZI/iZJzorvJzH/N2QecBs0KC/vaBxXo39/CyP0y08dzcqGm1W2RD4lCze9mDMVp", null, 1);
    }

    /**
     * Canonical paths resolve '..' and links; the trailing separator stops a sibling such as
     * fonts2 from matching fonts. For dir /data/fonts and name ../x.ttf the file resolves to
     * /data/x.ttf, so the result is false. An I/O error also gives false.
     */
    private boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * mkdirs returns false both when the directory already exists and when creation fails, so one
     * retry follows; the path is returned either way.
     */
    public String createDirectory(String path) {
        File dir = new File(path);
        if (!dir.mkdirs()) {
            dir.mkdirs();
        }
        return dir.toString();
    }

    public void openHome() {
        Intent intent;
        // app_status 1 opens the poster screen; any other value opens the web view screen.
        if (appConfig.getApp_status() == 1) {
            intent = new Intent(getApplicationContext(), PosterActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), AppWebviewActivity.class);
        }
        startActivity(intent);
        finish();
    }

    public void showUpdateDialog(String shared_version) {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View layout_dialog = getLayoutInflater().inflate(R.layout.alert_update_dialog, null);
        alert.setView(layout_dialog);
        AlertDialog updateDialog = alert.create();
        // Not cancelable, so the update button, which opens the store and finishes, is the only
        // way on.
        updateDialog.setCancelable(false);
        Button btn_update = layout_dialog.findViewById(R.id.btn_update);
        TextView txt_version = layout_dialog.findViewById(R.id.txt_version);
        txt_version.setText("Update available on 'Play Store'\nwith version " + shared_version + ", Kindlay update and enjoy new features.");
        btn_update.setOnClickListener(view -> openPlayStore(updateDialog, view));
        updateDialog.show();
    }

    @Override
    public void onResult(JSONObject object, int requestCode) {
        try {
            // Any other status does nothing further; parse errors such as a missing key are
            // printed by the catch below.
            if (object.getInt("status") == 1) {
                AdManager.loadSecondInterstitial(this);
                appConfig = new Gson().fromJson(object.toString(), HomeResponse.class);

                for (int i = 0; i < appConfig.getPosterCategory().size(); i++) {
                    PosterCategory category = appConfig.getPosterCategory().get(i);
                    prefs.putString(category.getId(), "");
                }

                // Continues only if any of the three version fields equals "1.7"; otherwise the
                // update dialog shows V2.
                if (appConfig.getV2().equalsIgnoreCase("1.7") || appConfig.getV3().equalsIgnoreCase("1.7") || appConfig.getV1().equalsIgnoreCase("1.7")) {
                    fontDir = createDirectory(prefs.getFolderPath(this, "fonts"));
                    prefs.putString("main_data", object.toString());
                    // Only the last index (size == i + 1) leads to openHome, directly or through
                    // its download callback; with three fonts, i = 2 does it. An empty list runs
                    // no iteration here.
                    for (int i = 0; i < appConfig.getFontList().size(); i++) {
                        FontItem fontItem = appConfig.getFontList().get(i);
                        File file = new File(fontDir, fontItem.getName());
                        // A name resolving outside fontDir is never written, though it still
                        // counts toward the last-index check.
                        if (!isInsideDirectory(new File(fontDir), file)) {
                            if (appConfig.getFontList().size() == i + 1) {
                                openHome();
                            }
                        } else if (!file.exists() && file.length() < 1 && !file.canExecute()) {
                            try {
                                downloadFont(prefs.getBaseUrl(this) + fontItem.getFont_file(), fontDir, fontItem.getName(), appConfig.getFontList().size() == i + 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (appConfig.getFontList().size() == i + 1) {
                                openHome();
                            }
                        }
                    }
                } else {
                    showUpdateDialog(appConfig.getV2());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
