package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia phone API's device control, which no registry serves. There is no
 * vibrator or light here: each call prints what it was asked.
 */
public class DeviceControl {
	public static void startVibra(int freq,long duration){
		System.out.println("DeviceControl.startVibra("+freq+", "+duration+")");
	}
	public static void setLights(int num,int level){
		System.out.println("DeviceControl.setLights("+num+", "+level+")");
	}
}
