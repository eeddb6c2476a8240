// Stand-in for the Google Mobile Ads interstitial: no ad server and no ad content. A load completes
// on the main thread's next turn and tells the listener set by then, as the app expects.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // With no ad unit id, this stub just stays unloaded. The real InterstitialAd throws
            // IllegalStateException from loadAd.
            loaded = adUnitId != null;
            if (loaded && adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    /** True once loaded and not yet shown. */
    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad: here only logged, as there is no ad content. */
    public void show() {
        loaded = false;
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
