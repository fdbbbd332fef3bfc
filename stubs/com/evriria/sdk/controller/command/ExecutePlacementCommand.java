// Stand-in for the Evriria placement request (ad services are not rebuilt here): an interstitial
// fills at once and, having nothing to show, is shown and dismissed straight away.
package com.evriria.sdk.controller.command;

import android.content.Context;

import com.evriria.sdk.FacadeType;
import com.evriria.sdk.controller.listener.ExecutePlacementListener;

public class ExecutePlacementCommand {
    private final FacadeType type;
    private final ExecutePlacementListener listener;

    public ExecutePlacementCommand(Context context, FacadeType type, String placementId,
            ExecutePlacementListener listener, String instanceId, boolean testing) {
        this.type = type;
        this.listener = listener;
    }

    public void execute() {
        listener.onPlacementLoaded();
        if (type == FacadeType.INTERSTITIAL) {
            listener.onPlacementShown();
            listener.onPlacementDismissed();
        }
    }
}
