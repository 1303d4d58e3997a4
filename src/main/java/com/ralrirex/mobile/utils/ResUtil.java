/*
 * Resolves resource IDs by name at runtime with Resources.getIdentifier, searching the calling
 * context's own package, with one method per resource type. Each method returns 0 when no resource
 * of that name and type exists, so callers that pass the result straight to a lookup such as
 * getString get an exception for an unknown name.
 */
package com.ralrirex.mobile.utils;

import android.content.Context;

public class ResUtil {

    /**
     * The second argument of getIdentifier is the resource type folder name, such as "layout".
     */
    public static int getLayoutId(Context context, String layoutName) {
        return context.getResources().getIdentifier(layoutName, "layout", context.getPackageName());
    }

    public static int getId(Context context, String idName) {
        return context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "drawable",
                context.getPackageName());
    }

    public static int getColorId(Context context, String colorName) {
        return context.getResources().getIdentifier(colorName, "color",
                context.getPackageName());
    }

    /**
     * MediaProjectionUtils uses this to find the screenshot-success toast text.
     */
    public static int getStringId(Context context, String stringName) {
        return context.getResources().getIdentifier(stringName, "string",
                context.getPackageName());
    }

    public static int getStringArrayId(Context context, String arrayName) {
        return context.getResources().getIdentifier(arrayName, "array",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String styleName) {
        return context.getResources().getIdentifier(styleName, "style",
                context.getPackageName());
    }

    public static int getAnimId(Context context, String animName) {
        return context.getResources().getIdentifier(animName, "anim",
                context.getPackageName());
    }

    public static int getStyleableId(Context context, String styleableName) {
        return context.getResources().getIdentifier(styleableName, "styleable",
                context.getPackageName());
    }
}
