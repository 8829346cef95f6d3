/*
 * Looks up resource ids by name at runtime within the app's own package, with one method per
 * resource type, through Resources.getIdentifier. A name that doesn't exist yields 0, not an
 * exception, so callers must check for 0 before use.
 */
package com.pelvitix.proxy.Utils;

import android.content.Context;

/**
 * @descrip :读取资源id
 */

public class ResourceUtils {

    /**
     * 读取string资源id
     */
    public static int readString(Context context, String resName) {
        // The type argument is only the default, so resName is normally the bare entry name.
        return context.getResources().getIdentifier(resName, "string",
                context.getPackageName());

    }

    public static int readDrawable(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "drawable",
                context.getPackageName());
    }

    public static int readId(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "id",
                context.getPackageName());
    }

    public static int readStyle(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "style",
                context.getPackageName());

    }

    public static int readLayout(Context context, String resName) {
        return context.getResources().getIdentifier(resName, "layout",
                context.getPackageName());
    }

}
