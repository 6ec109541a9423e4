/*
 * Static colour helpers on packed ARGB ints, used to fade a colour or to decide whether it reads
 * as light.
 */
package com.taltevio.library.colorpicker.utils;

import android.graphics.Color;

public abstract class TintUtils {

    /**
     * Scales the color's alpha by factor, e.g. white with 0.7f gives alpha 179.
     */
    public static int adjustAlpha(int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Light when the perceived brightness (weights 0.299, 0.587, 0.114) is at least half; alpha
     * is not considered.
     */
    public static boolean isColorLight(int color) {
        // Darkness is 1 minus weighted brightness. Pure red (255, 0, 0) gives 1 - 0.299 = 0.701,
        // so red counts as dark.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.5;
    }
}
