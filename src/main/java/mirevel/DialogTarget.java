/*
 * Navigation target that can also be shown and dismissed as a dialog.
 */
package mirevel;

public interface DialogTarget extends NavigationTarget {

    void show();

    void dismiss();
}
