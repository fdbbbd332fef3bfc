/*
 * Callback that receives a ToggleState when a selection happens.
 */
package callback;

import query.ToggleState;

public interface SelectionListener {

    void onSelected(
            ToggleState state
    );
}
