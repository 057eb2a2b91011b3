/*
 * Shows an app-open ad when the app comes back to the foreground. The constructor registers for
 * per-activity callbacks, which keep currentActivity pointing at the latest started or resumed
 * activity, and for process lifecycle events, whose ON_START calls showAdIfAvailable. An ad can be
 * shown only if loadAd fetched it within the last four hours. If no ad is ready, the show attempt
 * starts a load instead, so the ad usually appears on a later return. After a shown ad is
 * dismissed, it is dropped and the next one is loaded.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.telrebex.postmaker.facebookpost.flyerdesign.crop.CropActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.App;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.SplashActivity;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Holds the loaded ad; it is null until a load succeeds and again after the shown ad is
     * dismissed.
     */
    public AppOpenAd appOpenAd = null;
    public static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static final String TAG = "AppOpenManager";

    /**
     * The ad is shown over this activity and the ad unit is read through it; any activity's
     * destroy sets it to null.
     */
    public Activity currentActivity;

    public final App application;

    /**
     * Epoch milliseconds of the last successful load, which isLoadedRecently compares with the
     * current time.
     */
    public long loadTime = 0;

    /**
     * Static, so every instance shares this flag; it is set while the ad is on screen.
     */
    public static boolean isShowingAd = false;

    public AppOpenManager(App myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {

        // Skips loading while a fresh ad is already held, so repeated calls keep the current ad.
        if (!isAdAvailable()) {
            AppOpenAd.AppOpenAdLoadCallback loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            super.onAdLoaded(appOpenAd);
                            appOpenAd = ad;
                            loadTime = (new Date()).getTime();
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                    };
            AdRequest request = createAdRequest();

            // The ad unit is read from preferences under the app-open key, which PosterRequester
            // fills from the server field adu_app_open; AD_UNIT_ID is used only when nothing is
            // stored.
            String ad_id = PreferenceHelper.getString(this.currentActivity,AdManager.appOpenAdsKey,AD_UNIT_ID);

            // Loads with the application context in portrait orientation; loadCallback later
            // stores the ad and stamps loadTime.
            AppOpenAd.load(application, ad_id, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
        }
    }

    public final AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public boolean isAdAvailable() {
        // A held ad older than the freshness window counts as unavailable, which makes loadAd
        // fetch a replacement.
        return appOpenAd != null && isLoadedRecently();
    }

    public void showAdIfAvailable() {

        if (!isShowingAd && isAdAvailable()) {
            Log.d(TAG, "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Clearing the ad before loadAd makes isAdAvailable false, so a new ad
                            // is actually requested.
                            appOpenAd = null;
                            isShowingAd = false;
                            loadAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {

                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);

        } else {
            Log.d(TAG, "Can not show ad.");
            // A failed show attempt still starts a load, so a later foreground event may find an
            // ad ready.
            loadAd();
        }
    }

    // A loaded ad is considered fresh for four hours.
    public final boolean isLoadedRecently() {
        // The limit is 3600000 * 4 = 14,400,000 ms, so an ad loaded at time t is fresh at t +
        // 14,399,999 and stale from t + 14,400,000 on.
        return (new Date()).getTime() - loadTime < (3600000 * 4);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable android.os.Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull android.os.Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // This runs for any destroyed activity, even one that is not current, so the next start or
        // resume must set the reference again.
        currentActivity = null;
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // No ad is shown over the splash or crop screens; a null currentActivity fails both
        // instanceof checks and so still allows showing.
        if (!(currentActivity instanceof SplashActivity || currentActivity instanceof CropActivity)) {
            showAdIfAvailable();
            Log.d(TAG, "onStart");
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable android.os.Bundle savedInstanceState) {

    }
}
