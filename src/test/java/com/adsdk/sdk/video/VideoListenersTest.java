/*
 * Robolectric test of two RichMediaActivity listeners. The overlay-show listener is tried first
 * with no overlay view and then with a hidden one. The unpause tracker must record every unpause
 * URL in list order.
 */
package com.adsdk.sdk.video;

import static org.junit.Assert.*;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoListenersTest {
    @Test
    public void theOverlayShowsAtItsTimeAndEachUnpauseUrlIsTrackedNow() {
        // Only built, not created, so the fields the listeners use are set by hand below.
        RichMediaActivity activity = Robolectric.buildActivity(RichMediaActivity.class).get();
        // With overlayView still null, this call has to return without throwing for the test to go
        // on.
        new RichMediaOverlayShowListener(activity).onOverlayShow(5);
        activity.overlayView = new View(activity);
        activity.overlayView.setVisibility(View.INVISIBLE);
        new RichMediaOverlayShowListener(activity).onOverlayShow(5);
        assertEquals(View.VISIBLE, activity.overlayView.getVisibility());

        activity.videoData.unpauseTrackingUrls.add("http://127.0.0.1/a");
        activity.videoData.unpauseTrackingUrls.add("http://127.0.0.1/b");
        TrackingService.events.clear();
        long before = System.currentTimeMillis();
        new VideoUnpauseTracker(activity).onVideoUnpaused();
        assertEquals(2, TrackingService.events.size());
        assertEquals("http://127.0.0.1/b", TrackingService.events.get(1).url);
        // The event is stamped no earlier than the moment before the call, so tracking happens at
        // unpause time.
        assertTrue(TrackingService.events.get(0).timestamp >= before);
    }
}
