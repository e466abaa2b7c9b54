/*
 * Runs the app from its launcher intent and plays the camera's part. launch() registers a fake
 * media store provider and starts CameraDemoActivity. Each test then takes the capture request it
 * sent and answers it with receiveResult, checking the output folder and the Crop intent on OK, or
 * finishing on cancel.
 */
package com.ralronix.weathercheckar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SearchRecentSuggestionsProvider;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class CameraDemoActivityTest {

    /** Starts the app as the launcher does. */
    private static CameraDemoActivity launch() {
        // The device's media store, which scans the EXTRA_OUTPUT file on the way to the camera;
        // this one hands back the file's own URI.
        SearchRecentSuggestionsProvider mediaStore = new SearchRecentSuggestionsProvider() {
            {
                // SearchRecentSuggestionsProvider's onCreate, which attachInfo runs, fails unless
                // setupSuggestions was called first, so the call sits in the instance initializer.
                setupSuggestions(MediaStore.AUTHORITY, DATABASE_MODE_QUERIES);
            }

            @Override
            public Bundle call(String method, String arg, Bundle extras) {
                Bundle scanned = new Bundle();
                scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
                return scanned;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        mediaStore.attachInfo(RuntimeEnvironment.getApplication(), info);
        // Registering under MediaStore.AUTHORITY makes Robolectric's content resolver route media
        // store calls to this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.ralronix.weathercheckar");
        // Confirms that the manifest marks CameraDemoActivity as the launcher entry, then starts
        // it with that same intent.
        assertEquals(CameraDemoActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(CameraDemoActivity.class, launcher).setup().get();
    }

    @Test
    public void photoFromTheCameraOpensCrop() throws Exception {
        ShadowActivity camera = shadowOf(launch());
        Intent request = camera.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(output.getPath());
        // EXTRA_OUTPUT holds a file URI, so its path names the JPEG the activity chose.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "WeatherCheckar"), photo.getParentFile());

        // The camera app's part: it writes the photo and answers OK.
        CropTest.photo(photo.getName(), 64, 48);
        // Handing back the recorded request intent lets Robolectric match the result to the
        // request code that was used.
        camera.receiveResult(request, Activity.RESULT_OK, new Intent());
        Intent next = camera.getNextStartedActivity();
        assertEquals(Crop.class.getName(), next.getComponent().getClassName());
        assertEquals(photo.toURI().toString(), next.getStringExtra("capturedImage"));
    }

    @Test
    public void cancelledCameraFinishes() {
        CameraDemoActivity camera = launch();
        // A null data intent is enough here, because only the result code decides the outcome.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(camera.isFinishing());
    }
}
