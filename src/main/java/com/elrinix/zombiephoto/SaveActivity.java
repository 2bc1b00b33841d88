package com.elrinix.zombiephoto;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.joinersa.oooalertdialog.Animation;
import br.com.joinersa.oooalertdialog.OnClickListener;
import br.com.joinersa.oooalertdialog.OoOAlertDialog;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.elrinix.zombiephoto.bitmap.BitmapLoader;
import com.elrinix.zombiephoto.other.DisplayUtil;
import com.elrinix.zombiephoto.other.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SaveActivity extends AppCompatActivity {
    /**
     * Toolbar colors and title come from Intent extras in setupViews, and setupAppBar applies
     * them, so setupViews must run before them.
     */
    private int mToolbarWidgetColor;
    private int mToolbarColor;
    private String mToolbarTitle;

    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    private LinearLayout adView;

    private InterstitialAd interstitialAd;

    /**
     * Absolute path of the saved image, used for the preview and for every share Intent built
     * here.
     */
    private String pathSaved;

    /**
     * Activities that accept an image share, queried once in onCreate and reordered in place by
     * mergeAll.
     */
    private List<ResolveInfo> listResolve;

    /**
     * Scratch lists used only while merging: the package names matched so far and the resolved
     * activities in their new order.
     */
    private List<String> matchedPackages;
    private List<ResolveInfo> orderedTargets;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);

        // The ad's onAdLoaded reads nativeAdContainer, which is assigned on the next line after
        // the load has been started.
        ShowNative();
        nativeAdContainer = findViewById(R.id.banner_container01);

        initFBInterstitial(this);
        loadFBInterstitial();

        //Intent
        Intent intent = getIntent();
        //Views Setup
        setupViews(intent);

        int width = DisplayUtil.getDisplayWidthPixels(this);
        // Preview side is one third of the screen width: on a 1080 px wide display the image view
        // is 360 x 360 px.
        int previewSize = width / 3;

        int padding = DisplayUtil.dip2px(this, 10.0F);

        Typeface font = Typeface.createFromAsset(getAssets(), Util.FONT_MAIN);

        ImageView ivShare = findViewById(R.id.ivsharephoto);

        RelativeLayout.LayoutParams lpShare = new RelativeLayout.LayoutParams(previewSize, previewSize);
        // Places the preview under the toolbar, centered, with a 10 dp top margin converted to
        // pixels.
        lpShare.addRule(RelativeLayout.BELOW, R.id.toolbar);
        lpShare.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        lpShare.setMargins(0, padding, 0, 0);

        ivShare.setLayoutParams(lpShare);

        //Image Path
        File path = new File(intent.getData().getPath());
        // The data Uri's path is read as a file path, so the launching Intent must carry a Uri
        // with a non-null path.
        pathSaved = path.getAbsolutePath();

        //Bitmap
        // BitmapLoader.load receives 720 x 720 as the size for the bitmap it decodes for the
        // preview.
        int[] size = new int[]{720, 720};
        Bitmap bitmap = BitmapLoader.load(this, size, pathSaved);
        ivShare.setImageBitmap(bitmap);

        TextView tvShare = findViewById(R.id.tvshare);
        tvShare.setTypeface(font);

        //Packages
        PackageManager pm = getPackageManager();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // Same query Intent as the one sent later, so every listed activity is able to receive
        // this exact share.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));

        listResolve = pm.queryIntentActivities(share, 0);

        //Merge
        matchedPackages = new ArrayList<>();
        orderedTargets = new ArrayList<>();

        // Each call appends, in call order, every resolved activity whose package name contains
        // the fragment, so this call order sets the priority of the share slots.
        addPackage("facebook.katana");
        addPackage("instagram.android");
        addPackage("facebook.orca");
        addPackage("snapchat.android");
        addPackage("whatsapp");
        addPackage("pinterest");
        addPackage("twitter.android");
        addPackage("naver.line.android");
        addPackage("viber.voip");
        addPackage("linkedin.android");
        addPackage("android.imoim");

        // Appends all unmatched activities after the preferred ones and writes the result back
        // into listResolve.
        mergeAll();

        // Each of the three slots is filled only if the merged list is long enough; with 2 targets
        // the third slot keeps its layout defaults and gets no click listener.
        if (listResolve.size() > 0) {
            ImageView ivShareEnd = findViewById(R.id.ivshare1);
            TextView tvShareEnd = findViewById(R.id.tvshare1);

            // Declared final so the click listener can capture this exact entry.
            final ResolveInfo info = listResolve.get(0);
            Drawable icon = info.loadIcon(pm);

            ivShareEnd.setImageDrawable(icon);
            tvShareEnd.setText(info.loadLabel(pm));

            tvShareEnd.setTypeface(font);

            ivShareEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }

        if (listResolve.size() > 1) {
            ImageView ivShareEnd = findViewById(R.id.ivshare2);
            TextView tvShareEnd = findViewById(R.id.tvshare2);

            final ResolveInfo info = listResolve.get(1);
            Drawable icon = info.loadIcon(pm);

            ivShareEnd.setImageDrawable(icon);
            tvShareEnd.setText(info.loadLabel(pm));
            tvShareEnd.setTypeface(font);
            ivShareEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }

        if (listResolve.size() > 2) {
            ImageView ivShareEnd = findViewById(R.id.ivshare3);
            TextView tvShareEnd = findViewById(R.id.tvshare3);

            final ResolveInfo info = listResolve.get(2);
            Drawable icon = info.loadIcon(pm);

            ivShareEnd.setImageDrawable(icon);
            tvShareEnd.setText(info.loadLabel(pm));
            tvShareEnd.setTypeface(font);
            ivShareEnd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    movetoApp(info);
                }
            });
        }

        // The more button always works, even when no target was found, because it hands the choice
        // to the system chooser.
        ImageView ivShareMore = findViewById(R.id.ivsharemore);
        TextView tvShareMore = findViewById(R.id.tvsharemore);
        tvShareMore.setTypeface(font);

        ivShareMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
                    Intent i = Intent.createChooser(share, "Share");
                    // A chooser started with FLAG_ACTIVITY_NEW_TASK runs in its own task; any
                    // exception from building or starting it is caught and ignored.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);

                    // Shows the interstitial only if one has finished loading; otherwise nothing
                    // happens.
                    showFBInterstitial();

                } catch (Exception e) {

                }
            }
        });

    }


    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes the screen directly; the dialog decides what
        // happens.
        RateUs();
    }

    /**
     * Builds and shows a two-button rating dialog; the same dialog serves both Back and the
     * toolbar navigation icon.
     */
    private void RateUs() {
        new OoOAlertDialog.Builder(this)
                .setTitle("RATE US")
                .setMessage("Please Give 5 Star !")

                .setImage(R.drawable.star)

                .setMessageColor(R.color.colorPrimaryDark)
                .setBackgroundColor(R.color.messageColor)
                .setTitleColor(R.color.backgroundColor)

                .setAnimation(Animation.POP)
                .setNegativeButton("Go To Home", new OnClickListener() {
                    @Override
                    public void onClick() {
                        // Opens MainActivity, closes this screen, then shows the interstitial if
                        // it is ready.
                        startActivity(new Intent(SaveActivity.this, MainActivity.class));
                        finish();
                        showFBInterstitial();
                    }
                })
                .setPositiveButton("RATE US", new OnClickListener() {
                    @Override
                    public void onClick() {
                        // Uses the market scheme; with no app on the device to handle it, a toast
                        // says so.
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(SaveActivity.this, "No app store found", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .build();
    }

    private void ShowNative() {
        // Placement id is passed as given to the SDK; loading starts at the end of this method and
        // results arrive through the listener.
        nativeAd = new NativeAd(this, "NATIVE_AD_PLACEMENT_ID");
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LayoutInflater inflater = LayoutInflater.from(SaveActivity.this);
                // The layout is inflated with the container as parent for layout params but not
                // attached, then added explicitly.
                adView = (LinearLayout) inflater.inflate(R.layout.nativeview, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                // The AdChoices view goes at index 0 of its container so it appears first; the
                // container is looked up in the activity's views.
                LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                AdChoicesView adChoicesView = new AdChoicesView(SaveActivity.this, nativeAd, true);
                adChoicesContainer.addView(adChoicesView, 0);

                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                // INVISIBLE rather than GONE keeps the button's space in the layout when the ad
                // has no call to action.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Only the title and the call-to-action button are clickable; the media and icon
                // views are passed separately to registerViewForInteraction.
                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(nativeAdTitle);
                clickableViews.add(nativeAdCallToAction);
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        });

        nativeAd.loadAd();

    }

    private void initFBInterstitial(Context ctx) {
        // Creates the interstitial and starts its first load; the Context parameter is not read,
        // as the activity itself is passed.
        interstitialAd = new InterstitialAd(this, "INTERSTITIAL_AD_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads right after dismissal so a later showFBInterstitial call can find a
                // loaded ad.
                interstitialAd.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("fb_Error_msg", "onError: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.e("fb_Error_msg", "Loading: ");
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e("fb_Error_msg", "Impression: ");
            }
        });

        interstitialAd.loadAd();

    }

    /**
     * Starts a load only when no ad is loaded yet; it does nothing if initFBInterstitial has not
     * created the ad.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Safe to call at any time: with no ad object, or an ad still loading, it returns without
     * showing anything.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }

    //Common Methods
    private void movetoApp(ResolveInfo info) {

        try {
            // Targets the one activity the user picked by building an explicit ACTION_SEND with
            // the same image stream as the query.
            ActivityInfo ai = info.activityInfo;
            ComponentName componentName = new ComponentName(ai.applicationInfo.packageName, info.activityInfo.name);

            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("image/*");
            i.setClassName(ai.packageName, ai.name);
            i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(pathSaved)));
            // setComponent replaces the class set two lines above, using the application's package
            // name from applicationInfo.
            i.setComponent(componentName);
            // The explicit Intent is still wrapped in a chooser; any launch failure is caught and
            // ignored.
            startActivity(Intent.createChooser(i, "Share"));

        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar navigation icon set in setupAppBar, so the cross opens
        // the rating dialog while the super result is still returned.
        if (item.getItemId() == android.R.id.home) {
            RateUs();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the toolbar colors and title from the launching Intent, falling back to defaults.
     */
    @SuppressLint("PrivateResource")
    private void setupViews(@NonNull Intent intent) {
        // Falls back to resource colors when the extras are missing.
        mToolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        mToolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));

        mToolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A null or empty title extra falls back to the string resource.
        mToolbarTitle = !TextUtils.isEmpty(mToolbarTitle) ? mToolbarTitle : getResources().getString(R.string.savephoto);
        setupAppBar();
    }

    /**
     * Use {@link #mToolbarColor} to color toolbar items
     */
    private void setupAppBar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);

        // Set all of the Toolbar coloring
        toolbar.setBackgroundColor(mToolbarColor);
        toolbar.setTitleTextColor(mToolbarWidgetColor);

        final TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(mToolbarWidgetColor);
        toolbarTitle.setText(mToolbarTitle);
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), Util.FONT_MAIN));

        // Color buttons inside the Toolbar
        Drawable stateButtonDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        stateButtonDrawable.setColorFilter(mToolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(stateButtonDrawable);

        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The built-in title is hidden because toolbarTitle above already shows the title
            // text.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    //Common Merge
    private void addPackage(String packagename) {

        // Matching is by substring, so a fragment matches any package name that contains it, and
        // every activity of a matched package is added in query order.
        for (int i = 0; i < listResolve.size(); i++) {
            ResolveInfo ri = listResolve.get(i);

            String pack = ri.activityInfo.packageName;
            if (pack.contains(packagename)) {
                // Records the full package name so mergeAll can skip every activity of this
                // package.
                matchedPackages.add(pack);
                orderedTargets.add(ri);
            }
        }
    }

    /**
     * Example: query order [mail, x.twitter.android, y.whatsapp] gives [y.whatsapp,
     * x.twitter.android] from addPackage, since whatsapp is added first, and then mail is
     * appended, giving [y.whatsapp, x.twitter.android, mail].
     */
    private void mergeAll() {
        for (int j = 0; j < listResolve.size(); j++) {
            ResolveInfo ri = listResolve.get(j);
            String pac = ri.activityInfo.packageName;
            // Matching is by package, not by activity, so an unmatched activity of a matched
            // package is left out of the final list.
            if (!matchedPackages.contains(pac)) {
                orderedTargets.add(ri);
            }
        }

        // listResolve is refilled in place rather than reassigned; orderedTargets must be copied in
        // before it is cleared, or the list would end up empty.
        listResolve.clear();
        listResolve.addAll(orderedTargets);
        matchedPackages.clear();
        orderedTargets.clear();
        // matchedPackages and orderedTargets are nulled here, so addPackage and mergeAll can run only
        // once per onCreate; a second call would throw a NullPointerException.
        matchedPackages = null;
        orderedTargets = null;
    }
}
