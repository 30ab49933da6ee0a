package com.siemens.mp.ui;

import java.io.IOException;

/**
 * Stand-in for the Siemens phone API's image loader, which no registry serves: loads the image
 * resource at its own size.
 */
public class Image {
	public static javax.microedition.lcdui.Image createImageWithoutScaling(String name) throws IOException{
		return javax.microedition.lcdui.Image.createImage(name);
	}
}
