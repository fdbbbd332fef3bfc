/*
 * Third purger link: on creation it starts RecentActivityPurger4, then finishes.
 */
package dordadex.toddlerlock;

public class RecentActivityPurger3 extends RecentActivityPurgerBase
{
    public RecentActivityPurger3()
    {
        targetActivity = RecentActivityPurger4.class;
    }
}
