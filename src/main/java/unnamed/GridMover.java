/*
 * Moves an object that takes up a cell across the MazeBoard grid. step shifts its pixels on every
 * call. On a cell boundary it either claims the next cell, pushes back the mover already there, or
 * undoes the move and stops.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class GridMover {
	public int px,py;
	public int col,row;
	public int tileId;
	public int dir;
	public int lastDir;
	public int prevX,prevY;
	public Image sprite;
	public boolean locked;
	public void step(MazeBoard maze,int speedValue,int frameMod){
		if(dir==0)return;
		prevX=px;
		prevY=py;
		int n=col;
		int m=row;
		switch(dir){
		case 0400:px-=speedValue;n--;break;
		case 01000:px+=speedValue;n++;break;
		case 02000:py+=speedValue;m++;break;
		case 04000:py-=speedValue;m--;break;
		}
		if(frameMod==0){
			int t=maze.getTile(n, m);
			// Low six bits zero mean the cell is empty. The old cell is cleared, this mover's
			// tileId is written into the new cell, and its column and row are taken.
			if((t&63)==0){
				maze.queueWallCells(col, row, dir);
				maze.setTile(col, row,MazeBoard.tileFlagTable[0]);
				maze.gridTiles[m * maze.gridWidth + n]=tileId;
				col=n;
				row=m;}
			else {
				boolean block=false;
				GridMover nm=null;
				if((t&0x80000000)==0)
					block=true;
				else {
					nm=maze.actors[(t&0x7FF00000)>>20];
					// A mover standing still blocks. Else up always pushes the other mover back; left
					// does unless it moves vertically; down only if it moves horizontally; right never does.
					if(nm.dir==0 || ((dir&0x300)!=0 && (nm.dir&0xC00)!=0) || (
							((dir&0xC00)==0 || (nm.dir&0x300)==0) &&
							(dir==0x200 || dir==0x400)))
						block=true;
				}
				if(block){
					dir=0;
					px=prevX;
					py=prevY;
				}
				else{
					// The pushed mover's cell goes back one step against its last pixel motion:
					// moving right (px above prevX) decrements col. Its tile is then written there
					// again.
					if(nm.px>nm.prevX)
						nm.col--;
					else if(nm.px<nm.prevX)
						nm.col++;
					else if(nm.py>nm.prevY)
						nm.row--;
					else if(nm.py<nm.prevY)
						nm.row++;
					nm.px=nm.prevX;
					nm.py=nm.prevY;
					nm.dir=0;
					maze.gridTiles[nm.row * maze.gridWidth + nm.col]=nm.tileId;
				
					maze.queueWallCells(col, row, dir);
					maze.setTile(col, row,MazeBoard.tileFlagTable[0]);
					maze.gridTiles[m * maze.gridWidth + n]=tileId;
					col=n;
					row=m;}
			}
		}
		lastDir=dir;
	}
}
