/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The statistics upload servers: they take the gzip XML batches
 * of stored records (<list><c1>header</c1><c2><cc>record</cc>...</c2></list>) and answer the reply the
 * SDK's ResultParser reads, echoing the batch's post id; a batch that isn't gzip XML gets 400.
 */
package standin.server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class StatRoutes {
    /** The hosts of normal batches (path /v2/d.ashx, or /v2/d2.ashx with the post-log switch on). */
    public static final String[] HOSTS = {"tj01.stat-a.example", "tj01.stat-b.example", "tj02.stat-a.example", "tj02.stat-b.example"};
    /** The hosts of exception batches (path /tj/q.ashx). */
    public static final String[] EXCEPTION_HOSTS = {"zu01.stat-a.example", "zu01.stat-b.example"};

    private StatRoutes() {
    }

    static void register(StubServer s) {
        for (String host : HOSTS) {
            s.route(host, "/v2/d.ashx", StatRoutes::batch);
            s.route(host, "/v2/d2.ashx", StatRoutes::batch);
        }
        for (String host : EXCEPTION_HOSTS) {
            s.route(host, "/tj/q.ashx", StatRoutes::batch);
        }
    }

    /** The batch as the SDK wrote it, unzipped. */
    public static String packet(Request r) throws Exception {
        return new String(new GZIPInputStream(new ByteArrayInputStream(r.body())).readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Takes a batch: strategy 0x30 (upload on payment and login results), poll interval 180000 ms and
     * one extra round per poll (the SDK's own defaults), and the batch's post id (header t00).
     */
    public static Reply batch(Request r) {
        String postId;
        try {
            Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(packet(r).getBytes(StandardCharsets.UTF_8)));
            postId = d.getElementsByTagName("t00").item(0).getTextContent();
        } catch (Exception e) {
            return Reply.text("bad batch: " + e).status(400);
        }
        return Reply.bytes("text/xml; charset=utf-8", ("<result><type>48</type><param>180000</param><postId>" + postId
                + "</postId><maxTimes>1</maxTimes></result>").getBytes(StandardCharsets.UTF_8));
    }
}
