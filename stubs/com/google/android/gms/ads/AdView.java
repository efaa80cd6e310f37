// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill and nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty view: the banner never loads, so it takes no room and draws nothing. */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    /**
     * Does nothing; the SDK's loadAd fetches and shows a banner.
     */
    public void loadAd(AdRequest request) {
    }
}
