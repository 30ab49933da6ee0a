package unnamed;

/**
 * Only holds the values; nothing here keeps w and h matched to the corners.
 */
public class Bounds {
	public int x1,y1,x2,y2,w,h;
}
