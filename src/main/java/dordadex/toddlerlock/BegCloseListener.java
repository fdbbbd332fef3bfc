package dordadex.toddlerlock;

import android.view.View;

final class BegCloseListener implements View.OnClickListener
{
    final BegActivity activity;
    BegCloseListener(BegActivity adActivity)
    {
        activity = adActivity;
    }
    @Override
    public final void onClick(View view)
    {
        // Only closes the activity.
        activity.finish();
    }
}
