/*
 * Writes solid red JPEG files of a given size and waits for pending main-looper and background
 * work.
 */
package com.elrinix.zombiephoto;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** Photos made for a run, and a wait for the main looper and Glide's threads. */
public final class TestPhotos {
    public static File write(File file, int width, int height) throws IOException {
        // Creates missing parent folders, such as the pictures folder before the activity first
        // lists it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * 25 rounds of 20 ms: main-looper time advances about 500 ms while real time passes for
     * Glide's threads to post their results.
     */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
