package com.evriria.sdk;

/**
 * ASInterstitialAdListener, listener callbacks for certain advertisement events, extends its superclass to include some interstitial-specific
 * events.
 */
public interface ASInterstitialAdListener extends ASAdListener {
	/**
	 * Called when the interstitial has been clicked.
	 */
	void onAdClicked();

	/**
	 * Called when the interstitial has been dismissed.
	 */
	void onAdDismissed();

	/**
	 * Called when the interstitial has been shown.
	 */
	void onAdShown();
}
