package c.b.a;

import com.google.android.gms.ads.AdSize;

@Deprecated
public final class c_2 {
    public static final c_2 b = new c_2(-1, -2, "mb");
    public static final c_2 c = new c_2(320, 50, "mb");
    public static final c_2 d = new c_2(300, 250, "as");
    public static final c_2 e = new c_2(468, 60, "as");
    public static final c_2 f = new c_2(728, 90, "as");
    public static final c_2 g = new c_2(160, 600, "as");
    private final AdSize a;

    /**
     * The string is not stored, so constants that differ only in it compare equal.
     */
    private c_2(int width, int height, String unused) {
        this(new AdSize(width, height));
    }

    public c_2(AdSize a) {
        this.a = a;
    }
    public final int a() {
        return a.getWidth();
    }

    public final int b() {
        return a.getHeight();
    }

    @Override
    public final boolean equals(Object other) {
        // A null or non-c_2 argument gives false.
        if (!(other instanceof c_2)) {
            return false;
        }

        c_2 size = (c_2) other;
        return this.a.equals(size.a);
    }

    @Override
    public final int hashCode() {
        // Hashes the same field that equals compares, which keeps the two consistent.
        return a.hashCode();
    }

    @Override
    public final String toString() {
        return a.toString();
    }
}
