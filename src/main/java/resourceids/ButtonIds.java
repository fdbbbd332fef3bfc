/*
 * Holds two fixed integer constants named as button IDs.
 */
package resourceids;

public final class ButtonIds {

    public static final int firstButtonId =
            2131034122;
    public static final int secondButtonId =
            2131034123;
}
