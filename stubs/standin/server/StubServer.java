/*
 * Stand-in: a plain stand-in for the game SDK's, channel's, statistics' and pay servers, which lets the
 * project's code run here (the real servers can't be had). A small HTTP server on a free loopback port;
 * start() points the JVM's proxy settings (http.proxyHost/https.proxyHost) at it, so the URLs the code
 * names reach it unchanged. It answers proxied requests (absolute URLs) and CONNECT tunnels, which it ends
 * with TLS under a certificate it makes for the asked host, signed by its own CA, which start() makes the
 * JVM trust. Requests are routed by host and path to the routes files (one per area) and recorded.
 */
package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StubServer {
    private static StubServer current;
    private static HeldCertificate ca;
    private static final String CA_STORE_PROPERTY = "standin.server.caStore";
    private static final String TRUST_STORE_PROPERTY = "standin.server.trustStore";

    private final ServerSocket serverSocket;
    private final ExecutorService pool;
    private final List<Route> routes = new CopyOnWriteArrayList<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, SSLSocketFactory> tlsByHost = new ConcurrentHashMap<>();
    private final Map<String, String> savedProperties = new LinkedHashMap<>();

    private static final class Route {
        final String host;
        final String path;
        final Handler handler;

        Route(String host, String path, Handler handler) {
            this.host = host.toLowerCase(Locale.ROOT);
            this.path = normalize(path);
            this.handler = handler;
        }

        boolean matches(String host, int port, String path) {
            boolean hostOk = this.host.equals("*") || this.host.equals(host) || this.host.equals(host + ":" + port);
            if (!hostOk) {
                return false;
            }
            String p = normalize(path);
            return this.path.endsWith("*") ? p.startsWith(this.path.substring(0, this.path.length() - 1)) : this.path.equals(p);
        }
    }

    /** Starts the server once per JVM (class loader) and points the JVM's proxy and trust settings at it. */
    public static synchronized StubServer start() {
        if (current != null) {
            // Another Robolectric sandbox (class loader) may have pointed the JVM at its own server since.
            try {
                current.pointJvmHere();
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server settings", e);
            }
            return current;
        }
        try {
            StubServer s = new StubServer();
            CoreRoutes.register(s);
            LoginRoutes.register(s);
            PayRoutes.register(s);
            ChannelRoutes.register(s);
            StatRoutes.register(s);
            XiyouRoutes.register(s);
            s.pointJvmHere();
            current = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    private StubServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        pool.execute(this::acceptLoop);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /**
     * Routes requests for {@code host} ("*" for any; "host:port" to take one port only) and {@code path}
     * (a trailing "*" takes every path under it; repeated slashes count as one) to {@code h}.
     * The latest matching route wins, so a test may replace an area's answer.
     */
    public void route(String host, String path, Handler h) {
        routes.add(0, new Route(host, path, h));
    }

    /** The requests the server got, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    /** Stops the server and takes the proxy settings back; the next start() makes a new one. */
    public void stop() {
        synchronized (StubServer.class) {
            if (current == this) {
                current = null;
            }
            for (Map.Entry<String, String> e : savedProperties.entrySet()) {
                if (e.getValue() == null) {
                    System.clearProperty(e.getKey());
                } else {
                    System.setProperty(e.getKey(), e.getValue());
                }
            }
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    private void pointJvmHere() throws Exception {
        String port = String.valueOf(port());
        HeldCertificate authority = certificateAuthority();
        setProperty("http.proxyHost", "127.0.0.1");
        setProperty("http.proxyPort", port);
        setProperty("https.proxyHost", "127.0.0.1");
        setProperty("https.proxyPort", port);
        // Every host goes through the proxy, *.example and the fixed addresses the code names included.
        setProperty("http.nonProxyHosts", "");
        setProperty("javax.net.ssl.trustStore", System.getProperty(TRUST_STORE_PROPERTY));
        setProperty("javax.net.ssl.trustStorePassword", "changeit");
        setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        SSLContext trusting = new HandshakeCertificates.Builder()
                .addTrustedCertificate(authority.certificate()).build().sslContext();
        SSLContext.setDefault(trusting);
        HttpsURLConnection.setDefaultSSLSocketFactory(trusting.getSocketFactory());
    }

    private void setProperty(String key, String value) {
        if (!savedProperties.containsKey(key)) {
            savedProperties.put(key, System.getProperty(key));
        }
        System.setProperty(key, value);
    }

    /**
     * The CA is made once per JVM and kept in a key store file named by a system property, so that the
     * servers of all class loaders (Robolectric sandboxes) sign with the one CA the JVM trusts.
     */
    private static HeldCertificate certificateAuthority() throws Exception {
        synchronized (System.getProperties()) {
            if (ca != null) {
                return ca;
            }
            char[] password = "changeit".toCharArray();
            String path = System.getProperty(CA_STORE_PROPERTY);
            KeyStore ks = KeyStore.getInstance("PKCS12");
            if (path != null && new File(path).exists()) {
                try (FileInputStream in = new FileInputStream(path)) {
                    ks.load(in, password);
                }
                X509Certificate cert = (X509Certificate) ks.getCertificate("ca");
                PrivateKey key = (PrivateKey) ks.getKey("ca", password);
                ca = new HeldCertificate(new KeyPair(cert.getPublicKey(), key), cert);
                return ca;
            }
            ca = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in server CA").build();
            ks.load(null, null);
            ks.setKeyEntry("ca", ca.keyPair().getPrivate(), password, new Certificate[]{ca.certificate()});
            File caStore = File.createTempFile("stand-in-ca", ".p12");
            caStore.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(caStore)) {
                ks.store(out, password);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stand-in-ca", ca.certificate());
            File trustStore = File.createTempFile("stand-in-trust", ".p12");
            trustStore.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                trust.store(out, password);
            }
            System.setProperty(TRUST_STORE_PROPERTY, trustStore.getAbsolutePath());
            System.setProperty(CA_STORE_PROPERTY, caStore.getAbsolutePath());
            return ca;
        }
    }

    private SSLSocketFactory tlsFor(String host) {
        return tlsByHost.computeIfAbsent(host, h -> {
            try {
                HeldCertificate authority = certificateAuthority();
                HeldCertificate leaf = new HeldCertificate.Builder().addSubjectAlternativeName(h)
                        .commonName(h).signedBy(authority).build();
                return new HandshakeCertificates.Builder()
                        .heldCertificate(leaf, authority.certificate()).build().sslSocketFactory();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket s = serverSocket.accept();
                pool.execute(() -> serve(s));
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            OutputStream out = s.getOutputStream();
            String line = readLine(in);
            if (line == null || line.isEmpty()) {
                return;
            }
            String[] parts = line.split(" ");
            Map<String, String> headers = readHeaders(in);
            if ("CONNECT".equalsIgnoreCase(parts[0])) {
                String authority = parts[1];
                int colon = authority.lastIndexOf(':');
                String host = (colon < 0 ? authority : authority.substring(0, colon)).toLowerCase(Locale.ROOT);
                int port = colon < 0 ? 443 : Integer.parseInt(authority.substring(colon + 1));
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
                try (SSLSocket tls = (SSLSocket) tlsFor(host).createSocket(s, host, port, false)) {
                    tls.setUseClientMode(false);
                    tls.startHandshake();
                    InputStream tin = tls.getInputStream();
                    String tline = readLine(tin);
                    if (tline == null || tline.isEmpty()) {
                        return;
                    }
                    answer("https", host, port, tline.split(" "), readHeaders(tin), tin, tls.getOutputStream());
                }
                return;
            }
            answer("http", null, 80, parts, headers, in, out);
        } catch (Exception e) {
            // a client that went away; nothing to answer
        }
    }

    private void answer(String scheme, String tunnelHost, int tunnelPort, String[] requestLine,
                        Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String method = requestLine[0].toUpperCase(Locale.ROOT);
        String target = requestLine.length > 1 ? requestLine[1] : "/";
        String authority = null;
        int schemeEnd = target.indexOf("://");
        if (schemeEnd > 0 && target.indexOf('/') > schemeEnd) {
            scheme = target.substring(0, schemeEnd).toLowerCase(Locale.ROOT);
            int start = schemeEnd + 3;
            int end = start;
            while (end < target.length() && target.charAt(end) != '/' && target.charAt(end) != '?') {
                end++;
            }
            authority = target.substring(start, end);
            target = target.substring(end);
        }
        if (authority == null) {
            authority = header(headers, "Host");
        }
        String host = tunnelHost;
        int port = tunnelHost != null ? tunnelPort : ("https".equals(scheme) ? 443 : 80);
        if (authority != null && !authority.isEmpty()) {
            int at = authority.lastIndexOf('@');
            authority = authority.substring(at + 1);
            int colon = authority.lastIndexOf(':');
            if (colon > 0 && authority.indexOf(']') < colon) {
                host = authority.substring(0, colon);
                port = Integer.parseInt(authority.substring(colon + 1));
            } else {
                host = authority;
                port = "https".equals(scheme) ? 443 : 80;
            }
        }
        host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        String path = target.isEmpty() ? "/" : target;
        String rawQuery = null;
        int q = path.indexOf('?');
        if (q >= 0) {
            rawQuery = path.substring(q + 1);
            path = path.substring(0, q);
        }
        if (path.isEmpty()) {
            path = "/";
        }
        String expect = header(headers, "Expect");
        if (expect != null && expect.equalsIgnoreCase("100-continue")) {
            out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        }
        byte[] body = readBody(headers, in);
        Request request = new Request(scheme, method, host, port, path, rawQuery, headers, body);
        requests.add(request);

        Reply reply = null;
        for (Route r : routes) {
            if (r.matches(host, port, path)) {
                try {
                    reply = r.handler.handle(request);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    reply = Reply.text(sw.toString()).status(500);
                }
                break;
            }
        }
        if (reply == null) {
            System.out.println("stand-in server: no route for " + request);
            reply = Reply.text("no route for " + request).status(404);
        }
        byte[] replyBody = "HEAD".equals(method) ? new byte[0] : reply.body();
        StringBuilder head = new StringBuilder();
        head.append("HTTP/1.1 ").append(reply.status()).append(' ').append(reason(reply.status())).append("\r\n");
        if (reply.contentType() != null) {
            head.append("Content-Type: ").append(reply.contentType()).append("\r\n");
        }
        head.append("Content-Length: ").append(reply.body().length).append("\r\n");
        // Only one request is served per connection and every reply carries Connection: close,
        // whereas an HTTP/1.1 server keeps a connection open by default; a client must open a new
        // connection for each request.
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(replyBody);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 201: return "Created";
            case 204: return "No Content";
            case 206: return "Partial Content";
            case 302: return "Found";
            case 400: return "Bad Request";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 500: return "Internal Server Error";
            // Codes not listed here get the reason phrase "Status" instead of their standard
            // phrase, so clients should go by the number.
            default: return "Status";
        }
    }

    private static String header(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    private static byte[] readBody(Map<String, String> headers, InputStream in) throws IOException {
        String te = header(headers, "Transfer-Encoding");
        if (te != null && te.toLowerCase(Locale.ROOT).contains("chunked")) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while (true) {
                String size = readLine(in);
                if (size == null) {
                    break;
                }
                int semi = size.indexOf(';');
                int n = Integer.parseInt((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                if (n == 0) {
                    readHeaders(in);
                    break;
                }
                body.write(readFully(in, n));
                readLine(in);
            }
            return body.toByteArray();
        }
        String length = header(headers, "Content-Length");
        return length == null ? new byte[0] : readFully(in, Integer.parseInt(length.trim()));
    }

    private static byte[] readFully(InputStream in, int n) throws IOException {
        byte[] b = new byte[n];
        int off = 0;
        while (off < n) {
            int r = in.read(b, off, n - off);
            if (r < 0) {
                throw new IOException("body cut short");
            }
            off += r;
        }
        return b;
    }

    private static Map<String, String> readHeaders(InputStream in) throws IOException {
        Map<String, String> headers = new LinkedHashMap<>();
        String line;
        while ((line = readLine(in)) != null && !line.isEmpty()) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.putIfAbsent(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
            }
        }
        return headers;
    }

    /** Reads one line byte by byte, so that nothing past it (a TLS hello, a body) is taken. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    static String normalize(String path) {
        return path.replaceAll("/{2,}", "/");
    }
}
