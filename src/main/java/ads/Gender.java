/*
 * Lists the gender values, including an unknown one.
 */
package ads;

public enum Gender {

    UNKNOWN,
    MALE,
    FEMALE,
}
