// Stand-in for the MobFox logger (ad services are not rebuilt here): writes to the Android log.
package com.adsdk.sdk.video;

import android.util.Log;

final class Logger {
    static void debug(String message) {
        debug("ADSDK", message);
    }

    static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
