/*
 * Loads, caches and shows AdMob ads through static methods that share static slots: one per
 * interstitial unit, one rewarded ad and one rewarded interstitial. Load methods fill a slot
 * asynchronously in their callbacks. Show methods take the ad from its slot, clear the slot when
 * the ad is dismissed or fails to show, start loading a replacement and then report back through a
 * callback. Unit IDs come from PreferenceHelper under the key fields, so a show call finds an ad
 * only after a matching load has completed.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.telrebex.postmaker.facebookpost.R;
import androidx.annotation.NonNull;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerController;
import com.telrebex.postmaker.facebookpost.flyerdesign.view.shimmer.ShimmerTextView;

public class AdManager {
    /**
     * Preference keys passed to PreferenceHelper.getString to look up the ad unit ID for each ad
     * kind.
     */
    public static String bannerAdsKey = "banner_ads";
    public static String fullAdsKey = "full_ads";
    public static String bannerAds2Key = "banner_ads2";
    public static String fullAds2Key = "full_ads2";
    public static String nativeAdsKey = "native_ads";
    public static String fullRewardsAdsKey = "fullrewards_ads";
    public static String rewardsAdsKey = "rewards_ads";
    public static String appOpenAdsKey = "appopen_ads";
    public static String logTag = "Ad Load";
    /**
     * Primary interstitial; null until loadInterstitial's callback fills it, and set to null again
     * after each show.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Interstitial from the fullAds2Key unit; while it is non-null, showInterstitial shows it
     * instead of interstitialAd.
     */
    public static InterstitialAd secondInterstitialAd;
    public static RewardedAd rewardedAd;
    public static RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Set by the reward listeners during a show and read when the ad closes; showRewardedAd clears
     * it before each show so a reward from an earlier ad is not reported again.
     */
    public static boolean rewardEarned = false;



    public AdManager() {
    }


  /**
   * Shows the second interstitial if one is loaded, otherwise the primary one. callback.onDone
   * runs once per call: at once when neither ad is loaded, or after the shown ad is dismissed or
   * fails to show.
   */
  public static void showInterstitial(final Activity activity, final SimpleCallback callback){
      InterstitialAd adToShow;

      if (secondInterstitialAd != null){
          // The callback is attached before show, so both dismissal and show failure empty the
          // slot, queue a reload of the same unit and release the caller.
          secondInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
              @Override
              public void onAdDismissedFullScreenContent() {
                  super.onAdDismissedFullScreenContent();
                  // Cleared before reloading because loadSecondInterstitial does nothing while the
                  // slot is non-null.
                  secondInterstitialAd = null;
                  loadSecondInterstitial(activity);
                  callback.onDone();
              }

              @Override
              public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                  secondInterstitialAd = null;
                  loadSecondInterstitial(activity);
                  callback.onDone();
              }
          });

          adToShow = secondInterstitialAd;
      }else{
          // With no ad loaded, the caller proceeds at once instead of waiting.
          if (interstitialAd == null){
              callback.onDone();
              return;
          }

          interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
              @Override
              public void onAdDismissedFullScreenContent() {
                  super.onAdDismissedFullScreenContent();
                  // Cleared first because loadInterstitial skips the request while interstitialAd
                  // is set.
                  interstitialAd = null;
                  loadInterstitial(activity);
                  callback.onDone();
              }

              @Override
              public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                  interstitialAd = null;
                  loadInterstitial(activity);
                  callback.onDone();
              }
          });

          adToShow = interstitialAd;
      }

      adToShow.show(activity);
  }


    /**
     * The reward listeners only raise the flag and ignore the item's type and amount; the result
     * is delivered later by the dismissal callback.
     */
    public static void onRewardedInterstitialReward(final RewardItem item) {
        rewardEarned = true;
    }

    public static void onRewardedAdReward(final RewardItem item) {
        rewardEarned = true;
    }

    /**
     * Stores the ad in the shared slot and returns the same reference; it is called with null to
     * empty the slot after a show.
     */
    public static RewardedInterstitialAd setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitialAd) {
        AdManager.rewardedInterstitialAd = rewardedInterstitialAd;
        return rewardedInterstitialAd;
    }

    /**
     * Converts the real screen width from pixels to density-independent units for the adaptive
     * banner, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392.
     */
    public static AdSize getAdaptiveBannerSize(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int adWidth = (int) ((int)metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Primary banner path, also used as the fallback from loadShimmerBannerAd with that call's
     * controller. The AdView joins the container only after it loads; on failure nothing else is
     * tried and the shimmer keeps running.
     */
    public static void loadBannerAd(final Activity activity, final RelativeLayout container, final ShimmerTextView shimmerTextView,
                                     final ShimmerController controller){
        final AdView mAdView = new AdView(activity);
        mAdView.setAdSize(getAdaptiveBannerSize(activity));
        String adUnitId = PreferenceHelper.getString(activity, bannerAdsKey, activity.getString(R.string.banner_ad_unit_id));
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Error", "onAdFailedToLoad() CALLBACK code: " + loadAdError.getMessage());


            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                controller.stop();
                shimmerTextView.setVisibility(View.GONE);
                container.addView(mAdView);
            }
        });
    }


    /**
     * Clears the container, shows a shimmering placeholder sized to the adaptive banner height and
     * tries the unit stored under bannerAds2Key, whose default is an empty ID. If that load fails,
     * it falls back to loadBannerAd with the primary unit and reuses the same placeholder and
     * controller.
     */
    public static void loadShimmerBannerAd(final Activity activity, final RelativeLayout container,
                                           final ShimmerTextView shimmerTextView){
        container.removeAllViews();
        final AdView mAdView = new AdView(activity);
        AdSize adSize = getAdaptiveBannerSize(activity);
        mAdView.setAdSize(adSize);
        container.addView(shimmerTextView);
        // Matches the placeholder height to the banner's pixel height; requestLayout applies the
        // changed layout params.
        shimmerTextView.getLayoutParams().height = adSize.getHeightInPixels(activity);
        shimmerTextView.requestLayout();
        shimmerTextView.postInvalidate();

        final ShimmerController controller = new ShimmerController();
        controller.start(shimmerTextView);
        String adUnitId = PreferenceHelper.getString(activity, bannerAds2Key, "");
        mAdView.setAdUnitId(adUnitId);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener(){

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                controller.stop();
                shimmerTextView.setVisibility(View.GONE);
                // The shimmer is stopped and hidden before the ad view is appended to the same
                // container.
                container.addView(mAdView);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.e("Error", "onAdFailedToLoad() CALLBACK code: " + loadAdError.getMessage());
                loadBannerAd(activity, container, shimmerTextView, controller);
            }
        });
    }


    /**
     * Uses a loaded rewarded ad if there is one, otherwise a rewarded interstitial.
     * callback.onResult gets true only if a reward listener fired before the ad closed, and false
     * when no ad is available or the rewarded ad fails to show.
     */
    public static void showRewardedAd(final Activity activity, final BooleanCallback callback){
        if (rewardedAd != null){
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError e) {
                    rewardedAd = null;
                    loadRewarded(activity);
                    callback.onResult(false);
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    rewardedAd = null;
                    loadRewarded(activity);
                    callback.onResult(rewardEarned);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });

            // Reset right before show so that only a reward earned during this ad counts.
            rewardEarned = false;
            rewardedAd.show(activity, (OnUserEarnedRewardListener) AdManager::onRewardedAdReward);
        }else{
            // The rewarded slot is empty here, so a load is started for next time while the
            // rewarded interstitial is tried now.
            loadRewarded(activity);
            rewardEarned = false;
            if (rewardedInterstitialAd != null){


                rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when ad is dismissed.
                        Log.i(logTag, "onAdDismissedFullScreenContent");
                        loadRewardedInterstitial(activity);
                        callback.onResult(rewardEarned);
                        setRewardedInterstitialAd(null);
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when ad fails to show.
                        Log.i(logTag, "onAdFailedToShowFullScreenContent");
                        loadRewardedInterstitial(activity);
                        // rewardEarned was reset above, so this reports false unless the reward
                        // listener ran before the failure.
                        callback.onResult(rewardEarned);
                        setRewardedInterstitialAd(null);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when ad is shown.
                        Log.i(logTag, "onAdShowedFullScreenContent");
                    }
                });

                rewardedInterstitialAd.show(activity, (OnUserEarnedRewardListener) AdManager::onRewardedInterstitialReward);
            }else{
                // Neither ad is loaded, so no reward is reported at once.
                callback.onResult(false);
            }
        }


    }

    /**
     * Requests a rewarded interstitial without checking the current slot, so a successful load
     * replaces any ad already held; failures are only logged.
     */
    public static void loadRewardedInterstitial(Activity activity) {
        String rewardID = PreferenceHelper.getString(activity, fullRewardsAdsKey, "YOUR_REWARDED_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedInterstitialAd.load(activity, rewardID,
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                        setRewardedInterstitialAd(ad);
                        Log.e(logTag, "onAdLoaded RewardedInterstitialAd");
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.e(logTag, "onAdFailedToLoad");
                    }
                });
    }

    /**
     * Returns early while a rewarded ad is held, so repeated calls do not stack requests; a failed
     * load chains into loadRewardedInterstitial so showRewardedAd has a fallback ad.
     */
    public static void loadRewarded(final Activity activity) {
        if (rewardedAd != null){
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        String unitId = PreferenceHelper.getString(activity, rewardsAdsKey, activity.getString(R.string.reward_ad_unit_id));
        RewardedAd.load(activity, unitId,
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull RewardedAd ad) {
                        // Ad successfully loaded.
                        rewardedAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(logTag, loadAdError.getMessage());
                        rewardedAd = null;
                        loadRewardedInterstitial(activity);
                    }
                });
    }


    /**
     * Starts an async load of the primary interstitial only when its slot is empty; the slot fills
     * in the load callback, so a show made before that callback finds nothing.
     */
    public static void loadInterstitial(final Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();

        String firstID = PreferenceHelper.getString(activity, fullAdsKey, activity.getString(R.string.interstitial_ad_unit_id));
        if (interstitialAd == null){
            InterstitialAd.load(activity, firstID , adRequest, new InterstitialAdLoadCallback(){

                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    interstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(logTag, loadAdError.getMessage());
                    interstitialAd = null;
                    // Adds the error's domain and code to the message logged above.
                    String error = String.format("domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    Log.i(logTag, error);
                }
            });
        }
    }

    /**
     * Works like loadInterstitial for the second unit, but is skipped when no ID is stored under
     * fullAds2Key; secondInterstitialAd then stays null and showInterstitial uses the primary ad.
     */
    public static void loadSecondInterstitial(final Activity activity){
        AdRequest adRequest = new AdRequest.Builder().build();

        String secondID = PreferenceHelper.getString(activity, fullAds2Key, "");
        if (secondInterstitialAd == null && !secondID.equalsIgnoreCase("")){
            InterstitialAd.load(activity, secondID, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull InterstitialAd ad) {
                    secondInterstitialAd = ad;
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    Log.i(logTag, loadAdError.getMessage());
                    secondInterstitialAd = null;
                    String error = String.format("domain: %s, code: %d, message: %s",
                            loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    Log.i(logTag, error);
                }
            });
        }
    }

}
