/*
 * Holds four fixed integer constants named as drawable icon IDs.
 */
package resourceids;

public final class DrawableIds {

    public static final int firstIconId =
            2130837507;
    public static final int secondIconId =
            2130837514;
    public static final int thirdIconId =
            2130837519;
    public static final int fourthIconId =
            2130837526;
}
