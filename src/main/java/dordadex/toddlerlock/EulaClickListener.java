/*
 * Handles the EulaActivity button: it finishes with RESULT_OK only when the dontshowagain box is
 * checked, and otherwise shows the activity's mustAgreeToast and stays open.
 */
package dordadex.toddlerlock;

import android.view.View;
import android.widget.CheckBox;

final class EulaClickListener implements View.OnClickListener {
	final EulaActivity activity;
	
	EulaClickListener(EulaActivity eulaActivity) {
		activity=eulaActivity;
	}
	@Override
	public final void onClick( View v ) {
		CheckBox checkBox = (CheckBox) activity.findViewById( R.id.dontshowagain );
		if( checkBox.isChecked() ) {				
			activity.setResult( android.app.Activity.RESULT_OK );
			activity.finish();
		}
		else
			activity.mustAgreeToast.show(); 
	}
}
