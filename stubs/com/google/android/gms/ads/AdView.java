// Stand-in for the AdMob banner view (ad services are not rebuilt here): a load reports to the
// listener on the main thread. It fills unless a test or run sets fills to false; a fill shows a
// plain green "Ad" banner, 320x50 dp, and no fill leaves the view empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    /** When false, every load reports no fill. */
    public static boolean fills = true;

    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 adListener) {
        listener = adListener;
    }

    /**
     * Google Mobile Ads throws IllegalStateException when the ad size or ad unit ID is unset
     * before loadAd; this stub checks neither and ignores the request.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean filled = fills;
                removeAllViews();
                if (filled) {
                    TextView banner = new TextView(getContext());
                    banner.setText("Ad");
                    banner.setTextColor(Color.WHITE);
                    banner.setBackgroundColor(0xFF2E7D32);
                    banner.setGravity(Gravity.CENTER);
                    float density = getResources().getDisplayMetrics().density;
                    addView(banner, (int) (320 * density), (int) (50 * density));
                }
                if (listener != null) {
                    if (filled)
                        listener.a();
                    else
                        listener.a(3); // no fill
                }
            }
        });
    }

    /** Destroys the view: no further loads are reported. */
    public void a() {
        listener = null;
    }
}
