package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone API's display light, which no registry serves. There is no light
 * here: each call prints what it was asked.
 */
public class Light {
	public static void setLightOn(){
		System.out.println("Light.setLightOn()");
	}
	public static void setLightOff(){
		System.out.println("Light.setLightOff()");
	}
}
