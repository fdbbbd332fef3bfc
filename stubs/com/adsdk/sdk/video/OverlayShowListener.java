// Stand-in for the MobFox video overlay listener (ad services are not rebuilt here).
package com.adsdk.sdk.video;

interface OverlayShowListener {
    void onOverlayShow(int overlayTime);
}
