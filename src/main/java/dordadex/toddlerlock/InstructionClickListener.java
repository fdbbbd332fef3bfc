/*
 * Click handler that starts InstructionActivity's targetIntent and then finishes, so the
 * instructions screen is not left on the back stack.
 */
package dordadex.toddlerlock;

import android.view.View;

final class InstructionClickListener implements View.OnClickListener {
	final InstructionActivity activity;
	
	InstructionClickListener(InstructionActivity instructionActivity) {
		activity=instructionActivity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.startActivity(activity.targetIntent);
        activity.finish();
	}
}
