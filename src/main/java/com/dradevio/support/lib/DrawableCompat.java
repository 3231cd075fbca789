package com.dradevio.support.lib;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;

/**
 * Loads drawables the same way on every API level. Written in Java: the callers use the result
 * both as a possibly-missing and as a present drawable, which only a Java return type admits.
 */
public final class DrawableCompat {

    private DrawableCompat() {
    }

    /** The drawable of resId for theme (null: no theme); null when the id is unknown. */
    public static Drawable getDrawable(Resources resources, int resId, Resources.Theme theme) {
        if (resources == null || resId == 0) {
            return null;
        }
        try {
            return ResourcesCompat.getDrawable(resources, resId, theme);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
