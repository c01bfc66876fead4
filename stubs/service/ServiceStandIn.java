/*
 * Each accepted connection gets its own thread, which reads one request, routes it by path and
 * writes one response before the socket closes. Logins and follows change only the in-memory
 * sessions map and parsed data, so unlike the real service they are lost when the instance goes
 * away.
 */
package service;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the photo-sharing service, which can't be reached here: a small HTTP server on a
 * free loopback port, serving both the web and the API host from a data file (accounts with
 * passwords, who follows whom, stories, highlights) and the media files in the "media" folder
 * beside it. Answers follow the request's session cookie. Header names go out in lower case, as the
 * service sends them. Not the real service: tests and the start run it in-process.
 */
public class ServiceStandIn {

    private static final Pattern FOLLOW = Pattern.compile("/api/v1/friendships/create/(\\d+)/");
    private static final Pattern REEL_MEDIA = Pattern.compile("/api/v1/feed/user/(\\d+)/reel_media/");
    private static final Pattern HIGHLIGHTS = Pattern.compile("/api/v1/highlights/(\\d+)/highlights_tray/");

    private final JsonObject data;
    private final File mediaDir;
    private final ServerSocket serverSocket;
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private ServiceStandIn(File dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        mediaDir = new File(dataFile.getParentFile(), "media");
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(this::serve, "service-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    public static ServiceStandIn start(File dataFile) throws IOException {
        return new ServiceStandIn(dataFile);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    private void serve() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                new Thread(() -> handle(socket)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        Map<String, String> cookies = new HashMap<>();
        String body = "";
    }

    private static class Response {
        int status = 200;
        String contentType = "application/json";
        byte[] body;
        List<String> cookies = new ArrayList<>();
    }

    private void handle(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream(); OutputStream out = s.getOutputStream()) {
            Request request = read(in);
            Response response = new Response();
            route(request, response);
            // Every status except 200 goes out with the reason phrase "Error" instead of the
            // standard phrase, such as "Forbidden" for 403.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Error") + "\r\n");
            head.append("content-type: ").append(response.contentType).append("\r\n");
            head.append("content-length: ").append(response.body.length).append("\r\n");
            // Only one request is served per connection. HTTP/1.1 connections are persistent by
            // default, but this server never keeps one open.
            head.append("connection: close\r\n");
            for (String cookie : response.cookies) {
                head.append("set-cookie: ").append(cookie).append("; Path=/\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(response.body);
        } catch (Exception e) {
            // The connection is dropped; the client sees an I/O error.
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c < 0) {
                throw new IOException("connection closed");
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("UTF-8");
    }

    private static Request read(InputStream in) throws IOException {
        Request request = new Request();
        String[] first = readLine(in).split(" ");
        request.method = first[0];
        String[] target = first[1].split("\\?", 2);
        request.path = target[0];
        if (target.length > 1) {
            request.query = parseForm(target[1]);
        }
        // A header sent twice keeps only its last value, whereas HTTP treats repeated fields as
        // one combined list.
        for (String line; !(line = readLine(in)).isEmpty(); ) {
            int colon = line.indexOf(':');
            request.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
        }
        for (String cookie : request.headers.getOrDefault("cookie", "").split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2) {
                request.cookies.put(pair[0], pair[1]);
            }
        }
        // Only a Content-Length body is read. A chunked request body, which HTTP/1.1 servers must
        // accept, is read as empty here.
        byte[] body = new byte[Integer.parseInt(request.headers.getOrDefault("content-length", "0"))];
        for (int n = 0; n < body.length; ) {
            int r = in.read(body, n, body.length - n);
            if (r < 0) {
                break;
            }
            n += r;
        }
        request.body = new String(body, StandardCharsets.UTF_8);
        return request;
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> values = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            values.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return values;
    }

    private void route(Request request, Response response) throws Exception {
        String path = request.path;
        if (path.startsWith("/media/")) {
            File file = new File(mediaDir, path.substring("/media/".length()).replace("/", ""));
            if (!file.isFile()) {
                json(response, 404, fail("Not found", "No such media."));
                return;
            }
            // Any file whose name does not end in .mp4 is sent as image/png, whatever its real
            // format.
            response.contentType = file.getName().endsWith(".mp4") ? "video/mp4" : "image/png";
            response.body = Files.readAllBytes(file.toPath());
        } else if (path.equals("/")) {
            response.contentType = "text/html";
            response.body = "<html><body>Home</body></html>".getBytes(StandardCharsets.UTF_8);
            response.cookies.add("csrftoken=" + token());
            response.cookies.add("mid=" + token());
        } else if (path.equals("/accounts/login/ajax/") && request.method.equals("POST")) {
            login(request, response);
        } else {
            JsonObject account = accountOfSession(request);
            if (account == null) {
                json(response, 403, fail("Not logged in", "Log in to see this page."));
            } else {
                api(request, response, account);
            }
        }
    }

    private void login(Request request, Response response) throws IOException {
        String csrf = request.cookies.get("csrftoken");
        response.cookies.add("csrftoken=" + token());
        if (csrf == null || !csrf.equals(request.headers.get("x-csrftoken"))) {
            json(response, 403, fail("Forbidden", "CSRF token missing or incorrect."));
            return;
        }
        Map<String, String> form = parseForm(request.body);
        JsonObject account = findAccount("username", form.get("username"));
        JsonObject answer = new JsonObject();
        answer.addProperty("user", account != null);
        boolean authenticated = account != null && account.get("password").getAsString().equals(form.get("password"));
        answer.addProperty("authenticated", authenticated);
        answer.addProperty("status", "ok");
        if (authenticated) {
            String session = token();
            sessions.put(session, account.get("pk").getAsString());
            response.cookies.add("sessionid=" + session);
            response.cookies.add("ds_user_id=" + account.get("pk").getAsString());
        }
        json(response, 200, answer);
    }

    private void api(Request request, Response response, JsonObject account) throws Exception {
        Matcher m;
        JsonObject answer = new JsonObject();
        if (request.path.equals("/api/v1/feed/reels_tray/")) {
            JsonArray tray = new JsonArray();
            for (JsonElement pk : account.getAsJsonArray("follows")) {
                JsonObject followed = findAccount("pk", pk.getAsString());
                if (followed != null && followed.getAsJsonArray("stories").size() > 0) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", followed.get("pk").getAsString());
                    entry.add("user", user(followed));
                    entry.add("items", items(followed.getAsJsonArray("stories"), followed));
                    tray.add(entry);
                }
            }
            answer.add("tray", tray);
        } else if ((m = REEL_MEDIA.matcher(request.path)).matches()) {
            JsonObject owner = findAccount("pk", m.group(1));
            answer.add("items", owner == null ? new JsonArray() : items(owner.getAsJsonArray("stories"), owner));
        } else if ((m = HIGHLIGHTS.matcher(request.path)).matches()) {
            JsonObject owner = findAccount("pk", m.group(1));
            JsonArray tray = new JsonArray();
            for (JsonElement h : owner == null ? new JsonArray() : owner.getAsJsonArray("highlights")) {
                JsonObject highlight = h.getAsJsonObject();
                JsonObject entry = new JsonObject();
                entry.addProperty("id", highlight.get("id").getAsString());
                entry.addProperty("title", highlight.get("title").getAsString());
                JsonObject cover = new JsonObject();
                cover.add("cropped_image_version", urlObject(highlight.get("cover").getAsString()));
                entry.add("cover_media", cover);
                tray.add(entry);
            }
            answer.add("tray", tray);
        } else if (request.path.equals("/api/v1/feed/reels_media/")) {
            String id = request.query.get("user_ids");
            JsonObject reels = new JsonObject();
            for (JsonElement a : data.getAsJsonArray("accounts")) {
                for (JsonElement h : a.getAsJsonObject().getAsJsonArray("highlights")) {
                    if (h.getAsJsonObject().get("id").getAsString().equals(id)) {
                        JsonObject reel = new JsonObject();
                        reel.add("items", items(h.getAsJsonObject().getAsJsonArray("items"), a.getAsJsonObject()));
                        reels.add(id, reel);
                    }
                }
            }
            answer.add("reels", reels);
        } else if ((m = FOLLOW.matcher(request.path)).matches() && request.method.equals("POST")) {
            String payload = verifiedPayload(parseForm(request.body).get("signed_body"));
            if (payload == null || !m.group(1).equals(JsonParser.parseString(payload).getAsJsonObject().get("user_id").getAsString())) {
                json(response, 400, fail("Bad request", "Invalid signature."));
                return;
            }
            account.getAsJsonArray("follows").add(m.group(1));
            JsonObject status = new JsonObject();
            status.addProperty("following", true);
            answer.add("friendship_status", status);
        } else {
            json(response, 404, fail("Not found", "No such endpoint."));
            return;
        }
        answer.addProperty("status", "ok");
        json(response, 200, answer);
    }

    // The payload of a signed body whose HMAC-SHA256 under the data file's signature key matches.
    private String verifiedPayload(String signedBody) throws Exception {
        int dot = signedBody == null ? -1 : signedBody.indexOf('.');
        if (dot < 0) {
            return null;
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(data.get("signature_key").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(signedBody.substring(dot + 1).getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString().equals(signedBody.substring(0, dot)) ? signedBody.substring(dot + 1) : null;
    }

    private JsonObject accountOfSession(Request request) {
        String session = request.cookies.get("sessionid");
        String pk = session == null ? null : sessions.get(session);
        return pk == null ? null : findAccount("pk", pk);
    }

    private JsonObject findAccount(String key, String value) {
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (a.getAsJsonObject().get(key).getAsString().equals(value)) {
                return a.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(JsonObject account) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"pk", "username", "full_name"}) {
            user.add(key, account.get(key));
        }
        user.addProperty("profile_pic_url", mediaUrl(account.get("picture").getAsString()));
        return user;
    }

    private JsonArray items(JsonArray stories, JsonObject owner) {
        JsonArray items = new JsonArray();
        for (JsonElement s : stories) {
            JsonObject story = s.getAsJsonObject();
            JsonObject item = new JsonObject();
            boolean video = story.has("video");
            item.addProperty("media_type", video ? 2 : 1);
            item.add("taken_at", story.get("taken_at"));
            JsonObject imageVersions = new JsonObject();
            JsonArray candidates = new JsonArray();
            candidates.add(urlObject(story.get("image").getAsString()));
            imageVersions.add("candidates", candidates);
            item.add("image_versions2", imageVersions);
            if (video) {
                JsonArray videos = new JsonArray();
                videos.add(urlObject(story.get("video").getAsString()));
                item.add("video_versions", videos);
            }
            item.add("user", user(owner));
            items.add(item);
        }
        return items;
    }

    private JsonObject urlObject(String media) {
        JsonObject url = new JsonObject();
        url.addProperty("url", mediaUrl(media));
        url.addProperty("width", 64);
        url.addProperty("height", 64);
        return url;
    }

    private String mediaUrl(String media) {
        return getUrl() + "/media/" + media;
    }

    private static JsonObject fail(String title, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "fail");
        answer.addProperty("error_title", title);
        answer.addProperty("message", message);
        return answer;
    }

    private void json(Response response, int status, JsonObject answer) {
        response.status = status;
        response.body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
