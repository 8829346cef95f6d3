/*
 * Holds the SDK's shared helpers: JSON via one Gson, phone masking, locale and device facts, and
 * the HTTP path. sendMsg starts a thread that runs request. request copies and optionally signs
 * the params with Http.createUrlEncryptCode, encodes them with encode, and sends them by GET or as
 * a form body. The reply text or the exception then goes to the RequestListener. renewAuthorCode
 * reads a server reply and stores a new authorCode on SDKWrapper.
 */
package com.alritra.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class Util {
    /**
     * Gson instances are thread-safe, so this one serves every caller, including the request
     * threads.
     */
    private static final Gson GSON = new Gson();

    /** The outcome of sendMsg; it is called on the request's own thread. */
    public interface RequestListener {
        void onMalformedURLException(MalformedURLException e);

        void onIOException(IOException e);

        /**
         * FileNotFoundException is also an IOException. sendMsg catches it first, so a 404, which
         * HttpURLConnection reports this way, arrives here and not at onIOException.
         */
        void onFileNotFoundException(FileNotFoundException e);

        void onComplete(String url, String response);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /** 13812345678 becomes 138****5678; other text stays as it is. */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        // The first 3 and last 4 digits stay. Null, or any length other than 11, comes back
        // unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Takes a new authorCode from a server reply ({"result":{"authorCode":..}}) when it has one. */
    public static void renewAuthorCode(String response) {
        try {
            JSONObject result = new JSONObject(response).optJSONObject("result");
            // optString with a null fallback gives null when the key is absent, so a reply without
            // authorCode leaves the stored one alone. Text that isn't JSON is caught below.
            String code = result == null ? null : result.optString("authorCode", null);
            if (!TextUtils.isEmpty(code)) {
                SDKWrapper.getInstance().setAuthCode(code);
            }
        } catch (Exception e) {
            SDKLog.i("no authorCode in reply");
        }
    }

    public static boolean isTablet(Activity activity) {
        // SIZE_MASK isolates the screen-size bits, so both large and xlarge screens count.
        return activity != null && (activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** TelephonyManager's SIM state: 1 when there is no SIM card. */
    public static int getSimState() {
        Context context = SDKWrapper.getInstance().getContext();
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is one of TelephonyManager's SIM_STATE constants; without a telephony service
        // it reads as absent.
        return tm == null ? TelephonyManager.SIM_STATE_ABSENT : tm.getSimState();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** For example "GMT+08:00". */
    public static String getCurrentTimeZone() {
        // Daylight saving is left out, and the name is taken in Locale.ROOT instead of the device
        // language.
        return TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT, Locale.ROOT);
    }

    public static String getPhoneType() {
        return Build.MODEL;
    }

    /** Whether the user lets the app post notifications. */
    public static boolean checkPushPermission() {
        Context context = SDKWrapper.getInstance().getContext();
        // This reflects the user's notification switch for the app; no context reads as not
        // allowed.
        return context != null && android.support.v4.app.NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static void sendMsg(String url, Bundle params, boolean isEncrypt, RequestListener listener,
            Map<String, String> headers) {
        // The short overload always uses GET.
        sendMsg(url, params, isEncrypt, listener, headers, "GET");
    }

    /**
     * Sends the params on a thread of its own: in the query string for GET, as a form body
     * otherwise. With isEncrypt the params get the signing "code" (Http.createUrlEncryptCode).
     * The listener hears the reply text, or the failure.
     */
    public static void sendMsg(final String url, final Bundle params, final boolean isEncrypt,
            final RequestListener listener, final Map<String, String> headers, final String httpMethod) {
        // Each call starts a new thread, with no limit on how many run at once, and the listener
        // is called on that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String response = request(url, params, isEncrypt, headers, httpMethod);
                    if (listener != null) {
                        listener.onComplete(url, response);
                    }
                } catch (MalformedURLException e) {
                    if (listener != null) {
                        listener.onMalformedURLException(e);
                    }
                } catch (FileNotFoundException e) {
                    if (listener != null) {
                        listener.onFileNotFoundException(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onIOException(e);
                    }
                }
            }
        }, "sdk-sendMsg").start();
    }

    private static String request(String url, Bundle params, boolean isEncrypt, Map<String, String> headers,
            String httpMethod) throws IOException {
        // The params are copied so adding "code" never changes the caller's Bundle; null params
        // give an empty Bundle.
        Bundle all = params == null ? new Bundle() : new Bundle(params);
        // An empty request is sent unsigned.
        if (isEncrypt && !all.isEmpty()) {
            all.putString("code", Http.createUrlEncryptCode(params));
        }
        String query = encode(all);
        // Empty, or "GET" in any case, means GET. Anything else is sent upper-cased, as "post"
        // becomes POST.
        boolean get = TextUtils.isEmpty(httpMethod) || "GET".equalsIgnoreCase(httpMethod);
        // A url already holding "?" gets "&" and the encoded pairs; other urls get "?". A non-GET
        // url stays bare. Pair order follows the Bundle's key set, which is not sorted.
        String target = get && query.length() > 0 ? url + (url.contains("?") ? "&" : "?") + query : url;
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            // Connecting and reading each wait at most 15 seconds. A timeout throws
            // SocketTimeoutException, an IOException.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(get ? "GET" : httpMethod.toUpperCase(Locale.ROOT));
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            if (!get) {
                conn.setDoOutput(true);
                // This is set after the caller's headers, so it replaces any Content-Type they
                // gave.
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            // getInputStream throws for error statuses, so only a successful reply body is
            // returned. The disconnect in finally runs on every path.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Bundle params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (String key : params.keySet()) {
            Object v = params.get(key);
            if (sb.length() > 0) {
                sb.append('&');
            }
            // URLEncoder does form encoding: a space becomes "+", and non-ASCII text goes out as
            // UTF-8 percent escapes. Null values are sent empty.
            sb.append(URLEncoder.encode(key, "UTF-8")).append('=')
                    .append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
        }
        return sb.toString();
    }
}
