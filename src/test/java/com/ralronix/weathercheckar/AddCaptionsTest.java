/*
 * Checks the caption editor under Robolectric. open() builds AddCaptions with a cropped photo, as
 * CropView starts it. Each test drives the views directly, then reads back pager pages, layout
 * rules, overlay visibility, the saved file or the next started intent. The overlay test also
 * opens Share, so it depends on first-run state that outlives each screen instance.
 */
package com.ralronix.weathercheckar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AddCaptionsTest {

    /** AddCaptions as CropView opens it, laid out. */
    static ActivityController<AddCaptions> open() throws Exception {
        String uri = CropTest.photo("CROP_1.jpg", 200, 150);
        ActivityController<AddCaptions> controller =
                Robolectric.buildActivity(AddCaptions.class, new Intent().putExtra("croppedImage", uri)).setup();
        // Runs whatever the activity posted to the main thread during setup before any check reads
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    static int shownResId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagerShowsTheCaptionsInOrder() throws Exception {
        AddCaptions captions = open().get();
        assertEquals(17, captions.viewPager.getAdapter().getCount());
        assertEquals(R.drawable.cap_barish_kahan_ho, shownResId(currentPage(captions)));

        // Index 16 is the last of the 17 pages. Passing false skips the smooth scroll, so one idle
        // settles the pager.
        captions.viewPager.setCurrentItem(16, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.cap_thori_bohat_garmi, shownResId(currentPage(captions)));
    }

    private static ImageView currentPage(AddCaptions captions) {
        for (int i = 0; i < captions.viewPager.getChildCount(); i++) {
            View page = captions.viewPager.getChildAt(i);
            // ViewPager keeps neighbouring pages as children laid out side by side, so the current
            // page is found as the child whose left edge equals the scroll offset, not by child
            // index.
            if (page.getLeft() == captions.viewPager.getScrollX()) {
                return (ImageView) page;
            }
        }
        throw new AssertionError("no current page");
    }

    @Test
    public void sliderSetsPagerWidth() throws Exception {
        AddCaptions captions = open().get();
        assertTrue(captions.pagerWidth > 0);
        // Progress is added in pixels to the width recorded at setup. The expected value is
        // therefore read from pagerWidth, not from the pager, whose width this call changes.
        captions.seekBarCaption.setProgress(10);
        assertEquals(captions.pagerWidth + 10, captions.viewPager.getLayoutParams().width);
    }

    @Test
    public void alignSwapsLogoAndCaptionBlock() throws Exception {
        AddCaptions captions = open().get();
        // Each click swaps the two blocks. The first click puts the logo at the bottom and the
        // captions at the top, and the second restores the starting layout.
        captions.btnAlignCaption.performClick();
        assertEdges(captions, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_TOP);
        captions.btnAlignCaption.performClick();
        assertEdges(captions, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_BOTTOM);
    }

    private static void assertEdges(AddCaptions captions, int logoEdge, int captionEdge) {
        // getRules returns an array indexed by rule verb, where RelativeLayout.TRUE means set and
        // 0 means unset. Each block must hold exactly one of the two parent edges.
        int[] logo = ((RelativeLayout.LayoutParams) captions.imgLogoLayover.getLayoutParams()).getRules();
        int[] caption = ((RelativeLayout.LayoutParams) captions.layoutLayover.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, logo[logoEdge]);
        assertEquals(0, logo[captionEdge]);
        assertEquals(RelativeLayout.TRUE, caption[captionEdge]);
        assertEquals(0, caption[logoEdge]);
    }

    @Test
    public void helpOverlayTogglesAndShowsUntilShareClearsFirstRun() throws Exception {
        AddCaptions captions = open().get();
        assertEquals(View.VISIBLE, captions.overlay.getVisibility());
        // Tapping the overlay hides it; the info button then toggles it on and off.
        captions.overlay.performClick();
        assertEquals(View.GONE, captions.overlay.getVisibility());
        captions.btnInfo.performClick();
        assertEquals(View.VISIBLE, captions.overlay.getVisibility());
        captions.btnInfo.performClick();
        assertEquals(View.GONE, captions.overlay.getVisibility());

        // The first Share shows its overlay and a second Share does not. An AddCaptions opened
        // after them also starts with it hidden, so showing Share ends the first run for both
        // screens.
        Share share = Robolectric.buildActivity(Share.class, new Intent()).setup().get();
        assertEquals(View.VISIBLE, share.overlay.getVisibility());
        assertEquals(View.GONE, Robolectric.buildActivity(Share.class, new Intent()).setup().get().overlay.getVisibility());
        assertEquals(View.GONE, open().get().overlay.getVisibility());
    }

    @Test
    public void doneSavesTheLayoutUnderTheCroppedNameAndOpensShare() throws Exception {
        AddCaptions captions = open().get();
        // Done renders layoutGallery at its laid-out size and writes it over CROP_1.jpg, the file
        // the screen was opened with, instead of using a new name.
        captions.btnEditDone.performClick();

        File saved = new File(Environment.getExternalStorageDirectory(), "WeatherCheckar/CROP_1.jpg");
        Bitmap bitmap = BitmapFactory.decodeFile(saved.getPath());
        View gallery = captions.findViewById(R.id.layoutGallery);
        assertEquals(gallery.getWidth(), bitmap.getWidth());
        assertEquals(gallery.getHeight(), bitmap.getHeight());

        Intent next = shadowOf(captions).getNextStartedActivity();
        assertEquals(Share.class.getName(), next.getComponent().getClassName());
        assertEquals(saved.toURI().toString(), next.getStringExtra("croppedImage"));
    }

    @Test
    public void backClosesAndRecreationKeepsTheImage() throws Exception {
        ActivityController<AddCaptions> controller = open();
        // recreate() builds a new instance from the same intent, and its path must match the first
        // instance's path.
        String path = controller.get().croppedImagePath;
        assertEquals(path, controller.recreate().get().croppedImagePath);
        controller.get().btnBack.performClick();
        assertTrue(controller.get().isFinishing());
        // Neither the closed screen nor the one it replaced keeps listening for fixes.
        LocationManager locations = (LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE);
        controller.destroy();
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }
}
