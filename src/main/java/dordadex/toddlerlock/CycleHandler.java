/*
 * Each message moves the drag bar hint to the next entry of the view's hints array and redraws the
 * bar at its current position; with three hints the index runs 0, 1, 2, 0.
 */
package dordadex.toddlerlock;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CycleHandler extends Handler
{
	final DrawView view;

	CycleHandler(DrawView drawView){
		view=drawView;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			view.hintIndex++;
			if( view.hintIndex >= view.hints.length )
				view.hintIndex = 0;
			view.hint = view.hints[view.hintIndex];
			view.drawDragBar( view.dragBarY );
		}
		catch( Exception ex ) {
			Log.e("@@@@", "Error: ", ex);
		}
	}

}
