package com.ralronix.weathercheckar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.WeatherStandIn;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    HttpServer server;

    @Before
    public void pointTheAppAtTheStandIn() throws Exception {
        // Port 0 lets the system pick a free port, which is then read back from the server's
        // address.
        server = WeatherStandIn.start(0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The keys match RemoteFetch's preference names, and the templates keep its lat, lon, key
        // argument order. commit writes synchronously, before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.ralronix.weathercheckar", Context.MODE_PRIVATE).edit()
                .putString("geocode_url", base + "/maps/api/geocode/json?latlng=%1$s,%2$s&key=%3$s")
                .putString("weather_url", base + "/data/2.5/weather?lat=%1$s&lon=%2$s&appid=%3$s")
                .commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Sends a GPS fix to AddCaptions and waits until the temperature shows. */
    private AddCaptions fix(double lat, double lon) throws Exception {
        AddCaptions captions = AddCaptionsTest.open().get();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) captions.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper between sleeps lets results reach the views. 500 rounds of 20 ms
        // cap the wait at about 10 s, after which the asserts see whatever is shown.
        for (int i = 0; i < 500 && captions.txtTemperature.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return captions;
    }

    @Test
    public void fixNearAPlaceShowsItsWeather() throws Exception {
        // Islamabad: rain (500) at 288.15 K.
        AddCaptions captions = fix(33.70, 73.05);
        assertEquals("15℃", captions.txtTemperature.getText().toString());
        assertEquals("I'M IN ISLAMABAD, PK", captions.txtLocation.getText().toString());
        assertEquals(R.drawable.ic_rain, AddCaptionsTest.shownResId(captions.imgWeatherIcon));
    }

    @Test
    public void fixFarFromEveryPlaceShowsOnlyTheTemperature() throws Exception {
        // Nearest is London, 284.15 K, but no place is within 50 km.
        AddCaptions captions = fix(50.0, -20.0);
        // 284.15 K gives 11, and the geocode answer of ZERO_RESULTS leaves the location empty.
        assertEquals("11℃", captions.txtTemperature.getText().toString());
        assertEquals("", captions.txtLocation.getText().toString());
    }

    @Test
    public void fetchGivesNullOnFailure() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(RemoteFetch.getJSON(context, "", ""));
        server.stop(0);
        // With the server stopped, the connection fails, so both calls give null.
        assertNull(RemoteFetch.getGoogleMapData(context, "33.70", "73.05"));
        assertNull(RemoteFetch.getJSON(context, "33.70", "73.05"));
    }

    @Test
    public void iconFollowsTheConditionGroup() throws Exception {
        AddCaptions captions = AddCaptionsTest.open().get();
        // setWeatherIcon is private, so reflection is used to reach it. Its last two arguments
        // bracket now for a day case and both lie after now for a night case.
        Method setWeatherIcon = AddCaptions.class.getDeclaredMethod("setWeatherIcon", int.class, long.class, long.class);
        setWeatherIcon.setAccessible(true);
        long now = System.currentTimeMillis();
        // Group 200 has no icon of its own and shows cloudy, like 804.
        int[][] cases = {
                {300, R.drawable.ic_drizzle}, {501, R.drawable.ic_rain}, {600, R.drawable.ic_snow},
                {741, R.drawable.ic_fog}, {804, R.drawable.ic_cloudy}, {200, R.drawable.ic_cloudy}};
        for (int[] c : cases) {
            setWeatherIcon.invoke(captions, c[0], now - 1000, now + 1000);
            assertEquals("condition " + c[0], c[1], AddCaptionsTest.shownResId(captions.imgWeatherIcon));
        }
        setWeatherIcon.invoke(captions, 800, now - 1000, now + 1000);
        assertEquals(R.drawable.ic_sunny, AddCaptionsTest.shownResId(captions.imgWeatherIcon));
        setWeatherIcon.invoke(captions, 800, now + 1000, now + 2000);
        assertEquals(R.drawable.ic_clearnight, AddCaptionsTest.shownResId(captions.imgWeatherIcon));
    }
}
