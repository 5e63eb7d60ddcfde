/*
 * Lazily created singleton that keeps the Game passed to initialize and sets its screen from a
 * ScreenEnum. If showScreen is called before initialize, it finds no game and fails.
 */
package com.galmeza.sixs.screens;

import com.badlogic.gdx.Game;

/**
 * Holds the game and switches its screens.
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Game game;

	private ScreenManager() {
	}

	public static ScreenManager getInstance() {
		if (instance == null)
			instance = new ScreenManager();
		return instance;
	}

	public void initialize(Game game) {
		this.game = game;
	}

	public Game getGame() {
		return game;
	}

	public void showScreen(ScreenEnum screenEnum) {
		game.setScreen(screenEnum.getScreenInstance());
	}
}
