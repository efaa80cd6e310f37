/*
 * Keeps the com.google.ads AdSize type as a thin wrapper around com.google.android.gms.ads.AdSize.
 * Fixed constants are built through the private constructor, and any wrapped size can be adopted
 * through the public one. Width, height, equality, hash and text are all read from the wrapped
 * object.
 */
package com.google.ads;

@Deprecated
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "mb");
    public static final AdSize BANNER = new AdSize(320, 50, "mb");
    public static final AdSize IAB_MRECT = new AdSize(300, 250, "as");
    public static final AdSize IAB_BANNER = new AdSize(468, 60, "as");
    public static final AdSize IAB_LEADERBOARD = new AdSize(728, 90, "as");
    public static final AdSize IAB_WIDE_SKYSCRAPER = new AdSize(160, 600, "as");
    private final com.google.android.gms.ads.AdSize adSize;

    /**
     * The string is not stored, so constants that differ only in it compare equal.
     */
    private AdSize(int width, int height, String unused) {
        this(new com.google.android.gms.ads.AdSize(width, height));
    }

    /**
     * The given object is stored as is, so equality and hashing follow its own equals and
     * hashCode.
     */
    public AdSize(com.google.android.gms.ads.AdSize adSize) {
        this.adSize = adSize;
    }
    public final int getWidth() {
        return adSize.getWidth();
    }

    public final int getHeight() {
        return adSize.getHeight();
    }

    @Override
    public final boolean equals(Object other) {
        // A null or non-AdSize argument gives false.
        if (!(other instanceof AdSize)) {
            return false;
        }

        AdSize size = (AdSize) other;
        // Two wrappers are equal exactly when their wrapped objects are.
        return this.adSize.equals(size.adSize);
    }

    @Override
    public final int hashCode() {
        // Hashes the same field that equals compares, which keeps the two consistent.
        return adSize.hashCode();
    }

    @Override
    public final String toString() {
        return adSize.toString();
    }
}
