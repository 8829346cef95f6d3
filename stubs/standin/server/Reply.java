/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. A reply the stand-in server sends (always with Content-Length).
 */
package standin.server;

import java.nio.charset.StandardCharsets;

public final class Reply {
    private int status = 200;
    private final String contentType;
    private final byte[] body;

    private Reply(String contentType, byte[] body) {
        this.contentType = contentType;
        this.body = body == null ? new byte[0] : body;
    }

    public static Reply json(String json) {
        return bytes("application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply text(String text) {
        return bytes("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(contentType, body);
    }

    /** Sets the status code, e.g. {@code Reply.text("gone").status(404)}. */
    public Reply status(int code) {
        status = code;
        return this;
    }

    public int status() {
        return status;
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return body;
    }
}
