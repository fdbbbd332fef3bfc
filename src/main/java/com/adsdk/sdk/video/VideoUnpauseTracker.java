/*
 * Each time video playback resumes, sends one tracking event per unpause tracking URL in the
 * activity's video data, stamped with the current time.
 */
package com.adsdk.sdk.video;

import java.util.Vector;

final class VideoUnpauseTracker implements VideoUnpauseListener {

	final RichMediaActivity activity;

	VideoUnpauseTracker(RichMediaActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onVideoUnpaused() {
		Logger.debug("###########TRACKING UNPAUSE VIDEO");
		{
			final Vector unpauseUrls = activity.videoData.unpauseTrackingUrls;
			// An empty list sends nothing, and every URL is sent again on each unpause.
			for (int i = 0; i < unpauseUrls.size(); i++) {
				Logger.debug("Track url:" + (String) unpauseUrls.get(i));
				final TrackingEvent e = new TrackingEvent();
				e.url = (String) unpauseUrls.get(i);
				e.timestamp = System.currentTimeMillis();
				TrackingService.track(e);
			}
		}
	}
}
