/*
 * UI-thread second stage posted by DelayedSetupRunnable: it enables the purger components, starts
 * the purger chain, then finishes the LockActivity reached through the parent.
 */
package dordadex.toddlerlock;

import android.content.pm.PackageManager;

final class FinishSetupRunnable implements Runnable {
	final DelayedSetupRunnable parent;
	private final PackageManager packageManager;

	FinishSetupRunnable(DelayedSetupRunnable delayedSetupRunnable,
			PackageManager packageManager) {
		parent=delayedSetupRunnable;
		this.packageManager = packageManager;
	}
	public final void run() {
		LockActivity.enablePurgers(parent.activity, packageManager);		
		LockActivity.startPurgerChain(parent.activity);
		parent.activity.finish();
	}
}
