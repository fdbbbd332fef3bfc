package dordadex.toddlerlock;

import com.google.android.gms.ads.a_2;

/**
 * Logs ad load results for the lock activity.
 */
final class AdStatusListener extends a_2 {
	final RealLockActivity activity;

	AdStatusListener(RealLockActivity realLockActivity) {
		activity=realLockActivity;
	}

	@Override
	public final void a() {
		RealLockActivity.access$200(activity, "admob ad received");
		RealLockActivity.access$1400(activity);
		int n = activity.admobView.getChildCount();
		RealLockActivity.access$200(activity, "now have "+n+" children");
		RealLockActivity.access$200(activity, "w/h: "+activity.admobView.getWidth()+"/"+activity.admobView.getHeight());
	}

	@Override
	public final void a(int errorCode) {
		RealLockActivity.access$200(activity, "admob load failed: "+errorCode);
		activity.scheduleAdRetry();
	}

}
