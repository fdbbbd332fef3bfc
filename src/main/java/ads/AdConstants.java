/*
 * Re-exports one string constant taken from a Google Mobile Ads library class.
 */
package ads;

public final class AdConstants {

    public static final String libraryAdConstant =
            com.google.android.gms.ads.b_2.a;
}
