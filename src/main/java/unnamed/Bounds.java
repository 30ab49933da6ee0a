package unnamed;

/**
 * An effect on a cleared cell: its age in milliseconds, its cell, its pixel position and the tile
 * it gives back.
 */
public class Bounds {
	public int time,col,row,x,y,tile;
}
