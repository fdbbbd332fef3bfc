/*
 * Settings entry for an app with a title, a package name and an index.
 */
package settings;

import mirevel.SettingsBase;

public final class AppEntry extends SettingsBase {

    public String title;
    public String packageName;
    public int index;

    public AppEntry() {
        super();

        this.title = null;
        // -1 marks an index that has not been assigned yet.
        this.index = -1;
    }
}
