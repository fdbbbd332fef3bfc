/*
 * Starts the Intent stored as the clicked view's tag, so every view using this listener must carry
 * an Intent tag.
 */
package dordadex.toddlerlock;

import android.content.Intent;
import android.view.View;

final class ConflictStartListener implements View.OnClickListener
{
    final ConflictGuideActivity activity;
    ConflictStartListener(ConflictGuideActivity conflictGuideActivity)
    {
        activity = conflictGuideActivity;
    }
    @Override
    public final void onClick(View view)
    {
        Intent intent = (Intent) view.getTag();
        activity.startActivity(intent);
    }
}
