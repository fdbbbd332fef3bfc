/*
 * Fifth purger link: on creation it starts RecentActivityPurger6, then finishes.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger5 extends RecentActivityPurgerBase
{
    public RecentActivityPurger5()
    {
        targetActivity = RecentActivityPurger6.class;
    }
}
