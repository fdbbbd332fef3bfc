/*
 * Closes the lock activity by calling finish when the clicked view fires, with no other cleanup.
 */
package dordadex.toddlerlock;

import android.view.View;

final class CloseClickListener implements View.OnClickListener
{
    final RealLockActivity activity;
    CloseClickListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
