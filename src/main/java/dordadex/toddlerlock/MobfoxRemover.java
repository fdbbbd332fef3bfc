/*
 * Replaces the mobfox ad with an admob ad: it hides and detaches the mobfox view, clears the
 * field, then creates and adds an admob view. Nothing happens when no mobfox view exists.
 */
package dordadex.toddlerlock;

import android.view.View;
import android.view.ViewGroup;

final class MobfoxRemover implements Runnable
{
    final RealLockActivity activity;
    MobfoxRemover(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void run()
    {
        if (activity.mobfoxView != null)
        {
            activity.mobfoxView.setVisibility(View.INVISIBLE);
            ((ViewGroup) activity.mobfoxView.getParent()).removeView(activity.mobfoxView);
            activity.mobfoxView = null;
            activity.makeAdMobView();
            activity.addAdView(activity.admobView);
        }
    }
}
