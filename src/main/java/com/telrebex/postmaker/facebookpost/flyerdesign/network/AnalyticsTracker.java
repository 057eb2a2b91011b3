/*
 * Logs Firebase Analytics screen-view events: the constructor gets the FirebaseAnalytics instance
 * for the activity, and each logScreenView call builds a fresh parameter bundle and logs it.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    public Activity activity;
    public FirebaseAnalytics analytics;

    public AnalyticsTracker(Activity activity) {
        this.activity = activity;
        this.analytics = FirebaseAnalytics.getInstance(activity);
    }

    public void logScreenView(String screen_name) {
        Bundle params = new Bundle();
        params.putString("posterId", "");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Poster");
        // The screen name goes in the content-type parameter, while the item name is always the
        // fixed label Poster.
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screen_name);
        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
    }
}
