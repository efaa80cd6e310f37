// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

/** The older interstitial API: it is never loaded, so isLoaded() stays false. */
public final class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            AdListener current = listener;
            // Always reports no fill; the SDK loads an ad and can succeed.
            StandIn.post(() -> current.onAdFailedToLoad(StandIn.noFill()));
        }
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
