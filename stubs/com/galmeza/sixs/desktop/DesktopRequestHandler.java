package com.galmeza.sixs.desktop;

import com.badlogic.gdx.Gdx;
import com.galmeza.sixs.IActivityRequestHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the host platform: the activity with its ads, online leaderboards and
 * achievements, and Facebook sharing, none of which exist on the desktop. Each request is only
 * logged; an achievement counts as new the first time its ID is unlocked.
 */
public class DesktopRequestHandler implements IActivityRequestHandler {
	private static final String TAG = "host";
	private final Set<Integer> unlocked = new HashSet<Integer>();

	public void showAds(boolean show) {
		Gdx.app.log(TAG, "showAds " + show);
	}

	public void showExitMsg() {
		Gdx.app.log(TAG, "Press back again to exit");
	}

	public void submitScore(int score, int leaderBoard) {
		Gdx.app.log(TAG, "submitScore " + score + " to leaderboard " + leaderBoard);
	}

	public void shareFacebook() {
		Gdx.app.log(TAG, "shareFacebook");
	}

	public void shareLink() {
		Gdx.app.log(TAG, "shareLink");
	}

	public void logon() {
		Gdx.app.log(TAG, "logon");
	}

	public void logoff() {
		Gdx.app.log(TAG, "logoff");
	}

	public void bootstrap() {
		Gdx.app.log(TAG, "bootstrap");
	}

	public boolean unlockAchievement(int achievement, int percent) {
		boolean isNew = unlocked.add(achievement);
		Gdx.app.log(TAG, "unlockAchievement " + achievement + " " + percent + "% new " + isNew);
		return isNew;
	}

	public void showAchievement() {
		Gdx.app.log(TAG, "showAchievement");
	}

	public void showLeaderBoard(int leaderBoard, int timeSpan) {
		Gdx.app.log(TAG, "showLeaderBoard " + leaderBoard + " timeSpan " + timeSpan);
	}
}
