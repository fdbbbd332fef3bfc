/*
 * First purger link: on creation it starts RecentActivityPurger2, then finishes.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger1 extends RecentActivityPurgerBase
{
    public RecentActivityPurger1()
    {
        targetActivity = RecentActivityPurger2.class;
    }
}
