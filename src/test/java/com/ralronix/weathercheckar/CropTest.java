/*
 * Checks the crop screen's drag and tap cases. photo() writes a blank JPEG of a chosen size, and
 * openCrop() starts Crop with a 960x1200 one. touch() feeds single-pointer events to cropView,
 * after which the tests read the next started intent and the saved crop.
 */
package com.ralronix.weathercheckar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class CropTest {

    /** Writes a JPEG of the given size into the WeatherCheckar folder and returns its URI string. */
    static String photo(String name, int width, int height) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "WeatherCheckar");
        // mkdirs returns false when the folder already exists; that result is ignored, so photo()
        // can be called more than once.
        folder.mkdirs();
        File file = new File(folder, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.toURI().toString();
    }

    private Crop openCrop() throws Exception {
        String uri = photo("IMG_1.jpg", 960, 1200);
        // Robolectric's decoder takes this URI's dimensions from these hints, so the loaded bitmap
        // reports 960x1200.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse(uri), 960, 1200);
        Crop crop = Robolectric.buildActivity(Crop.class, new Intent().putExtra("capturedImage", uri)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return crop;
    }

    private static void touch(Crop crop, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // dispatchTouchEvent reaches CropView.onTouchEvent, just as a real touch would.
        crop.cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void dragSavesTheSelectionAndOpensAddCaptions() throws Exception {
        Crop crop = openCrop();
        // The view is half the bitmap's size, which gives cropImage a scale of 2 on each axis.
        assertEquals(480, crop.cropView.getWidth());
        assertEquals(600, crop.cropView.getHeight());

        touch(crop, MotionEvent.ACTION_DOWN, 240, 300);
        // The up event overwrites the move's point, so only the down and up points define the
        // rectangle, from (40,50) to (240,300).
        touch(crop, MotionEvent.ACTION_MOVE, 100, 200);
        touch(crop, MotionEvent.ACTION_UP, 40, 50);

        Intent next = shadowOf(crop).getNextStartedActivity();
        assertEquals(AddCaptions.class.getName(), next.getComponent().getClassName());
        File saved = new File(Uri.parse(next.getStringExtra("croppedImage")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WeatherCheckar"), saved.getParentFile());
        Bitmap cropped = BitmapFactory.decodeFile(saved.getPath());
        // 200 x 250 view pixels at the bitmap's scale of 2.
        assertEquals(400, cropped.getWidth());
        assertEquals(500, cropped.getHeight());
    }

    @Test
    public void tapCropsNothing() throws Exception {
        Crop crop = openCrop();
        touch(crop, MotionEvent.ACTION_DOWN, 100, 100);
        touch(crop, MotionEvent.ACTION_UP, 100, 100);
        // A down and an up at the same point give width 0, so cropImage returns before saving or
        // starting anything.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }
}
