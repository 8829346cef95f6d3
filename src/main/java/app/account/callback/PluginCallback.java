/*
 * A callback type with no state; implementers receive both events and return nothing.
 */
package app.account.callback;

/** Pay plugin check: the install panel is needed, then the outcome (true: go on paying). */
public interface PluginCallback {
    void onPluginRequired();

    void onPluginResult(boolean continuePay);
}
