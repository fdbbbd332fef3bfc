/*
 * Shows the owning activity's overlay view and requests a new layout when the overlay event fires;
 * the given time is only logged.
 */
package com.adsdk.sdk.video;

import android.view.View;

final class RichMediaOverlayShowListener implements OverlayShowListener {

	final RichMediaActivity activity;

	RichMediaOverlayShowListener(RichMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onOverlayShow(final int overlayTime) {
		Logger.debug("ADSDK", "RichMediaActivity mOverlayShowListener show after:" + overlayTime);
		// Does nothing if no overlay view exists.
		if (activity.overlayView != null) {
			activity.overlayView.setVisibility(View.VISIBLE);
			activity.overlayView.requestLayout();
		}
	}
}
