package dordadex.toddlerlock;

/**
 * Plain holder. Unset fields read as 0.
 */
final class TouchSample 
{ 
	TouchSample() {
	}

	public int count;
	public float sampleX;
	public float sampleY;
	public int pointerIndex;
	public float weight;
};
