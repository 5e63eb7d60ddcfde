/*
 * Sits between the screens and the host platform. create builds the AssetManager first, registers
 * this game with the ScreenManager singleton and only then opens the home screen. The other
 * methods hand requests to the IActivityRequestHandler given at construction. A board width of 4
 * selects the SIXS_4X4 leaderboard and achievement IDs of SwarmConsts, and any other width selects
 * the 6x6 ones.
 */
package com.galmeza.sixs;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.galmeza.sixs.screens.ScreenEnum;
import com.galmeza.sixs.screens.ScreenManager;

/**
 * The game: loads assets through manager, opens the home screen and passes the screens' requests
 * on to the host platform.
 */
public class MyGdxGame extends Game {
	public static final Vector2 VIEWPORT = new Vector2(480, 800);

	public AssetManager manager;
	private final IActivityRequestHandler requestHandler;

	public MyGdxGame(IActivityRequestHandler handler) {
		requestHandler = handler;
	}

	@Override
	public void create() {
		// Created before any screen, since HomeScreen loads its atlas through manager in its own
		// constructor.
		manager = new AssetManager();
		ScreenManager.getInstance().initialize(this);
		ScreenManager.getInstance().showScreen(ScreenEnum.HOME_MENU);
	}

	public void showAds(boolean show) {
		requestHandler.showAds(show);
	}

	public void showExitMsg() {
		requestHandler.showExitMsg();
	}

	public void shareFacebook() {
		requestHandler.shareFacebook();
	}

	public void shareLink() {
		requestHandler.shareLink();
	}

	public void showAchievement() {
		requestHandler.showAchievement();
	}

	public void submitScore(int score, int tableWith) {
		requestHandler.submitScore(score, getLeaderBoard(tableWith));
	}

	public void showLeaderBoard(int highScore, int tableWith) {
		// The best score is submitted before the leaderboard is opened.
		submitScore(highScore, tableWith);
		requestHandler.showLeaderBoard(getLeaderBoard(tableWith), 0);
	}

	/**
	 * Unlocks the achievement for a card value on the board width, by the rule in
	 * SwarmConsts.Achievement. A value with no achievement unlocks nothing and returns false.
	 */
	public boolean unlockAchievement(int tableWith, int cardValue) {
		// The ID rises by 2 for each doubling. On width 4, 96 unlocks TILE_96__SIXS_4X4_ID, 192
		// unlocks that ID plus 2 and 384 that ID plus 4, up to 98304, the eleventh value, at plus
		// 20. Any other value never reaches the host.
		int achievement = (tableWith == 4) ? SwarmConsts.Achievement.TILE_96__SIXS_4X4_ID
				: SwarmConsts.Achievement.TILE_96__SIXS_6X6_ID;
		for (int value = 96; value <= 98304; value *= 2, achievement += 2) {
			if (value == cardValue)
				return requestHandler.unlockAchievement(achievement, 100);
		}
		return false;
	}

	private int getLeaderBoard(int tableWith) {
		return (tableWith == 4) ? SwarmConsts.Leaderboard.SIXS_4X4_ID
				: SwarmConsts.Leaderboard.SIXS_6X6_ID;
	}
}
