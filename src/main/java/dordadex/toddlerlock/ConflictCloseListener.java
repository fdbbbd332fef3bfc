/*
 * Closes the conflict guide activity by finishing it when the close view is clicked.
 */
package dordadex.toddlerlock;

import android.view.View;

final class ConflictCloseListener implements View.OnClickListener
{
    final ConflictGuideActivity activity;
    ConflictCloseListener(ConflictGuideActivity conflictGuideActivity)
    {
        activity = conflictGuideActivity;
    }
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
