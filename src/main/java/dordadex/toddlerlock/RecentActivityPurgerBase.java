/*
 * Each purger activity starts its target in a new task when created and finishes at once, so the
 * links run one after another.
 */
package dordadex.toddlerlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class RecentActivityPurgerBase extends Activity
{
    /**
     * Set by each subclass constructor, which runs before onCreate reads it.
     */
    protected Class targetActivity;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        try
        {
            intent.setClass(this, targetActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception e)
        {
            // Fall back to LockActivity if the target can't be started
            intent.setClass(this, LockActivity.class);
            startActivity(intent);
        }
        finish();
    }
}
