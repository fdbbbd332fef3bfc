package com.evriria.sdk;

/**
 * Listener callbacks that will fire on certain actions.
 */
public interface ASAdListener {
	/**
	 * Called in the event of an ad load failure.
	 * @param errorCode Currently always -1.
	 */
	void onAdFailed(int errorCode);
	
	/**
	 * Called after the SDK has loaded an ad unit in anticipation of it being displayed.
	 */
	void onAdLoaded();
}
