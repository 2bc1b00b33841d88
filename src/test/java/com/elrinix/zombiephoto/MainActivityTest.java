/*
 * Runs MainActivity under Robolectric on two photos written into its pictures folder and drives
 * the thumbnail, share and delete views of the grid cells. Setup fixes the files' modification
 * times, so the newer 60 x 40 photo takes cell 0 and the older 40 x 60 one takes cell 1. After
 * each click the test waits on TestPhotos.settle, so that loaded images and dialogs arrive before
 * the checks.
 */
package com.elrinix.zombiephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private File older;
    private File newer;
    private MainActivity activity;
    private GridView grid;

    @Before
    public void start() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        older = TestPhotos.write(new File(dir, "older.jpg"), 40, 60);
        // The times differ so the newest-first sort has a fixed order; only their order matters,
        // not the values.
        older.setLastModified(1000000);
        newer = TestPhotos.write(new File(dir, "newer.jpg"), 60, 40);
        newer.setLastModified(2000000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        grid = activity.findViewById(R.id.gridview);
        TestPhotos.settle();
    }

    /**
     * Finds a view by id inside a grid cell and clicks it, then settles; cell indexes follow the
     * grid's current children, so they shift after a delete.
     */
    private void click(int cell, int view) throws InterruptedException {
        grid.getChildAt(cell).findViewById(view).performClick();
        TestPhotos.settle();
    }

    @Test
    public void gridShowsEachPhotoWithItsThumbnail() {
        assertEquals(2, grid.getChildCount());
        ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.imgIcon);
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingAThumbnailShowsThePhotoFullScreen() throws Exception {
        click(0, R.id.imgIcon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView full = dialog.findViewById(R.id.imgDisplay);
        // Width 60 rather than 40 shows the dialog opened the newer photo, the one in cell 0.
        assertEquals(60, ((BitmapDrawable) full.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void shareSendsThePhotoWithTheStoreLink() throws Exception {
        click(0, R.id.imgShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.elrinix.zombiephoto"));
    }

    @Test
    public void deleteAsksFirstAndRemovesTheFileAndItsCell() throws Exception {
        click(0, R.id.imgDelete);
        // The negative button must leave both the file and its cell in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestPhotos.settle();
        assertTrue(newer.exists());
        assertEquals(2, grid.getChildCount());

        // With the newer photo gone, cell 0 now holds the older one, so this third delete removes
        // it.
        click(0, R.id.imgDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPhotos.settle();
        assertFalse(newer.exists());
        assertEquals(1, grid.getChildCount());
        // The deletion broadcasts a media scan request naming the removed file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(newer), scan.getData());
        // No toast while one photo remains; the "No Image Found.." toast comes only once the last
        // one is deleted.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        click(0, R.id.imgDelete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestPhotos.settle();
        assertFalse(older.exists());
        assertEquals(0, grid.getChildCount());
        assertEquals("No Image Found..", ShadowToast.getTextOfLatestToast());
    }
}
