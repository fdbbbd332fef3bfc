// Stand-in for the Evriria interstitial listener (ad services are not rebuilt here).
package com.evriria.sdk;

public interface ASInterstitialListener {
    void onAdClicked();

    void onAdDismissed();

    void onAdFailed(String message);

    void onAdLoaded();

    void onAdShown();
}
