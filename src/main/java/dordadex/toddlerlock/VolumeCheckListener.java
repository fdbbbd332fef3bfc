package dordadex.toddlerlock;

import android.content.Context;
import android.media.AudioManager;
import android.widget.CompoundButton;

final class VolumeCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final RealLockActivity activity;
    VolumeCheckListener(RealLockActivity realLockActivity)
    {
        activity = realLockActivity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean on)
    {
        if (on)
        {
            // When checked, sound plays at the default volume and media volume is raised to at
            // least 2 so the sound can be heard. When unchecked, sound is muted.
            RealLockActivity.volume = activity.defaultVolume;
            AudioManager audioManager = (AudioManager) activity
                    .getSystemService(Context.AUDIO_SERVICE);
            int v = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (v < 2)
            {
                // FLAG_SHOW_UI shows the system volume slider.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 2, AudioManager.FLAG_SHOW_UI);
            }
        }
        else
        {
            RealLockActivity.volume = 0;
        }
    }
}
