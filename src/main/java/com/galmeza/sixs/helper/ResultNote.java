/*
 * Lays out the game-over overlay from values the caller supplies and computes nothing itself. Each
 * line is centered on the frame and stacked 50 units below the one before. Only the share icon has
 * a listener, which forwards to PlayScreen.shareLink on release.
 */
package com.galmeza.sixs.helper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.galmeza.sixs.screens.PlayScreen;

/**
 * Result board shown when the game is over: the score, the best score, "New best" when this game
 * set it, and a share button.
 */
public class ResultNote extends Group {
	private final PlayScreen game;
	private Image frame;
	static final int WIDTH = 440;
	static final int HEIGHT = 440;

	public ResultNote(final PlayScreen g, int score, int highScore, boolean newHighScore) {
		game = g;
		setPosition(0, 0);

		frame = new Image(game.atlas1.findRegion("gameoverbg"));
		frame.setPosition(20, 100);
		addActor(frame);

		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = new BitmapFont(
				Gdx.files.internal("data/arial14black.fnt"),
				Gdx.files.internal("data/arial14black.png"), false);

		Label lblScore = new Label("Score : " + score, textStyle);
		// With the frame at y 100 and HEIGHT 440, the score label's bottom is at y 440, Best at
		// 390 and New best, when shown, at 340.
		lblScore.setPosition(frame.getX() + WIDTH / 2 - lblScore.getWidth() / 2,
				frame.getY() + HEIGHT - 100);
		addActor(lblScore);

		Label lblBest = new Label("Best : " + highScore, textStyle);
		lblBest.setPosition(frame.getX() + WIDTH / 2 - lblBest.getWidth() / 2,
				lblScore.getY() - 50);
		addActor(lblBest);

		// New best only adds a line; the score and best lines keep their places either way.
		if (newHighScore) {
			Label lblNewBest = new Label("New best", textStyle);
			lblNewBest.setPosition(frame.getX() + WIDTH / 2 - lblNewBest.getWidth() / 2,
					lblBest.getY() - 50);
			addActor(lblNewBest);
		}

		Image share = new Image(game.atlas1.findRegion("shareicon"));
		// The icon's bottom is 50 above the frame's, at y 150, and it is centered like the labels.
		share.setPosition(frame.getX() + WIDTH / 2 - share.getWidth() / 2, frame.getY() + 50);
		share.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.shareLink();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		addActor(share);
	}
}
