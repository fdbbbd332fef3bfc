/*
 * Moves the drag bar up by slideStep on each message and redraws every 25 ms until it would pass
 * the top, where it is drawn at 0.
 */
package dordadex.toddlerlock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class SlideHandler extends Handler
{
	final DrawView view;

	SlideHandler(DrawView drawView){
		view=drawView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			float newY = view.dragBarY - view.slideStep;
			// The step grows after newY is computed, so successive steps run 10, 13, 16.9.
			view.slideStep *= 1.3f;
			if( newY < 0 ) {
				view.drawDragBar(0);
				// finished sliding
			}
			else {
				view.drawDragBar( newY );
				// continue sliding
				sendMessageDelayed( obtainMessage(), 25 );
			}
		}
		catch( Exception ex ) {
			Log.e("@@@@", "Error: ", ex);
		}
	}

}
