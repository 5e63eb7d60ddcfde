/*
 * Holds static, changeable game-wide settings: a platform selector, an input-style selector
 * defaulting to touch, and a stage size of 800 by 480.
 */
package com.galmeza.sixs.helper;

public class Constant {
	private static final int DESKTOP = 0;
	private static final int ANDROID = 1;
	private static int PLATFORM = DESKTOP;


	public static final int TOUCH = 0 ;
	public static final int ACCELEROMETER = 1;
	public static int GAME_STYLE = TOUCH;
	public static float STAGE_WIDTH = 800;
	public static float STAGE_HEIGHT = 480;


}
