// Stand-in for the MobFox tracking service (ad services are not rebuilt here): it queues each
// event instead of calling the ad network.
package com.adsdk.sdk.video;

import java.util.List;
import java.util.Vector;

final class TrackingService {
    static final List<TrackingEvent> events = new Vector<TrackingEvent>();

    static void track(TrackingEvent event) {
        events.add(event);
    }
}
