/*
 * Click handler on ErrorReportActivity that opens LockActivity and closes the report screen,
 * taking the user back into the lock flow.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.view.View;

final class LaunchLockListener implements View.OnClickListener {
	final ErrorReportActivity activity;
	
	LaunchLockListener(ErrorReportActivity errorReportActivity) {
		activity=errorReportActivity;
	}
	
	@Override
	public final void onClick( View v ) {
		Intent i = new Intent( activity, LockActivity.class );
		activity.startActivity(i);
		activity.finish();
	}
}
