/*
 * Maze walker for the player or a monster. steer picks a direction from input or from the walls
 * around a monster. advance moves it a few pixels per tick and handles entering a cell on
 * boundaries. At a cell centre the player collects or dies from the tile it covers. The walker
 * writes its own tile into each cell it enters and gives back the tile it covered.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Walker extends AnimatedSprite {
	public int dying;
	
	public Point origin=new Point(0,0);
	public int col,row;
	
	public int wantedDir,currentDir;
	public int queuedDir,moveDir;
	public Image[] currentFrames;
	public Image[] leftFrames,rightFrames,upFrames,downFrames;
	public boolean player;
	public int tile;
	public int currentTile;
	public int bumpCount;
	public byte charge;
	public int hitCol,hitRow;
	public boolean done;
	
	public Walker(Image[] leftFrames,Image[] rightFrames,Image[] upFrames,Image[] downFrames,int type){
		super();
		// Type 12 makes the player, which writes tile code 12; any other type writes 13.
		player=type==12;
		tile=player?(0xc|MazeBoard.tileFlagTable[12]):(0xd|MazeBoard.tileFlagTable[13]);
		this.leftFrames=leftFrames;
		this.rightFrames=rightFrames;
		this.upFrames=upFrames;
		this.downFrames=downFrames;
		setFrames(this.leftFrames);
	}
	public void setFrames(Image[] frames){
		super.setFrames(frames);
		// frames.length*3 frames per second, so each direction's cycle lasts a third of a second
		// whatever its length.
		speed=frames.length*3;
	}
	public void restart(){
		wantedDir=queuedDir=moveDir=currentDir=0;
		active=true;
		dying=0;
		charge=0;
		bumpCount=0;
		currentTile=MazeBoard.tileFlagTable[0];
		done=false;
		currentFrames=null;
		pause();
		setFrames(leftFrames);
		setPosition(origin.px*10,origin.py*10);
	}
	public void eat(MazeBoard maze,Walker monster){
		// Only the first call counts until restart resets dying.
		if(dying==0){
			dying=1;
			boolean hit=!player && monster!=null;
			maze.pushOffsetCells(col, row, (byte)9,maze.dirtyCells,hit?2:0);
			if(hit)
				maze.pelletsLeft--;
		}
	}
	public void steer(MazeBoard maze,Input input){
		if(player){
			wantedDir=getDir(input);
			if(input.fire){
				// Fire adds 2 per call, so four held calls reach 8 and the player dies; releasing
				// fire halves the charge.
				if((charge+=2)>=8)
					eat(maze,this);}
			else if(charge>0)
				charge/=2;}
		else{
			// turn when the side cell is open, else keep going, else turn the other way
			int bw=maze.gridWidth;
			int rcPos = row * bw + col;
			int turnOff,aheadOff,turnDir,otherDir;
			switch (moveDir)
			{
			case 512: turnOff = bw;aheadOff = 1;turnDir = 1024;otherDir = 2048;break;
			case 1024: turnOff = -1;aheadOff = bw;turnDir = 256;otherDir = 512;break;
			case 2048: turnOff = 1;aheadOff = -bw;turnDir = 512;otherDir = 256;break;
			default: turnOff = -bw;aheadOff = -1;turnDir = 2048;otherDir = 1024;break;
			}
			// Neighbours are found by grid offset: moving right (512) checks the cell below
			// (+width) and the cell one to the right.
			int turnTile = maze.gridTiles[rcPos + turnOff]&63;
			int aheadTile = maze.gridTiles[rcPos + aheadOff]&63;
			if((turnTile==0 || turnTile==12) && aheadTile!=12) wantedDir=turnDir;
			else if((aheadTile==0 || aheadTile==12)) wantedDir=currentDir;
			else wantedDir=otherDir;
			if(moveDir==0) wantedDir=256;
		}
	}
	public void setInput(Input input){
		int dir=getDir(input);
		if(queuedDir==0 && wantedDir!=dir) queuedDir=dir;
		if(input.fire)
			if(charge==0) charge=2;
	}
	public int getDir(Input input){
		return input.left?0400:input.right?01000:input.up?04000:input.down?02000:0;
	}
	public void advance(MazeBoard maze,int speedValue,int tick,int frameMod){
		// A dying player stops at once; a dying monster keeps moving until the next cell boundary.
		if((dying>0 && (player || frameMod==0)) || done)
			return;
		step(maze,speedValue,tick,frameMod);
		// True when this step lands on a cell centre, e.g. frameMod 8 with speed 2.
		boolean center=(frameMod+speedValue)%10==0;
		if(player && center){
			// Bit 0x1000 marks something to collect; tile 11 kills the player, and tile 13 kills
			// the player and that monster.
			if((currentTile&0x1000)!=0){
				consume(maze);
				return;}
			int tv=currentTile&63;
			if(tv==11){
				eat(maze,null);
				return;
			}
			if(tv==13){
				Walker w=maze.findMonsterAt(col,row);
				eat(maze,w);
				w.eat(maze,null);}}
	}
	private void step(MazeBoard maze,int speedValue,int tick,int frameMod){
		int x=posX>>12;
		int y=posY>>12;
		int z=currentDir;
		int n=col;
		int m=row;
		// Direction changes apply only on cell boundaries (frameMod 0), and a queued key press
		// takes priority over wantedDir.
		if(frameMod==0){
			if(queuedDir!=0){
				wantedDir=queuedDir;queuedDir=0;
			}
			z=wantedDir;
			if(z==0) bumpCount=0;
			moveDir=wantedDir;
		}
		int ox=x,oy=y;
		switch(z){
		case 0400:x-=speedValue;n--;break;
		case 01000:x+=speedValue;n++;break;
		case 02000:y+=speedValue;m++;break;
		case 04000:y-=speedValue;m--;break;
		}
		if(z!=0 && frameMod==0){
			int t=maze.getTile(n, m);
			// For the player, a direction bit set in the target cell is a wall on that side. Two
			// bumps in a row against a cell with bit 0100000 pass it to queueCell.
			if(player && ((t&z)!=0)){
				bumpCount++;
				hitCol=n;hitRow=m;
				if(bumpCount>=2)
					if((t&0100000)!=0){
						maze.queueCell(hitCol,hitRow);}}
			else bumpCount=0;
			// bit 31 marks a cell holding a grid mover, bits 20-30 its index
			boolean block=(t&0x40)==0 && (t&0x80000000)!=0 && (maze.actors[(t&0x7FF00000)>>20].dir&0xC00)!=0;
			int tv=t&63;
			// The player needs an open side and no vertically moving mover in the way; a monster
			// may enter only an empty cell or the player's.
			if((player && ((t&z)==0) && !block)||(!player && (tv==0 || tv==12))){
				maze.queueWallCells(col, row, z);
				// Order matters: the old cell gets back the covered tile, then the new cell's tile
				// is saved before this walker's tile overwrites it.
				maze.setTile(col, row,currentTile);
				currentTile=maze.getTile(n, m);
				maze.setTile(n, m,tile);
				if(!player && tv==12){
					maze.hero.eat(maze,this);
					eat(maze,null);
				}
				if(z==04000)maze.queueCell(n, m-1);
				else if(z==02000)maze.queueCell(n, m+1);
				bumpCount=0;
			}
			else{x=ox;y=oy;z=0;}}
		// Frames follow wantedDir even when the move was refused.
		Image[] frameSet=currentFrames;
		switch(wantedDir){
		case 0400:frameSet=leftFrames;break;
		case 01000:frameSet=rightFrames;break;
		case 02000:frameSet=downFrames;break;
		case 04000:frameSet=upFrames;break;
		}
		if(frameSet==null) frameSet=leftFrames;
		if(frameSet!=currentFrames) setFrames(frameSet);
		currentFrames=frameSet;
		if(z==0) pause();
		else resume();
		currentDir=z;
		setPosition(x,y);
	}
	public void consume(MazeBoard maze){
		switch(currentTile&63){
		// Tile 2 scores 100 and decrements pelletsLeft; tile 8 marks the walker done. A covered
		// grid mover is removed from the actors.
		case 2:
			maze.canvas.score+=100;
			maze.pelletsLeft--;
			break;
		case 8:
			done=true;
			break;
		}
		if((currentTile&0x80000000)!=0){
			maze.removeActor((currentTile&0x7FF00000)>>20);
		}
		currentTile=MazeBoard.tileFlagTable[0];
	}
	public void setPosition(int px,int py){
		super.setPosition(px,py);
		// Cells are 10 pixels wide, so pixel 35 is column 3.
		col=px/10;
		row=py/10;
	}
}
