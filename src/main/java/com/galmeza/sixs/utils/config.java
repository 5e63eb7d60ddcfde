/*
 * Holds static tuning values (sound names, sizes, durations, spacing) and a helper that returns a
 * random integer.
 */
package com.galmeza.sixs.utils;

import java.util.Random;

public class config {

	public static String SoundJump = "jump";
	public static String SoundScore = "score";
	public static String SoundHit = "hit";
	
	public static int kLandHeight = 112;
	public static float kLandWidth = 336;
	public static float kmoveLeftDura = 2.2f;
	public static int kjumpHeight = 56;
	public static float kjumpDura = 0.224f;
	public static float kTimeAddPipe = 1.5f;
	public static float kHoleBetweenPipes = 90; 
	
	/**
	 * Both ends are inclusive: random(1, 3) calls nextInt(3) and adds 1, giving 1, 2 or 3. A new
	 * Random is created on each call. If max is less than min, the bound is zero or negative and
	 * nextInt throws IllegalArgumentException.
	 */
	public static int random(int min, int max) {
		Random r = new Random();
		return r.nextInt(max - min + 1) + min;
	}
	
}
