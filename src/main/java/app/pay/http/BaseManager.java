/*
 * HttpClient2 calls at most one of these per request, on the main thread.
 */
package app.pay.http;

/** Receives the result of a server request: the parsed data, or an error code and message. */
public abstract class BaseManager<T> {

    public abstract void onError(int id, int errorCode, String errorMsg);

    public abstract void onSuccess(int id, T result);
}
