/*
 * Mutable integer pair; Walker stores its start cell in one.
 */
package unnamed;

public class Point {
	public int px,py;
	public Point(int x,int y){
		px=x;py=y;
	}
}
