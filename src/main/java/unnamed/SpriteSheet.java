/*
 * Loads a sheet through ImageLoader, trying the fallback name when the first load gives null, and
 * cuts fixed-size frames from it by index.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image of equal frames, numbered row by row from the top left.
 */
public class SpriteSheet {
	public Image sheet;
	public int frameWidth,frameHeight;
	public SpriteSheet(GameCanvas canvas,String name,String fallback,int frameWidth,int frameHeight){
		sheet=ImageLoader.load(name);
		if(sheet==null) sheet=ImageLoader.load(fallback);
		this.frameWidth=frameWidth;
		this.frameHeight=frameHeight;
	}
	public Image[] getFrames(int first,int count){
		int columns=sheet.getWidth()/frameWidth;
		Image[] frames=new Image[count];
		for(int i=0;i<count;i++){
			int n=first+i;
			// Frame n is at column n%columns and row n/columns: with a 100-pixel-wide sheet of
			// 20×20 frames, frame 7 starts at (40, 20).
			frames[i]=Image.createImage(sheet,n%columns*frameWidth,n/columns*frameHeight,frameWidth,frameHeight,Sprite.TRANS_NONE);
		}
		return frames;
	}
}
