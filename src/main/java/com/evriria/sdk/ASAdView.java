package com.evriria.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evriria.sdk.controller.command.ExecutePlacementCommand;
import com.evriria.sdk.controller.command.ShowAdFailureCommand;
import com.evriria.sdk.controller.command.ShowAdSuccessCommand;
import com.evriria.sdk.controller.listener.ExecutePlacementListener;
import com.evriria.sdk.model.ad.Ad;
import com.evriria.sdk.model.ad.AdType;
import com.evriria.sdk.model.ad.HTMLAd;
import com.evriria.sdk.model.ad.VASTAd;
import com.evriria.sdk.view.BannerView;
import com.evriria.sdk.view.ViewLocator;
import com.evriria.sdk.view.component.ASWebView;
import com.evriria.sdk.view.vastplayer.VastPlayer;
import com.evriria.sdk.view.vastplayer.VastPlayerListener;

import java.util.UUID;

/**
 * This class provides a View for use as an advertisement. Note: this class provides functionality to create and destroy ads on the fly (loading
 * and killing).
 */
public class ASAdView extends RelativeLayout implements Facade, BannerView {
	/**
	 * Every constructor registers this view with ViewLocator under this random key, and loadAd
	 * passes the same key to ExecutePlacementCommand.
	 */
	final String instanceId = UUID.randomUUID().toString();
	final private int timeoutMs = 30000;
	private Handler handler = new Handler();
	/**
	 * Ad views are added to and removed from this layout itself.
	 */
	private ViewGroup container = this;

	Context context;
	ASAdListener adListener;
	ASAdViewListener adViewListener;
	private VastPlayer vastPlayer;
	private ASWebView webView;

	String placementId;
	boolean testing = false;
	boolean loading = false;

