package com.elrinix.zombiephoto.other;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManagement {
    /**
     * Memory in MB the app can still give to a bitmap: its memory class less the heap it already
     * uses, never below 1.
     */
    public static float free(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        Runtime runtime = Runtime.getRuntime();
        float used = (runtime.totalMemory() - runtime.freeMemory()) / 1024.0F / 1024.0F;
        // The floor keeps the result positive even when the used heap exceeds the memory class, as
        // with class 0.
        return Math.max(1.0F, am.getMemoryClass() - used);
    }
}
