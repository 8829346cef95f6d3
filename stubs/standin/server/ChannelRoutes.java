/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. The channel area (issue 9) fills this file with the endpoints its jobs call.
 */
package standin.server;

public final class ChannelRoutes {
    private ChannelRoutes() {
    }

    static void register(StubServer s) {
    }
}
