/*
 * Handles the airplane-mode checkbox: checking it records the choice and turns airplane mode on,
 * and unchecking it turns airplane mode off only when airplaneOriginal is false.
 */
package dordadex.toddlerlock;

import android.widget.CompoundButton;

final class AirplaneCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final RealLockActivity activity;
    AirplaneCheckListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean wanted)
    {
        activity.airplaneWanted = wanted;
        if (activity.airplaneWanted)
        {
            activity.setAirplaneMode(true);
        }
        else if (!activity.airplaneOriginal)
        {
            // Only switch airplane mode off if it was originally off
            activity.setAirplaneMode(false);
        }
    }
}
