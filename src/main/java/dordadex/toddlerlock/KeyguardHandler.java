package dordadex.toddlerlock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;

/**
 * Wakes the screen and disables the keyguard. Each step is logged first, so the log shows where a
 * failure happened.
 */
final class KeyguardHandler extends Handler
{
	final ScreenReceiver receiver;

	KeyguardHandler(ScreenReceiver screenReceiver) {
		receiver=screenReceiver;
	}

	@Override
	public final void handleMessage( Message message ) {
		RealLockActivity.access$200(receiver.activity, "trying to turn off screen lock");
		try {
			PowerManager pm = (PowerManager) receiver.activity.getSystemService( Context.POWER_SERVICE );
			// The wake lock is created once and reused on later screen-offs.
			if( receiver.activity.wakeLock == null )
				receiver.activity.wakeLock = pm.newWakeLock( PowerManager.FULL_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE
						, "Toddler Lock" );
			RealLockActivity.access$200(receiver.activity, "acquire");
			receiver.activity.wakeLock.acquire();
			RealLockActivity.access$200(receiver.activity, "useractivity");
			// Resets the user-activity timer so the screen does not time out straight away.
			pm.userActivity( SystemClock.uptimeMillis(), false );
			RealLockActivity.access$200(receiver.activity, "disablekeyguard");
			receiver.activity.keyguardLock.disableKeyguard();
			RealLockActivity.access$200(receiver.activity, "turned off screen lock");
		}
		catch( Throwable ex ) {
			RealLockActivity.access$200(receiver.activity, "failed to turn off screen lock "+ex.getMessage());
		}
		finally {
			receiver.activity.wakeLock.release();
		}
	}
}
