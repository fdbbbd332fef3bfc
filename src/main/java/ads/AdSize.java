/*
 * Wraps the legacy com.google.ads.AdSize so that callers get a type of their own for ad
 * dimensions. Several preset sizes are built once as static constants through the private
 * width/height constructor. The public constructor wraps an existing library instance. Equality,
 * hashing and text all delegate to the wrapped value, so two wrappers around equal library sizes
 * compare equal.
 */
package ads;

public final class AdSize {

    /**
     * Every member delegates to this value, and no line of the class reassigns it.
     */
    private final com.google.ads.AdSize adSize;
    public static final AdSize FLUID = new AdSize(-1, -2);
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600);

    /**
     * Builds a new library AdSize from the given dimensions and passes it to the wrapping
     * constructor.
     */
    private AdSize(
            int width,
            int height
    ) {
        this(
                new com.google.ads.AdSize(
                        width,
                        height
                )
        );
    }

    public AdSize(
            com.google.ads.AdSize adSize
    ) {
        this.adSize = adSize;
    }

    @Override
    public final boolean equals(
            Object object
    ) {
        // A null argument also fails this test, so equals(null) returns false.
        if (!(object instanceof AdSize)) {
            return false;
        }

        final AdSize adSize = (AdSize) object;

        return this.adSize.equals(
                adSize.adSize
        );
    }

    @Override
    public final int hashCode() {
        // Delegates to the wrapped value, which keeps the hash consistent with equals.
        return this.adSize.hashCode();
    }

    @Override
    public final String toString() {
        return this.adSize.toString();
    }
}
