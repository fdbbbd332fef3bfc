package dordadex.toddlerlock;

import android.os.Build;

public class RecentActivityPurger6 extends RecentActivityPurgerBase
{
    /**
     * The chain has six links below API 8 and eight from API 8. This keeps it in step with
     * enablePurgers.
     */
    public RecentActivityPurger6()
    {
        // Below API8, end chain at LockActivity
        if (Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO)
        {
            targetActivity = LockActivity.class;
            return;
        }

        // API8, continue chain
        targetActivity = RecentActivityPurger7.class;
    }
}
