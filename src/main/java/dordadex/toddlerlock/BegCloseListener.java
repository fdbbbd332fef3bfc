/*
 * Closes the beg activity by finishing it when the view is clicked.
 */
package dordadex.toddlerlock;

import android.view.View;

final class BegCloseListener implements View.OnClickListener
{
    final BegActivity activity;
    BegCloseListener(BegActivity begActivity)
    {
        activity = begActivity;
    }
    @Override
    public final void onClick(View view)
    {
        activity.finish();
    }
}
