package com.telrebex.postmaker.facebookpost.stickers;

import static com.telrebex.postmaker.facebookpost.stickers.Pickers.count;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.tap;
import static com.telrebex.postmaker.facebookpost.stickers.Pickers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.telrebex.postmaker.facebookpost.R;
import com.telrebex.postmaker.facebookpost.flyerdesign.adapter2.ColorAdapter;
import com.telrebex.postmaker.facebookpost.flyerdesign.network.PreferenceHelper;
import com.telrebex.postmaker.facebookpost.flyerdesign.shapecrop.ShapeCropActivity;
import com.telrebex.postmaker.facebookpost.stubserver.BackendStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 3: the shape crop (request 1016), the layer's bitmap in PreferenceHelper.sharedBitmap. */
@RunWith(RobolectricTestRunner.class)
public class ShapeCropActivityTest {
    private ShapeCropActivity screen;

    /**
     * Started once before this class's tests so that the screen's asset and mask downloads get
     * answers.
     */
    @BeforeClass
    public static void backend() {
        BackendStandIn.start();
    }

    /** As the editors' onShapeCropClick: a green layer, then the first shape's mask loaded. */
    private void open() {
        Bitmap layer = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.GREEN);
        // Set before the activity is built so the layer is already there during setup. The field
        // is static, so each test replaces the previous test's layer.
        PreferenceHelper.sharedBitmap = layer;
        screen = Robolectric.buildActivity(ShapeCropActivity.class, new Intent()).setup().get();
        // The mask arrives asynchronously, so nothing is drawn or checked until it is set. The
        // backend is expected to list three shapes, hence the 3 rows.
        waitFor(() -> screen.maskBitmap != null);
        assertEquals(3, count(screen.rv_item));
    }

    /** The same, with saved assets whose only shape is missing on the server: its download fails. */
    private void openWithAMissingShape() {
        // Saves shape-crop data with a single shape whose image and thumb point at a path the
        // backend does not have, so downloading that mask has to fail.
        new PreferenceHelper(RuntimeEnvironment.getApplication()).putString("shapeCropData", "{\"status\":1,"
                + "\"shape_crop_data\":[{\"image_url\":\"shapecrop/mask/missing\",\"thumb_url\":\"shapecrop/mask/missing\"}],"
                + "\"gradient_data\":[],\"pattern_data\":[]}");
        Bitmap layer = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        layer.eraseColor(Color.GREEN);
        PreferenceHelper.sharedBitmap = layer;
        screen = Robolectric.buildActivity(ShapeCropActivity.class, new Intent()).setup().get();
        // Waits for a dialog that was shown and has since closed, which means the loading has
        // ended after the failure. maskBitmap then stays null.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertNull(screen.maskBitmap);
    }

    private Bitmap done() {
        // The screen finishes asynchronously after Done, so the result is read only once
        // isFinishing turns true.
        screen.findViewById(R.id.buttonDone).performClick();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result Uri is a file path. Checking its name and parent folder makes a result
        // written anywhere else fail the test.
        File file = new File(shadowOf(screen).getResultIntent().getData().getPath());
        assertEquals("temp.png", file.getName());
        assertEquals(".images", file.getParentFile().getName());
        Bitmap out = BitmapFactory.decodeFile(file.getPath());
        // The output must be screen.size wide, the same measure the tests use to pick their sample
        // points.
        assertEquals(screen.size, out.getWidth());
        return out;
    }

    @Test
    public void theLayerShowsInTheShapeAndColourFillsAroundIt() {
        open();
        screen.findViewById(R.id.btncolor).performClick();
        tap(screen.rv_color, 2); // after the transparent entry: white, black
        Bitmap out = done();
        // edge lies 5% in from the corner (size 1000 gives the point 50,50), which is inside the
        // bitmap but outside the shape. mid is the centre, which is inside the shape.
        int mid = screen.size / 2, edge = screen.size / 20;
        assertEquals(Color.GREEN, out.getPixel(mid, mid));
        assertEquals(Color.BLACK, out.getPixel(edge, edge));
    }

    @Test
    public void transparentKeepsTheShapeOfTheLayerAndClearsAroundIt() {
        open();
        screen.findViewById(R.id.btncolor).performClick();
        tap(screen.rv_color, 2);
        // Transparent is pressed after black, so the later choice has to win: the area around the
        // shape must be cleared, not black.
        screen.findViewById(R.id.buttontrans).performClick();
        Bitmap out = done();
        int mid = screen.size / 2, edge = screen.size / 20;
        assertEquals(Color.GREEN, out.getPixel(mid, mid));
        // Only alpha is checked, because the colour channels of a cleared pixel are not fixed.
        assertEquals(0, Color.alpha(out.getPixel(edge, edge)));
    }

    @Test
    public void colourSwatchesAreRound() {
        open();
        screen.findViewById(R.id.btncolor).performClick();
        // Row 2 is black. Its drawable must be a bitmap at least 51 px wide with a black centre
        // and a fully transparent corner pixel, as a circle drawn inside a square is.
        waitFor(() -> screen.rv_color.findViewHolderForAdapterPosition(2) != null);
        ColorAdapter.ColorHolder row = (ColorAdapter.ColorHolder) screen.rv_color.findViewHolderForAdapterPosition(2);
        Bitmap swatch = ((BitmapDrawable) row.colorImage.getDrawable()).getBitmap();
        assertEquals(Color.BLACK, swatch.getPixel(50, 50));
        assertEquals(0, Color.alpha(swatch.getPixel(0, 0)));
    }

    @Test
    public void transparentAfterAFailedShapeDownloadKeepsTheScreen() {
        openWithAMissingShape();
        // With no mask loaded, pressing transparent must neither finish nor crash the screen.
        // bg_transparent turning visible shows the choice was still taken.
        screen.findViewById(R.id.buttontrans).performClick();
        assertEquals(View.VISIBLE, screen.bg_transparent.getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void doneAfterAFailedShapeDownloadReturnsTheLayer() {
        openWithAMissingShape();
        // Even without a mask, Done still returns a picture, and its centre is the green layer
        // unchanged.
        Bitmap out = done();
        assertEquals(Color.GREEN, out.getPixel(screen.size / 2, screen.size / 2));
    }
}
