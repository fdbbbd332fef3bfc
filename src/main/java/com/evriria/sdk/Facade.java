package com.evriria.sdk;

/**
 * Facade pattern for the ad classes, e.g. ASAdView, ASInterstitial.
 */
public interface Facade {
	FacadeType getType();
	boolean isLoading();
	/**
	 * Both implementations load on a background thread and reject a call made while loading.
	 */
	void loadAd();
}
