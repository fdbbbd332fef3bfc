/*
 * Relays ad load results to the owning RealLockActivity, which holds the retry delay and the ad
 * view whose child count and size are logged here.
 */
package dordadex.toddlerlock;

import com.google.android.gms.ads.a_2;

final class AdStatusListener extends a_2 {
	final RealLockActivity activity;

	AdStatusListener(RealLockActivity realLockActivity) {
		activity=realLockActivity;
	}

	@Override
	public final void a() {
		activity.logDebug("admob ad received");
		// Success resets the activity's retry delay before the view details are logged.
		activity.resetAdRetryDelay();
		activity.logDebug("now have "+activity.admobView.getChildCount()+" children");
		activity.logDebug("w/h: "+activity.admobView.getWidth()+"/"+activity.admobView.getHeight());
	}

	@Override
	public final void a(int errorCode) {
		activity.logDebug("admob load failed: "+errorCode);
		// Retry timing is left entirely to the activity; this listener only triggers it.
		activity.scheduleAdRetry();
	}

}
