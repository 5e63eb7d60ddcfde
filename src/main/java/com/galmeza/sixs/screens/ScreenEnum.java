/*
 * Maps each named screen to a factory that creates a new HomeScreen or PlayScreen instance on
 * every call.
 */
package com.galmeza.sixs.screens;

import com.badlogic.gdx.Screen;

public enum ScreenEnum {
	HOME_MENU {
		protected Screen getScreenInstance() {
			return new HomeScreen();
		};
	},
	
	GAME {
		protected Screen getScreenInstance() {
			return new PlayScreen();
		};
	};

	protected abstract Screen getScreenInstance();
}
