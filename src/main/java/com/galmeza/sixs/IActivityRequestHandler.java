/*
 * Declares the requests the game code can make of its host: showing ads or an exit message,
 * submitting scores, unlocking and showing achievements, showing leaderboards, sharing, and
 * signing in or out.
 */
package com.galmeza.sixs;

public interface IActivityRequestHandler {
	public void showAds(boolean show);
	public void showExitMsg();
	public void submitScore(int score, int leaderBoard);
	public void shareFacebook();
	public void shareLink();
	public void logon();
	public void logoff();
	public void bootstrap();

	public boolean unlockAchievement(int achievement, int percent);
	public void showAchievement();
	public void showLeaderBoard(int leaderBoard, int timeSpan) ;
}
