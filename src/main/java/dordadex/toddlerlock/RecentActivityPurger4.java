/*
 * Fourth purger link: on creation it starts RecentActivityPurger5, then finishes.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger4 extends RecentActivityPurgerBase
{
    public RecentActivityPurger4()
    {
        targetActivity = RecentActivityPurger5.class;
    }
}
