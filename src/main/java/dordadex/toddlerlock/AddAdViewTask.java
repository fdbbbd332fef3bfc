/*
 * Adds at most one ad view to the lock activity. Admob is tried first and mobfox second, and
 * neither is added when donationLevel is 2 or more or the matching view already exists.
 */
package dordadex.toddlerlock;

final class AddAdViewTask implements Runnable
{
    final RealLockActivity activity;
    AddAdViewTask(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void run()
    {
        activity.logDebug("addAdView run");
        // adViewAdded is set on the first run, so later runs do nothing while it stays set.
        if (!activity.adViewAdded)
        {
            // The flag is set before the view is created, so a throw below still blocks later
            // attempts.
            activity.adViewAdded = true;
            // If admob is enabled but its view already exists, the mobfox branch is still tried.
            if (AdConfig.isAdmobEnabled()
                    && activity.admobView == null
                    && RealLockActivity.donationLevel < 2)
            {
                activity.logDebug("trying admob");
                activity.makeAdMobView();
                activity.addAdView(activity.admobView);
            }
            else if (AdConfig.isMobfoxEnabled()
                    && activity.mobfoxView == null
                    && RealLockActivity.donationLevel < 2)
            {
                activity.logDebug("trying mobfox");
                activity.makeMobfoxView();
                activity.addAdView(activity.mobfoxView);
            }
            else
            {
                activity.logDebug("no ads");
            }
        }
    }
}
