package unnamed;

import javax.microedition.lcdui.Image;

import fendario.drivers.DD;

/**
 * Loads images through the game's driver.
 */
public class ImageLoader {
	// Set by GameCanvas when it creates the driver.
	public static DD driver;
	public static Image load(String name){
		return driver.loadImage(name);
	}
}
