/*
 * Builds the overlay layout parameters on the first run and keeps them on the activity, so later
 * runs reuse them. The decor view's size is read at that moment. The drawing view's on-screen
 * position then decides whether the home launch is repeated, with the original airplane and WiFi
 * states attached, or whether the overlay layout is applied.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Checks where the drawing view sits on screen: if it is pushed down, relaunches home;
 * otherwise applies the overlay layout and schedules the deferred setup.
 */
final class AdPositionChecker implements Runnable
{
    final RealLockActivity activity;
    AdPositionChecker(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void run()
    {
        // The width and height come from the decor view at this first run and are not refreshed on
        // later runs.
        if (activity.layoutParams == null)
        {
            activity.layoutParams = new WindowManager.LayoutParams();
            WindowManager.LayoutParams p = activity.layoutParams;
            View rootView = activity.decorView;

            p.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            p.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR;
            p.gravity = Gravity.TOP | Gravity.LEFT;

            p.width = rootView.getWidth();
            p.height = rootView.getHeight();
            p.x = 0;
            p.y = 0;
            p.alpha = 1.0f;
        }

        Rect global = new Rect();
        activity.drawView.getGlobalVisibleRect(global);
        activity.drawView.getLocationOnScreen(activity.locationBuffer);
        activity.logDebug("location: " + activity.locationBuffer[1]);
        activity.logDebug("rect: " + global);
        // locationBuffer[1] is the view's y position on screen; only a value of 0, the very top,
        // avoids relaunching home.
        if (activity.locationBuffer[1] > 0)
        {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            // These extras carry the original airplane and WiFi states into the new home launch.
            intent.putExtra("airplane_orig", activity.airplaneOriginal);
            intent.putExtra("wifi_orig", activity.wifiOriginal);
            activity.startActivity(intent);
        }
        else
        {
            // Any throw from the window update is ignored, and deferredSetup is then not posted.
            try
            {
                // A finishing activity gets neither the layout update nor the deferred setup.
                if (!activity.isFinishing())
                {
                    activity.getWindowManager().updateViewLayout(activity.decorView, activity.layoutParams);
                    activity.drawView.postDelayed(activity.deferredSetup, 500);
                }
            }
            catch (Throwable e)
            {
            }
        }
    }
}
