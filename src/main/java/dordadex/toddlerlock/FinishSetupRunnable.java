package dordadex.toddlerlock;

import android.content.pm.PackageManager;

final class FinishSetupRunnable implements Runnable {
	final DelayedSetupRunnable parent;
	private final PackageManager packageManager;

	FinishSetupRunnable(DelayedSetupRunnable delayedSetupRunnable,
			PackageManager packageManager1) {
		parent=delayedSetupRunnable;
		packageManager = packageManager1;
	}
	/**
	 * Runs on the UI thread. Both calls happen before the activity finishes.
	 */
	public final void run() {
		LockActivity.access$100(parent.activity, packageManager);		
		LockActivity.access$000(parent.activity);
		parent.activity.finish();
	}
}
