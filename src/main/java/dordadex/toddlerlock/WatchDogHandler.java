/*
 * A check that reschedules itself. Each message reads RealLockActivity's static exiting flag and
 * live-instance count, starts the home activity when neither holds, and posts the next check
 * CHECK_DELAY later.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class WatchDogHandler extends Handler
{
    /**
     * Milliseconds between checks, used here and for the first check that WatchDogService posts.
     */
    static final long CHECK_DELAY = 5000;
    final WatchDogService service;
    WatchDogHandler(WatchDogService watchDogService)
    {
        service = watchDogService;
    }
    @Override
    public final void handleMessage(Message msg)
    {
        // A lock that is not exiting and has no live instance is started again, as
        // RealLockActivity.onDestroy relaunches it.
        if (!RealLockActivity.exiting && RealLockActivity.activeActivities == 0)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is needed because the context is a Service, not an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            service.startActivity(intent);
        }
        sendEmptyMessageDelayed(0, CHECK_DELAY);
    }
}
