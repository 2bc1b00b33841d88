/*
 * Checks BitmapLoader's three ways in: a path, a drawable resource and an asset. The tests pass a
 * target size or none and read back the decoded width and height. These show the sample size
 * chosen and the EXIF turn applied, and null comes back for a missing file or asset. The last test
 * sets the activity manager's memory class to steer sampling when no size is given.
 */
package com.elrinix.zombiephoto.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.elrinix.zombiephoto.R;
import com.elrinix.zombiephoto.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapLoaderTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String photo(String name, int width, int height) throws IOException {
        return TestPhotos.write(new File(context.getCacheDir(), name), width, height).getPath();
    }

    @Test
    public void loadDownsamplesTowardTheSizeAndTurnsUpright() throws IOException {
        // Halves of 200 stay above 100 only at sample 1, so the sample is 2.
        Bitmap sampled = BitmapLoader.load(context, new int[]{100, 100}, photo("big.jpg", 400, 400));
        assertEquals(200, sampled.getWidth());
        assertEquals(200, sampled.getHeight());

        // The EXIF tag is written into the file after encoding, so the quarter turn must swap 40 x
        // 20 to 20 x 40.
        String rotated = photo("rotated.jpg", 40, 20);
        ExifInterface exif = new ExifInterface(rotated);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap upright = BitmapLoader.load(context, new int[]{720, 720}, rotated);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());

        // A path with no file behind it gives null rather than throwing.
        assertNull(BitmapLoader.load(context, new int[]{720, 720}, new File(context.getCacheDir(), "none.jpg").getPath()));
    }

    @Test
    public void loadFromResourceDownsamplesAndMissingAssetGivesNull() {
        // star is 48 x 48: halves of 24 stay above 10 up to sample 2, so the sample is 4.
        Bitmap star = BitmapLoader.loadFromResource(context, new int[]{10, 10}, R.drawable.star);
        assertEquals(12, star.getWidth());

        assertNull(BitmapLoader.loadFromAsset(context, new int[]{10, 10}, "none.png"));
    }

    @Test
    public void loadSamplesByFreeMemory() throws Exception {
        // 1024 x 1024 pixels at 4 bytes each is 4 MB decoded.
        String path = photo("four_mb.jpg", 1024, 1024);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        // A memory class far above any heap in use leaves room for the full size, so no sampling
        // happens.
        shadowOf(am).setMemoryClass(Integer.MAX_VALUE / 2);
        assertEquals(1024, BitmapLoader.load(context, path).getWidth());

        // 4 MB against the 1 MB floor: halving each side once gives 1 MB.
        shadowOf(am).setMemoryClass(0);
        assertEquals(512, BitmapLoader.load(context, path).getWidth());
    }
}
