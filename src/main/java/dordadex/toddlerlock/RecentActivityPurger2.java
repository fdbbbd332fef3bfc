/*
 * Second purger link: on creation it starts RecentActivityPurger3, then finishes.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger2 extends RecentActivityPurgerBase
{
    public RecentActivityPurger2()
    {
        targetActivity = RecentActivityPurger3.class;
    }
}
