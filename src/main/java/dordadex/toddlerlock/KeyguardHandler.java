/*
 * Runs on a delay after the screen goes off: it takes a full wake lock that turns the screen on,
 * reports user activity and disables the keyguard through the activity's keyguardLock. The wake
 * lock lives on RealLockActivity, so later messages reuse it.
 */
package dordadex.toddlerlock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

final class KeyguardHandler extends Handler
{
	final ScreenReceiver receiver;

	KeyguardHandler(ScreenReceiver screenReceiver) {
		receiver=screenReceiver;
	}

	@Override
	public final void handleMessage( Message message ) {
		receiver.activity.logDebug("trying to turn off screen lock");
		try {
			PowerManager pm = (PowerManager) receiver.activity.getSystemService( Context.POWER_SERVICE );
			// Created only on first use; ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired
			// and ON_AFTER_RELEASE keeps it lit briefly after release.
			if( receiver.activity.wakeLock == null )
				receiver.activity.wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE
						, "Toddler Lock" );
			receiver.activity.logDebug("acquire");
			receiver.activity.wakeLock.acquire();
			receiver.activity.logDebug("useractivity");
			pm.userActivity( SystemClock.uptimeMillis(), false );
			receiver.activity.logDebug("disablekeyguard");
			receiver.activity.keyguardLock.disableKeyguard();
			receiver.activity.logDebug("turned off screen lock");
		}
		catch( Throwable ex ) {
			receiver.activity.logDebug("failed to turn off screen lock "+ex.getMessage());
		}
		finally {
			// Released in finally so the screen can sleep again even when a step above throws.
			receiver.activity.wakeLock.release();
		}
	}
}
