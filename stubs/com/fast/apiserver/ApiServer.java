// Stand-in for the app's api server (AppConfig consts.api_server_host, default
// https://api.app.example/), which can't be had. A small working replacement on a loopback port,
// built on the JDK's com.sun.net.httpserver only, holding its data in memory:
//   POST user/register       assigns user ids (one per app_id + device_id)
//   POST user/login          records logins of known users
//   POST user/event          records events of known users
//   GET  user/common/config  serves the config it holds per module (4 app config, 3 update config),
//                            or code 9029 when the client's file_version is current
//   GET  ad/config           serves the advertising config (AdConfigBean shape)
//   POST feedback            stores feedback
//   GET  weather/location    nearest place of its own small table to lat/longt
//   GET  weather/forecast    weather of that place by its "l" key
// Every answer is JSON {code, error[, data]}; code 0 means success. Start it with
//   java stubs/com/fast/apiserver/ApiServer.java [port]
// or in-process with ApiServer.start(port) (port 0 picks a free one); getBaseUrl() is what the
// app's config api_server_host should hold.
package com.fast.apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class ApiServer {
    public static final int CODE_OK = 0;
    public static final int CODE_BAD_REQUEST = 1001;
    public static final int CODE_UNKNOWN_USER = 1002;
    public static final int CODE_UNKNOWN_MODULE = 1003;
    public static final int CODE_UNAUTHORIZED = 1004;
    public static final int CODE_UNKNOWN_PLACE = 1005;
    public static final int CODE_NOT_CHANGED = 9029;

    public static final int MODULE_UPDATE_CONFIG = 3;
    public static final int MODULE_APP_CONFIG = 4;

    /** Written into served configs where the server's own base URL belongs. */
    public static final String HOST_PLACEHOLDER = "{{host}}";

    /** Weather calls signed more than this far from the server clock are refused. */
    private static final long AUTH_WINDOW_SECONDS = 24 * 3600;

    private final int requestedPort;
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    // Data, guarded by "this".
    private long nextUserId = 10001;
    private long nextFeedbackId = 1;
    private final Map<String, Long> userIdsByDevice = new HashMap<>();
    private final Map<Long, Map<String, Object>> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> logins = new ArrayList<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private final List<Map<String, Object>> feedback = new ArrayList<>();
    private final Map<Integer, String> configs = new HashMap<>();
    private final Map<Integer, Integer> configRequests = new HashMap<>();
    private final Map<Integer, Integer> configDownloads = new HashMap<>();
    private String adConfig = DEFAULT_AD_CONFIG;

    private ApiServer(int port) {
        this.requestedPort = port;
        configs.put(MODULE_APP_CONFIG, DEFAULT_APP_CONFIG);
        configs.put(MODULE_UPDATE_CONFIG, DEFAULT_UPDATE_CONFIG);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer server = start(port);
        System.out.println("api server stand-in listening on " + server.getBaseUrl());
    }

    /**
     * Binds a loopback port (0 = any free one) and starts serving.
     */
    public static ApiServer start(int port) throws IOException {
        ApiServer apiServer = new ApiServer(port);
        apiServer.bind(port);
        return apiServer;
    }

    private void bind(int bindPort) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), bindPort), 0);
        server.createContext("/", new Router());
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        port = server.getAddress().getPort();
    }

    /** Stops serving (the port then refuses connections); the data is kept for restart(). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Serves again on the same port, with the data it had. */
    public synchronized void restart() throws IOException {
        if (server == null) {
            bind(port != 0 ? port : requestedPort);
        }
    }

    public int getPort() {
        return port;
    }

    /** "http://<loopback>:<port>/", the value for the app config's consts.api_server_host. */
    public String getBaseUrl() {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/";
    }

    // ---- held configs ----

    /**
     * Replaces the config served for a module (3 or 4). The JSON must hold a numeric
     * file_version; HOST_PLACEHOLDER in it is served as getBaseUrl().
     */
    public synchronized void putConfig(int moduleId, String json) {
        Object parsed = Json.parse(json);
        if (!(parsed instanceof Map) || !(((Map<?, ?>) parsed).get("file_version") instanceof Number)) {
            throw new IllegalArgumentException("config needs a numeric file_version");
        }
        configs.put(moduleId, json);
    }

    public synchronized String getConfig(int moduleId) {
        String json = configs.get(moduleId);
        return json == null ? null : json.replace(HOST_PLACEHOLDER, getBaseUrl());
    }

    public synchronized long getConfigFileVersion(int moduleId) {
        String json = configs.get(moduleId);
        return json == null ? -1 : ((Number) ((Map<?, ?>) Json.parse(json)).get("file_version")).longValue();
    }

    /** Replaces the served advertising config (the advertising_config object). */
    public synchronized void putAdConfig(String json) {
        if (!(Json.parse(json) instanceof Map)) {
            throw new IllegalArgumentException("ad config must be a JSON object");
        }
        adConfig = json;
    }

    /** How many config requests came for the module, answered or not. */
    public synchronized int getConfigRequestCount(int moduleId) {
        Integer n = configRequests.get(moduleId);
        return n == null ? 0 : n;
    }

    /** How many of them were answered with the config itself (code 0). */
    public synchronized int getConfigDownloadCount(int moduleId) {
        Integer n = configDownloads.get(moduleId);
        return n == null ? 0 : n;
    }

    // ---- recorded data (copies) ----

    public synchronized List<Map<String, Object>> getUsers() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<Map<String, Object>> getLogins() {
        return new ArrayList<>(logins);
    }

    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<Map<String, Object>> getFeedback() {
        return new ArrayList<>(feedback);
    }

    // ---- request handling ----

    private class Router implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            int status = 200;
            Map<String, Object> answer;
            try {
                String path = exchange.getRequestURI().getPath();
                while (path.startsWith("/")) {
                    path = path.substring(1);
                }
                String method = exchange.getRequestMethod();
                Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
                if (path.equals("user/register") && method.equals("POST")) {
                    answer = register(readBody(exchange));
                } else if (path.equals("user/login") && method.equals("POST")) {
                    answer = login(readBody(exchange));
                } else if (path.equals("user/event") && method.equals("POST")) {
                    answer = event(readBody(exchange));
                } else if (path.equals("user/common/config") && method.equals("GET")) {
                    answer = config(query);
                } else if (path.equals("ad/config") && method.equals("GET")) {
                    answer = adConfig(query);
                } else if (path.equals("feedback") && method.equals("POST")) {
                    answer = feedback(readBody(exchange));
                } else if (path.equals("weather/location") && method.equals("GET")) {
                    answer = weatherLocation(exchange, query);
                } else if (path.equals("weather/forecast") && method.equals("GET")) {
                    answer = weatherForecast(exchange, query);
                } else {
                    status = 404;
                    answer = error(404, "no such api: " + method + " /" + path);
                }
            } catch (BadRequest e) {
                answer = error(CODE_BAD_REQUEST, e.getMessage());
            } catch (Exception e) {
                status = 500;
                answer = error(500, String.valueOf(e));
            }
            byte[] bytes = Json.write(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        }
    }

    private static class BadRequest extends Exception {
        BadRequest(String message) {
            super(message);
        }
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", CODE_OK);
        m.put("error", "");
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    private static Map<String, Object> error(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("error", message);
        return m;
    }

    private Map<String, Object> register(Map<String, Object> body) throws BadRequest {
        long appId = requireLong(body, "app_id");
        String deviceId = optString(body, "device_id");
        if (appId <= 0 || deviceId.isEmpty()) {
            throw new BadRequest("app_id and device_id are required");
        }
        long userId;
        synchronized (this) {
            String key = appId + "/" + deviceId;
            Long known = userIdsByDevice.get(key);
            if (known != null) {
                userId = known;
            } else {
                userId = nextUserId++;
                userIdsByDevice.put(key, userId);
            }
            Map<String, Object> user = new LinkedHashMap<>(body);
            user.put("user_id", userId);
            user.put("registered_at", System.currentTimeMillis());
            users.put(userId, user);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", userId);
        return ok(data);
    }

    private Map<String, Object> login(Map<String, Object> body) throws BadRequest {
        long userId = requireLong(body, "user_id");
        requireLong(body, "app_id");
        synchronized (this) {
            if (!users.containsKey(userId)) {
                return error(CODE_UNKNOWN_USER, "unknown user_id " + userId);
            }
            Map<String, Object> login = new LinkedHashMap<>(body);
            login.put("received_at", System.currentTimeMillis());
            logins.add(login);
        }
        return ok(null);
    }

    private Map<String, Object> event(Map<String, Object> body) throws BadRequest {
        long userId = requireLong(body, "user_id");
        requireLong(body, "app_id");
        if (optString(body, "action").isEmpty()) {
            throw new BadRequest("action is required");
        }
        String time = optString(body, "time");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        try {
            format.parse(time);
        } catch (ParseException e) {
            throw new BadRequest("time must be yyyy-MM-dd HH:mm:ss");
        }
        synchronized (this) {
            if (!users.containsKey(userId)) {
                return error(CODE_UNKNOWN_USER, "unknown user_id " + userId);
            }
            Map<String, Object> event = new LinkedHashMap<>(body);
            event.put("received_at", System.currentTimeMillis());
            events.add(event);
        }
        return ok(null);
    }

    private Map<String, Object> config(Map<String, String> query) throws BadRequest {
        int moduleId = (int) requireLong(query, "module_id");
        requireLong(query, "app_id");
        long clientVersion = query.containsKey("file_version") ? requireLong(query, "file_version") : 0;
        synchronized (this) {
            configRequests.put(moduleId, getConfigRequestCount(moduleId) + 1);
            String json = getConfig(moduleId);
            if (json == null) {
                return error(CODE_UNKNOWN_MODULE, "unknown module_id " + moduleId);
            }
            if (clientVersion >= getConfigFileVersion(moduleId)) {
                return error(CODE_NOT_CHANGED, "config not changed");
            }
            configDownloads.put(moduleId, getConfigDownloadCount(moduleId) + 1);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("app_config", Json.parse(json));
            return ok(data);
        }
    }

    /**
     * The advertising config; with a file_version not older than the held one the answer is
     * 9029 (not changed) instead.
     */
    private Map<String, Object> adConfig(Map<String, String> query) throws BadRequest {
        Map<?, ?> held;
        synchronized (this) {
            held = (Map<?, ?>) Json.parse(adConfig.replace(HOST_PLACEHOLDER, getBaseUrl()));
        }
        if (query.containsKey("file_version")) {
            long clientVersion = requireLong(query, "file_version");
            Object heldVersion = held.get("file_version");
            if (heldVersion instanceof Number && clientVersion >= ((Number) heldVersion).longValue()) {
                return error(CODE_NOT_CHANGED, "config not changed");
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("advertising_config", held);
        return ok(data);
    }

    private Map<String, Object> feedback(Map<String, Object> body) throws BadRequest {
        Object inner = body.get("feedback");
        if (!(inner instanceof Map)) {
            throw new BadRequest("feedback is required");
        }
        Map<?, ?> content = (Map<?, ?>) inner;
        Object text = content.get("content");
        if (!(text instanceof String) || ((String) text).trim().isEmpty()) {
            throw new BadRequest("feedback content is required");
        }
        long id;
        synchronized (this) {
            id = nextFeedbackId++;
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("id", id);
            record.put("user_id", body.get("user_id") instanceof Number ? ((Number) body.get("user_id")).longValue() : 0L);
            record.put("email", content.get("email"));
            record.put("content", text);
            record.put("score", content.get("score"));
            record.put("received_at", System.currentTimeMillis());
            feedback.add(record);
        }
        return ok(String.valueOf(id));
    }

    // ---- weather ----

    /**
     * Authorization "seconds:sha256hex(package:seconds)", with the package in X-Package.
     */
    private static boolean authorized(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String pkg = exchange.getRequestHeaders().getFirst("X-Package");
        if (auth == null || pkg == null) {
            return false;
        }
        int colon = auth.indexOf(':');
        if (colon <= 0) {
            return false;
        }
        long seconds;
        try {
            seconds = Long.parseLong(auth.substring(0, colon));
        } catch (NumberFormatException e) {
            return false;
        }
        if (Math.abs(System.currentTimeMillis() / 1000 - seconds) > AUTH_WINDOW_SECONDS) {
            return false;
        }
        return auth.substring(colon + 1).equals(sha256Hex(pkg + ":" + seconds));
    }

    private Map<String, Object> weatherLocation(HttpExchange exchange, Map<String, String> query) throws BadRequest {
        if (!authorized(exchange)) {
            return error(CODE_UNAUTHORIZED, "bad or missing Authorization");
        }
        double lat = requireDouble(query, "lat");
        double lon = requireDouble(query, "longt");
        if (lat < -90 || lat > 90 || lon < -180 || lon > 180) {
            throw new BadRequest("coordinates out of range");
        }
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distanceKm(lat, lon, place.lat, place.lon);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("CityInfoId", best.id);
        data.put("country", best.country);
        data.put("state", best.state);
        data.put("city", best.city);
        data.put("l", best.key());
        return ok(data);
    }

    private Map<String, Object> weatherForecast(HttpExchange exchange, Map<String, String> query) throws BadRequest {
        if (!authorized(exchange)) {
            return error(CODE_UNAUTHORIZED, "bad or missing Authorization");
        }
        String l = query.get("l");
        if (l == null || l.isEmpty()) {
            throw new BadRequest("l is required");
        }
        Place place = null;
        for (Place p : PLACES) {
            if (p.key().equals(l)) {
                place = p;
            }
        }
        if (place == null) {
            return error(CODE_UNKNOWN_PLACE, "unknown place " + l);
        }
        Map<String, Object> displayLocation = new LinkedHashMap<>();
        displayLocation.put("full", place.city + ", " + place.countryName);
        displayLocation.put("city", place.city);
        displayLocation.put("state", place.state);
        displayLocation.put("country", place.country);
        Map<String, Object> current = new LinkedHashMap<>();
        current.put("display_location", displayLocation);
        current.put("weather", place.condition);
        current.put("icon", place.icon);
        current.put("temp_c", place.tempC);
        current.put("temp_f", fahrenheit(place.tempC));
        current.put("feelslike_c", place.feelsC);
        current.put("feelslike_f", fahrenheit(place.feelsC));
        current.put("relative_humidity", place.humidity + "%");
        current.put("wind_mph", place.windMph);
        current.put("visibility_km", place.visibilityKm);

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Map<String, Object> date = new LinkedHashMap<>();
        date.put("epoch", tomorrow.getTimeInMillis() / 1000);
        date.put("day", tomorrow.get(Calendar.DAY_OF_MONTH));
        date.put("month", tomorrow.get(Calendar.MONTH) + 1);
        date.put("year", tomorrow.get(Calendar.YEAR));
        Map<String, Object> day = new LinkedHashMap<>();
        day.put("date", date);
        day.put("high", temperature(place.highC));
        day.put("low", temperature(place.lowC));
        day.put("conditions", place.forecastCondition);
        day.put("avehumidity", place.humidity);
        Map<String, Object> wind = new LinkedHashMap<>();
        wind.put("mph", place.windMph);
        wind.put("kph", Math.round(place.windMph * 1.609344));
        day.put("avewind", wind);
        List<Object> days = new ArrayList<>();
        days.add(day);
        Map<String, Object> simple = new LinkedHashMap<>();
        simple.put("forecastday", days);
        Map<String, Object> forecast = new LinkedHashMap<>();
        forecast.put("simpleforecast", simple);

        Map<String, Object> weather = new LinkedHashMap<>();
        weather.put("current_observation", current);
        weather.put("forecast", forecast);
        // The weather document travels as a JSON string in data.
        return ok(Json.write(weather));
    }

    private static Map<String, Object> temperature(int celsius) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("celsius", String.valueOf(celsius));
        m.put("fahrenheit", String.valueOf(fahrenheit(celsius)));
        return m;
    }

    private static int fahrenheit(int celsius) {
        return (int) Math.round(celsius * 9 / 5.0 + 32);
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static final class Place {
        final String id, country, countryName, state, city;
        final double lat, lon;
        final String condition, icon, forecastCondition;
        final int tempC, feelsC, highC, lowC, humidity, windMph, visibilityKm;

        Place(String id, String country, String countryName, String state, String city, double lat, double lon,
              String condition, String icon, int tempC, int feelsC, int humidity, int windMph, int visibilityKm,
              String forecastCondition, int highC, int lowC) {
            this.id = id;
            this.country = country;
            this.countryName = countryName;
            this.state = state;
            this.city = city;
            this.lat = lat;
            this.lon = lon;
            this.condition = condition;
            this.icon = icon;
            this.tempC = tempC;
            this.feelsC = feelsC;
            this.humidity = humidity;
            this.windMph = windMph;
            this.visibilityKm = visibilityKm;
            this.forecastCondition = forecastCondition;
            this.highC = highC;
            this.lowC = lowC;
        }

        String key() {
            return "/q/zmw:" + id;
        }
    }

    /** The server's own small weather table. */
    private static final List<Place> PLACES = Collections.unmodifiableList(java.util.Arrays.asList(
            new Place("00000.1.54511", "CN", "China", "Beijing", "Beijing", 39.90, 116.40,
                    "Clear", "clear", 18, 17, 35, 7, 10, "Partly Sunny", 22, 12),
            new Place("00000.1.58362", "CN", "China", "Shanghai", "Shanghai", 31.23, 121.47,
                    "Light Rain", "rain", 21, 21, 82, 9, 8, "Rain", 23, 18),
            new Place("10001.1.99999", "US", "United States", "NY", "New York", 40.71, -74.01,
                    "Partly Cloudy", "partlycloudy", 14, 12, 60, 11, 16, "Mostly Sunny", 17, 9),
            new Place("94103.1.99999", "US", "United States", "CA", "San Francisco", 37.77, -122.42,
                    "Fog", "fog", 15, 15, 88, 8, 3, "Partly Cloudy", 18, 12),
            new Place("00000.1.03772", "GB", "United Kingdom", "England", "London", 51.51, -0.13,
                    "Overcast", "cloudy", 11, 9, 76, 12, 12, "Chance of Rain", 13, 7),
            new Place("00000.1.27612", "RU", "Russia", "Moscow", "Moscow", 55.76, 37.62,
                    "Snow", "snow", -4, -9, 85, 10, 4, "Snow Showers", -2, -7),
            new Place("00000.1.43003", "IN", "India", "Maharashtra", "Mumbai", 19.08, 72.88,
                    "Thunderstorm", "tstorms", 29, 34, 84, 13, 6, "Thunderstorm", 31, 26),
            new Place("00000.1.83781", "BR", "Brazil", "SP", "Sao Paulo", -23.55, -46.63,
                    "Mostly Sunny", "mostlysunny", 24, 25, 55, 6, 10, "Sunny", 27, 17),
            new Place("00000.1.94768", "AU", "Australia", "NSW", "Sydney", -33.87, 151.21,
                    "Sunny", "sunny", 20, 20, 50, 10, 10, "Partly Cloudy", 23, 14),
            new Place("00000.1.62366", "EG", "Egypt", "Cairo", "Cairo", 30.04, 31.24,
                    "Clear", "clear", 30, 29, 20, 8, 10, "Sunny", 33, 20)
    ));

    // ---- helpers ----

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> readBody(HttpExchange exchange) throws IOException, BadRequest {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        Object parsed;
        try {
            parsed = Json.parse(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            throw new BadRequest("body is not JSON: " + e.getMessage());
        }
        if (!(parsed instanceof Map)) {
            throw new BadRequest("body must be a JSON object");
        }
        return (Map<String, Object>) parsed;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return query;
    }

    private static long requireLong(Map<String, ?> values, String key) throws BadRequest {
        Object v = values.get(key);
        if (v instanceof Number && ((Number) v).doubleValue() == ((Number) v).longValue()) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong(((String) v).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        throw new BadRequest(key + " must be an integer");
    }

    private static double requireDouble(Map<String, ?> values, String key) throws BadRequest {
        Object v = values.get(key);
        try {
            if (v != null) {
                return Double.parseDouble(String.valueOf(v).trim());
            }
        } catch (NumberFormatException ignored) {
        }
        throw new BadRequest(key + " must be a number");
    }

    private static String optString(Map<String, ?> values, String key) {
        Object v = values.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    /** Minimal JSON reader/writer: objects (LinkedHashMap), arrays (List), strings, numbers, booleans, null. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            if (text == null) {
                throw new IllegalArgumentException("no JSON");
            }
            Json p = new Json(text);
            p.skip();
            Object value = p.value();
            p.skip();
            if (p.i != text.length()) {
                throw new IllegalArgumentException("trailing text at " + p.i);
            }
            return value;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
                i++;
            }
        }

        private IllegalArgumentException fail(String what) {
            return new IllegalArgumentException(what + " at " + i);
        }

        private Object value() {
            if (i >= s.length()) {
                throw fail("unexpected end");
            }
            char c = s.charAt(i);
            if (c == '{') {
                return object();
            }
            if (c == '[') {
                return array();
            }
            if (c == '"') {
                return string();
            }
            if (s.startsWith("true", i)) {
                i += 4;
                return Boolean.TRUE;
            }
            if (s.startsWith("false", i)) {
                i += 5;
                return Boolean.FALSE;
            }
            if (s.startsWith("null", i)) {
                i += 4;
                return null;
            }
            return number();
        }

        private Map<String, Object> object() {
            Map<String, Object> map = new LinkedHashMap<>();
            i++;
            skip();
            if (i < s.length() && s.charAt(i) == '}') {
                i++;
                return map;
            }
            while (true) {
                skip();
                if (i >= s.length() || s.charAt(i) != '"') {
                    throw fail("expected a key");
                }
                String key = string();
                skip();
                if (i >= s.length() || s.charAt(i) != ':') {
                    throw fail("expected ':'");
                }
                i++;
                skip();
                map.put(key, value());
                skip();
                if (i < s.length() && s.charAt(i) == ',') {
                    i++;
                } else if (i < s.length() && s.charAt(i) == '}') {
                    i++;
                    return map;
                } else {
                    throw fail("expected ',' or '}'");
                }
            }
        }

        private List<Object> array() {
            List<Object> list = new ArrayList<>();
            i++;
            skip();
            if (i < s.length() && s.charAt(i) == ']') {
                i++;
                return list;
            }
            while (true) {
                skip();
                list.add(value());
                skip();
                if (i < s.length() && s.charAt(i) == ',') {
                    i++;
                } else if (i < s.length() && s.charAt(i) == ']') {
                    i++;
                    return list;
                } else {
                    throw fail("expected ',' or ']'");
                }
            }
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            i++;
            while (i < s.length()) {
                char c = s.charAt(i++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                if (i >= s.length()) {
                    break;
                }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        if (i + 4 > s.length()) {
                            throw fail("bad \\u escape");
                        }
                        sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                        i += 4;
                        break;
                    default: sb.append(e);
                }
            }
            throw fail("unterminated string");
        }

        private Number number() {
            int start = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) {
                i++;
            }
            String text = s.substring(start, i);
            if (text.isEmpty()) {
                throw fail("unexpected character");
            }
            try {
                if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
                    return Long.parseLong(text);
                }
                return Double.parseDouble(text);
            } catch (NumberFormatException e) {
                throw fail("bad number");
            }
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    writeString(sb, String.valueOf(e.getKey()));
                    sb.append(':');
                    write(sb, e.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object o : (List<?>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, o);
                }
                sb.append(']');
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                writeString(sb, String.valueOf(value));
            }
        }

        private static void writeString(StringBuilder sb, String text) {
            sb.append('"');
            for (int k = 0; k < text.length(); k++) {
                char c = text.charAt(k);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format(Locale.US, "\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }

    // ---- the data it serves ----

    /** Module 4: newer than the app's bundled app_cfg.json (20200101000000). */
    static final String DEFAULT_APP_CONFIG = "{"
            + "\"file_version\": 20240601000000,"
            + "\"update_interval\": 7200,"
            + "\"segmentId\": \"1\","
            + "\"consts\": {\"api_server_host\": \"" + HOST_PLACEHOLDER + "\", \"showNotificationBar\": true, \"report_percent\": 100},"
            + "\"protocolUrl\": {\"feedBack\": \"" + HOST_PLACEHOLDER + "feedback\"},"
            + "\"ad_placements\": {"
            + "\"pop_int\": {\"placement\": \"pop_int\", \"label\": \"pop_int\"},"
            + "\"splash_int\": {\"placement\": \"splash_int\", \"label\": \"splash_int\"},"
            + "\"inner_splash\": {\"placement\": \"splash_int_inner\", \"label\": \"inner_splash\"},"
            + "\"result_int\": {\"placement\": \"result_int\", \"label\": \"result_int\"},"
            + "\"result_native\": {\"placement\": \"result_native\", \"label\": \"result_native\"},"
            + "\"main_banner\": {\"placement\": \"main_banner\", \"label\": \"main_banner\"},"
            + "\"app_banner\": {\"placement\": \"app_banner\", \"label\": \"app_banner\"}}"
            + "}";

    /** Module 3: newer than the app's bundled update.json (20200101000000); it offers no update to version 1. */
    static final String DEFAULT_UPDATE_CONFIG = "{"
            + "\"file_version\": 20240601000000,"
            + "\"update_interval\": 7200,"
            + "\"updateInfo\": {\"url\": \"https://play.google.com/store/apps/details?id=com.fast.boost.junk.cleaner\","
            + " \"title\": \"New version available\", \"iconUrl\": \"\", \"button\": \"Update\"},"
            + "\"mainPage\": {\"id\": 1, \"frequency\": 3, \"interval\": 3, \"picUrl\": \"\","
            + " \"description\": {\"en\": \"A faster cleaner is ready. Update now.\"}},"
            + "\"notification\": {\"id\": 2, \"frequency\": 3, \"interval\": 3, \"picUrl\": \"\","
            + " \"description\": {\"en\": \"Update to the latest version.\"}},"
            + "\"dialog\": {\"id\": 3, \"frequency\": 3, \"interval\": 3, \"picUrl\": \"\","
            + " \"description\": {\"en\": \"A new version is available.\"}},"
            + "\"versionsInfo\": [{\"updateVersion\": [0], \"frequency\": 3, \"interval\": 1, \"useType\": [1, 2, 3]}]"
            + "}";

    /** The advertising_config object (AdConfig shape); one unit has an empty ad_id. */
    static final String DEFAULT_AD_CONFIG = "{"
            + "\"file_version\": 20240601000000, \"config_version\": 1, \"update_interval\": 1800,"
            + "\"ad_refresh_interval\": 30, \"ad_load_timeout\": 30, \"unity_autoload\": false,"
            + "\"report_percent\": 10, \"mediated_networks\": \"facebook, max\","
            + "\"placements\": ["
            + placement("pop_int", 0,
                    unit("admob", "ca-app-pub-3940256099942544/1033173712", "int"),
                    unit("facebook", "IMG_16_9_APP_INSTALL#000000000000000_000000000000001", "int"),
                    unit("max", "pop_int_max_unit", "int")) + ","
            + placement("splash_int", 0,
                    unit("admob", "ca-app-pub-3940256099942544/1033173712", "int")) + ","
            + placement("splash_int_inner", 0,
                    unit("admob", "ca-app-pub-3940256099942544/1033173712", "int"),
                    unit("admob", "ca-app-pub-3940256099942544/2247696110", "nativeint")) + ","
            + placement("result_int", 0,
                    unit("admob", "ca-app-pub-3940256099942544/1033173712", "int"),
                    unit("facebook", "IMG_16_9_APP_INSTALL#000000000000000_000000000000002", "nativeint")) + ","
            + placement("result_native", 0,
                    unit("admob", "ca-app-pub-3940256099942544/2247696110", "native"),
                    unit("facebook", "IMG_16_9_APP_INSTALL#000000000000000_000000000000003", "native"),
                    unit("max", "", "native")) + ","
            + placement("main_banner", 30,
                    unit("admob", "ca-app-pub-3940256099942544/6300978111", "banner"),
                    unit("facebook", "IMG_16_9_APP_INSTALL#000000000000000_000000000000004", "nativebanner")) + ","
            + placement("app_banner", 30,
                    unit("admob", "ca-app-pub-3940256099942544/6300978111", "banner"),
                    unit("max", "app_banner_max_unit", "banner"))
            + "]}";

    private static String placement(String name, int refresh, String... units) {
        StringBuilder sb = new StringBuilder();
        sb.append("{\"name\": \"").append(name).append("\", \"enable\": true, \"refresh_interval\": ")
                .append(refresh).append(", \"units\": [");
        for (int k = 0; k < units.length; k++) {
            if (k > 0) {
                sb.append(',');
            }
            sb.append(units[k]);
        }
        return sb.append("]}").toString();
    }

    private static String unit(String network, String adId, String type) {
        return "{\"network\": \"" + network + "\", \"ad_id\": \"" + adId + "\", \"type\": \"" + type + "\","
                + " \"enable\": true, \"clickable_area\": \"all\", \"load_timeout\": 0, \"closebutton_size\": 50,"
                + " \"min_showtime\": 5, \"action_color\": 0, \"top_margin\": 20}";
    }
}
