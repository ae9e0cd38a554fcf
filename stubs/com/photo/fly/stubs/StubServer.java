// Stand-in for the outside services the app and the SDK call over HTTP (shop API, startup events,
// uploads, card charge, Facebook Graph, Instagram, Brinoren config and events): one small server.
package com.photo.fly.stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.awt.image.BufferedImage;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Runs in the calling process on 127.0.0.1 at a free port, does the work on what it is sent and
 * keeps it for tests to read. start() sets the system properties AppProperties reads
 * (app.SHOP_API_URL, ...), so it must run before any app class reads AppProperties.
 * Paths: /shop/v3/{prices, orders, app_loggers, charges}, /startup/v3/startup_events,
 * /uploads/v3/{photos/upload, orders/status}, /graph/v2.4/me/albums,
 * /instagram/{oauth/access_token, v1/users/{id}/media/recent}, /files/{id} (the images it was
 * given), /brinoren/{settings, events}.
 */
public class StubServer {
    /**
     * The token the LoginButton stand-in signs in with; the Graph endpoint accepts only it.
     */
    public static final String FACEBOOK_TOKEN = "stub-facebook-token";
    private static final String INSTAGRAM_USER_ID = "1001";
    private static StubServer instance;
    private static final Map<String, Object> UNPAID = map("result", "declined", "errorCode", "card_declined",
            "errorMessage", "Your card was declined.");
    /**
     * What the card charge answers: unpaid. Only test code puts another answer here.
     */
    public static volatile Map<String, Object> chargeAnswer = UNPAID;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String url;
    private final JsonObject prices;
    private final List<String> startupEvents = Collections.synchronizedList(new ArrayList<>());
    private final List<String> logEntries = Collections.synchronizedList(new ArrayList<>());
    private final List<String> charges = Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<Integer, String> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<Integer, Map<String, byte[]>> uploads = new ConcurrentHashMap<>();
    private final Set<Integer> completed = Collections.synchronizedSet(new HashSet<>());
    private final List<File> files = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> facebookAlbums = Collections.synchronizedList(new ArrayList<>());
    private final List<Map<String, Object>> instagramMedia = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> instagramTokens = Collections.synchronizedSet(new HashSet<>());
    private final AtomicInteger lastOrderId = new AtomicInteger(1000);
    private final AtomicInteger failingUploads = new AtomicInteger();
    private final AtomicInteger failingPrices = new AtomicInteger();

