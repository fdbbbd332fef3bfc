/*
 * Reads touch coordinates and pointer ids from a MotionEvent, falling back to the single-pointer
 * accessors when an indexed call throws, which includes a method missing on older platforms.
 * Because Throwable is caught, callers always get a value: the primary pointer's coordinate or
 * pointer id 0.
 */
package dordadex.toddlerlock;

import android.view.MotionEvent;

public final class MotionCompat {
	public static float getX(MotionEvent e, int pointerIndex) {
		try {
			return e.getX(pointerIndex);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getX();
	}
	
	/**
	 * Three tiers: indexed history, then history at pos without an index, then the current X when
	 * pos is invalid too.
	 */
	public static float getHistoricalX(MotionEvent e, int pointerIndex, int pos) {
		try {
			return e.getHistoricalX(pointerIndex, pos);
		}
		catch( Throwable ignore ) {
		}
		
		try {
			// The fallback reads history position pos with no pointer index.
			return e.getHistoricalX(pos);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getX();
	}
	
	public static int getPointerId(MotionEvent e, int pointerIndex) {
		try {
			return e.getPointerId(pointerIndex);
		}
		catch( Throwable ignore ) {
		}
		
		return 0;
	}
	
	public static float getY(MotionEvent e, int pointerIndex) {
		try {
			return e.getY(pointerIndex);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getY();
	}
	
	public static float getHistoricalY(MotionEvent e, int pointerIndex, int pos) {
		try {
			return e.getHistoricalY(pointerIndex,pos);
		}
		catch( Throwable ignore ) {
		}
		
		try {
			return e.getHistoricalY(pos);
		}
		catch( Throwable ignore ) {
		}
		
		return e.getY();
	}

}
