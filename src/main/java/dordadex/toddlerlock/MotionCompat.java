package dordadex.toddlerlock;

import android.view.MotionEvent;

/**
 * Each accessor tries the per-pointer overload and falls back on any Throwable, including linkage
 * errors.
 */
public final class MotionCompat {
	public static float getX(MotionEvent e, int couter) {
		try {
			return e.getX(couter);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getX();
	}
	
	/**
	 * history1 is passed as the pointer index and counter as the history position.
	 */
	public static float getHistoricalX(MotionEvent e, int history1, int counter) {
		try {
			return e.getHistoricalX(history1, counter);
		}
		catch( Throwable ignore ) {
		}
		
		try {
			// The fallback reads history position counter with no pointer index.
			return e.getHistoricalX(counter);
		}
		catch( Throwable ignore ) {
		}
		
		// The last resort is the current x, not a historical one.
		return e.getX();
	}
	
	public static int getPointerId(MotionEvent e, int counter) {
		try {
			return e.getPointerId(counter);
		}
		catch( Throwable ignore ) {
		}
		
		// Failure maps to pointer id 0.
		return 0;
	}
	
	public static float getY(MotionEvent e, int counter) {
		try {
			return e.getY(counter);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getY();
	}
	
	public static float getHistoricalY(MotionEvent e, int poiterIndex, int counter) {
		try {
			return e.getHistoricalY(poiterIndex,counter);
		}
		catch( Throwable ignore ) {
		}
		
		try {
			return e.getHistoricalY(counter);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getY();
	}

}
