// Stand-in for the MobFox banner view (ad services are not rebuilt here): a load reports to the
// listener on the main thread. It fills unless a test or run sets fills to false; a fill shows a
// plain blue "Ad" banner, 320x50 dp, and no fill leaves the view empty.
package com.adsdk.sdk.banner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /** When false, every load reports no fill. */
    public static boolean fills = true;

    private d.b_2 listener;
    private boolean filled;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable load = new Runnable() {
        @Override
        public void run() {
            filled = fills;
            requestLayout();
            invalidate();
            if (listener != null) {
                if (filled)
                    listener.a();
                else
                    listener.b();
            }
        }
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the listener. */
    public void a(d.b_2 adListener) {
        listener = adListener;
    }

    /** Drops a load that is still pending; the listener stays. */
    public void b() {
        removeCallbacks(load);
    }

    /** Loads an ad. */
    public void c() {
        post(load);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = filled ? getResources().getDisplayMetrics().density : 0;
        setMeasuredDimension((int) (320 * density), (int) (50 * density));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (filled) {
            canvas.drawColor(0xFF1565C0);
            textPaint.setTextSize(getHeight() / 2);
            canvas.drawText("Ad", getWidth() / 2, getHeight() * 2 / 3, textPaint);
        }
    }
}
