/*
 * Seventh purger link, used from API 8: it starts RecentActivityPurger8.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger7 extends RecentActivityPurgerBase
{
    public RecentActivityPurger7()
    {
        targetActivity = RecentActivityPurger8.class;
    }
}
