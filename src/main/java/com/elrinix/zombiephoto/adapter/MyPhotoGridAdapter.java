/*
 * Shows a list of image file paths as a grid of tiles, each with a Glide thumbnail plus share and
 * delete buttons. Tapping a thumbnail opens that image in a fullscreen dialog. Tapping a thumbnail
 * or confirming a delete also tries to show an interstitial ad, which the constructor starts
 * loading. The path list is a static field that the constructor points at the caller's list, so
 * every instance reads and deletes through the list passed in last, and deletions change that
 * caller's list too.
 */
package com.elrinix.zombiephoto.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.elrinix.zombiephoto.R;

import java.io.File;
import java.util.ArrayList;

public class MyPhotoGridAdapter extends BaseAdapter {
    /**
     * Static, so all instances share it, and getCount follows its size as entries are removed in
     * place.
     */
    private static ArrayList<String> filePaths = new ArrayList<>();
    LayoutInflater inflater;
    Activity activity;
    private InterstitialAd interstitialAd;

    public MyPhotoGridAdapter(Activity activity, ArrayList<String> filePaths) {
        this.activity = activity;
        MyPhotoGridAdapter.filePaths = filePaths;
        initFBInterstitial(activity);
        loadFBInterstitial();
    }

    @Override
    public int getCount() {
        return filePaths.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself rather than the path, so callers that need the path read
        // filePaths.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the child views of one tile and is stored as the view's tag, so a recycled view skips
     * the findViewById lookups.
     */
    private static class Holder {
        ImageView imageIcon, imgShare, imgDelete;
        // Position currently bound to this recycled view
        int position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Tile size comes from the screen: full width and a third of the height, so a 1080x1920
        // screen gives 1080x640 tiles.
        DisplayMetrics outMetrics = activity.getResources().getDisplayMetrics();
        int height = outMetrics.heightPixels;
        int width = outMetrics.widthPixels;
        final Holder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity)
                    .inflate(R.layout.gridphoto, parent, false);
            holder = new Holder();
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height / 3);
            convertView.setLayoutParams(params);
            holder.imageIcon = convertView.findViewById(R.id.imgIcon);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.imageIcon.setClipToOutline(true);
            }
            // This listener is attached only once, when the view is inflated. It therefore reads
            // holder.position at click time instead of a captured position, so after recycling it
            // opens the image the tile now shows.
            holder.imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    final Dialog dialog = new Dialog(activity,
                            android.R.style.Theme_Translucent);
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    int height = displayMetrics.heightPixels;
                    int width = displayMetrics.widthPixels;
                    // The no-title feature has to be requested before setContentView, because the
                    // platform rejects feature requests once content has been added.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    dialog.setContentView(R.layout.fullscreenimage);
                    dialog.getWindow().setLayout(width, height);
                    dialog.setCanceledOnTouchOutside(true);

                    ImageView imgDisplay = dialog.findViewById(R.id.imgDisplay);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        imgDisplay.setClipToOutline(true);
                    }
                    // The dialog loads the full file from its path parsed as a Uri, not the Glide
                    // thumbnail.
                    imgDisplay.setImageURI(Uri.parse(filePaths.get(holder.position)));
                    dialog.show();


                    // The ad appears only if one has finished loading; otherwise nothing more
                    // happens and the dialog stays open.
                    showFBInterstitial();
                }
            });
            holder.imgDelete = convertView.findViewById(R.id.imgDelete);
            holder.imgShare = convertView.findViewById(R.id.imgShare);
            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();
        }
        // Written on every bind, for new and recycled views alike, so the thumbnail click listener
        // above matches the row now shown.
        holder.position = position;

        // The share and delete listeners are replaced on every bind and capture this call's final
        // position. The notifyDataSetChanged after a delete rebinds the visible tiles, so their
        // captured positions follow the shortened list.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file goes out as a file Uri with a wildcard type, and the text extra adds a
                // line built from this app's package name.
                Uri uri = Uri.fromFile(new File(filePaths.get(position)));
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_TEXT, "Zombie Photo Editor\n" +
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivity(Intent.createChooser(intent, "Share Video using"));

            }
        });

        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                alertDialogBuilder.setMessage("Do you want to delete this photo?");
                alertDialogBuilder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // If the file is already gone, the entry is still removed from the list
                        // and the rest of this handler still runs; if it cannot be deleted, both stay.
                        File file = new File(filePaths.get(position));
                        if (file.exists() && !file.delete()) {
                            Toast.makeText(activity, "Photo could not be deleted", Toast.LENGTH_LONG).show();
                            return;
                        }
                        // Removing by index shifts every later path down by one; for example,
                        // deleting index 2 of 5 moves the old index 3 to index 2.
                        filePaths.remove(position);
                        // The media scan broadcast for the deleted file lets the device's media
                        // index drop it.
                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        // Rebinds the grid so the tile count shrinks and every visible tile gets
                        // listeners with its new position.
                        notifyDataSetChanged();
                        if (filePaths.size() == 0) {
                            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_LONG).show();
                        }
                        showFBInterstitial();
                    }
                });

                alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialogBuilder.create().show();
            }
        });

        // This runs on every bind, so a recycled view gets the new row's image instead of keeping
        // the old one.
        Glide.with(activity).load(filePaths.get(position)).asBitmap().into(holder.imageIcon);
        System.gc();
        return convertView;
    }

    /**
     * Creates the interstitial, wires its listener and starts the first load, all tied to the
     * activity field.
     */
    private void initFBInterstitial(Context context) {
        interstitialAd = new InterstitialAd(activity, "YOUR_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("fb_Error_msg", "Display");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloading after each dismissal lets a later showFBInterstitial call find a fresh
                // ad ready.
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
     * Requests an ad only when none is loaded yet, and does nothing while the interstitial is
     * null.
     */
    private void loadFBInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isAdLoaded()) {
                interstitialAd.loadAd();
            }
        }
    }

    /**
     * Never waits for a load: it shows the ad only if one is ready, and otherwise returns without
     * effect.
     */
    public void showFBInterstitial() {
        if (interstitialAd != null) {
            if (interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        }
    }
}
