// Stand-in for the ad network SDK (com.facebook.ads), which no registry here serves: only what the app calls.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * A load never answers inside the call: like a network's answer, onAdLoaded comes later, posted to
 * the main thread.
 */
abstract class LoadableAd<L extends AdListener> implements Ad {
    final Handler main = new Handler(Looper.getMainLooper());
    L listener;
    boolean loaded;

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // Never fails here, unlike the SDK's network load.
        main.post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }
}
