/*
 * Decodes images from a file path, an asset or a resource into bitmaps reduced toward a target
 * size. Each loader makes two passes: a bounds-only decode reads the width and height, a
 * power-of-two inSampleSize is chosen from them, and the real decode then runs with that sample
 * size. One file loader picks the sample size from free memory instead of a target size. Both file
 * loaders pass the result and its path to BitmapProcessing.modifyOrientation and return what it
 * gives back, while the asset and resource loaders return the decoded bitmap directly.
 */
package com.elrinix.zombiephoto.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.elrinix.zombiephoto.other.MemoryManagement;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class BitmapLoader {
    /**
     * Class-wide stream for the second asset decode, kept so the OutOfMemoryError handler can
     * close it.
     */
    private static InputStream istr;

    /**
     * deviceSize holds the target width at index 0 and the height at index 1. Any exception or
     * OutOfMemoryError along the way makes this method return null instead of throwing.
     */
    public static Bitmap load(Context context, int[] deviceSize,
                              String source) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inNativeAlloc is set through reflection only below Honeycomb, and here a failure to
            // find it falls into the catch below, so the method returns null.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Field inNativeAlloc = options.getClass().getField("inNativeAlloc");
                inNativeAlloc.setBoolean(options, true);
            }
            // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and
            // allocates no pixels.
            options.inJustDecodeBounds = true;
            options.inScaled = false;
            BitmapFactory.decodeFile(source, options);
            int imgHeight = options.outHeight;
            int imgWidth = options.outWidth;
            int imgScale = 1;
            int targetWidth = deviceSize[0];
            int targetHeight = deviceSize[1];

            // Largest power-of-two sample size that keeps both halves above the target
            if (imgHeight > targetHeight || imgWidth > targetWidth) {
                final int halfHeight = imgHeight / 2;
                final int halfWidth = imgWidth / 2;
                // For example, take a 4000x3000 image with a 480x800 target. The halves are 2000
                // and 1500, and both exceed the target, so the scale becomes 2. Then 750 is not
                // above 800, so the loop stops at 2 and the image decodes at 2000x1500.
                while ((halfHeight / imgScale) > targetHeight
                        && (halfWidth / imgScale) > targetWidth) {
                    imgScale *= 2;
                }
            }
            options.inSampleSize = imgScale;
            // inJustDecodeBounds must be cleared before the second decode, or that decode would
            // again return no pixels.
            options.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(source, options);
            return BitmapProcessing.modifyOrientation(bmp, source);
        } catch (Exception e) {
            return null;
        } catch (OutOfMemoryError e) {
            return null;
        }

    }

    /**
     * Uses the same sizing as the file loader but reads an asset path. The stream is opened twice
     * because the bounds pass reads the first one through. An IOException or OutOfMemoryError on
     * the second pass leaves the result null.
     */
    public static Bitmap loadFromAsset(Context context, int[] deviceSize,
                                       String source) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field inNativeAlloc = options.getClass().getField("inNativeAlloc");
                inNativeAlloc.setBoolean(options, true);
            } catch (Exception e) {
            }
        }

        options.inJustDecodeBounds = true;
        options.inScaled = false;
        AssetManager assets = context.getAssets();
        try {
            InputStream istr = assets.open(source);
            BitmapFactory.decodeStream(istr, null, options);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }

        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;


        int imgScale = 1;
        int targetWidth = deviceSize[0];
        int targetHeight = deviceSize[1];

        if (imgHeight > targetHeight || imgWidth > targetWidth) {
            final int halfHeight = imgHeight / 2;
            final int halfWidth = imgWidth / 2;
            while ((halfHeight / imgScale) > targetHeight
                    && (halfWidth / imgScale) > targetWidth) {
                imgScale *= 2;
            }
        }

        options.inSampleSize = imgScale;
        options.inJustDecodeBounds = false;

        try {
            istr = assets.open(source);
            bitmap = BitmapFactory.decodeStream(istr, null, options);
            istr.close();
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            try {
                istr.close();
            } catch (IOException ignored) {
            }
        }
        return bitmap;
    }

    /**
     * Uses the same two-pass sizing for a resource id, with no stream to manage. An
     * OutOfMemoryError on the second pass leaves the result null.
     */
    public static Bitmap loadFromResource(Context context, int[] deviceSize,
                                          int res) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field inNativeAlloc = options.getClass().getField("inNativeAlloc");
                inNativeAlloc.setBoolean(options, true);
            } catch (Exception e) {
            }
        }

        options.inJustDecodeBounds = true;
        options.inScaled = false;
        Resources resources = context.getResources();
        try {

            BitmapFactory.decodeResource(resources, res, options);

        } catch (OutOfMemoryError e) {
        }

        int imgHeight = options.outHeight;
        int imgWidth = options.outWidth;


        int imgScale = 1;
        int targetWidth = deviceSize[0];
        int targetHeight = deviceSize[1];

        if (imgHeight > targetHeight || imgWidth > targetWidth) {
            final int halfHeight = imgHeight / 2;
            final int halfWidth = imgWidth / 2;
            while ((halfHeight / imgScale) > targetHeight
                    && (halfWidth / imgScale) > targetWidth) {
                imgScale *= 2;
            }
        }

        options.inSampleSize = imgScale;
        options.inJustDecodeBounds = false;

        try {
            bitmap = BitmapFactory.decodeResource(resources, res, options);
        } catch (OutOfMemoryError e) {

        }
        return bitmap;
    }

    /**
     * Unlike the sized loader, errors from decoding or from orientation handling reach the caller
     * as thrown exceptions; only the reflection step is guarded.
     */
    public static Bitmap load(Context context, String source) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field inNativeAlloc = opts.getClass().getField("inNativeAlloc");
                inNativeAlloc.setBoolean(opts, true);
            } catch (Exception e) {
            }
        }
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, opts);

        // Smallest power-of-two sample size that fits the decoded size in MB into the free memory:
        // each step quarters it, so the exponent is the base-4 log of their ratio, rounded up.
        opts.inSampleSize = (int) Math.pow(2.0,
                Math.ceil(Math.log((float) opts.outWidth * opts.outHeight * 4.0F / 1024.0F / 1024.0F
                        / MemoryManagement.free(context)) / Math.log(4.0)));
        // For a 4000x3000 image the product is 48,000,000, which is about 45.8 after the two
        // divisions. If free returns 12, the ratio is about 3.8, its base-4 log is about 0.96 and
        // rounds up to 1, so the sample size is 2. A ratio at or below 1 gives 1 or a fraction
        // cast to 0, and BitmapFactory treats any value up to 1 as 1.
        opts.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(source, opts);
        return BitmapProcessing.modifyOrientation(bmp, source);
    }

}
