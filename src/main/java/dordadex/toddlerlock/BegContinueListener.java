/*
 * A click listener bound to one BegActivity: each click starts a VIEW intent on a market: search
 * URI through that activity and then finishes it, so the search opens in its place.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class BegContinueListener implements View.OnClickListener
{
    final BegActivity activity;
    BegContinueListener(BegActivity begActivity)
    {
        activity = begActivity;
    }
    @Override
    public final void onClick(View view)
    {
        // Opens the same donate search as the lock's exit path, then closes the activity.
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse("market://search?q=\"Toddler Lock Donate\""));
        activity.startActivity(intent);
        activity.finish();
    }
}
