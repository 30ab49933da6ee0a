/*
 * Holds packed int cells in a reused array; clear only resets count, and ensureCapacity grows to
 * double the asked size, copying old cells.
 */
package unnamed;

/**
 * A growable list of packed cells.
 */
public class DirtyList {
	public int[] cells;
	public int count;
	public DirtyList(int capacity){
		cells=new int[capacity];
	}
	public void clear(){
		count=0;
	}
	public void ensureCapacity(int capacity){
		if(capacity<=cells.length) return;
		int[] grown=new int[capacity*2];
		System.arraycopy(cells,0,grown,0,cells.length);
		cells=grown;
	}
}
