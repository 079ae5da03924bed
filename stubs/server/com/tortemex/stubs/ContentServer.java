/*
 * Stand-in for the app's content server, which cannot be had here. It listens where the app's
 * setting api_base_url points (on this machine) and answers the requests of ApiClient, computed
 * from the data file data/content.json beside it; images come from data/images.
 */
package com.tortemex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {
    public static final File DATA = new File("stubs/server/data");
    private static final File SETTINGS = new File("src/main/res/values/strings.xml");
    private static final String SESSION_COOKIE = "session";

    private final HttpServer server;
    private final String origin;
    private final String apiPath;
    private final JSONObject data;
    private final List<String> sessions = new CopyOnWriteArrayList<>();
    /** The user type ids that statistics/registerusertype recorded, in order. */
    public final List<Integer> registeredUserTypes = new CopyOnWriteArrayList<>();

    private ContentServer(URI baseUrl) throws IOException, JSONException {
        origin = baseUrl.getScheme() + "://" + baseUrl.getAuthority();
        apiPath = baseUrl.getPath();
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA, "content.json").toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(baseUrl.getHost(), baseUrl.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts the server at the address that the app's api_base_url setting names.
     */
    public static ContentServer start() throws IOException, JSONException {
        String settings = new String(Files.readAllBytes(SETTINGS.toPath()), StandardCharsets.UTF_8);
        Matcher matcher = Pattern.compile("name=\"api_base_url\">([^<]*)<").matcher(settings);
        if (!matcher.find()) {
            throw new IOException("api_base_url is not set in " + SETTINGS);
        }
        return new ContentServer(URI.create(matcher.group(1)));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (path.startsWith("/images/")) {
                File image = new File(DATA, path.substring(1));
                if (image.isFile() && !path.contains("..")) {
                    send(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found");
                }
            } else if (!path.startsWith(apiPath)) {
                send(exchange, 404, "text/plain", "not found");
            } else {
                route(exchange, path.substring(apiPath.length()), query);
            }
        } catch (JSONException | ParseException | RuntimeException e) {
            send(exchange, 500, "text/plain", e.toString());
        }
    }

    private void route(HttpExchange exchange, String path, Map<String, String> query) throws IOException, JSONException, ParseException {
        if (path.equals("User/Login")) {
            JSONObject login = data.getJSONObject("login");
            boolean valid = login.getString("username").equals(query.get("username"))
                    && login.getString("password").equals(query.get("password"));
            if (valid) {
                String session = UUID.randomUUID().toString();
                sessions.add(session);
                exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
            }
            send(exchange, 200, "application/json", String.valueOf(valid));
            return;
        }
        if (!loggedIn(exchange)) {
            send(exchange, 403, "text/plain", "login first");
            return;
        }

        String[] parts = path.split("/");
        Object result = null;
        switch (parts[0]) {
            case "Country":
                if (parts.length == 1) {
                    result = countries();
                } else if (parts.length == 3 && parts[1].equals("DefaultLanguage")) {
                    JSONObject country = findById(data.getJSONArray("countries"), parts[2]);
                    result = country == null ? null : language(country.getString("DefaultLanguage"));
                }
                break;
            case "Language":
                if (parts.length == 2 && parts[1].equals("Default")) {
                    result = language(data.getString("defaultLanguage"));
                } else if (parts.length == 1) {
                    JSONObject country = findById(data.getJSONArray("countries"), query.get("CountryCode"));
                    if (country != null) {
                        JSONArray languages = new JSONArray();
                        JSONArray codes = country.getJSONArray("Languages");
                        for (int i = 0; i < codes.length(); i++) {
                            languages.put(language(codes.getString(i)));
                        }
                        result = languages;
                    }
                }
                break;
            case "Hospital":
            case "ICDBrand":
            case "ICDType":
            case "UserType":
            case "Links":
                result = data.getJSONObject(parts[0]).optJSONArray(query.get("languageCode"));
                break;
            case "Resource":
                JSONObject texts = data.getJSONObject("Resource").optJSONObject(query.get("languageCode"));
                if (texts != null) {
                    JSONArray resources = new JSONArray();
                    for (Iterator<String> keys = texts.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        resources.put(new JSONObject().put("Key", key).put("Value", texts.getString(key)));
                    }
                    result = resources;
                }
                break;
            case "statistics":
                if (parts.length == 3 && parts[1].equals("registerusertype")) {
                    registeredUserTypes.add(Integer.parseInt(parts[2]));
                    result = true;
                }
                break;
            case "News":
                if (parts.length == 3 && parts[1].equals("Details")) {
                    JSONObject item = findById(data.getJSONArray("news"), parts[2]);
                    result = item == null ? null : dated(item);
                } else if (parts.length == 1) {
                    result = inRange("news", query.get("LanguageCode"), query.get("DateStart"), query.get("DateEnd"), false);
                }
                break;
            case "Handbook":
                if (parts.length == 3 && parts[1].equals("PageDetails")) {
                    JSONObject page = findById(data.getJSONArray("handbook"), parts[2]);
                    result = page == null ? null : page(page);
                } else if (parts.length == 3 && parts[1].equals("GetChildren")) {
                    JSONArray children = new JSONArray();
                    for (JSONObject page : items("handbook", query.get("languageCode"))) {
                        if (page.getString("ParentId").equals(parts[2])) {
                            children.put(page(page));
                        }
                    }
                    result = children;
                }
                break;
            case "search":
                String tag = query.getOrDefault("tag", "").toLowerCase(Locale.ROOT);
                JSONArray pages = new JSONArray();
                for (JSONObject page : items("handbook", query.get("languageCode"))) {
                    if (!tag.isEmpty() && page.getString("Tags").toLowerCase(Locale.ROOT).contains(tag)) {
                        pages.put(page(page));
                    }
                }
                // The app asks without news.
                result = new JSONObject().put("handbook", pages).put("news", new JSONArray());
                break;
            case "Home":
                String language = query.get("LanguageCode");
                result = new JSONObject()
                        .put("handbook", inRange("handbook", language, query.get("DateStart"), query.get("DateEnd"), true))
                        .put("news", inRange("news", language, query.get("DateStart"), query.get("DateEnd"), true));
                break;
        }

        if (result == null) {
            send(exchange, 404, "text/plain", "not found");
        } else {
            send(exchange, 200, "application/json", result.toString());
        }
    }

    private boolean loggedIn(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            for (String cookie : header.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(SESSION_COOKIE) && sessions.contains(pair[1])) {
                    return true;
                }
            }
        }
        return false;
    }

    private JSONArray countries() throws JSONException {
        JSONArray countries = new JSONArray();
        JSONArray all = data.getJSONArray("countries");
        for (int i = 0; i < all.length(); i++) {
            JSONObject country = all.getJSONObject(i);
            countries.put(new JSONObject().put("Id", country.getInt("Id")).put("Name", country.getString("Name"))
                    .put("Flag", origin + "/" + country.getString("Flag")));
        }
        return countries;
    }

    private JSONObject language(String code) throws JSONException {
        JSONArray languages = data.getJSONArray("languages");
        for (int i = 0; i < languages.length(); i++) {
            JSONObject language = languages.getJSONObject(i);
            if (language.getString("Code").equals(code)) {
                return new JSONObject(language.toString()).put("Flag", origin + "/" + language.getString("Flag"));
            }
        }
        return null;
    }

    private static JSONObject findById(JSONArray items, String id) throws JSONException {
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("Id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private List<JSONObject> items(String kind, String languageCode) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        JSONArray all = data.getJSONArray(kind);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("LanguageCode").equals(languageCode)) {
                items.add(all.getJSONObject(i));
            }
        }
        return items;
    }

    /**
     * The items of one language dated from the first day through the last, both yyyyMMdd, newest
     * first.
     */
    private JSONArray inRange(String kind, String languageCode, String first, String last, boolean onlyFeatured) throws JSONException, ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Date from = day.parse(first);
        Calendar to = Calendar.getInstance();
        to.setTime(day.parse(last));
        to.add(Calendar.DAY_OF_MONTH, 1);
        JSONArray result = new JSONArray();
        List<JSONObject> newestFirst = items(kind, languageCode);
        newestFirst.sort(Comparator.comparingInt(item -> item.optInt("DaysAgo")));
        for (JSONObject item : newestFirst) {
            Date date = date(item);
            if (!date.before(from) && date.before(to.getTime()) && (!onlyFeatured || item.getBoolean("IsFeatured"))) {
                result.put(kind.equals("news") ? dated(item) : page(item));
            }
        }
        return result;
    }

    /**
     * Items are dated DaysAgo days before today, so the newest stay in the newest window.
     */
    private static Date date(JSONObject item) throws JSONException {
        Calendar date = Calendar.getInstance();
        date.set(Calendar.HOUR_OF_DAY, 10);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.add(Calendar.DAY_OF_MONTH, -item.getInt("DaysAgo"));
        return date.getTime();
    }

    private JSONObject dated(JSONObject item) throws JSONException {
        JSONObject result = new JSONObject(item.toString().replace("{server}", origin));
        result.remove("DaysAgo");
        result.put("Date", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(date(item)));
        result.put("ImageHeader", origin + "/" + item.getString("ImageHeader"));
        result.put("ImageThumb", origin + "/" + item.getString("ImageThumb"));
        return result;
    }

    private JSONObject page(JSONObject page) throws JSONException {
        boolean hasChildPages = false;
        JSONArray all = data.getJSONArray("handbook");
        for (int i = 0; i < all.length(); i++) {
            hasChildPages |= all.getJSONObject(i).getString("ParentId").equals(page.getString("Id"));
        }
        return dated(page).put("HasChildPages", hasChildPages);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length == 2 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
