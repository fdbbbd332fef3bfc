/*
 * Navigation target that exposes a View and can refresh it.
 */
package mirevel;

import android.view.View;

public interface ViewTarget extends NavigationTarget {

    View getView();

    void refresh();
}
