/*
 * Handles the dismiss click: it sets the shared exiting flag, lets the activity open its donate
 * page on exit, then finishes the lock activity.
 */
package dordadex.toddlerlock;

import android.view.View;

final class DismissClickListener implements View.OnClickListener
{
    final RealLockActivity activity;
    DismissClickListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onClick(View view)
    {
        // exiting is set before openDonatePageOnExit runs.
        RealLockActivity.exiting = true;
        activity.openDonatePageOnExit();
        activity.finish();
    }
}
