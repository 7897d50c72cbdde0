package com.telritec.mobile.utils.helper;

import android.graphics.Color;

/**
 * Color helpers.
 */
public class ColorHelper {

    /**
     * Darkens a color by scaling its red, green and blue components; alpha is kept.
     *
     * @param color  The color to darken
     * @param factor The scale of each component, between 0 (black) and 1 (unchanged); e.g. 0.5
     *               halves every component
     * @return The darker color
     */
    public static int darkerColor(int color, float factor) {
        return Color.argb(Color.alpha(color),
                          (int) (Color.red(color) * factor),
                          (int) (Color.green(color) * factor),
                          (int) (Color.blue(color) * factor));
    }
}
