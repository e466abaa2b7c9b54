/*
 * Shows a cropped photo under a swipeable strip of caption images and a weather label, then saves
 * the composed screen as a JPEG and opens the Share screen with it. onCreate wires the views,
 * reads the image path from the launching intent or saved state, and asks the location service for
 * updates. Each location fix runs a geocoding fetch on a background thread; its result, posted
 * back to the main thread, sets the city text and then starts a weather fetch that fills in the
 * temperature, place and icon. The listeners and fetch callbacks share City, Latitude, Longitude
 * and captionToggle.
 */
package com.ralronix.weathercheckar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddCaptions extends Activity {

    // Defined at class level
    SharedPreferences prefs = null;
    String LogTag = "TAG";
    String TagScreen = "Captions - ";
    RelativeLayout layoutLayover;
    Button btnEditDone;
    ImageView imageView;
    String croppedImagePath;
    ImageView btnBack, btnAlignCaption, imgLogoLayover, imgWeatherIcon;
    TextView txtTemperature, txtLocation;
    /**
     * Latitude and Longitude are written by MyLocationListener on each fix; Temperature holds the
     * raw "main.temp" value in Kelvin, which renderWeather converts to Celsius.
     */
    double Latitude, Longitude, Temperature;
    /**
     * Built by renderCityData from the locality and country components and read later by
     * renderWeather for the location label.
     */
    String City;
    String provider;
    LocationManager locationManager;
    MyLocationListener mylistener;
    Location location;
    /**
     * Becomes "Top" after the align button moves layoutLayover to the top, and "Bottom" when it
     * moves it back; overlay() reads it to pick drawing offsets.
     */
    String captionToggle = "Bottom";
    SeekBar seekBarCaption;
    ViewPager viewPager;
    PagerAdapter adapter;
    /**
     * caption holds the drawable ids shown by the pager, in page order; pagerWidth is half the
     * pager's measured width and serves as both the seek bar maximum and the base pager width;
     * overlay() reads weatherIcon to look up a drawable.
     */
    int caption[],pagerWidth,weatherIcon;
    HashMap<Integer,String> captionId;
    ImageButton btnInfo;
    /**
     * Created on the main thread in onCreate, so Runnables that the fetch threads post through it
     * run where views may be touched.
     */
    Handler handler;
    LocationListener locationListener;
    ImageView overlay;

    /**
     * Folder under external storage where captureLayout and overlay() write the composed JPEG.
     */
    private String img_gallery = "WeatherCheckar";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_captions);
        prefs = getSharedPreferences("com.ralronix.weathercheckar", MODE_PRIVATE);
        handler = new Handler();


        layoutLayover = (RelativeLayout) findViewById(R.id.layoutLayover);
        imageView = (ImageView) findViewById(R.id.imgView);
        imgLogoLayover = (ImageView) findViewById(R.id.imgLogoLayover);
        btnEditDone = (Button) findViewById(R.id.btnEditDone);
        btnAlignCaption = (ImageView) findViewById(R.id.btnAlignCaption);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        seekBarCaption = (SeekBar) findViewById(R.id.seekBar);

        txtTemperature = (TextView) findViewById(R.id.txtTemperature);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        imgWeatherIcon = (ImageView) findViewById(R.id.imgWeatherIcon);
        btnInfo = (ImageButton) findViewById(R.id.btnInfo);
        overlay = (ImageView) findViewById(R.id.imgOverlay);

        // overlay() indexes this array with viewPager.getCurrentItem(), so the array order must
        // match the adapter's page order.
        caption = new int[]{R.drawable.cap_barish_kahan_ho, R.drawable.cap_boonda_baandi, R.drawable.cap_confused_mausam, R.drawable.cap_crazy_garmi, R.drawable.cap_dangerous_sardi, R.drawable.cap_dhuwandar_dhund, R.drawable.cap_garaj_baras, R.drawable.cap_hila_dene_wali_hawa, R.drawable.cap_karakti_hui_bijli, R.drawable.cap_khatarnak_garmi, R.drawable.cap_next_level_thand, R.drawable.cap_pakoray_wala_mausam, R.drawable.cap_picnic_wala_weather, R.drawable.cap_purjosh_hawa, R.drawable.cap_pyara_mausam, R.drawable.cap_theek_thaak_garmi, R.drawable.cap_thori_bohat_garmi};

        viewPager = (ViewPager) findViewById(R.id.pager);
        adapter = new ViewPagerAdapter(AddCaptions.this,caption);
        viewPager.setAdapter(adapter);

        // Posting defers the read until after layout; read directly in onCreate, the measured
        // width would still be 0. Example: a pager measured at 1080 px gives pagerWidth 540, so
        // max and progress are both 540 and the listener sets the width to 540 + 540 = 1080.
        viewPager.post( new Runnable() {
            @Override
            public void run() {
                pagerWidth = (viewPager.getMeasuredWidth()/2);

                seekBarCaption.setMax(pagerWidth);
                seekBarCaption.setProgress(pagerWidth);
            }});

        // Fetching Cropped Image URI
        Bundle extras = getIntent().getExtras();
        // A non-null saved state means the activity is being recreated, so the path comes from the
        // key written in onSaveInstanceState rather than from the intent.
        if(savedInstanceState == null ){
            if(extras == null ){
                croppedImagePath = null;
            }else {
                croppedImagePath = extras.getString("croppedImage");
                Log.d(LogTag, "AddCaptions - CroppedImage Received: " + croppedImagePath);
            }
        }else {
            croppedImagePath = (String) savedInstanceState.getSerializable("croppedImage");
            Log.d(LogTag, "AddCaptions - CroppedImage Received (Serializable): " + croppedImagePath);
        }
        imageView.setImageURI(Uri.parse(croppedImagePath));


        // Only registers for updates; coordinates, city and weather arrive later through
        // MyLocationListener.
        GetLocation();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                Log.d("TAG", String.valueOf(viewPager.getMeasuredWidth()));
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        seekBarCaption.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width ranges from pagerWidth at progress 0 to twice pagerWidth at full
                // progress, e.g. 540 to 1080 px.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
                lp.width = pagerWidth + progress;
                viewPager.setLayoutParams(lp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Tapping the help overlay hides it; btnInfo toggles it between shown and hidden.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overlay.setVisibility(View.GONE);
            }
        });

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(overlay.getVisibility() == View.GONE)
                    overlay.setVisibility(View.VISIBLE);
                else
                    overlay.setVisibility(View.GONE);
            }
        });

        btnAlignCaption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)imgLogoLayover.getLayoutParams();
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)layoutLayover.getLayoutParams();

                // Each branch clears the opposite parent-alignment rule with 0 before adding the
                // new one, because addRule adds to the existing rules and a view aligned to both
                // top and bottom would be stretched between them.
                if(captionToggle == "Bottom")
                {
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // Margins are given in dp and converted to pixels with dpToPx, so the spacing
                    // keeps its physical size across screen densities.
                    lp1.setMargins(0,0,dpToPx(20),dpToPx(40));

                    lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp2.setMargins(0, dpToPx(20), 0, 0);

                    captionToggle = "Top";
                }else if(captionToggle == "Top")
                {
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp1.setMargins(0,dpToPx(40),dpToPx(20),0);

                    lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp2.setMargins(0,0,0,dpToPx(20));

                    captionToggle = "Bottom";
                }
                // Setting the edited params back on the views makes the RelativeLayout lay them
                // out again with the new rules.
                imgLogoLayover.setLayoutParams(lp1);
                layoutLayover.setLayoutParams(lp2);


            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnEditDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                captureLayout();
            }
        });

    }


    /**
     * Registers one listener with both the GPS and network providers when each is enabled, with at
     * least 3000 ms and 100 m between updates, so one move can start several city lookups. Any
     * exception is caught and logged, including the SecurityException that requestLocationUpdates
     * throws when location permission is missing.
     */
    private void GetLocation(){
        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            mylistener = new MyLocationListener();

            boolean enabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean enabledWiFi = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if(enabledGPS)
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,3000,100,mylistener);
            }
            if(enabledWiFi)
            {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,3000,100,mylistener);
            }
        }catch (Exception ex) {
            Log.d(LogTag, "No Provider found.");
        }
    }

    /**
     * The network fetch runs on a new thread because network access on the main thread throws on
     * Android. On success, renderCityData runs before UpdateWeatherData is started, so City is set
     * by the time renderWeather reads it.
     */
    private void UpdateCityData(final String Latitude, final String Longitude){
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getGoogleMapData(AddCaptions.this, Latitude, Longitude);
                if(json == null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LogTag, "Google Maps: Place not found");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderCityData(json);
                            UpdateWeatherData(Latitude, Longitude);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Acts only when status is "OK", and reads only the first result. It scans address_components
     * by each one's first type: "locality" sets City to "I'M IN " plus the upper-cased name, and
     * "country" appends ", " plus the short name. For example, "Lahore" then "PK" gives "I'M IN
     * LAHORE, PK". The suffix is kept only when the locality comes before the country in the
     * array.
     */
    private void renderCityData(JSONObject json){
        try {

            String status = json.getString("status");
            Log.d(LogTag,"Google Map Status: " + status);
            if(status.equalsIgnoreCase("OK")) {

                JSONArray results = json.getJSONArray("results");

                JSONObject resultObj = results.getJSONObject(0);

                JSONArray address_components = resultObj.getJSONArray("address_components");

                for(int i=0; i < address_components.length(); i++) {
                    JSONObject addressComponent = address_components.getJSONObject(i);

                    JSONArray types = addressComponent.getJSONArray("types");

                    if ( types != null && types.length() > 0) {
                        String addressType = types.getString(0);

                        if (addressType.equalsIgnoreCase("locality")) {
                            // Locale.US keeps upper-casing independent of the device language,
                            // which avoids locale-specific mappings such as the Turkish dotless i.
                            City = "I'M IN " + addressComponent.getString("long_name").toUpperCase(Locale.US);
                            Log.d("TAG", City);
                        } else if (addressType.equalsIgnoreCase("country")) {
                            String country = ", " + addressComponent.getString("short_name");
                            City = City + country;
                            Log.d("TAG", country);
                        }
                    }
                }
        }
        }catch (Exception e){
            Log.d(LogTag,"One or more fields not found in the JSON data");
            Log.d(LogTag,e.toString());
        }
    }

    /**
     * Same thread-and-handler pattern as UpdateCityData: the fetch runs off the main thread, and
     * only renderWeather touches views.
     */
    private void UpdateWeatherData(final String Latitude, final String Longitude){
        new Thread(){
            public void run(){
                final JSONObject json = RemoteFetch.getJSON(AddCaptions.this, Latitude, Longitude);
                if(json == null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(LogTag, "Place not found");
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            renderWeather(json);
                        }
                    });
                }
            }
        }.start();

    }

    /**
     * Any missing key throws into the catch, leaving the labels and icon as they were. Sunrise and
     * sunset arrive in seconds and are multiplied by 1000 to match the milliseconds from
     * Date.getTime.
     */
    private void renderWeather(JSONObject json) {
        try {

            JSONObject details = json.getJSONArray("weather").getJSONObject(0);
            JSONObject main = json.getJSONObject("main");
            Temperature = main.getDouble("temp");
            // Example: 303.4 K becomes 30.25, round(…, 0) with HALF_UP gives 30.0, and Math.round
            // turns that into 30, so the label shows "30℃".
            txtTemperature.setText("" + Math.round(round(Temperature - 273.15,0)) + "℃");
            txtLocation.setText(City);

            Log.d("Crop", "" + City);

            setWeatherIcon(details.getInt("id"),
                    json.getJSONObject("sys").getLong("sunrise") * 1000,
                    json.getJSONObject("sys").getLong("sunset") * 1000);

        }catch (Exception e){
            Log.d(LogTag,"One or more fields not found in the JSON data");
        }
    }


    /**
     * Groups condition codes by their hundreds digit: 501 gives 5 (rain), 701 gives 7 (fog), and
     * 801 to 804 give 8 (cloudy). Exactly 800 instead picks a sun or moon icon by whether the
     * current time falls in [sunrise, sunset). Groups without a case, such as 2xx, leave the icon
     * unchanged.
     */
    private void setWeatherIcon(int actualId, long sunrise, long sunset) {
        int id = actualId / 100;
        if(actualId == 800){
            long currentTime = new Date().getTime();
            if(currentTime>=sunrise && currentTime<sunset) {
                imgWeatherIcon.setImageResource(R.drawable.ic_sunny);
            } else {
                imgWeatherIcon.setImageResource(R.drawable.ic_clearnight);
            }
        } else {
            switch(id) {
                case 3: imgWeatherIcon.setImageResource(R.drawable.ic_drizzle);
                    break;
                case 5: imgWeatherIcon.setImageResource(R.drawable.ic_rain);
                    break;
                case 6: imgWeatherIcon.setImageResource(R.drawable.ic_snow);
                    break;
                case 7: imgWeatherIcon.setImageResource(R.drawable.ic_fog);
                    break;
                case 8: imgWeatherIcon.setImageResource(R.drawable.ic_cloudy);
                    break;
            }
        }
    }


    /**
     * Each fix stores the coordinates in the activity fields and starts the city lookup with them
     * as strings; the provider callbacks do nothing.
     */
    private class MyLocationListener implements LocationListener {


        public void onLocationChanged(Location loc) {
            Longitude = loc.getLongitude();
            Latitude = loc.getLatitude();

            Log.d(LogTag, "Longitude: " + Longitude + " | Latitude: " + Latitude);

            UpdateCityData(String.valueOf(Latitude),String.valueOf(Longitude));
        }
        public void onProviderDisabled(String provider) {
        }
        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }


    }

    // Convert dp to pixels
    public static int dpToPx(int dp) {
        // Uses the system display density, and the int cast truncates: at density 2.0, 20 dp gives
        // 40 px; at 1.5, 15 dp gives 22 px.
        int px = (int) (dp * Resources.getSystem().getDisplayMetrics().density);
        return px;
    }

    // Convert px to dp
    public static float pxToDp(float px) {
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Divides by density relative to the 160 dpi baseline: at 320 dpi the factor is 2, so 40
        // px gives 20 dp.
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that exact value; a
     * negative places count is rejected before any work.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Grabs the drawing cache of layoutGallery and writes it as a quality-100 JPEG named after the
     * last path segment of croppedImagePath, replacing any file of that name. It then starts Share
     * with the file URI under "croppedImage". Caching is turned off only after compress finishes,
     * because disabling it discards the cached bitmap.
     */
    private void captureLayout(){

        Log.d("Crop","Capture Layout Clicked");
        try {

            View content = findViewById(R.id.layoutGallery);
            content.setDrawingCacheEnabled(true);
            Bitmap bitmap = content.getDrawingCache();

            // Set path for the overlayed picture
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + img_gallery);
            String filename = croppedImagePath.substring(croppedImagePath.lastIndexOf("/") + 1);
            File file = new File(folder.getAbsolutePath() + File.separator + filename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            Log.d("CROP", "After Captions: " + file.toURI().toString());
            Intent i = new Intent(AddCaptions.this, Share.class);
            i.putExtra("croppedImage",file.toURI().toString());
            ostream.flush();
            ostream.close();
            content.setDrawingCacheEnabled(false);
            startActivity(i);

        } catch (IOException e) {

            Log.d(LogTag,e.getMessage().toString());
            e.printStackTrace();
        }

    }

    /**
     * Builds the composite on a bitmap instead of from the screen. It draws the photo, then the
     * cached text views, the icon and the caption at fixed dp offsets chosen by captionToggle, and
     * saves the result to the same path that captureLayout uses.
     */
    private void overlay() throws IOException {

        try {

            // Create the base bitmap
            Bitmap bmp_ImageTaken = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(croppedImagePath));

            // Enable drawing caches for the text views
            txtTemperature.setDrawingCacheEnabled(true);
            txtLocation.setDrawingCacheEnabled(true);

            // Create the weather icon bitmap
            String weatherIconIds = String.valueOf(weatherIcon);
            int icon_id = getResources().getIdentifier(weatherIconIds, "drawable", getPackageName() );
            Bitmap bmp_WeatherIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), icon_id);

            // Create the caption bitmap
            String captionIds = String.valueOf(caption[viewPager.getCurrentItem()]);
            int caption_id = getResources().getIdentifier(captionIds, "drawable", getPackageName() );
            Bitmap bmp_Caption = BitmapFactory.decodeResource(getApplicationContext().getResources(), caption_id);

            // Uses the photo's own size and config, so the photo, drawn with an identity matrix,
            // fills the canvas exactly.
            Bitmap bmOverlay = Bitmap.createBitmap(bmp_ImageTaken.getWidth(), bmp_ImageTaken.getHeight(), bmp_ImageTaken.getConfig());

            Canvas canvas = new Canvas(bmOverlay);

            canvas.drawBitmap(bmp_ImageTaken,new Matrix(),null);

            if(captionToggle == "Bottom"){
                // For Bottom
                canvas.drawBitmap(txtTemperature.getDrawingCache(), dpToPx(10), dpToPx(120), null);
                canvas.drawBitmap(bmp_WeatherIcon, dpToPx(80), dpToPx(120), null);
                canvas.drawBitmap(txtLocation.getDrawingCache(), dpToPx(10), dpToPx(150), null);
                canvas.drawBitmap(bmp_Caption, dpToPx(10), dpToPx(160), null);
            } else if ( captionToggle == "Top"){
                // For Top
                canvas.drawBitmap(txtTemperature.getDrawingCache(), dpToPx(10), dpToPx(340), null);
                canvas.drawBitmap(bmp_WeatherIcon, dpToPx(90), dpToPx(340), null);
                canvas.drawBitmap(txtLocation.getDrawingCache(), dpToPx(10), dpToPx(350), null);
                canvas.drawBitmap(bmp_Caption, dpToPx(10), dpToPx(130), null);
            }

            // Set path for the overlayed picture
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + img_gallery);
            String filename = croppedImagePath.substring(croppedImagePath.lastIndexOf("/") + 1);
            File file = new File(folder.getAbsolutePath() + File.separator + filename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    // Update File System
    private void updateFileSystem(String path) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.parse(path);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the help overlay on each resume while the "firstrun" preference is true or absent,
        // since the default is true.
        if(prefs.getBoolean("firstrun", true)) {
                overlay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that onCreate reads back when the activity is recreated.
        outState.putSerializable("croppedImage", croppedImagePath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Updates were requested in onCreate, so they stop only when the screen goes away.
        locationManager.removeUpdates(mylistener);
    }

}
