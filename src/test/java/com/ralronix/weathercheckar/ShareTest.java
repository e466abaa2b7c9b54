/*
 * Checks the Share screen opened with a cropped photo. Sending to an app goes out as ACTION_SEND
 * only when that app's package is installed. The take-another-picture label returns to the camera,
 * and back, recreation and the settings menu are checked for Share and Crop.
 */
package com.ralronix.weathercheckar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** Share as Done opens it. */
    private static Share open() throws Exception {
        String uri = CropTest.photo("CROP_1.jpg", 200, 150);
        return Robolectric.buildActivity(Share.class, new Intent().putExtra("croppedImage", uri)).setup().get();
    }

    @Test
    public void sendsTheImageToAnInstalledAppElseToasts() throws Exception {
        Share share = open();
        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        // Installing the package in the shadow package manager is what makes Share treat Twitter
        // as present.
        shadowOf(share.getPackageManager()).installPackage(twitter);

        share.btnTwitter.performClick();
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("image/*", sent.getType());
        // The stream is imgPath parsed as a URI, and setting the package limits the send to that
        // one app.
        assertEquals(Uri.parse(share.imgPath), sent.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.twitter.android", sent.getPackage());

        share.btnFacebook.performClick();
        // Facebook was never installed, so no intent starts and a toast reports it instead.
        assertEquals(null, shadowOf(share).getNextStartedActivity());
        assertEquals("Facebook app not installed on this device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void takeAnotherPictureOpensTheCamera() throws Exception {
        Share share = open();
        share.lblPicture.performClick();
        assertEquals(CameraDemoActivity.class.getName(),
                shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesRecreationKeepsTheImageAndMenusHoldSettings() throws Exception {
        Share share = open();
        share.btnBack.performClick();
        assertTrue(share.isFinishing());

        // Both screens keep their image path across recreate(); for Crop it is imgPath, filled
        // from capturedImage.
        assertEquals(share.imgPath, Robolectric.buildActivity(Share.class,
                new Intent().putExtra("croppedImage", share.imgPath)).setup().recreate().get().imgPath);
        Crop crop = Robolectric.buildActivity(Crop.class,
                new Intent().putExtra("capturedImage", share.imgPath)).setup().recreate().get();
        assertEquals(share.imgPath, crop.imgPath);
        for (Activity screen : new Activity[]{share, crop}) {
            Menu menu = new RoboMenu(screen);
            // Each screen must build its menu and report action_settings as handled, both by
            // returning true.
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }
}
