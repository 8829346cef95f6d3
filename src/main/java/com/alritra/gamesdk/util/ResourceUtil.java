/*
 * Resolves resource names to ids in the host app's package at run time. Every typed getter funnels
 * into getIdentifier with its resource type. getDimens and getString also fetch the value itself.
 */
package com.alritra.gamesdk.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, so the SDK code needs no R class of its own.
 * An unknown name gives 0 (or null for getString).
 */
public class ResourceUtil {

    private static int getIdentifier(Context context, String name, String type) {
        // The search runs in the package of the given context, so SDK resources must be merged
        // into that app. It returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    /** The dimension in pixels, 0 for an unknown name. */
    public static int getDimens(Context context, String name) {
        int id = getIdentifier(context, name, "dimen");
        // getDimensionPixelSize converts to whole pixels for the current display, so the same name
        // gives different numbers at different densities.
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? null : context.getString(id);
    }
}
