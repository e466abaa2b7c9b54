/*
 * Builds a request address from a format string and fetches the answer as JSON. Each public call
 * picks a template and a key resource. address() lets a preference of the same name replace the
 * template, and fetch() reads the whole body and parses it.
 */
package com.ralronix.weathercheckar;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking calls to the reverse geocoding and current weather services; run them off the main
 * thread. The addresses are the string resources geocode_url and weather_url, unless the
 * preferences file "com.ralronix.weathercheckar" holds an entry of the same name. Each call
 * returns null on any failure.
 */
public class RemoteFetch {

    private static final String LogTag = "TAG";

    public static JSONObject getGoogleMapData(Context context, String lat, String lon) {
        return fetch(address(context, "geocode_url", R.string.geocode_url, lat, lon,
                context.getString(R.string.google_maps_key)));
    }

    /**
     * Also null when the answer's "cod" is not 200.
     */
    public static JSONObject getJSON(Context context, String lat, String lon) {
        JSONObject data = fetch(address(context, "weather_url", R.string.weather_url, lat, lon,
                context.getString(R.string.open_weather_maps_app_id)));
        // optInt gives 0 when cod is missing, so an answer without it also counts as a failure.
        if (data == null || data.optInt("cod") != 200) {
            return null;
        }
        return data;
    }

    private static String address(Context context, String name, int resId, String lat, String lon, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.ralronix.weathercheckar", Context.MODE_PRIVATE);
        // The template receives lat, lon and key as %1$s, %2$s and %3$s. For example,
        // latlng=%1$s,%2$s&key=%3$s with 33.70 and 73.05 becomes latlng=33.70,73.05&key= followed
        // by the key.
        return String.format(prefs.getString(name, context.getString(resId)), lat, lon, key);
    }

    private static JSONObject fetch(String address) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder json = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                json.append(line).append('\n');
            }
            reader.close();
            return new JSONObject(json.toString());
        } catch (Exception e) {
            Log.d(LogTag, "RemoteFetch: " + e.toString());
            return null;
        }
    }
}
