/*
 * Starts SaveActivity on a 300 x 200 photo and checks its preview, its toolbar, the three quick
 * share slots, the more button with the interstitial after it, the rating dialog on back and on
 * the toolbar's cross, and the native ad banner. The ad classes post their callbacks to the main
 * looper, so tests idle that looper before they look at results.
 */
package com.elrinix.zombiephoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveActivityTest {
    /**
     * One file in the app's cache folder, rewritten by each start call, so every test shares the
     * same path and URI.
     */
    private final File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "saved.jpg");

    /**
     * The intent's data is the photo's file URI; setup and visible run the activity up to a shown
     * window, and idling the main looper then delivers the posted ad loads.
     */
    private SaveActivity start(Intent intent) throws Exception {
        TestPhotos.write(photo, 300, 200);
        intent.setClass(RuntimeEnvironment.getApplication(), SaveActivity.class).setData(Uri.fromFile(photo));
        SaveActivity activity = Robolectric.buildActivity(SaveActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Share buttons start a chooser wrapping an ACTION_SEND intent; this asserts both actions and
     * returns the inner one.
     */
    private static Intent shared(Intent started) {
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
        Intent share = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    @Test
    public void showsThePhotoUnderTheDefaultToolbar() throws Exception {
        SaveActivity activity = start(new Intent());
        View preview = activity.findViewById(R.id.ivsharephoto);
        BitmapDrawable drawable = (BitmapDrawable) ((ImageView) preview).getDrawable();
        assertEquals(300, drawable.getBitmap().getWidth());
        // The preview is expected square, one third of the screen width on each side.
        int side = activity.getResources().getDisplayMetrics().widthPixels / 3;
        assertEquals(side, preview.getWidth());
        assertEquals(side, preview.getHeight());
        assertTrue(preview.getTop() >= activity.findViewById(R.id.toolbar).getBottom());
        assertEquals(activity.getString(R.string.savephoto),
                ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void toolbarTakesColoursAndTitleFromTheExtras() throws Exception {
        // The extra keys carry the ucrop prefix; without the title extra the title falls back to
        // the savephoto string, as the previous test checks.
        SaveActivity activity = start(new Intent()
                .putExtra("com.yalantis.ucrop.ToolbarColor", Color.RED)
                .putExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", Color.BLUE)
                .putExtra("com.yalantis.ucrop.UcropToolbarTitleText", "Zombie"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(Color.RED, ((ColorDrawable) toolbar.getBackground()).getColor());
        TextView title = activity.findViewById(R.id.toolbar_title);
        assertEquals("Zombie", title.getText().toString());
        assertEquals(Color.BLUE, title.getCurrentTextColor());
        // The navigation icon is tinted with the widget colour in SRC_ATOP mode, so it keeps its
        // own alpha and takes the colour.
        assertEquals(new PorterDuffColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP),
                toolbar.getNavigationIcon().getColorFilter());
    }

    @Test
    public void quickShareSlotsPutPreferredAppsFirst() throws Exception {
        // Each package gets one activity with a filter for sending images, so the package manager
        // lists all three as share targets.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType("image/*");
        String[] registered = {"com.other.app", "com.whatsapp", "com.instagram.android"};
        for (String pack : registered) {
            ComponentName component = new ComponentName(pack, pack + ".Share");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        }
        SaveActivity activity = start(new Intent());

        int[] slots = {R.id.ivshare1, R.id.ivshare2, R.id.ivshare3};
        // Instagram and WhatsApp are registered after com.other.app, yet they must fill the first
        // two slots in that order, with the other app after them.
        String[] expected = {"com.instagram.android", "com.whatsapp", "com.other.app"};
        for (int i = 0; i < slots.length; i++) {
            activity.findViewById(slots[i]).performClick();
            Intent share = shared(shadowOf(activity).getNextStartedActivity());
            assertEquals(expected[i], share.getComponent().getPackageName());
            assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void moreStartsAChooserThenTheInterstitial() throws Exception {
        SaveActivity activity = start(new Intent());
        activity.findViewById(R.id.ivsharemore).performClick();
        Intent share = shared(shadowOf(activity).getNextStartedActivity());
        assertEquals(Uri.fromFile(photo), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Idling runs the posted interstitial callbacks; the test takes a "Display" log entry
        // under this tag as the sign the ad was shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("fb_Error_msg").stream().anyMatch(log -> log.msg.equals("Display")));
    }

    @Test
    public void backAndTheCrossOpenTheRatingDialog() throws Exception {
        SaveActivity activity = start(new Intent());
        // Back opens the rating dialog; its positive button must open the store page for this
        // package through a market URI.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.elrinix.zombiephoto"), store.getData());
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent no
        // installed activity answers, so the same store intent now fails and the activity must
        // show the toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No app store found", ShadowToast.getTextOfLatestToast());

        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar's navigation cross is its ImageButton child; clicking each such child opens
        // the same rating dialog.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The negative button leaves for the home screen: MainActivity is started and this
        // activity finishes.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeAdShowsInTheBanner() throws Exception {
        SaveActivity activity = start(new Intent());
        ViewGroup banner = activity.findViewById(R.id.banner_container01);
        // Once its posted load has run, the native ad fills the banner with one inflated layout
        // that holds a title view.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0).findViewById(R.id.native_ad_title) != null);
    }
}
