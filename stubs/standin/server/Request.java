/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. One request the stand-in server got, as the code sent it.
 */
package standin.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public final class Request {
    private final String scheme;
    private final String method;
    private final String host;
    private final int port;
    private final String path;
    private final String rawQuery;
    private final Map<String, String> query;
    private final Map<String, String> form;
    private final Map<String, String> headers;
    private final byte[] body;

    Request(String scheme, String method, String host, int port, String path, String rawQuery,
            Map<String, String> headers, byte[] body) {
        this.scheme = scheme;
        this.method = method;
        this.host = host;
        this.port = port;
        this.path = path;
        this.rawQuery = rawQuery;
        this.headers = Collections.unmodifiableMap(headers);
        this.body = body;
        this.query = Collections.unmodifiableMap(parseParams(rawQuery));
        String type = header("Content-Type");
        this.form = Collections.unmodifiableMap(type != null && type.toLowerCase(Locale.ROOT).contains("x-www-form-urlencoded")
                ? parseParams(new String(body, StandardCharsets.UTF_8)) : new LinkedHashMap<>());
    }

    static Map<String, String> parseParams(String s) {
        Map<String, String> map = new LinkedHashMap<>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.putIfAbsent(k, v);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    public String method() { return method; }
    /** The host the code named, lower case, without port. */
    public String host() { return host; }
    /** The port the code named (80/443 when it named none). */
    public int port() { return port; }
    /** The path as sent, without the query. */
    public String path() { return path; }
    /** Url-encoded form body params (empty unless the body is x-www-form-urlencoded). */
    public Map<String, String> form() { return form; }
    /** A query param, else a form param, else null. */
    public String param(String name) {
        String v = query.get(name);
        return v != null ? v : form.get(name);
    }
    /** Raw body bytes (empty when none). */
    public byte[] body() { return body; }
    public String bodyText() { return new String(body, StandardCharsets.UTF_8); }
    /** A header, by name in any case. */
    public String header(String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }
    /** The URL the code asked for. */
    public String url() {
        boolean defaultPort = port == ("https".equals(scheme) ? 443 : 80);
        return scheme + "://" + host + (defaultPort ? "" : ":" + port) + path + (rawQuery == null ? "" : "?" + rawQuery);
    }

    @Override
    public String toString() {
        return method + " " + url();
    }
}
