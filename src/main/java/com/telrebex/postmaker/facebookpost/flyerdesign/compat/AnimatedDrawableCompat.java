/*
 * Holds static forwarders to framework calls that exist only from a given API level:
 * density-specific resource lookup, animator auto-cancel, and themed XML drawable inflation. Each
 * nested class is tagged with the minimum level its calls need, so a caller must check the running
 * SDK first. @DoNotInline keeps each newer call in its own method so it is not folded into an
 * older-API caller.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.compat;

import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.DoNotInline;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.RestrictTo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class AnimatedDrawableCompat {

    /**
     * Looks up a resource value as it would resolve at the given density rather than the current
     * one, filling outValue in place.
     */
    @RequiresApi(15)
    public static class Api15Impl {

        @DoNotInline
        public static void getValueForDensity(@NonNull Resources resources, int id, int density, @NonNull TypedValue outValue, boolean resolveRefs) {
            resources.getValueForDensity(id, density, outValue, resolveRefs);
        }
    }

    @RequiresApi(18)
    public static class Api18Impl {

        @DoNotInline
        public static void setAutoCancel(@NonNull ObjectAnimator anim, boolean cancel) {
            anim.setAutoCancel(cancel);
        }
    }

    @RequiresApi(21)
    public static class Api21Impl {

        @NonNull
        @DoNotInline
        public static Drawable createFromXmlInner(@NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            return Drawable.createFromXmlInner(r, parser, attrs, theme);
        }

        /**
         * Returns the configuration changes that would invalidate values read from this array.
         */
        @DoNotInline
        public static int getChangingConfigurations(@NonNull TypedArray typedArray) {
            return typedArray.getChangingConfigurations();
        }

        @DoNotInline
        public static void inflate(@NonNull Drawable drawable, @NonNull Resources r, @NonNull XmlPullParser parser, @NonNull AttributeSet attrs, @Nullable Resources.Theme theme) throws IOException, XmlPullParserException {
            drawable.inflate(r, parser, attrs, theme);
        }
    }
}
