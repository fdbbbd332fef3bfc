// Stand-in for the AdMob ad listener (ad services are not rebuilt here).
package com.google.android.gms.ads;

public abstract class a_2 {
    /** An ad was loaded. */
    public void a() {
    }

    /** The load failed with errorCode. */
    public void a(int errorCode) {
    }
}
