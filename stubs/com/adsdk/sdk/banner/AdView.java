// Stand-in for the MobFox banner view (ad services are not rebuilt here): every load fills at
// once and reports success to the listener on the main thread.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    private d.b_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the listener. */
    public void a(d.b_2 adListener) {
        listener = adListener;
    }

    /** Clears the listener before a new request. */
    public void b() {
        listener = null;
    }

    /** Loads an ad. */
    public void c() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.a();
            }
        });
    }
}
