/*
 * Shows a captured picture whose path comes from the "capturedImage" extra, or from saved state
 * when the activity is recreated. It then loads the picture as a bitmap and adds a CropView over
 * it inside a 480 by 600 pixel container. If loading fails, a toast is shown and only the plain
 * image view remains.
 */
package com.ralronix.weathercheckar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.IOException;

public class Crop extends Activity {

    ImageView imgView;
    String imgPath;
    CropView cropView;
    Bitmap bitmap;
    /**
     * Fixed pixel size for the CropView container, not scaled by screen density.
     */
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(480,600);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        Bundle extras = getIntent().getExtras();
        if(savedInstanceState == null ) {
            if (extras == null) {
                imgPath = null;
            } else {
                imgPath = extras.getString("capturedImage");
                Log.d("TAG", "AddCaptions - CroppedImage Received: " + imgPath);

            }
        } else {
            imgPath = (String) savedInstanceState.getSerializable("capturedImage");
        }

        // Runs before the bitmap load, so the image view shows the picture even when the load
        // fails.
        init();

        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(imgPath));
            cropView = new CropView(this,bitmap);
            LinearLayout layout = new LinearLayout(this);
            layout.addView(cropView);
            // addContentView layers the container over the existing layout instead of replacing
            // it.
            addContentView(layout,lp);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "The picture could not be opened.", Toast.LENGTH_SHORT).show();
        }
    }

    private void init(){
        imgView = (ImageView) findViewById(R.id.imgView);
        imgView.setImageURI(Uri.parse(imgPath));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("capturedImage", imgPath);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_crop, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The settings item is consumed without any further action.
        if (id == R.id.action_settings){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
