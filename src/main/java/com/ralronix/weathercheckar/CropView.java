/*
 * Turns a touch gesture into a crop of the photo. onTouchEvent records the drag's corners in four
 * shared fields and redraws, and onDraw paints the stretched bitmap with the rectangle while
 * selecting is set. The up event calls cropImage, which converts the corners to bitmap pixels,
 * writes the JPEG and starts the next screen. The corners mean something only after a down event,
 * which sets both start and end.
 */
package com.ralronix.weathercheckar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Draws the photo scaled to the view and lets the user drag a rectangle over it. On release the
 * selected part, mapped to the bitmap's pixels, is saved as a JPEG in the external WeatherCheckar
 * folder and its URI string is passed to AddCaptions as "croppedImage".
 */
public class CropView extends View {

    String LogTag = "TAG";
    Bitmap bitmap;
    Paint paint = new Paint();
    // Corners of the selection in view pixels: down sets the start, move the end.
    float startX, startY, endX, endY;
    boolean selecting = false;

    private String img_gallery = "WeatherCheckar";

    public CropView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
        paint.setColor(Color.YELLOW);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A null source rectangle takes the whole bitmap, which is stretched to the view on both
        // axes, so the aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        if (selecting) {
            canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY),
                    Math.max(startX, endX), Math.max(startY, endY), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Points past the edges are held to the view.
        float x = Math.max(0, Math.min(event.getX(), getWidth()));
        float y = Math.max(0, Math.min(event.getY(), getHeight()));

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = endX = x;
                startY = endY = y;
                selecting = true;
                break;
            case MotionEvent.ACTION_MOVE:
                endX = x;
                endY = y;
                break;
            case MotionEvent.ACTION_UP:
                endX = x;
                endY = y;
                selecting = false;
                cropImage();
                break;
        }
        invalidate();
        // Claiming every event, including the down, is what makes the view receive the later move
        // and up events of the same gesture.
        return true;
    }

    /**
     * The bitmap is drawn stretched to the view, so each axis has its own scale. A selection with
     * no area, such as a tap, crops nothing.
     */
    private void cropImage() {
        float scaleX = (float) bitmap.getWidth() / getWidth();
        float scaleY = (float) bitmap.getHeight() / getHeight();
        // Taking the min and max lets the drag go in any direction. For example, a 480x600 view
        // over a 960x1200 bitmap gives a scale of 2 on both axes, and a drag from (240,300) to
        // (40,50) gives left 80, top 100, width 480-80=400 and height 600-100=500.
        int left = Math.round(Math.min(startX, endX) * scaleX);
        int top = Math.round(Math.min(startY, endY) * scaleY);
        // Because touches are clamped to the view, the scaled right and bottom edges round to at
        // most the bitmap's size, which keeps the rectangle within createBitmap's bounds.
        int width = Math.round(Math.max(startX, endX) * scaleX) - left;
        int height = Math.round(Math.max(startY, endY) * scaleY) - top;
        if (width <= 0 || height <= 0) {
            return;
        }

        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);

            File folder = new File(Environment.getExternalStorageDirectory() + "/" + img_gallery);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(folder, "CROP_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream ostream = new FileOutputStream(file);
            cropped.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();
            Log.d(LogTag, "Crop - Cropped Image: " + file.toURI().toString());

            Intent i = new Intent(getContext(), AddCaptions.class);
            i.putExtra("croppedImage", file.toURI().toString());
            // AddCaptions is started from the view's context, so this view must sit in an activity
            // context for the start to work without a new-task flag.
            getContext().startActivity(i);
        } catch (IOException e) {
            // A write failure is only logged: no file is passed on, and the user stays on the crop
            // view.
            Log.d(LogTag, e.toString());
            e.printStackTrace();
        }
    }
}
