package com.ralrirex.mobile.utils;

import android.content.Context;

public class ResUtil {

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

    public static int getColorId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "color",
                context.getPackageName());
    }

    public static int getStringId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "string",
                context.getPackageName());
    }

    public static int getStringArrayId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "array",
                context.getPackageName());
    }

    public static int getStyleId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "style",
                context.getPackageName());
    }

    public static int getAnimId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "anim",
                context.getPackageName());
    }

    public static int getStyleableId(Context context, String drawableName) {
        return context.getResources().getIdentifier(drawableName, "styleable",
                context.getPackageName());
    }
}
