// Stand-in for the ad network SDK (com.facebook.ads), which no registry here serves: only what the app calls.
package com.facebook.ads;

import android.content.Context;

/**
 * Showing a loaded ad reports it displayed and then dismissed; it is then no longer loaded.
 */
public class InterstitialAd extends LoadableAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        // Dismissed at once; the SDK dismisses on close.
        main.post(() -> {
            listener.onInterstitialDisplayed(this);
            listener.onInterstitialDismissed(this);
        });
        return true;
    }
}
