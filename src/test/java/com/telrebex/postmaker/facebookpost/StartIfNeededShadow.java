/*
 * A Robolectric shadow of Activity, turned on per test class through @Config(shadows = ...), that
 * replaces only startActivityIfNeeded. Every other method keeps ShadowActivity's behaviour.
 */
package com.telrebex.postmaker.facebookpost;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The screens open each other with startActivityIfNeeded, which Robolectric does not record; here
 * it goes the way of startActivityForResult, so a test sees the screen started and can answer it.
 */
@Implements(Activity.class)
public class StartIfNeededShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    protected boolean startActivityIfNeeded(Intent intent, int requestCode, Bundle options) {
        // The activity is always reported as started, so the app takes its started path. The
        // request code passes through unchanged, so a test can answer the call with receiveResult.
        activity.startActivityForResult(intent, requestCode, options);
        return true;
    }
}
