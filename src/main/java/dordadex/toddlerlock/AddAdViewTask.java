package dordadex.toddlerlock;

final class AddAdViewTask implements Runnable
{
    final RealLockActivity activity;
    AddAdViewTask(RealLockActivity adActivity)
    {
        activity = adActivity;
    }
    @Override
    public final void run()
    {
        activity.logDebug("addAdView run");
        // restartPending is set on the first run, so later runs do nothing while it stays set.
        if (!activity.restartPending)
        {
            activity.restartPending = true;
            // Admob is tried before mobfox. A donationLevel of 2 or more shows no ads.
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
