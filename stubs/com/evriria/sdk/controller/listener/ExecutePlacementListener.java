// Stand-in for the Evriria placement listener (ad services are not rebuilt here).
package com.evriria.sdk.controller.listener;

public interface ExecutePlacementListener {
    void onPlacementClicked();

    void onPlacementDismissed();

    void onPlacementError(String error);

    void onPlacementLoaded();

    void onPlacementShown();
}
