package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for the Nokia phone API's full-screen canvas, which no registry serves: a Canvas that
 * takes the whole screen, so the soft keys reach keyPressed.
 */
public abstract class FullCanvas extends Canvas {
	protected FullCanvas(){
		setFullScreenMode(true);
	}
}
