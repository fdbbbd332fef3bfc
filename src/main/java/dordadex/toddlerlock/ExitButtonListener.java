package dordadex.toddlerlock;

import android.content.Intent;
import android.view.View;

final class ExitButtonListener implements View.OnClickListener
{
    final RealLockActivity activity;
    ExitButtonListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onClick(View view)
    {
        activity.logDebug("exit button clicked");

        boolean promoInterstitial = false;
        if (AdConfig.isPromoEnabled() && RealLockActivity.donationLevel < 2)
        {
            promoInterstitial = true;
        }

        int adInterval = AdConfig.getAdInterval();
        // The beg notice is due after more than 4 runs with no donation, on every adInterval-th
        // run. For example, a limit of 3 gives runs 6, 9, 12. A limit of 0 turns it off and avoids
        // a modulo by zero.
        activity.begNoticeEnabled = RealLockActivity.runCount > 4 && RealLockActivity.donationLevel == 0
                && adInterval > 0 && RealLockActivity.runCount % adInterval == 0;

        // Show the exit interstitial unless the beg notice is due
        if (promoInterstitial && !activity.begNoticeEnabled)
        {
            activity.adTouched = true;
            RealLockActivity.requestExit();
            // Drawing pauses before the interstitial starts.
            activity.drawView.cleanup();
            activity.startActivity(new Intent(activity, ExitInterstitialStarterActivity.class));
        }
        else
        {
            activity.exitApp();
        }
    }

}
