/*
 * Opens a desktop window sized from MyGdxGame.VIEWPORT, 480 by 800, and runs the game with
 * DesktopRequestHandler answering its platform requests.
 */
package com.galmeza.sixs.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galmeza.sixs.MyGdxGame;

/**
 * Starts the game in a desktop window, with DesktopRequestHandler as its host.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode((int) MyGdxGame.VIEWPORT.x, (int) MyGdxGame.VIEWPORT.y);
		new Lwjgl3Application(new MyGdxGame(new DesktopRequestHandler()), config);
	}
}
