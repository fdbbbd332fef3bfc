/*
 * Mutable holder for one touch sample: position, colour index, stroke width and path length.
 */
package dordadex.toddlerlock;

final class TouchSample 
{ 
	TouchSample() {
	}

	public int colorIndex;
	public float sampleX;
	public float sampleY;
	public int strokeWidth;
	public float pathLength;
}
