// Stand-in for the MobFox video ad screen (ad services are not rebuilt here): only the fields
// that its listeners read.
package com.adsdk.sdk.video;

import android.app.Activity;
import android.view.View;

import java.util.Vector;

public class RichMediaActivity extends Activity {
    View overlayView;
    VideoData videoData = new VideoData();

    static class VideoData {
        Vector<String> unpauseTrackingUrls = new Vector<String>();
    }
}
