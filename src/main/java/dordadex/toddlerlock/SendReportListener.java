/*
 * Builds a send intent carrying the activity's crashLog as the body and the app version in the
 * subject, then shows a chooser.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

final class SendReportListener implements View.OnClickListener {
	final ErrorReportActivity activity;
	
	SendReportListener(ErrorReportActivity errorReportActivity) {
		activity=errorReportActivity;
	}
	
	@Override
	public final void onClick( View v ) {
		// This text stays in the subject when the package lookup fails.
		String version = "vX.XX";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} 
		catch (PackageManager.NameNotFoundException e) {
		}
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{
				"developer+toddlerlock@example.com" });
		i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Toddler Lock "+version+" crash");
		i.putExtra(android.content.Intent.EXTRA_TEXT   , activity.crashLog );
		// createChooser makes the system ask each time instead of using a default app.
		activity.startActivity(Intent.createChooser(i, "Send mail..."));
	}
}
