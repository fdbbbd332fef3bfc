/*
 * Self-rescheduling handler driven by DrawView state: each message lowers cycleCount, picks the
 * colour from its parity and redraws the drag bar where it is.
 */
package dordadex.toddlerlock;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Counts view.cycleCount down, alternating the bar colour every 90 ms until cycleCount reaches 0.
 */
final class FlashHandler extends Handler
{
	final DrawView view;

	FlashHandler(DrawView drawView) {
		view=drawView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			view.cycleCount--;
			// Odd counts draw red and even counts light grey; starting from 6 the bar shows red,
			// grey, red, grey, red, grey, so an even start ends on grey.
			if( (view.cycleCount & 1) == 1 )
				view.dragBarPaint.setColor( Color.RED );
			else
				view.dragBarPaint.setColor( 0xffe0e0e0 );
			view.drawDragBar( view.dragBarY );

			if( view.cycleCount > 0 )
				sendMessageDelayed( obtainMessage(), 90 );
		}
		catch( Exception ex ) {
			Log.e("@@@@", "Error: ", ex);
		}
	}

}
