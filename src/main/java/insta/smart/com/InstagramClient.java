package insta.smart.com;

import static insta.smart.com.signing.UserAgent.USER_AGENT;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.util.EntityUtils;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import insta.smart.com.model.FeedResponse;
import insta.smart.com.model.TrayResponse;
import insta.smart.com.model.highlight.HighlightTray;
import insta.smart.com.model.highlight.HighlightsResponse;
import insta.smart.com.signing.RequestSigner;
import insta.smart.com.signing.UuidGenerator;

public class InstagramClient {

    // The service's API and web hosts; tests and the start point them at the stand-in.
    public static String apiHost = "https://i.instagram.com";
    public static String webHost = "https://www.instagram.com";

    /**
     * Returns null when building the request, reading or parsing fails; the exception is only
     * printed.
     */
    public static HighlightsResponse fetchReelsMedia(final String highlightId, Context context) {
        HighlightsResponse content = null;
        try {

            String API_URL = apiHost + "/api/v1/feed/reels_media/?user_ids=" + highlightId;
            // create the URL object
            URL url = new URL(API_URL);
            // create the connection object
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("accept-encoding", "gzip, deflate, br");
            httpURLConnection.setRequestProperty("x-ig-capabilities", "3w==");
            httpURLConnection.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
            httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("Referer", webHost + "/");
            httpURLConnection.setRequestProperty("authority", "i.instagram.com/");
            // Before login both stored values read as "DEFAULT", so the header then carries that
            // text instead of real ids.
            String requestCookies = "ds_user_id=" + getUserId(context) + "; sessionid=" + getSessionId(context) + ";";
            httpURLConnection.setRequestProperty("Cookie", requestCookies);
            // This call sends the request. The status is not checked here: readResponseBody picks
            // the input or error stream from it.
            httpURLConnection.getResponseCode();
            String jsonBody = readResponseBody(httpURLConnection);
            // Renames the first occurrence of the requested id in the body to the fixed text
            // "highlightId", so parsing does not depend on the id. replaceFirst treats the id as a
            // regular expression.
            jsonBody = jsonBody.replaceFirst(highlightId, "highlightId");
            Gson gson = new Gson();
            content = gson.fromJson(jsonBody, HighlightsResponse.class);
        } catch (Exception e) {
            System.out.println(e);
        }
        return content;
    }

