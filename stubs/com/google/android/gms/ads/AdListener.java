// Stand-in for the Google Mobile Ads listener: only the "ad loaded" callback that the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {
    /** Called on the main thread once the ad is loaded. */
    public void onAdLoaded() {
    }
}
