/*
 * Replaces the admob ad with a mobfox ad: it hides the admob view, detaches it, calls a() on it
 * and clears the field, then creates and adds a mobfox view.
 */
package dordadex.toddlerlock;

import android.view.View;
import android.view.ViewGroup;

final class AdmobRemover implements Runnable
{
    final RealLockActivity activity;
    AdmobRemover(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void run()
    {
        // The admob view must have a parent here, or the removeView call below throws.
        if (activity.admobView != null && AdConfig.isSdkSupported())
        {
            activity.admobView.setVisibility(View.INVISIBLE);
            ((ViewGroup) activity.admobView.getParent()).removeView(activity.admobView);
            activity.admobView.a();
            activity.admobView = null;
            activity.makeMobfoxView();
            // The new view goes into the ad container in place of the removed one.
            activity.addAdView(activity.mobfoxView);
        }
    }
}
