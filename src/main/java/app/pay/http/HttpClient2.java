/*
 * One shared instance runs requests on a cached thread pool. request returns an id at once, while
 * the post, the JSON parse and the model parse happen on a worker; the outcome is then posted to
 * the main Handler. Signing happens on the caller's thread before the task is queued, so the
 * timestamp is the moment of the call. cancel only marks an id: the network call still completes,
 * and only delivery is skipped.
 */
package app.pay.http;

import app.account.InitManager;
import app.download.EventBus2;
import app.download.HttpHelper;
import app.download.Logger;
import app.pay.http.parser.ResponseParser;

import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Signed form POSTs to the pay servers, on a background thread; results come back on the main
 * thread. Every request carries api_version, platform_type and timestamp, and sign = MD5 of the
 * sorted "key=value" pairs joined by "&" followed by the sign key. An answer is
 * {"status_code": 0, "message": "...", "data": {...}}; a status other than 0 is an error with
 * that code. A failed connection or an unreadable answer gives code -1.
 */
public class HttpClient2 {
    private static final HttpClient2 instance = new HttpClient2();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Set<Integer> cancelled = Collections.synchronizedSet(new HashSet<Integer>());

    public static HttpClient2 getInstance() {
        return instance;
    }

    public static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // The sign entry itself and null values are skipped, so re-signing a signed map gives
            // the same digest. Each pair ends with "&", and the key follows the last one.
            if (e.getValue() != null && !"sign".equals(e.getKey())) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append(key);
        try {
            StringBuilder hex = new StringBuilder();
            // e.g. {a=1, b=2} with key K hashes "a=1&b=2&K"; each digest byte becomes two
            // lowercase hex digits, 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TreeMap<String, String> signed(TreeMap<String, String> params) {
        // Copies the map so the caller's map is not changed. The common fields are added before
        // signing so that the sign covers them.
        TreeMap<String, String> all = new TreeMap<>(params);
        InitManager init = InitManager.getInstance();
        all.put("api_version", init.getApiVersion());
        all.put("platform_type", init.getPlatformType());
        // Whole seconds since the epoch, truncated; e.g. 12,345 ms gives "12".
        all.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        all.put("sign", sign(all, init.getSignKey()));
        return all;
    }

    public <T> int request(final String url, TreeMap<String, String> params, final ResponseParser<T> parser, final BaseManager<T> callback) {
        final int id = nextId.getAndIncrement();
        final TreeMap<String, String> form = signed(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                T result = null;
                try {
                    JSONObject answer = new JSONObject(HttpHelper.post(url, form));
                    // A missing status_code reads as -1, the same code as a transport failure.
                    code = answer.optInt("status_code", -1);
                    msg = answer.optString("message", "");
                    if (code == 0) {
                        JSONObject data = answer.optJSONObject("data");
                        // A success without data parses an empty object, so parsers see their
                        // defaults rather than null.
                        result = parser.parse(data == null ? new JSONObject() : data);
                    }
                } catch (Exception e) {
                    // Connection errors, non-200 answers, invalid JSON and parser JSONExceptions
                    // all end here as code -1; a null exception message becomes the text "null".
                    Logger.log("request " + url + ": " + e);
                    code = -1;
                    msg = String.valueOf(e.getMessage());
                }
                final int fCode = code;
                final String fMsg = msg;
                final T fResult = result;
                EventBus2.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked on the main thread right before delivery, so a cancel made
                        // before this point suppresses both callbacks; remove also clears the
                        // mark.
                        if (cancelled.remove(id)) {
                            return;
                        }
                        if (fCode == 0) {
                            callback.onSuccess(id, fResult);
                        } else {
                            callback.onError(id, fCode, fMsg);
                        }
                    }
                });
            }
        });
        return id;
    }

    public void cancel(int id) {
        cancelled.add(id);
    }

    /** Posts the signed form and hands on the raw answer. */
    public void postRaw(final String url, TreeMap<String, String> params, final HttpHelper.HttpCallback callback) {
        // Signed like request, but the body is passed on unparsed: status_code is not checked, and
        // the tag is always 0.
        final TreeMap<String, String> form = signed(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    body = HttpHelper.post(url, form);
                } catch (Exception e) {
                    Logger.log("postRaw " + url + ": " + e);
                }
                final String fBody = body;
                EventBus2.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Any exception, including a non-200 answer, leaves the body null and
                        // leads to onFailure with a null response.
                        if (fBody != null) {
                            callback.onSuccess(0, fBody);
                        } else {
                            callback.onFailure(0, null);
                        }
                    }
                });
            }
        });
    }
}
