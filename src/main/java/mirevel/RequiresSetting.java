/*
 * Declares an annotation holding a setting key and a required flag.
 */
package mirevel;

public @interface RequiresSetting {

    String key();

    boolean required();
}
