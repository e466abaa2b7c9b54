/*
 * Launches the camera as soon as the screen is created and forwards its photo. onCreate names the
 * output file and keeps it in the file field, and onActivityResult later reads that field to build
 * the Crop request, so both calls must run on the same instance.
 */
package com.ralronix.weathercheckar;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Launcher. Asks the device's camera app for a photo written to a new JPEG file in the external
 * WeatherCheckar folder and hands that file's URI string to Crop as "capturedImage".
 */
public class CameraDemoActivity extends Activity {

    static final int REQUEST_IMAGE_CAPTURE = 1;
    File file;

    private String img_gallery = "WeatherCheckar";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        File folder = new File(Environment.getExternalStorageDirectory() + "/" + img_gallery);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared, so any OK result is taken to mean the photo is now in
        // file.
        if (resultCode == RESULT_OK) {
            Log.d("TAG", "Camera - Image Captured: " + file.toURI().toString());
            Intent i = new Intent(CameraDemoActivity.this, Crop.class);
            i.putExtra("capturedImage", file.toURI().toString());
            startActivity(i);
        } else {
            // Cancel or any other result ends this screen instead of opening Crop with a file that
            // may be empty.
            finish();
        }
    }
}
