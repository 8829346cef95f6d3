/*
 * A thrown JSONException reaches HttpClient2's catch and is reported as error code -1.
 */
package app.pay.http.parser;

import org.json.JSONException;
import org.json.JSONObject;

/** Turns the "data" object of a server answer into a model. */
public interface ResponseParser<T> {
    T parse(JSONObject data) throws JSONException;
}
