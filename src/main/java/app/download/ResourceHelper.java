/*
 * Resolves resource ids by name at runtime through getIdentifier against the host package. The
 * SDK's resources must therefore be merged into the app, and AppContext must be set first. A name
 * that is not found yields 0, which callers must check before inflating or reading.
 */
package app.download;

import android.content.Context;

/** Looks up the SDK's resources by name in the host app's package. */
public class ResourceHelper {

    private static int find(String name, String type) {
        Context context = AppContext.getContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(String name) {
        return find(name, "layout");
    }

    public static int getViewId(String name) {
        return find(name, "id");
    }

    public static int getStringId(String name) {
        return find(name, "string");
    }

    public static int getDrawableId(String name) {
        return find(name, "drawable");
    }

    public static int getStyleId(String name) {
        return find(name, "style");
    }
}