	/**
	 * Used when an ASAdView has been defined in xml to be added to a UI layout.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param attrs
	 *            Defined attributes of this UI element
	 */
	public ASAdView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		context = ctx;
		ViewLocator.getInstance().registerView(instanceId, this);
	}

	/**
	 * To be used when creating this AdView from java code that is not parsing an xml layout spec, such as when the view will only be used
	 * programmatically with no associated layout.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 */
	public ASAdView(Context ctx) {
		super(ctx);
		context = ctx;
		ViewLocator.getInstance().registerView(instanceId, this);
	}

	/**
	 * Creates the view with layout attributes and a placement ID.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param attrs
	 *            Defined attributes of this UI element
	 * @param placementId
	 *            A placement ID that is used to get a response from the ad network.
	 */
	public ASAdView(Context ctx, AttributeSet attrs, String placementId) {
		super(ctx, attrs);
		context = ctx;
		this.placementId = placementId;
		ViewLocator.getInstance().registerView(instanceId, this);
	}

	/**
	 * Creates the view with a placement ID.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param placementId
	 *            A placement ID that is used to get a response from the ad network.
	 */
	public ASAdView(Context ctx, String placementId) {
		super(ctx);
		context = ctx;
		this.placementId = placementId;
		ViewLocator.getInstance().registerView(instanceId, this);
	}

	/**
	 * Removes the current ad view from the parent view. This should be done if the same ASAdView is going to be reused and a new ad should be
	 * loaded in its place.
	 */
	final void clearAdViews() {
		if (vastPlayer != null) {
			container.removeView(vastPlayer.getMasterFrameLayout());
			vastPlayer = null;
		}

		if (webView != null) {
			container.removeView(webView);
			webView = null;
		}
	}

	/**
	 * Loads finish on a background thread, so listeners are posted to the UI thread. This requires
	 * context to be an Activity. ASAdListener only gets -1, while ASAdViewListener gets the
	 * message.
	 */
	final void notifyAdFailed(final String message) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) adListener.onAdFailed(-1);
				if (adViewListener != null) adViewListener.onAdFailed(message);
			}
		});
	}

	/**
	 * Posted to the UI thread for the same reason as notifyAdFailed.
	 */
	final void notifyAdLoaded() {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adListener != null) adListener.onAdLoaded();
				if (adViewListener != null) adViewListener.onAdLoaded();
			}
		});
	}

	@Override
	public FacadeType getType() {
		return FacadeType.ADVIEW;
	}

	@Override
	public boolean isLoading() {
		return this.loading;
	}

	/**
	 * Removes the current ad from view.
	 */
	public void killAds() {
		clearAdViews();
	}

	/**
	 * Only error and loaded change state here. Both clear the loading flag so a later loadAd can
	 * start.
	 */
	final ExecutePlacementListener placementListener = new ExecutePlacementListener() {
		@Override
		public void onPlacementClicked() {}

		@Override
		public void onPlacementDismissed() {}

		@Override
		public void onPlacementError(String error) {
			notifyAdFailed(error);
			loading = false;
		}

		@Override
		public void onPlacementLoaded() {
			loading = false;
		}

		@Override
		public void onPlacementShown() {}
	};

	@Override
	public void loadAd() {
		// A call made while a load is running is reported as a failure, not queued, and the
		// running load carries on.
		if (loading) {
			notifyAdFailed("Already loading an ad!");
		} else {
			// Any shown ad is removed before the new request goes out.
			clearAdViews();
			loading = true;
			// The placement request runs off the UI thread. Its outcome comes back through
			// placementListener.
			new Thread(new Runnable() {
				@Override
				public void run() {
					new ExecutePlacementCommand(context, getType(), placementId, placementListener, instanceId, testing).execute();
				}
			}).start();
		}
	}

	/**
	 * Sets the context and placementId, then begin loading the ad.
	 * 
	 * @param ctx
	 *            App context within which this AdView is being used
	 * @param placementId
	 *            A placement ID that is used to get a response from the ad network.
	 */
	public void loadAd(Context ctx, String placementId) {
		// The new context is stored before loading, so both the request and all later UI-thread
		// callbacks use it.
		context = ctx;
		this.placementId = placementId;
		loadAd();
	}

	@Override
	public void renderAd(final Ad a, final String id) {
		// Replaces any ad already shown. Only HTML and VAST are handled, and any other type leaves
		// the view empty with no listener called.
		clearAdViews();
		if (a.getAdType().equals(AdType.HTML)) {
			webView = new ASWebView(context);
			webView.getSettings().setJavaScriptEnabled(true);
			addView(webView);
			webView.loadData(((HTMLAd) a).getHTML(), "text/html", "UTF-8");
			// Reported as loaded once the page load has started, not when it finishes.
			notifyAdLoaded();
		} else if (a.getAdType().equals(AdType.VAST)) {
			// For VAST, loaded is reported from onPrepared. On failure or completion, the player
			// is removed and the outcome is sent through a command keyed by id.
			vastPlayer = new VastPlayer(context, (VASTAd) a, new VastPlayerListener() {
				@Override
				public void onFailure(String message) {
					clearAdViews();
					new ShowAdFailureCommand(id, message).execute();
				}

				@Override
				public void onPrepared() {
					notifyAdLoaded();
				}

				@Override
				public void onSuccess() {
					clearAdViews();
					new ShowAdSuccessCommand(id).execute();
				}
			});
			container.addView(vastPlayer.getMasterFrameLayout());
			vastPlayer.play();
		}
	}

	/**
	 * Allows an inline ad view to register a listener to receive callbacks.
	 * 
	 * @param listener
	 *            A listener; implement ASAdListener and pass it to this function and the object's callback methods will be triggered on certain
	 *            actions.
	 */
	public void setAdListener(ASAdListener listener) {
		adListener = listener;
	}

	/**
	 * Allows an inline ad view to register a listener to receive callbacks.
	 * 
	 * @param listener
	 *            A listener; implement ASAdViewListener and pass it to this function and the object's callback methods will be triggered on
	 *            certain actions.
	 */
	public void setAdViewListener(ASAdViewListener listener) {
		adViewListener = listener;
	}

	/**
	 * Sets whether ads are requested in testing mode.
	 * 
	 * @param test
	 *            Set to true while testing; set to false for deployed apps.
	 */
	public void setTesting(boolean test) {
		testing = test;
	}
}
