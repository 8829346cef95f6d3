/*
 * Gives the callback.PluginCallback interface a nested name, adding no methods of its own.
 */
package app.account;

/** Holds the plugin check callback under the name the pay screen uses. */
public class PluginHelper {
    public interface PluginCallback extends app.account.callback.PluginCallback {
    }
}
