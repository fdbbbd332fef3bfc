/*
 * Fixed eight-slot circular buffer of ints whose push overwrites the oldest value once the buffer
 * is full.
 */
package dordadex.toddlerlock;

final class RingBuffer
{
	final DrawView view;
	int[] values;
	int head;
	int tail;
	int capacity;

	RingBuffer(DrawView drawView) {
		view=drawView;
		tail = 0;
		head = 0;
		capacity = 8;
		values = new int[capacity];
	}

	// returns any value pushed out, or -1 if none
	synchronized final int push(int value) {
		int result = -1;
		// The slot at head never holds a live value, so seven values fit; from empty, the eighth
		// push returns the first value pushed.
		tail++;
		if( tail >= capacity )
			tail = 0;
		if( tail == head ) {
			head++;
			if( head >= capacity )
				head = 0;
			result = values[ head ];
		}
		values[tail] = value;
		return result;
	}
}
