/*
 * Describes a navigation target with a primary class and a fallback class.
 */
package mirevel;

public interface NavigationTarget {

    Class<?> getTargetClass();

    Class<?> getFallbackClass();

    void navigate();
}
