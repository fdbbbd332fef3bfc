/*
 * Receiver owned by RealLockActivity that handles three actions: on screen-off it schedules
 * KeyguardHandler two seconds later, on startedAction it finishes this activity unless the extra
 * names it, and on crashAction it throws a RuntimeException.
 */
package dordadex.toddlerlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenReceiver extends BroadcastReceiver
{
	final RealLockActivity activity;

	ScreenReceiver(RealLockActivity realLockActivity) {
		activity=realLockActivity;
	}

	@Override
	public final void onReceive( Context context, Intent intent ) {
		String action = intent.getAction();
		activity.logDebug("received: "+action );
		if( Intent.ACTION_SCREEN_OFF.equals( action )) {
			// A new handler is created for each screen-off event, so several quick events queue
			// separate attempts.
			KeyguardHandler handler = new KeyguardHandler(this);
			handler.sendEmptyMessageDelayed( 0, 2000 );
		}
		else if( RealLockActivity.startedAction.equals( action )) {
			String clsName = intent.getStringExtra( "activity" );
			String thisname = activity.toString();
			activity.logDebug("started: "+clsName+", this: "+thisname);
			// Instances are matched by the toString text in the activity extra, so every other
			// instance that receives the broadcast finishes itself.
			if( ! clsName.equals( thisname )) {
				activity.logDebug("finishing because another started");
				activity.finish();
			}
		}
		else if( RealLockActivity.crashAction.equals( action )) {
			throw new RuntimeException("testing");
		}
	}
}
