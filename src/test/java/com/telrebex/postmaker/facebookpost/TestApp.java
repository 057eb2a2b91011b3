/*
 * Runs before every test's App.onCreate so that each test looks like a fresh process, in a JVM
 * that keeps statics between tests. It clears FileProvider's root cache and
 * ProcessLifecycleOwner's counters by reflection, then creates the manifest's providers. It then
 * detaches the previous test's AppOpenManager observer and zeroes PreferenceHelper's statics. Only
 * after all that does App.onCreate run, and the appOpenManager it leaves is kept so the next test
 * can detach it. Failing to find the package, a provider class or the lifecycle fields aborts the
 * start with IllegalStateException.
 */
package com.telrebex.postmaker.facebookpost;

import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.AppOpenManager;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.App;
import org.robolectric.Robolectric;

/**
 * Robolectric does not create the manifest's content providers before Application.onCreate
 * (robolectric issue 8461), but AAR libraries initialise through them (lifecycle-process's
 * ProcessLifecycleOwnerInitializer, androidx.startup, ...). This test application does what
 * Android does: create every provider of the (merged) manifest, then run the app's onCreate.
 * Selected in src/test/resources/robolectric.properties (application=...).
 */
public class TestApp extends App {
    /** The app-open ad manager of the previous test's application (see removeEarlierObserver). */
    private static AppOpenManager previous;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate() {
        // Both resets run before any provider is created, so the providers start from the cleared
        // state.
        resetFileProviderCache();
        resetProcessLifecycleOwner();
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
            // info.providers is filled only because GET_PROVIDERS was asked for; the null check
            // also covers a manifest with no providers.
            if (info.providers != null) {
                for (ProviderInfo p : info.providers) {
                    // create(ProviderInfo): attachInfo gets the manifest's info (FileProvider
                    // checks grantUriPermissions), then onCreate; registered for its authority
                    Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(p.name))
                            .create(p);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // The old observer is removed before super.onCreate registers this test's manager. The
        // static field still holds the previous instance at this point.
        removeEarlierObserver();
        // The statics are zeroed before super.onCreate, so any values App.onCreate puts into
        // PreferenceHelper survive.
        resetSharedStatics();
        super.onCreate();
        // This keeps the instance App.onCreate left in appOpenManager, so the next test's
        // application can remove it.
        previous = appOpenManager;
    }

    /**
     * App registers its AppOpenManager with the JVM-wide ProcessLifecycleOwner; the earlier tests'
     * applications would stay registered and answer this test's ON_START with no activity.
     */
    /**
     * Each test is a fresh start of the app, but the JVM keeps the static fields the screens share
     * through PreferenceHelper (crop flags, sizes, counters): they start unset again.
     */
    private static void resetSharedStatics() {
        try {
            // getFields returns only public fields, declared or inherited, so non-public statics
            // are left alone.
            for (java.lang.reflect.Field f : PreferenceHelper.class.getFields()) {
                int m = f.getModifiers();
                // Final statics are skipped, because setting a static final field through
                // reflection throws.
                if (java.lang.reflect.Modifier.isStatic(m) && !java.lang.reflect.Modifier.isFinal(m)) {
                    Class<?> t = f.getType();
                    // boolean, int and float fields go back to false, 0 and 0f; a field of any
                    // other type is set to null.
                    if (t == boolean.class) f.setBoolean(null, false);
                    else if (t == int.class) f.setInt(null, 0);
                    else if (t == float.class) f.setFloat(null, 0f);
                    else f.set(null, null);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void removeEarlierObserver() {
        if (previous != null) {
            // ProcessLifecycleOwner.get() returns the same JVM-wide instance the previous
            // application registered with, so the removal reaches across applications.
            androidx.lifecycle.ProcessLifecycleOwner.get().getLifecycle().removeObserver(previous);
        }
    }

    /**
     * FileProvider keeps its path roots in a static cache keyed by authority. Robolectric reuses
     * library classes between tests but gives every test a new data dir, so the roots cached by
     * the first test would not match later tests' files ("Failed to find configured root").
     */
    /**
     * ProcessLifecycleOwner is a JVM-wide singleton that counts started/resumed activities.
     * Robolectric starts each test with a new Application but keeps the singleton, so the
     * counters of earlier tests' never-destroyed activities would stop ON_START/ON_RESUME from
     * being dispatched. Reset them to the "fresh process" values (lifecycle 2.2.0 field names).
     */
    private static void resetProcessLifecycleOwner() {
        try {
            Object owner = androidx.lifecycle.ProcessLifecycleOwner.get();
            // Values are kept as strings and parsed by the field's type: int fields get the
            // number, and all others get a boolean.
            for (String[] fv : new String[][] {
                    {"mStartedCounter", "0"}, {"mResumedCounter", "0"},
                    {"mPauseSent", "true"}, {"mStopSent", "true"}}) {
                java.lang.reflect.Field f = owner.getClass().getDeclaredField(fv[0]);
                // These fields are private in the library class, so access to them is forced.
                f.setAccessible(true);
                if (f.getType() == int.class) f.setInt(owner, Integer.parseInt(fv[1]));
                else f.setBoolean(owner, Boolean.parseBoolean(fv[1]));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("lifecycle-process changed its fields", e);
        }
    }

    private static void resetFileProviderCache() {
        try {
            java.lang.reflect.Field f = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            f.setAccessible(true);
            ((java.util.Map<?, ?>) f.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // other androidx.core versions: nothing to reset
        }
    }
}
