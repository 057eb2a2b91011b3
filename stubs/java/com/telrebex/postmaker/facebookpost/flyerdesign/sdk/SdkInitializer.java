package com.telrebex.postmaker.facebookpost.flyerdesign.sdk;

import android.content.Context;

/**
 * Stand-in for the ads SDK's start-up call (MobileAds.initialize): the ad stand-ins in
 * com.google.android.gms.ads need no set-up, so this does nothing.
 */
public class SdkInitializer {
    public static void initialize(Context context) {
    }
}
