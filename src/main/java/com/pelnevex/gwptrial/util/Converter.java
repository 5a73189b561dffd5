/*
 * Converts density-independent pixels to whole screen pixels.
 */
package com.pelnevex.gwptrial.util;

import android.content.Context;

public class Converter {

    public static int dipToPixel(float dip, Context context) {

        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to nearest: 10 dip at density 1.5 gives 15, and 3 dip at 1.5 gives 5 (4.5 rounds
        // up).
        int pixel = Math.round(dip * density);
        return pixel;

    }

}
