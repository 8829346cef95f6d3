/*
 * Stand-in: part of the plain stand-in for the game SDK's, channel's, statistics' and pay servers,
 * which lets the project's code run here. A route's answer to one request.
 */
package standin.server;

@FunctionalInterface
public interface Handler {
    Reply handle(Request r) throws Exception;
}
