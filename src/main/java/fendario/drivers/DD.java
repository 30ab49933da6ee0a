package fendario.drivers;

import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;

/**
 * What each phone family's canvas driver gives the game.
 */
public interface DD {
	/** Vibrates with intensity i for m milliseconds. */
	public void vibrate(int i, long m);
	/** Loads an image resource; null when it can't. */
	public Image loadImage(String src);
	/** Sets light i to level l. */
	public void setLight(int i,int l);
	/** Joins the driver to the game. */
	public void setGame(GameCanvas c);
}
