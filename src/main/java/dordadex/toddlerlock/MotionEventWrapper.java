/*
 * Wraps MotionEvent pointer calls so each indexed read falls back when it throws. Coordinates drop
 * to the single-pointer form. Historical values drop first to the unindexed history call and then
 * to the current position, and pointer ids drop to 0.
 */
package dordadex.toddlerlock;

import android.view.MotionEvent;

public class MotionEventWrapper {
	// Touch the multitouch API once at init time
	public static void init() {
		MotionEvent mev = MotionEvent.obtain(0, 0, 0, 0, 0, 0);		
		mev.getPointerCount();
	}
	
	// Falls back to 0 if the call fails
	public static int getPointerId(MotionEvent mev, int pointerIndex) {
		int pointerId = 0;
		
		try {
			pointerId = mev.getPointerId(pointerIndex);
		} catch (Throwable t) 
		{
		}		
		
		return pointerId;
	}
	
	/**
	 * No fallback here: if getPointerCount throws, the exception reaches the caller.
	 */
	public static int getPointerCount(MotionEvent mev) {
		int count = mev.getPointerCount();
		
		return count;
	}
	
	public static float getX(MotionEvent mev, int pointerIndex) {
		float posX;
		
		try {
			posX = mev.getX(pointerIndex);
		} catch (Throwable t) 
		{
			posX = mev.getX();
		}
		
		return posX;
	}
	
	public static float getY(MotionEvent mev, int pointerIndex) {
		float posY;
		
		try {
			posY = mev.getY(pointerIndex);
		} catch (Throwable t) 
		{
            posY = mev.getY();
		}
		
		return posY;
	}
	
	/**
	 * With pointerIndex 1, if the indexed history call throws, the result is getHistoricalX(pos);
	 * if that throws too, it is the current X.
	 */
	public static float getHistoricalX(MotionEvent mev, int pointerIndex, int pos) {
		float posX;
		
		try {
			posX = mev.getHistoricalX(pointerIndex, pos);
		} catch (Throwable t) 
		{
			try {
				posX = mev.getHistoricalX(pos);
			} catch (Throwable t2) {
				posX = mev.getX();
			}
		}
		
		return posX;
	}
	
	public static float getHistoricalY(MotionEvent mev, int pointerIndex, int pos) {
		float posY;
		
		try {
			posY = mev.getHistoricalY(pointerIndex, pos);
		} catch (Throwable t) 
		{
			try {
				posY = mev.getHistoricalY(pos);
			} catch (Throwable t2) {
				posY = mev.getY();
			}
		}
		
		return posY;
	}		
}
