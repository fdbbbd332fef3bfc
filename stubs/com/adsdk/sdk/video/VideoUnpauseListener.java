// Stand-in for the MobFox video unpause listener (ad services are not rebuilt here).
package com.adsdk.sdk.video;

interface VideoUnpauseListener {
    void onVideoUnpaused();
}
