/*
 * Launches one activity the way the app would and dumps what it shows. For the home screen it
 * first copies each given photo into the pictures folder the grid reads; for SaveActivity the
 * first photo becomes the intent's data. After settling, print walks the decor view's tree, and
 * the same root is drawn into a bitmap.
 */
package com.elrinix.zombiephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The README's start, not a test (left out of the default run): starts -Dactivity (MainActivity or
 * SaveActivity) on the photos in -Dphoto (comma separated), prints the visible texts and writes
 * the window to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // An unset property gives [""], and the empty entry is skipped below.
        String[] photos = System.getProperty("photo", "").split(",");
        Class<? extends Activity> type = MainActivity.class;
        Intent intent = new Intent();
        if ("SaveActivity".equals(System.getProperty("activity"))) {
            type = SaveActivity.class;
            // Only the first path is used; a missing -Dphoto leaves an empty path here.
            intent.setData(Uri.fromFile(new File(photos[0])));
        } else {
            // The home screen lists the photos saved earlier in the app's pictures folder.
            File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            for (String photo : photos) {
                if (!photo.isEmpty()) {
                    File from = new File(photo);
                    // Files.copy without options throws FileAlreadyExistsException when a file of
                    // that name is already in the folder.
                    Files.copy(from.toPath(), new File(dir, from.getName()).toPath());
                }
            }
        }
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        TestPhotos.settle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the decor view's laid-out size; ARGB_8888 keeps transparency in the
        // PNG.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth first, in child order: an invisible or gone view hides its whole subtree, and any
     * TextView subclass, such as a Button, prints its text.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
