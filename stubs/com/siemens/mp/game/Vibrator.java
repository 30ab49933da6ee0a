package com.siemens.mp.game;

/**
 * Stand-in for the Siemens phone API's vibrator, which no registry serves. There is no vibrator
 * here: the call prints what it was asked.
 */
public class Vibrator {
	public static void triggerVibrator(int duration){
		System.out.println("Vibrator.triggerVibrator("+duration+")");
	}
}
