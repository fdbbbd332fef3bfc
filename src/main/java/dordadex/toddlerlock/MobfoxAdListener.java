package dordadex.toddlerlock;

/**
 * Load success resets the retry back-off and schedules a layout update. No ad calls scheduleOtherAdRetry.
 */
final class MobfoxAdListener implements d.b_2
{
    final RealLockActivity activity;
    MobfoxAdListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    // Ad loaded
    @Override
    public final void a()
    {
        activity.logDebug("mobfox load succeeded");
        activity.resetAdRetryDelay();
        activity.scheduleLayoutUpdate();
    }
    // No ad available
    @Override
    public final void b()
    {
        activity.logDebug("no mobfox ad");
        activity.scheduleOtherAdRetry();
    }
}