    /**
     * The one server of this JVM, started on the first call.
     */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
                // The SDK's big notification picture: a small PNG made here, served as
                // application/octet-stream (.bin), since on the JVM URL.getContent() turns image/*
                // into an ImageProducer where Android gives the stream the SDK reads.
                File picture = File.createTempFile("big_picture", ".bin");
                picture.deleteOnExit();
                ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
                System.setProperty("brinoren.BIG_PICTURE_URL", instance.serve(picture));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            String url = instance.url;
            System.setProperty("app.SHOP_API_URL", url + "/shop/v3");
            System.setProperty("app.LOGGER_API_URL", url + "/shop/v3");
            System.setProperty("app.STRIPE_CHARGE_URL", url + "/shop/v3/charges");
            System.setProperty("app.STARTUP_API_URL", url + "/startup/v3");
            System.setProperty("app.UPLOADS_API_URL", url + "/uploads/v3");
            System.setProperty("app.FACEBOOK_GRAPH_URL", url + "/graph/v2.4");
            System.setProperty("app.INSTAGRAM_API_URL", url + "/instagram");
            System.setProperty("app.BRINOREN_CONFIG_URL", url + "/brinoren/settings");
        }
        return instance;
    }

    private StubServer() throws IOException {
        try (Reader reader = new InputStreamReader(StubServer.class.getResourceAsStream("prices.json"), UTF_8)) {
            prices = gson.fromJson(reader, JsonObject.class);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StubServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return url;
    }

    /**
     * The next count photo uploads answer 500.
     */
    public void failNextUploads(int count) {
        failingUploads.set(count);
    }

    /**
     * The next count price lists answer 500.
     */
    public void failNextPrices(int count) {
        failingPrices.set(count);
    }

    /**
     * One Graph album named name, with a photo for each .jpg/.jpeg/.png file of folder.
     */
    public void addFacebookAlbum(String name, File folder) {
        List<Map<String, Object>> photos = new ArrayList<>();
        for (File file : images(folder)) {
            String source = serve(file);
            int[] size = size(file);
            photos.add(map("id", source.substring(source.lastIndexOf('/') + 1), "source", source,
                    "images", Collections.singletonList(map("height", size[1], "width", size[0], "source", source))));
        }
        Map<String, Object> album = map("id", String.valueOf(facebookAlbums.size() + 1), "name", name,
                "photos", map("data", photos));
        if (!photos.isEmpty()) {
            album.put("cover_photo", map("id", photos.get(0).get("id")));
        }
        facebookAlbums.add(album);
    }

    /**
     * Adds each .jpg/.jpeg/.png file of folder to the Instagram user's recent media.
     */
    public void addInstagramPhotos(File folder) {
        for (File file : images(folder)) {
            String source = serve(file);
            int[] size = size(file);
            Map<String, Object> image = map("url", source, "width", size[0], "height", size[1]);
            instagramMedia.add(map("id", source.substring(source.lastIndexOf('/') + 1) + "_" + INSTAGRAM_USER_ID,
                    "images", map("thumbnail", image, "low_resolution", image, "standard_resolution", image),
                    "user", map("id", INSTAGRAM_USER_ID, "username", "stub_user")));
        }
    }

    /**
     * Forgets everything received and given (served image ids keep counting); charges unpaid.
     */
    public void reset() {
        chargeAnswer = UNPAID;
        failingUploads.set(0);
        failingPrices.set(0);
        Arrays.asList(startupEvents, logEntries, charges, events, facebookAlbums, instagramMedia).forEach(List::clear);
        orders.clear();
        uploads.clear();
        completed.clear();
        instagramTokens.clear();
        nextAnswers.clear();
    }

    public List<String> startupEvents() {
        return new ArrayList<>(startupEvents);
    }

    public List<String> logEntries() {
        return new ArrayList<>(logEntries);
    }

    /**
     * The charge requests (StripeChargeRequest JSON) received.
     */
    public List<String> charges() {
        return new ArrayList<>(charges);
    }

    /**
     * The SDK event bodies received at the settings' event endpoint.
     */
    public List<String> events() {
        return new ArrayList<>(events);
    }

    /**
     * Order JSON by the orderId it was answered with.
     */
    public Map<Integer, String> orders() {
        synchronized (orders) {
            return new LinkedHashMap<>(orders);
        }
    }

    /**
     * The files uploaded for an order, by their fileName.
     */
    public Map<String, byte[]> uploads(int orderId) {
        return uploads.getOrDefault(orderId, Collections.emptyMap());
    }

    public boolean isComplete(int orderId) {
        return completed.contains(orderId);
    }

    /** Set by answerNext: {status, JSON body} by path, each used once. */
    private final Map<String, String[]> nextAnswers = new ConcurrentHashMap<>();

    /**
     * The next request to path (e.g. "/shop/v3/orders") gets status and the JSON body instead.
     */
    public void answerNext(String path, int status, String body) {
        nextAnswers.put(path, new String[]{String.valueOf(status), body});
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = exchange.getRequestBody().read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
            String text = new String(buffer.toByteArray(), UTF_8);
            String[] answer = nextAnswers.remove(path);
            if (answer != null) {
                send(exchange, Integer.parseInt(answer[0]), "application/json", answer[1].getBytes(UTF_8));
            } else if (path.equals("/shop/v3/prices") && failingPrices.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
                json(exchange, 500, map("error", "Prices failed"));
            } else if (path.equals("/shop/v3/prices")) {
                json(exchange, 200, priceList(query.get("region").toUpperCase()));
            } else if (path.equals("/shop/v3/orders")) {
                int orderId = lastOrderId.incrementAndGet();
                orders.put(orderId, text);
                json(exchange, 200, map("orderId", orderId, "albums", new ArrayList<>()));
            } else if (path.equals("/shop/v3/app_loggers")) {
                logEntries.add(text);
                json(exchange, 200, map());
            } else if (path.equals("/shop/v3/charges")) {
                charges.add(text);
                json(exchange, 200, chargeAnswer);
            } else if (path.equals("/startup/v3/startup_events")) {
                // A returning user has started before; a post-purchase one has sent an order.
                String user = gson.fromJson(text, JsonObject.class).get("installationUUID").toString();
                boolean returning = startupEvents.stream().anyMatch(event -> event.contains(user));
                boolean purchased = orders.values().stream().anyMatch(order -> order.contains(user));
                startupEvents.add(text);
                json(exchange, 200, map("review_post_purchase", String.valueOf(purchased),
                        "review_retuning_user", String.valueOf(returning)));
            } else if (path.equals("/uploads/v3/photos/upload")) {
                upload(exchange, buffer.toByteArray());
            } else if (path.equals("/uploads/v3/orders/status")) {
                JsonObject status = gson.fromJson(text, JsonObject.class);
                if (status.get("uploadComplete").getAsBoolean()) {
                    completed.add(status.get("orderId").getAsInt());
                }
                json(exchange, 200, map());
            } else if (path.equals("/graph/v2.4/me/albums")) {
                // Only the one fixed FACEBOOK_TOKEN passes here. The Graph API instead checks each
                // user's own token, so a real token from Facebook would get the 400 OAuthException
                // below.
                if (FACEBOOK_TOKEN.equals(query.get("access_token"))) {
                    // Every album comes back in one answer with no paging object. The Graph API
                    // instead pages album lists with cursors.
                    json(exchange, 200, map("data", facebookAlbums));
                } else {
                    json(exchange, 400, map("error", map("message", "Invalid OAuth access token.", "type", "OAuthException", "code", 190)));
                }
            } else if (path.equals("/instagram/oauth/access_token")) {
                Map<String, String> params = form(text);
                // Any non-empty code is accepted, and client_id, client_secret and redirect_uri
                // are never checked. Instagram's token exchange instead needs a code issued for
                // that app and redirect.
                if ("authorization_code".equals(params.get("grant_type")) && params.get("code") != null && !params.get("code").isEmpty()) {
                    String token = INSTAGRAM_USER_ID + "." + UUID.randomUUID();
                    instagramTokens.add(token);
                    json(exchange, 200, map("access_token", token, "user", map("id", INSTAGRAM_USER_ID, "username", "stub_user")));
                } else {
                    json(exchange, 400, map("error_type", "OAuthException", "error_message", "Matching code was not found or was already used."));
                }
            } else if (path.startsWith("/instagram/v1/users/")) {
                if (path.equals("/instagram/v1/users/" + INSTAGRAM_USER_ID + "/media/recent") && instagramTokens.contains(query.get("access_token"))) {
                    json(exchange, 200, instagramPage(query));
                } else {
                    json(exchange, 400, map("meta", map("code", 400, "error_type", "OAuthAccessTokenException")));
                }
            } else if (path.startsWith("/files/")) {
                File file = files.get(Integer.parseInt(path.substring("/files/".length())) - 1);
                send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
            } else if (path.equals("/brinoren/settings")) {
                json(exchange, 200, map("version", "1", "config_url", url + "/brinoren/settings",
                        "weps", Collections.singletonList(url + "/brinoren/events"),
                        "max_batch_size_in_kb", 64, "max_offline_batch_size_in_kb", 256,
                        "flush_events", Arrays.asList("PUSH_RECEIVED", "PUSH_LAUNCHED", "PUSH_ACTION"), "toggles", new ArrayList<>()));
            } else if (path.equals("/brinoren/events")) {
                events.add(text);
                json(exchange, 200, map("status", "success"));
            } else {
                json(exchange, 404, map("error", "No such path: " + path));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    /**
     * The region's rows of prices.json as objects keyed by ProductPrice's field names.
     */
    private List<Map<String, Object>> priceList(String region) {
        List<Map<String, Object>> list = new ArrayList<>();
        JsonObject entry = prices.getAsJsonObject("regions").getAsJsonObject(region);
        if (entry != null) {
            JsonArray columns = prices.getAsJsonArray("columns");
            for (JsonElement row : entry.getAsJsonArray("rows")) {
                Map<String, Object> price = map("currency", entry.get("currency").getAsString(), "region", region);
                for (int i = 0; i < columns.size(); i++) {
                    price.put(columns.get(i).getAsString(), row.getAsJsonArray().get(i));
                }
                list.add(price);
            }
        }
        return list;
    }

    /**
     * A multipart form with order_id, fileName and avatar (the file), kept under a known order.
     */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        Map<String, String> parts = new HashMap<>();
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
                parts.put(name.group(1), part.substring(headerEnd + 4, part.length() - 2));
            }
        }
        Integer orderId = Integer.valueOf(parts.get("order_id"));
        if (!orders.containsKey(orderId)) {
            json(exchange, 404, map("error", "No such order: " + orderId));
        } else if (failingUploads.getAndUpdate(n -> n > 0 ? n - 1 : 0) > 0) {
            json(exchange, 500, map("error", "Upload failed"));
        } else {
            uploads.computeIfAbsent(orderId, id -> Collections.synchronizedMap(new LinkedHashMap<>()))
                    .put(new String(parts.get("fileName").getBytes(ISO_8859_1), UTF_8), parts.get("avatar").getBytes(ISO_8859_1));
            json(exchange, 200, map());
        }
    }

    /**
     * count media from index max_id (0 when absent), with a next_url while more remain.
     */
    private Map<String, Object> instagramPage(Map<String, String> query) {
        int count = query.containsKey("count") ? Integer.parseInt(query.get("count")) : 20;
        int from = query.containsKey("max_id") ? Integer.parseInt(query.get("max_id")) : 0;
        List<Map<String, Object>> page;
        Map<String, Object> pagination = map();
        synchronized (instagramMedia) {
            // max_id is read as a plain index into the media list, whereas on Instagram max_id
            // names a media id. next_max_id here is likewise an index: count 20 from 0 over 45
            // items gives next_max_id "20".
            page = new ArrayList<>(instagramMedia.subList(Math.min(from, instagramMedia.size()), Math.min(from + count, instagramMedia.size())));
            if (from + count < instagramMedia.size()) {
                pagination.put("next_max_id", String.valueOf(from + count));
                pagination.put("next_url", url + "/instagram/v1/users/" + INSTAGRAM_USER_ID + "/media/recent?access_token="
                        + query.get("access_token") + "&count=" + count + "&max_id=" + (from + count));
            }
        }
        return map("pagination", pagination, "data", page);
    }

    private static List<File> images(File folder) {
        List<File> images = new ArrayList<>(Arrays.asList(folder.listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)"))));
        Collections.sort(images);
        return images;
    }

    /**
     * Serves file at the returned URL, whose last segment is its numeric id.
     */
    private String serve(File file) {
        synchronized (files) {
            files.add(file);
            return url + "/files/" + files.size();
        }
    }

    private static int[] size(File image) {
        try {
            BufferedImage bitmap = ImageIO.read(image);
            return new int[]{bitmap.getWidth(), bitmap.getHeight()};
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private void json(HttpExchange exchange, int code, Object body) throws IOException {
        send(exchange, code, "application/json", gson.toJson(body).getBytes(UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
