/*
 * Self-rescheduling animation loop: each message fades the view, draws a random shape with a
 * stroke of 8 scaled by view.density, and queues the next message.
 */
package dordadex.toddlerlock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class PulseHandler extends Handler
{
	final DrawView view;

	PulseHandler(DrawView drawView) {
		view=drawView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			view.fade();
			view.shapePaint.setStrokeWidth(8f * view.density);
			view.drawRandomShape();

			// short delay on every fourth step, long delay otherwise
			view.pulseStep=( view.pulseStep + 1 ) % 4;
			// From pulseStep 0 the waits run 2000, 2000, 125, 2000 ms. An exception skips the
			// requeue, ending the loop.
			if( view.pulseStep == 3 )
				sendMessageDelayed( obtainMessage(), 125 );
			else
				sendMessageDelayed( obtainMessage(), 2000 );
		}
		catch( Exception ex ) {
			Log.e("@@@@", "Error: ", ex);
		}
	}

}
