/*
 * An AdView that logs each draw pass under the tag shown. dispatchDraw logs after the children are
 * drawn, and onDraw logs before the view draws itself.
 */
package dordadex.toddlerlock;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.google.ads.AdView;

public class MyAdView extends AdView {
	public MyAdView(Context c, AttributeSet as, int i) {
		super(c,as,i);
	}
	
	public MyAdView(Context c, AttributeSet as) {
		super(c,as);
	}

	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		Log.i("@@@@@@", "MyAdView.dispatchDraw()");
	}

	@Override
	public void onDraw(Canvas canvas) {
		Log.i("@@@@@@", "MyAdView.onDraw()");
		super.onDraw(canvas);
	}
	
	
}
