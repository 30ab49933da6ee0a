package fendario.drivers;

import javax.microedition.lcdui.Image;

import unnamed.GameCanvas;

/**
 * What each phone family's canvas driver gives the game.
 */
public interface DD {
	/** Vibrates with intensity i for m milliseconds. */
	public void v(int i, long m);
	/** Loads an image resource; null when it can't. */
	public Image i(String src);
	/** Sets light i to level l. */
	public void l(int i,int l);
	/** Joins the driver to the game. */
	public void s(GameCanvas c);
}
