/*
 * Builds an overlay group for PlayScreen: the gameoverbg frame and a centered caption. The
 * ClickListener sits on the group itself, so a touch released on any of its actors, frame or
 * caption, calls PlayScreen.hideMoreGame.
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
 * The "More Games" board. A tap on it closes it.
 */
public class MoreGame extends Group {
	private final PlayScreen game;
	private Image frame;
	static final int WIDTH = 440;
	static final int HEIGHT = 440;

	public MoreGame(final PlayScreen g) {
		game = g;
		setPosition(0, 0);

		frame = new Image(game.atlas1.findRegion("gameoverbg"));
		frame.setPosition(20, 100);
		addActor(frame);

		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = new BitmapFont(
				Gdx.files.internal("data/arial14black.fnt"),
				Gdx.files.internal("data/arial14black.png"), false);
		Label caption = new Label("More Games", textStyle);
		// Centering takes WIDTH and HEIGHT as the frame's size. The caption's x is 20 + 220 minus
		// half its width, and its top sits 40 below the frame's top at y 540.
		caption.setPosition(frame.getX() + WIDTH / 2 - caption.getWidth() / 2,
				frame.getY() + HEIGHT - 40 - caption.getHeight());
		addActor(caption);

		addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.hideMoreGame();
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
}
