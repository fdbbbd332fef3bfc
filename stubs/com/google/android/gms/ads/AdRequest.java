// Stand-in for the AdMob ad request (ad services are not rebuilt here).
package com.google.android.gms.ads;

public final class AdRequest {
    /**
     * This builder only builds an empty request; the Google Mobile Ads builder also takes
     * targeting such as keywords and test devices.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
