// Stand-in for the Google Mobile Ads SDK (not served here): ads never fill and nothing is shown.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** Runs the stand-in's callbacks later on the main thread, as the SDK does. */
public final class StandIn {
    static final int NO_FILL = 3;

    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(NO_FILL, "No fill.");
    }
}
