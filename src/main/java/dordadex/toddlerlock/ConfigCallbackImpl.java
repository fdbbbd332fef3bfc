/*
 * Passes the end of a config fetch to the lock activity by scheduling a layout update; this runs
 * on the fetch thread.
 */
package dordadex.toddlerlock;

final class ConfigCallbackImpl implements ConfigCallback
{
    final RealLockActivity activity;
    ConfigCallbackImpl(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onConfigLoaded()
    {
        activity.scheduleLayoutUpdate();
    }

}
