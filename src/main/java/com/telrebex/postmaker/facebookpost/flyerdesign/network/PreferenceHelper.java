/*
 * Gathers the app's shared helpers behind one class: static get/put on a single private
 * SharedPreferences file, server URL parts read from string resources, device and network checks,
 * screen flows that run a callback after an ad or a permission, file helpers rooted at the app's
 * files folder, and bitmap filters. Instance methods that take no context use the one captured by
 * the constructor. PreferenceHelper(Context) must therefore run once before the no-arg constructor
 * is useful, since that constructor reads the static appContext. Screens pass data to each other
 * through the public static fields, which last as long as the process.
 */
package com.telrebex.postmaker.facebookpost.flyerdesign.network;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.poster.PosterEditViewActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Collections;

/**
 * The app's shared helper: one SharedPreferences store for every key/value, the server settings,
 * the device checks and their dialogs, the app folders, bitmap helpers, and the static fields the
 * screens hand to each other.
 */
public class PreferenceHelper {
    /**
     * Every key/value goes to this one file in MODE_PRIVATE, so clearAll empties all of it,
     * including the "template" and "main_data" entries other screens read.
     */
    private static final String PREFS_NAME = "poster_maker_prefs";
    /**
     * Folder (under the app root) for the bitmaps written by saveBitmap and copyImage. The saved
     * designs point at these files, so it is not one of the folders PosterActivity empties on exit.
     */
    private static final String DESIGN_FOLDER = ".Designs";
    /**
     * isRootOrVpn checks these in order, and any single path that exists counts as rooted.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/system/app/Superuser.apk"};

    /**
     * Application context of the last PreferenceHelper(Context); the no-arg constructor uses it.
     */
    private static Context appContext;

    /**
     * Flags shared between screens: they start false in each new process, and this class never
     * reads or writes them itself.
     */
    public static boolean launchFlag;
    public static boolean isEditing;
    public static boolean designsChanged;
    public static boolean categoryChanged;
    public static boolean myDesignOpened;
    // Crop screen settings, set before CropActivity starts: the size to crop to (sticker or
    // background being replaced), whether the crop replaces a picture and whether it is the
    // background's.
    public static boolean isReplaceCrop;
    public static boolean isBackgroundCrop;
    public static boolean replaceAsNewSticker;
    public static boolean cropClosed;
    public static boolean cropModeChanged;
    public static boolean customRatioMode;
    public static boolean fixedRatioMode;
    public static boolean selectFitImage;
    /**
     * Target crop size in pixels, read by the crop screen together with the flags above.
     */
    public static float stickerWidth;
    public static float stickerHeight;
    public static float ratioX;
    public static float ratioY;
    public static int adCounter;
    /**
     * PickColorActivity writes the tapped pixel here as an ARGB int before returning RESULT_OK;
     * the editor reads it from here.
     */
    public static int pickedColor;
    /**
     * The canvas bitmap handed to PickColorActivity; it is passed by reference, so that screen
     * shows whatever bitmap this field points at when it opens.
     */
    public static Bitmap sharedBitmap;

    /**
     * The application context, or null when the no-arg constructor runs before any
     * PreferenceHelper(Context).
     */
    private final Context context;
    /**
     * The app's root folder, ending with "/".
     */
    public String appDirectory;
    /**
     * Overlay thumbnails; index 0 is "no overlay", index n stands for the server's "bgeffect/o" + n.
     */
    public int[] overlayList = {R.drawable.overlay_0, R.drawable.overlay_1, R.drawable.overlay_2,
            R.drawable.overlay_3, R.drawable.overlay_4, R.drawable.overlay_5};

    /**
     * Reuses the context kept by the last PreferenceHelper(Context). With none, context and
     * appDirectory stay null, so getString(String) and putString(String, String) need such a call
     * first.
     */
    public PreferenceHelper() {
        context = appContext;
        if (context != null) {
            appDirectory = getFolderPath(context, "");
        }
    }

    public PreferenceHelper(Context context) {
        // Keeping the application context rather than the activity stops the static field from
        // holding a closed screen in memory.
        appContext = context.getApplicationContext();
        this.context = appContext;
        appDirectory = getFolderPath(context, "");
    }

    // ---- key/value store

    private static SharedPreferences getPrefs(Context context) {
        // Android caches SharedPreferences per name, so each call gets the same instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return getPrefs(context).getString(key, def);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string here, not null.
        return getString(context, key, "");
    }

    public static void putString(Context context, String key, String value) {
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getString right after this sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(context, key);
    }

    public void putString(String key, String value) {
        putString(context, key, value);
    }

    public void clearAll(Context context) {
        // Removes every key in the shared file, not only the keys this instance wrote.
        getPrefs(context).edit().clear().apply();
    }

    // ---- server

