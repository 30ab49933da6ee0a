/*
 * Animation timed by the system clock. play records a start time and draw derives the frame from
 * elapsed time and speed. pause and resume move the start time forward so a pause adds no frames.
 * Positions are stored in fixed point with 12 fraction bits.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {
	public long time;
	public long pausedAt;
	public boolean paused=true;
	public int speed=10;
	public Image[] frames;
	public int frame;
	// positions are stored in fixed point with 12 fraction bits
	public int posX;
	public int posY;
	public boolean active;
	public boolean repeat;
	public AnimatedSprite(){
		stop();
	}
	public void stop(){
		paused=true;
		active=true;
	}
	public void draw(Graphics g){
		if(!paused){
			// speed is frames per second: at speed 10, 250 ms gives frame 2. Past the last frame a
			// one-shot sprite clears active and draws nothing.
			frame=(int)(System.currentTimeMillis()-time)*speed/1000;
			if(frame>=frames.length){
				if(!repeat){
					active=false;
					return;
				}
				else frame%=frames.length;			
			}
		}
		g.drawImage(frames[frame],posX>>12,posY>>12,Graphics.TOP|Graphics.LEFT);
	}
	public void setFrames(Image[] frames){
		frame=0;
		this.frames=frames;
	}
	public void setPosition(int px,int py){
		posX=px<<12;
		posY=py<<12;
	}
	public void pause(){
		if(paused) return;
		pausedAt=System.currentTimeMillis();
		paused=true;
	}
	public void resume(){
		if(!paused) return;
		time+=System.currentTimeMillis()-pausedAt;
		paused=false;
	}
	public void play(){
		time=System.currentTimeMillis();
		frame=0;
		active=true;
		repeat=true;
		paused=false;
	}
}
