// Stand-in for the MobFox tracking event (ad services are not rebuilt here).
package com.adsdk.sdk.video;

final class TrackingEvent {
    String url;
    long timestamp;
}
