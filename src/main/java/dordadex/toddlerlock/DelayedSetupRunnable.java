/*
 * First stage of a two-step setup: it waits 200 ms on the thread running it, then posts
 * FinishSetupRunnable to the activity's UI thread, passing itself so that stage can reach the
 * activity.
 */
package dordadex.toddlerlock;

import android.content.pm.PackageManager;
import android.os.SystemClock;

	final class DelayedSetupRunnable implements Runnable {
		final LockActivity activity;
		private final PackageManager packageManager;

		DelayedSetupRunnable( LockActivity lockActivity, PackageManager packageManager ) {
			activity=lockActivity;
			this.packageManager=packageManager;
		}
	    
	    public final void run() {
			SystemClock.sleep( 200 );

	    	activity.runOnUiThread( new FinishSetupRunnable( this, packageManager ));
	    }
	
	}
