/*
 * Stand-in for the two web services that RemoteFetch calls, which can't be reached here: Google's
 * reverse geocoding (/maps/api/geocode/json?latlng=LAT,LON) and OpenWeatherMap's current weather
 * (/data/2.5/weather?lat=LAT&lon=LON). Both answer from the small table of places below.
 * Run: java stubs/WeatherStandIn.java [port], then point the app's preferences at it.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WeatherStandIn {

    /** Name, country code, latitude, longitude, current condition id, temperature in Kelvin. */
    static final Object[][] PLACES = {
            {"Lahore", "PK", 31.5204, 74.3587, 800, 295.15},
            {"Karachi", "PK", 24.8607, 67.0011, 721, 303.15},
            {"Islamabad", "PK", 33.6844, 73.0479, 500, 288.15},
            {"Murree", "PK", 33.9070, 73.3943, 600, 271.15},
            {"London", "GB", 51.5074, -0.1278, 300, 284.15},
            {"Oslo", "NO", 59.9139, 10.7522, 803, 276.15},
    };

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/maps/api/geocode/json", WeatherStandIn::geocode);
        server.createContext("/data/2.5/weather", WeatherStandIn::weather);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("WeatherStandIn on http://127.0.0.1:" + server.getAddress().getPort());
    }

    /** Nearest place within 50 km as locality and country, else ZERO_RESULTS. */
    static void geocode(HttpExchange exchange) throws IOException {
        String latlng = query(exchange).get("latlng");
        if (latlng == null || !latlng.contains(",")) {
            send(exchange, 400, "{\"status\":\"INVALID_REQUEST\",\"results\":[]}");
            return;
        }
        String[] parts = latlng.split(",");
        Object[] place = nearest(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
        if ((double) place[6] > 50) {
            send(exchange, 200, "{\"status\":\"ZERO_RESULTS\",\"results\":[]}");
            return;
        }
        // Real geocoding results carry more fields, such as formatted_address and geometry; this
        // one gives only the locality and country components.
        send(exchange, 200, String.format(Locale.US, "{\"status\":\"OK\",\"results\":[{\"address_components\":["
                + "{\"long_name\":\"%1$s\",\"short_name\":\"%1$s\",\"types\":[\"locality\",\"political\"]},"
                + "{\"long_name\":\"%2$s\",\"short_name\":\"%2$s\",\"types\":[\"country\",\"political\"]}]}]}",
                place[0], place[1]));
    }

    /** The nearest place's condition and temperature, with today's sunrise and sunset at its longitude. */
    static void weather(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange);
        if (query.get("lat") == null || query.get("lon") == null) {
            send(exchange, 400, "{\"cod\":400,\"message\":\"Nothing to geocode\"}");
            return;
        }
        double lon = Double.parseDouble(query.get("lon"));
        Object[] place = nearest(Double.parseDouble(query.get("lat")), lon);
        // Local solar noon falls at 12:00 UTC less four minutes a degree east; the day is 12 hours.
        long midnight = System.currentTimeMillis() / 1000 / 86400 * 86400;
        // Unlike the real service, whose sunrise and sunset shift with latitude and season, these
        // times depend only on longitude and the UTC day.
        long sunrise = midnight + Math.round((6 - lon / 15) * 3600);
        send(exchange, 200, String.format(Locale.US, "{\"cod\":200,\"weather\":[{\"id\":%d}],"
                + "\"main\":{\"temp\":%.2f},\"sys\":{\"sunrise\":%d,\"sunset\":%d}}",
                place[4], place[5], sunrise, sunrise + 12 * 3600));
    }

    /** The place nearest to the point, with its distance in km appended. */
    static Object[] nearest(double lat, double lon) {
        Object[] best = null;
        for (Object[] place : PLACES) {
            double km = distance(lat, lon, (double) place[2], (double) place[3]);
            if (best == null || km < (double) best[6]) {
                best = new Object[]{place[0], place[1], place[2], place[3], place[4], place[5], km};
            }
        }
        return best;
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /**
     * The key is parsed with the rest of the query but never read, whereas both real services
     * reject a request that lacks a valid key.
     */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && eq < pair.length() - 1) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
