package com.evriria.sdk;

import android.app.Activity;
import android.content.Context;

import com.evriria.sdk.controller.command.ExecutePlacementCommand;
import com.evriria.sdk.controller.listener.ExecutePlacementListener;

/**
 * Full-screen interstitial ad.
 * <br>
 * <br>
 * Optional Parameters:
 * <li>{@link ASInterstitialListener}: Listener callback for ad actions that occur from this object.</li>
 */
public class ASInterstitial implements Facade {
	/**
	 * Must be an Activity, because every listener call is posted to its UI thread.
	 */
	Context context;
	ASInterstitialAdListener adListener;
	ASInterstitialListener interstitialListener;

	String placementId;
	boolean testing = false;
	boolean loading = false;

	/**
	 * Create a new Interstitial to be loaded and play an ad.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param placementId
	 *            A placement ID that is used to get a response from the ad network.
	 */
	public ASInterstitial(Context ctx, String placementId) {
		context = ctx;
		this.placementId = placementId;
	}

	/**
	 * Create a new Interstitial to be loaded and play an ad.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param placementId
	 *            A placement ID that is used to get a response from the ad network.
	 * @param test
	 *            Set to true to request ads in testing mode.
	 */
	public ASInterstitial(Context ctx, String placementId, boolean test) {
		context = ctx;
		this.placementId = placementId;
		testing = test;
	}

	@Override
	public void loadAd() {
		// Same guard as ASAdView: a second call during a load reports a failure. Unlike ASAdView,
		// nothing is cleared first.
		if (loading) {
			notifyAdFailed("Already loading an ad!");
		} else {
			loading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This object registers no view with ViewLocator, so no instance id is passed.
					new ExecutePlacementCommand(context, getType(), placementId, placementListener, null, testing).execute();
				}
			}).start();
		}
	}

	/**
	 * Every placement event is forwarded to both listeners on the UI thread. Clicked, dismissed
	 * and shown leave the loading flag unchanged.
	 */
	final ExecutePlacementListener placementListener = new ExecutePlacementListener() {
		@Override
		public void onPlacementClicked() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) adListener.onAdClicked();
					if (interstitialListener != null) interstitialListener.onAdClicked();

				}
			});
		}

		@Override
		public void onPlacementDismissed() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) adListener.onAdDismissed();
					if (interstitialListener != null) interstitialListener.onAdDismissed();
				}
			});
		}

		@Override
		public void onPlacementError(String error) {
			notifyAdFailed(error);
			loading = false;
		}

		@Override
		public void onPlacementLoaded() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) adListener.onAdLoaded();
					if (interstitialListener != null) interstitialListener.onAdLoaded();
				}
			});
			// The flag is cleared immediately on the calling thread, while the loaded callbacks
			// run later on the UI thread.
			loading = false;
		}

		@Override
		public void onPlacementShown() {
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (adListener != null) adListener.onAdShown();
					if (interstitialListener != null) interstitialListener.onAdShown();
				}
			});
		}

	};

	final void notifyAdFailed(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) adListener.onAdFailed(-1);
				if (interstitialListener != null) interstitialListener.onAdFailed(message);
			}
		});
	}

	/**
	 * Loads a new ad; same as loadAd().
	 */
	public void forceRefresh() {
		// Goes through the same guard, so during a load it reports a failure instead of
		// restarting.
		loadAd();
	}

	@Override
	public FacadeType getType() {
		return FacadeType.INTERSTITIAL;
	}

	@Override
	public boolean isLoading() {
		return this.loading;
	}

	/**
	 * Allows an interstitial to register a listener that will be called back on certain actions.
	 * 
	 * @param listener
	 *            A listener; implement ASInterstitialAdListener and pass it to this function and the object's callback methods will be triggered
	 *            on certain actions.
	 */
	public void setAdListener(ASInterstitialAdListener listener) {
		adListener = listener;
	}

	/**
	 * Allows an interstitial to register a listener that will be called back on certain actions.
	 * 
	 * @param listener
	 *            A listener; implement ASInterstitialListener and pass it to this function and the object's callback methods will be triggered
	 *            on certain actions.
	 */
	public void setInterstitialListener(ASInterstitialListener listener) {
		interstitialListener = listener;
	}

	/**
	 * Currently does nothing.
	 */
	public void show() {
	}
}
