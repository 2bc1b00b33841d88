/*
 * Reads the screen's pixel width and turns dp values into pixels.
 */
package com.elrinix.zombiephoto.other;

import android.content.Context;

public class DisplayUtil {
    public static int getDisplayWidthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds: 3 dp at density 1.5 gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
