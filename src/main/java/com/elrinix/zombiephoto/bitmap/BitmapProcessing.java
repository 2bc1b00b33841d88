/*
 * Reads the EXIF orientation tag of a photo file and builds a matrix that undoes it. It returns a
 * new bitmap drawn through that matrix, or the input itself when no turn or mirror is needed.
 */
package com.elrinix.zombiephoto.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Turns decoded bitmaps upright from their file's EXIF orientation.
 */
public class BitmapProcessing {
    /**
     * A normal or absent orientation gives the bitmap back as it is; an unreadable file throws.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Transpose and transverse are a quarter turn plus a mirror; postScale runs after the
            // rotation, so the mirror applies to the already turned image.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        // A 90 or 270 turn swaps the sides, so a 40 x 20 bitmap comes back 20 x 40; filter true
        // smooths the resampled pixels; the input bitmap is not recycled here.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
