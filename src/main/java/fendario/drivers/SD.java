/*
 * Siemens driver. Like the plain Canvas driver it passes paint, visibility and key events to the
 * GameCanvas, but it vibrates, loads unscaled images and switches the backlight through Siemens
 * classes.
 */
package fendario.drivers;

import com.siemens.mp.game.Light;
import com.siemens.mp.game.Vibrator;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;

public class SD extends Canvas implements DD {
	public GameCanvas d;
	public void paint(Graphics g){
		d.paint(g);
	}
	public void showNotify(){
		d.resumeGame();
	}
	public void hideNotify(){
		d.pauseGame();
	}
	public void keyPressed(int keyCode){
		d.keyPressed(keyCode);
	}
	public void keyReleased(int keyCode){
		d.keyReleased(keyCode);
	}
	/**
	 * Only the duration m is used, and only while GameCanvas.vibrationOn is set.
	 */
	public void vibrate(int i, long m){
		if(GameCanvas.vibrationOn)
			Vibrator.triggerVibrator((int)m);
	}
	public Image loadImage(String src){
		try{
			return com.siemens.mp.ui.Image.createImageWithoutScaling(src);
		}
		catch(IOException e){
			return null;
		}
	}
	/**
	 * Any positive level turns the light on; zero or less turns it off.
	 */
	public void setLight(int i,int l){
		if(l>0)
			Light.setLightOn();
		else
			Light.setLightOff();
	}
	public void setGame(GameCanvas c){
		this.d=c;
	}
}
