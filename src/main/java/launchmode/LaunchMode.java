/*
 * Declares two launch modes, with lookup by name that ignores case.
 */
package launchmode;

public enum LaunchMode {

    INAPP,
    BROWSER;

    /**
     * Example: "browser" returns BROWSER. A name that matches no constant, or a null name, returns
     * null.
     */
    public static LaunchMode fromName(String name) {
        for (LaunchMode mode : LaunchMode.values()) {
            if (mode.name().equalsIgnoreCase(name)) {
                return mode;
            }
        }

        return null;
    }
}
