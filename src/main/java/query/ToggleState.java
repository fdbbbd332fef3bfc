/*
 * Holds enabled and pending flags, both true at creation. clearPending turns off only the pending
 * flag.
 */
package query;

public final class ToggleState {
    private boolean enabled = true;
    private boolean pending = true;

    public final void clearPending() {
        this.pending = false;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }
}
