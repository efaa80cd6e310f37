// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill and nothing is shown.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