    public String getBaseUrl(Context context) {
        // Read from a string resource, so the server is fixed at build time; MoreAppsActivity and
        // AppWebviewActivity both start from this value.
        return context.getString(R.string.base_url);
    }

    /**
     * The request token goes into the path as it is, only URL-encoded.
     */
    public String getEndpoint(Context context, String token) {
        try {
            // The token is only form-encoded: "more_apps" comes back unchanged, while a space
            // becomes "+" and "/" becomes %2F.
            return URLEncoder.encode(token, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard charset every JVM supports, so this branch does not run; it
            // turns the checked exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public String buildUrl(Context context, String page) {
        // No separator is added between the base URL and the page.
        return getBaseUrl(context) + page;
    }

    public String getKeyMaterial(Context context) {
        return context.getString(R.string.key_material);
    }

    public String getDeviceId(Context context) {
        // ANDROID_ID is scoped to the signing key, the user and the device, and it changes after a
        // factory reset.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getUserId(Context context) {
        // The user id and the device id are the same value.
        return getDeviceId(context);
    }

    // ---- device checks and their dialogs

    /**
     * True on a rooted device (test-keys build or an su binary) or while a VPN is up.
     */
    public boolean isRootOrVpn(Context context) {
        // The checks run cheapest first and stop at the first hit: build tags, then su paths, then
        // VPN transports, then tunnel interface names.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getAllNetworks lists every network the system tracks, not only the default one, so a VPN
        // running beside Wi-Fi is still found.
        for (Network network : manager.getAllNetworks()) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
            if (capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                return true;
            }
        }
        try {
            // Interface names catch tunnels the ConnectivityManager does not report. For example,
            // an interface named tun0 that is up matches the "tun" prefix.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = networkInterface.getName();
                if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("pptp"))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // If the interfaces can't be listed, only this check is skipped, and the method then
            // returns false.
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, for example in flight
        // mode, and that reads as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isValidEmail(String email) {
        // An empty or null string fails before the pattern runs.
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public void showAlert(Activity activity, String message) {
        // With a null listener, OK just closes the dialog.
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    public void showNoInternetDialog(Activity activity) {
        showAlert(activity, activity.getString(R.string.msg_no_internet));
    }

    public static void showPermissionDeniedDialog(Activity activity) {
        new AlertDialog.Builder(activity).setMessage(R.string.msg_permission_denied)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    // ---- screen flows

    /**
     * The template json is stored under "template", where PosterEditViewActivity reads it.
     */
    public static void openFreeTemplate(Activity activity, String templateJson) {
        // Because apply() updates the value in memory at once, the editor started next reads this
        // template even before the disk write ends.
        putString(activity, "template", templateJson);
        activity.startActivity(new Intent(activity, PosterEditViewActivity.class));
    }

    /**
     * A premium template opens only after a rewarded ad has earned its reward.
     */
    public static void openPremiumTemplate(Activity activity, String templateJson) {
        // Only an earned reward stores the template and opens the editor; otherwise a toast shows
        // and nothing is stored.
        AdManager.showRewardedAd(activity, earned -> {
            if (earned) {
                openFreeTemplate(activity, templateJson);
            } else {
                Toast.makeText(activity, activity.getString(R.string.ad_not_load_try_again), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void checkBeforeSave(Activity activity, IndexCallback callback) {
        // Calls straight back with index 0; nothing is checked first.
        callback.onIndexSelected(0);
    }

    /**
     * Shows an interstitial (when one is loaded) and then calls back.
     */
    public static void showAd(Activity activity, IndexCallback callback) {
        // The callback always gets index 0.
        AdManager.showInterstitial(activity, () -> callback.onIndexSelected(0));
    }

    /**
     * Calls back when the gallery permission is held; otherwise asks for it, and the next tap
     * goes through.
     */
    public static void requestGalleryPermission(Activity activity, IndexCallback callback) {
        // From TIRAMISU on, image reads are granted through READ_MEDIA_IMAGES; older releases use
        // the storage permission.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onIndexSelected(0);
        } else {
            // The result, under request code 0, goes to the activity's onRequestPermissionsResult.
            // The callback isn't called from here, so once the permission is granted the user taps
            // again.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, 0);
        }
    }

    // ---- folders

    private static File getRoot(Context context) {
        // getExternalFilesDir is null when shared storage is unavailable, and the internal files
        // folder is used then. The root can therefore differ between runs.
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    /**
     * The app root plus name, ending with "/"; "" gives the root itself.
     */
    public String getFolderPath(Context context, String name) {
        // For example, "" gives "<root>/" and "x" gives "<root>/x/". The folder is not created
        // here.
        return new File(getRoot(context), name).getPath() + "/";
    }

    public static String getFileNameFromUrl(String url) {
        // Returns everything after the last '/'. A URL with no '/' comes back whole, because
        // lastIndexOf gives -1 and the substring starts at 0. Any query string stays part of the
        // name.
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /**
     * Writes the bitmap as a new PNG in the design folder and returns its path ("" if it fails).
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        File dir = new File(getRoot(context), DESIGN_FOLDER);
        // The mkdirs result is ignored: if the folder can't be made, createTempFile throws and the
        // method returns "".
        dir.mkdirs();
        try {
            // createTempFile picks a unique name, so a save never overwrites an earlier image.
            File file = File.createTempFile("img_", ".png", dir);
            OutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the encoder ignores the quality argument of 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Copies the file to a new file in the design folder and returns the copy's path (the given
     * path if it cannot be copied).
     */
    public static String copyImage(Context context, String path) {
        File dir = new File(getRoot(context), DESIGN_FOLDER);
        dir.mkdirs();
        try {
            File file = File.createTempFile("img_", ".png", dir);
            InputStream in = new FileInputStream(path);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return file.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the caller gets the source path back, so the design then refers to a file
            // outside the design folder.
            return path;
        }
    }

    // ---- bitmaps

    public Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned as it is, not copied.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size, such as colors, report -1. Taking the max with 1 gives
        // a 1x1 bitmap instead of a createBitmap error.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw, because a drawable with empty bounds draws nothing.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Rotates every pixel's hue by the hue of color (luminance kept).
     */
    public Bitmap applyHue(Bitmap bitmap, int color) {
        float[] hsv = new float[3];
        // Only the hue of the color is used; its saturation and value are dropped. For example,
        // pure red has hue 0, which gives cos 1 and sin 0, so the matrix becomes the identity and
        // the bitmap is unchanged.
        Color.colorToHSV(color, hsv);
        double angle = Math.toRadians(hsv[0]);
        float cos = (float) Math.cos(angle);
        float sin = (float) Math.sin(angle);
        // Each row builds the new red, green or blue from the old three, using the luminance
        // weights 0.213, 0.715 and 0.072. The last row keeps alpha, and the fifth column adds no
        // offset.
        ColorMatrix matrix = new ColorMatrix(new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0});
        return drawFiltered(bitmap, new ColorMatrixColorFilter(matrix));
    }

    /**
     * Paints every visible pixel in color, keeping the alpha.
     */
    public Bitmap applyTint(Bitmap bitmap, int color) {
        // SRC_IN keeps the source alpha and fills it with the color, so transparent areas stay
        // transparent and soft edges keep their fade.
        return drawFiltered(bitmap, new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
    }

    private static Bitmap drawFiltered(Bitmap bitmap, ColorFilter filter) {
        // Always returns a new bitmap; the input is not changed.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(filter);
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * True when the image file is wider or taller than 840 px.
     */
    public static boolean isLargeImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixels are allocated. For an unreadable file, outWidth
        // and outHeight are -1, which reads as not large.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 840 || options.outHeight > 840;
    }

    /**
     * Scales so the longer side is max, keeping the aspect ratio.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int max) {
        // For example, a 2000x1000 bitmap with max 1000 gives a scale of 0.5 and a 1000x500
        // result. A smaller bitmap is scaled up the same way, and each side stays at least 1.
        float scale = (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Box blur of the given radius (rounded to whole pixels), horizontal then vertical.
     */
    public static Bitmap blurBitmap(Context context, float radius, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // A radius of 0 gives div 1, so each pixel averages only itself and the result matches the
        // input.
        int r = Math.round(radius);
        int[] pixels = new int[width * height];
        int[] pass = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // The first pass runs along rows into pass: height lines, each starting every width
        // pixels, with pixels 1 apart. The second pass runs along columns back into pixels: width
        // lines, starting 1 apart, with pixels width apart.
        boxBlur(pixels, pass, height, width, width, 1, r);
        boxBlur(pass, pixels, width, height, 1, width, r);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Averages each pixel of every line over [i - r, i + r] (edges repeated). A line starts at
     * line * lineStep and its pixels are step apart.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int count, int lineStep, int step, int r) {
        // Number of pixels in the window; for example, r = 2 averages 5.
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            // Primes the window for i = 0. Indices below 0 clamp to the first pixel, so the edge
            // pixel is counted r + 1 times.
            for (int i = -r; i <= r; i++) {
                int p = in[base + Math.min(Math.max(i, 0), count - 1) * step];
                // The unsigned shift keeps alpha positive; a signed shift would make alpha above
                // 127 negative.
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < count; i++) {
                // Writes the average of the current window, then slides the window one step: it
                // adds the pixel entering at i + r + 1 (clamped to the last) and drops the one
                // leaving at i - r (clamped to the first).
                out[base + i * step] = (a / div) << 24 | (red / div) << 16 | (green / div) << 8 | (blue / div);
                int add = in[base + Math.min(i + r + 1, count - 1) * step];
                int sub = in[base + Math.max(i - r, 0) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                green += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                blue += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}
