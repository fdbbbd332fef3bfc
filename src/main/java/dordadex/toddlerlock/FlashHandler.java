package dordadex.toddlerlock;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * Counts view.state down, alternating the bar colour every 90 ms until state reaches 0.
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
			view.state--;
			// Odd states are red and even states are grey, so a count ending at 0 leaves the bar
			// grey.
			if( (view.state & 1) == 1 )
				view.barPaint.setColor( Color.RED );
			else
				view.barPaint.setColor( 0xffe0e0e0 );
			view.moveBar( view.barY );

			if( view.state > 0 )
				sendMessageDelayed( obtainMessage(), 90 );
		}
		catch( Exception ex ) {
			Log.e("@@@@", "Error: ", ex);
		}
	}

}
