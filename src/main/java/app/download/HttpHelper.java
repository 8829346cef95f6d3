/*
 * Blocking HTTP helpers over HttpURLConnection. post sends a UTF-8 url-encoded form built by
 * encodeForm, and get fetches raw bytes. Both share read, which turns any status but 200 into an
 * IOException. Each connection is disconnected in finally, and connect and read each time out
 * after 15 seconds, so callers must stay off the main thread.
 */
package app.download;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Plain HTTP: a form POST or a GET, run on the caller's thread. */
public class HttpHelper {

    public interface HttpCallback {
        void onSuccess(int tag, String response);

        void onFailure(int tag, String response);
    }

    public static String encodeForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // Null values are dropped entirely, matching HttpClient2.sign, which also skips them;
            // e.g. {a="x y", b=null} encodes to "a=x+y".
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return sb.toString();
    }

    public static String post(String url, Map<String, String> form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // setDoOutput must precede getOutputStream; the body is written and closed before read
            // asks for the response code.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(encodeForm(form).getBytes(StandardCharsets.UTF_8));
            }
            return new String(read(conn), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    public static byte[] get(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        // A 404, say, throws IOException("HTTP 404"), and its body is never read.
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4096-byte chunks until end of stream, so the whole body is held in memory.
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }
}
