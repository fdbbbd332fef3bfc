/*
 * Last purger link on API 8 and later: it starts LockActivity again.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger8 extends RecentActivityPurgerBase
{
    public RecentActivityPurger8()
    {
        targetActivity = LockActivity.class;
    }
}