    /**
     * Returns "bad_request" for any status other than 200. Otherwise it returns the
     * "authenticated" value as text, or "DEFAULT" when "user" is empty. A body without "user"
     * throws JSONException.
     */
    public static String loginAccount(Context context, String username, String password) throws IOException, JSONException {

        // Loads the home page first so its cookies and csrftoken are stored; addRequestHeaders
        // reads both for this POST.
        fetchHomePage(context);
        URLConnection connection = new URL(webHost + "/accounts/login/ajax/").openConnection();
        if (!(connection instanceof HttpURLConnection)) {
            throw new IOException("Url is not valid");
        }

        HttpURLConnection httpConnection = (HttpURLConnection) connection;
        httpConnection.setRequestMethod("POST");
        addRequestHeaders(context, httpConnection);

        Uri.Builder builder = new Uri.Builder()
                .appendQueryParameter("username", username)
                .appendQueryParameter("password", password);

        // Gives the form-encoded "username=...&password=..." without a leading "?".
        String postData = builder.build().getEncodedQuery();

        // Output must be enabled before getOutputStream, and the body is written before connect,
        // which then has no further effect.
        httpConnection.setDoOutput(true);
        OutputStream os = httpConnection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(postData);
        writer.flush();
        writer.close();
        os.close();

        httpConnection.connect();
        int status = httpConnection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            return "bad_request";
        }
        // Cookies are stored only after a 200, before the body is read.
        saveResponseCookies(context, httpConnection);
        final String jsonBody = readResponseBody(httpConnection);
        JSONObject jsonObject = new JSONObject(jsonBody);
        if (!jsonObject.get("user").toString().isEmpty()) {
            return jsonObject.get("authenticated").toString();
        } else {
            return "DEFAULT";
        }

    }


    /**
     * Uses the input stream for 2xx statuses and the error stream otherwise. Only a body with
     * Content-Encoding exactly "gzip" is unzipped. Lines are joined with no separator, so line
     * breaks in the body are lost.
     */
    public static String readResponseBody(HttpURLConnection httpConnection) throws IOException {

        InputStream stream;

        if (200 <= httpConnection.getResponseCode() && httpConnection.getResponseCode() <= 299) {
            stream = httpConnection.getInputStream();
        } else {
            stream = httpConnection.getErrorStream();
        }
        if ("gzip".equals(httpConnection.getContentEncoding())) {
            stream = new GZIPInputStream(stream);
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(stream));

        String output;
        StringBuffer response = new StringBuffer();
        while ((output = br.readLine()) != null) {
            response.append(output);
        }
        br.close();
        return response.toString();
    }

    /**
     * Needs the csrf token and cookie header already stored; fetchHomePage stores them. Returns
     * the same connection.
     */
    public static HttpURLConnection addRequestHeaders(Context context, HttpURLConnection httpConnection) {


        httpConnection.setRequestProperty("Origin", webHost);
        httpConnection.setRequestProperty("accept-encoding", "gzip, deflate, br");
        httpConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        httpConnection.setRequestProperty("User-Agent", USER_AGENT);
        httpConnection.setRequestProperty("x-requested-with", "XMLHttpRequest");
        httpConnection.setRequestProperty("x-csrftoken", getCsrfToken(context));
        httpConnection.setRequestProperty("x-instagram-ajax", "1");
        httpConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        httpConnection.setRequestProperty("Accept", "*/*");
        httpConnection.setRequestProperty("Referer", webHost + "/");
        httpConnection.setRequestProperty("Cookie", getCookies(context));
        httpConnection.setRequestProperty("authority", webHost + "/");
        httpConnection.setRequestProperty("Connection", "keep-alive");


        return httpConnection;
    }


    /**
     * Clears only the WebView cookie store, not the cookie header kept in preferences. From API 22
     * removal and flush are direct; older versions go through CookieSyncManager to persist it.
     */
    public static void clearCookies(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    /**
     * Expects "name=value; name=value" text. It keeps only entries whose names start with mid,
     * s_network, csrftoken, sessionid or ds_user_id. For example, "mid=A; sessionid=S;
     * ds_user_id=7; x=1" stores "mid=A; sessionid=S; ds_user_id=7; " with session S and user 7.
     * Returns false and stores nothing unless both sessionid and ds_user_id appear.
     */
    public static boolean parseAndSaveCookies(Context context, String cookieString) {
        StringBuilder cookieBuild = new StringBuilder();
        String[] all_cookies = cookieString.split("; ");
        String sessionId = null, user_id = null;
        for (String cookie : all_cookies) {
            if (cookie.startsWith("mid") || cookie.startsWith("s_network") || cookie.startsWith("csrftoken") || cookie.startsWith("sessionid") || cookie.startsWith("ds_user_id")) {
                cookieBuild.append(cookie).append("; ");
                if (cookie.startsWith("sessionid")) {
                    String sessionid_array[] = cookie.split("=");
                    // A value that is empty or contains "=" does not split into two parts and is
                    // stored as "DEFAULT".
                    if (sessionid_array.length == 2)
                        sessionId = sessionid_array[1];
                    else
                        sessionId = "DEFAULT";
                }
                if (cookie.startsWith("ds_user_id")) {
                    String userid_array[] = cookie.split("=");
                    if (userid_array.length == 2)
                        user_id = userid_array[1];
                    else
                        user_id = "DEFAULT";
                }
            }
        }
        if (sessionId != null && user_id != null) {
            String cookies = cookieBuild.toString();
            saveCookieHeader(context, cookies);
            // The trailing "; " appended to each kept cookie lets saveCsrfToken match a csrftoken
            // even when it comes last.
            saveCsrfToken(context, cookies);
            saveSessionId(context, sessionId);
            saveUserId(context, user_id);
            return true;
        }
        return false;
    }

    /**
     * Returns null when building the request, reading or parsing fails.
     */
    public static HighlightTray fetchHighlightsTray(String userId, Context context) {

        HighlightTray highlightTray = null;
        try {
            // create the API URL

            String API_URL = apiHost + "/api/v1/highlights/" + userId + "/highlights_tray/";
            // create the URL object
            URL url = new URL(API_URL);
            // create the connection object
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setRequestProperty("accept-encoding", "gzip, deflate, br");
            httpURLConnection.setRequestProperty("x-ig-capabilities", "3w==");
            httpURLConnection.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
            httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("Referer", webHost + "/");
            httpURLConnection.setRequestProperty("authority", "i.instagram.com/");
            String requestCookies = "ds_user_id=" + getUserId(context) + "; sessionid=" + getSessionId(context) + ";";
            httpURLConnection.setRequestProperty("Cookie", requestCookies);
            httpURLConnection.getResponseCode();
            String jsonBody = readResponseBody(httpURLConnection);
            Gson gson = new Gson();
            highlightTray = gson.fromJson(jsonBody, HighlightTray.class);
        } catch (Exception e) {
            System.out.println(e);
        }

        return highlightTray;
    }

    /**
     * Posts a signed follow request for the fixed user_id using the stored session. The guid and
     * device_id are new on every call. Returns the raw body whatever the status.
     */
    public static String followUser(Context context) throws IOException {
        String user_id = "1000000001";
        String guid = UuidGenerator.generateUuid(true);
        String device_id = "android-" + guid;
        // The Content-Type entry here is part of the signed payload, not a header.
        String data = "{\"user_id\":\"$user_id\",\"device_id\":\"$device_id\",\"guid\":\"$guid\"," +
                "\"Content-Type\":\"application/x-www-form-urlencoded; charset=UTF-8\"}";
        data = data.replace("$user_id", user_id)
                .replace("$device_id", device_id)
                .replace("$guid", guid);

        HttpClient apiClient = HttpClientBuilder.create().build();
        String url = apiHost + "/api/v1/friendships/create/" + user_id + "/";

        HttpPost apacheRequest = new HttpPost(url);
        apacheRequest.addHeader("Connection", "close");
        apacheRequest.addHeader("Accept", "*/*");
        apacheRequest.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        apacheRequest.addHeader("Cookie2", "$Version=1");
        apacheRequest.addHeader("Accept-Language", "en-US");
        apacheRequest.addHeader("User-Agent", USER_AGENT);
        String requestCookies = "ds_user_id=" + InstagramClient.getUserId(context) + "; sessionid=" + InstagramClient.getSessionId(context) + ";";
        apacheRequest.addHeader("Cookie", requestCookies);
        String signedBody = RequestSigner.signPayload(data);
        StringEntity reqEntity = new StringEntity(signedBody);
        apacheRequest.setEntity(reqEntity);
        HttpResponse response = apiClient.execute(apacheRequest);
        response.getStatusLine().getStatusCode();
        String responseStr = EntityUtils.toString(response.getEntity());
        apacheRequest.releaseConnection();
        return responseStr;
    }

    public static void saveCookieHeader(Context context, String cookie) {
        PrefsHelper.setStringPref(context, cookie, "cooki");
    }

    /**
     * Attributes after the first ";" of each Set-Cookie start with a space, so only the leading
     * name=value part can match a kept name. All four preferences are always overwritten. A
     * missing sessionid, ds_user_id or csrftoken is written as null, which removes the key, so it
     * then reads as "DEFAULT".
     */
    public static void saveResponseCookies(Context context, HttpURLConnection httpConnection) {
        StringBuilder cookieBuild = new StringBuilder();
        String sessionId = null, user_id = null;
        List<String> all_cookies = httpConnection.getHeaderFields().get("set-cookie");
        if (all_cookies == null) {
            all_cookies = new ArrayList<>();
        }
        for (String cookieString : all_cookies) {
            String individualCookie[] = cookieString.split(";");
            for (String cookie : individualCookie) {
                if (cookie.startsWith("mid") || cookie.startsWith("s_network") || cookie.startsWith("csrftoken") || cookie.startsWith("sessionid") || cookie.startsWith("ds_user_id")) {
                    cookieBuild.append(cookie).append("; ");
                    if (cookie.startsWith("sessionid")) {
                        String[] sessionid_array = cookie.split("=");
                        if (sessionid_array.length == 2)
                            sessionId = sessionid_array[1];
                        else
                            sessionId = "DEFAULT";
                    }
                    if (cookie.startsWith("ds_user_id")) {
                        String[] userid_array = cookie.split("=");
                        if (userid_array.length == 2)
                            user_id = userid_array[1];
                        else
                            user_id = "DEFAULT";
                    }
                }
            }
        }

        String cookies = cookieBuild.toString();
        cookieBuild.setLength(0);
        InstagramClient.saveCookieHeader(context, cookies);
        InstagramClient.saveSessionId(context, sessionId);
        InstagramClient.saveUserId(context, user_id);
        InstagramClient.saveCsrfToken(context, cookies);
    }

    /**
     * Returns null when building the request, reading or parsing fails.
     */
    public static FeedResponse fetchUserStories(String userId, Context context) {


        FeedResponse feedResponse = null;

        try {

            // create the API URL
            String API_URL = apiHost + "/api/v1/feed/user/" + userId + "/reel_media/";
            // create the URL object
            URL url = new URL(API_URL);
            // create the connection object
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

            // set the request method
            httpURLConnection.setRequestMethod("GET");
            // set the request properties
            httpURLConnection.setRequestProperty("accept-encoding", "gzip, deflate, br");
            httpURLConnection.setRequestProperty("x-ig-capabilities", "3w==");
            httpURLConnection.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
            httpURLConnection.setRequestProperty("User-Agent", USER_AGENT);
            httpURLConnection.setRequestProperty("Accept", "*/*");
            httpURLConnection.setRequestProperty("Referer", webHost + "/");
            httpURLConnection.setRequestProperty("authority", "i.instagram.com/");
            String requestCookies = "ds_user_id=" + getUserId(context) + "; sessionid=" + getSessionId(context) + ";";
            httpURLConnection.setRequestProperty("Cookie", requestCookies);
            httpURLConnection.getResponseCode();
            String json = readResponseBody(httpURLConnection);
            Gson gson = new Gson();
            feedResponse = gson.fromJson(json, FeedResponse.class);
        } catch (Exception e) {
            System.out.println(e);
        }
        return feedResponse;
    }

    public static String getCookies(Context context) {
        return PrefsHelper.getStringPref(context, "cooki");
    }

    /**
     * The lazy match stops at the first ";". For example, "mid=A; csrftoken=T; " gives "T".
     * Without a match, null is stored, which removes the key.
     */
    public static void saveCsrfToken(Context context, String cookie) {
        String csrftoken = null;

        if (cookie != null) {
            Pattern p = Pattern.compile("csrftoken=(.*?);");
            Matcher m = p.matcher(cookie);
            if (m.find()) {
                csrftoken = m.group(1);
            }
        }
        PrefsHelper.setStringPref(context, csrftoken, "csrf");
    }

    public static String getCsrfToken(Context context) {
        return PrefsHelper.getStringPref(context, "csrf");
    }

    public static void saveSessionId(Context context, String id) {
        PrefsHelper.setStringPref(context, id, "sessionid");
    }

    /**
     * getInputStream throws IOException for an error status, so cookies are saved only after a
     * successful read. No accept-encoding is set here, so the body is read without unzipping.
     */
    public static String fetchHomePage(Context context) throws IOException {
        URLConnection conn = new URL(webHost + "/").openConnection();
        if (!(conn instanceof HttpURLConnection))
            throw new IOException("URL is not an Http URL");
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        httpConn.setRequestMethod("GET");
        httpConn.setRequestProperty("User-Agent", USER_AGENT);
        httpConn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
        httpConn.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
        httpConn.connect();
        httpConn.getResponseCode();
        BufferedReader in = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
        StringBuffer response = new StringBuffer();
        String inputLine;
        while ((inputLine = in.readLine()) != null) {
            response.append(inputLine);
        }
        in.close();
        saveResponseCookies(context, httpConn);
        return response.toString();
    }

    public static void saveUserId(Context context, String id) {
        PrefsHelper.setStringPref(context, id, "userid");
    }

    public static String getSessionId(Context context) {
        return PrefsHelper.getStringPref(context, "sessionid");
    }

    public static String getUserId(Context context) {
        return PrefsHelper.getStringPref(context, "userid");
    }

    /**
     * Each step catches its own exception. Returns null when the body cannot be read or parsed.
     */
    public static TrayResponse fetchReelsTray(Context context) {

        TrayResponse trayResponse = null;
        URL url = null;
        try {
            url = new URL(apiHost + "/api/v1/feed/reels_tray/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        URLConnection conn = null;
        try {
            conn = url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HttpURLConnection httpConn = (HttpURLConnection) conn;
        try {
            httpConn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        httpConn.setRequestProperty("accept-encoding", "gzip, deflate, br");
        httpConn.setRequestProperty("x-ig-capabilities", "3w==");
        httpConn.setRequestProperty("Accept-Language", "en-GB,en-US;q=0.8,en;q=0.6");
        httpConn.setRequestProperty("User-Agent", USER_AGENT);
        httpConn.setRequestProperty("Accept", "*/*");
        httpConn.setRequestProperty("Referer", webHost + "/");
        httpConn.setRequestProperty("authority", "i.instagram.com/");

        String requestCookies = "ds_user_id=" + getUserId(context) + "; sessionid=" + getSessionId(context) + ";";

        httpConn.setRequestProperty("Cookie", requestCookies);
        int responseCode;
        try {
            responseCode = httpConn.getResponseCode();
            Log.i("LOG", "code" + responseCode);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String responseBody = readResponseBody(httpConn);
            Gson gson = new Gson();
            trayResponse = gson.fromJson(responseBody, TrayResponse.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return trayResponse;
    }
}
