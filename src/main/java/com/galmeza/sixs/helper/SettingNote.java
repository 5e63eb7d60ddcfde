/*
 * Builds the settings dialog as one actor group over the play screen. The dialog lets the player
 * change the board size and moving speed. Taps change only the dialog's own boardMode and
 * speedMode copies and refresh the value labels. OK hands both values to PlayScreen.UpdateSetting.
 * Cancel calls hideSetting and discards them.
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

public class SettingNote extends Group {
	public static final int WIN = 0;
	public static final int LOSE = 1;
	public static final int COMP = 2;
	
	/**
	 * Working copies, seeded from the constructor and changed only by the listeners below until OK
	 * passes them back.
	 */
	int speedMode;
	int boardMode;
	
	private final PlayScreen game;
	private Image frame;
	/**
	 * WIDTH is also used for the vertical offsets below; since it equals HEIGHT, both give the
	 * frame's midpoint.
	 */
	static final int WIDTH = 440;
	static final int HEIGHT = 440;
	Image btnChangeTable;
	Label lblChangeTable;
	Label lblChangeTableValue;
	
	Image btnChangeSpeed;
	Label lblChangeSpeed;
	Label lblChangeSpeedValue;

	public SettingNote(final PlayScreen g, int bMode, int sMode) {
		game = g;
		setPosition(0, 0);
		
		boardMode = bMode;
		speedMode = sMode;
		
		
		
		// The frame sits at (20, 100), and every other element is placed relative to it.
		frame = new Image(game.atlas1.findRegion("gameoverbg"));
		frame.setPosition(20, 100);
		addActor(frame);
		
		Image settingTitle = new Image(game.atlas1.findRegion("settingtitle"));
		// Centred horizontally at 20 + 220 - width/2, with its top 40 units below the frame's top
		// edge at 100 + 440.
		settingTitle.setPosition(
				frame.getX() + WIDTH/2 - settingTitle.getWidth() / 2,
				frame.getY() + HEIGHT - 40 - settingTitle.getHeight() );
		addActor(settingTitle);
		
		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = new BitmapFont(
				Gdx.files.internal("data/arial14black.fnt"),
				Gdx.files.internal("data/arial14black.png"), false);
		
		btnChangeTable = new Image(game.atlas1.findRegion("settingmenu"));
		// This row's y is 100 + 220 + 30 = 350; the speed row below sits at 280.
		btnChangeTable.setPosition(frame.getX(), frame.getY() + WIDTH / 2
				+ 30);
		
		// toggles the board between 4x4 and 6x6
		ClickListener boardClick = new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Any value other than 4 or 6 is left unchanged, but the label is still rewritten.
				if(boardMode == 4) boardMode = 6;
				else if(boardMode == 6) boardMode = 4;
				lblChangeTableValue.setText(boardMode + "x" + boardMode);
				super.touchUp(event, x, y, pointer, button);
			}
		};
		
		lblChangeTable = new Label("Board :", textStyle);
		// Right-aligning the caption to the frame's centre (x = 240) and starting the value at 245
		// keeps both rows lined up around one column.
		lblChangeTable.setPosition(frame.getX() + WIDTH / 2 - lblChangeTable.getWidth(), btnChangeTable.getY() + 5);
		lblChangeTableValue = new Label("6x6", textStyle);
		// Overwrites the "6x6" placeholder so the label shows the mode passed in.
		lblChangeTableValue.setText(boardMode + "x" + boardMode);
		lblChangeTableValue.setPosition(frame.getX() + WIDTH / 2 + 5, btnChangeTable.getY() + 5);
		// The button and both labels share one listener, so a tap on any of them changes the value
		// exactly once.
		btnChangeTable.addListener(boardClick);
		lblChangeTable.addListener(boardClick);
		lblChangeTableValue.addListener(boardClick);
		
		btnChangeSpeed = new Image(game.atlas1.findRegion("settingmenu"));
		btnChangeSpeed.setPosition(frame.getX(), frame.getY() + WIDTH / 2
				- 40);
		// cycles the speed through 1..3
		ClickListener moveClick = new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// A starting value of 0 steps to 1; any value of 3 or more wraps to 1.
				if(speedMode < 3) speedMode++;
				else speedMode = 1;
				lblChangeSpeedValue.setText(speedMode == 1 ? "Normal" : (speedMode == 2 ? "Fast" : "Very Fast"));
				super.touchUp(event, x, y, pointer, button);
			}
		};
		
		lblChangeSpeed = new Label("Moving Speed :", textStyle);
		lblChangeSpeed.setPosition(frame.getX() + WIDTH / 2 - lblChangeSpeed.getWidth(), btnChangeSpeed.getY() + 5);
		lblChangeSpeedValue = new Label("Normal", textStyle);
		// Values other than 1 and 2 all show "Very Fast", matching the label text the listener
		// sets.
		lblChangeSpeedValue.setText(speedMode == 1 ? "Normal" : (speedMode == 2 ? "Fast" : "Very Fast"));
		lblChangeSpeedValue.setPosition(frame.getX() + WIDTH / 2 + 5, btnChangeSpeed.getY() + 5);
		btnChangeSpeed.addListener(moveClick);
		lblChangeSpeed.addListener(moveClick);
		lblChangeSpeedValue.addListener(moveClick);
		
		Image ok = new Image(game.atlas1.findRegion("ok"));
		ok.setPosition(frame.getX() + 50, frame.getY() + 50);
		ok.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.UpdateSetting(boardMode, speedMode);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		Image cancel = new Image(game.atlas1.findRegion("cancel"));
		cancel.setPosition(frame.getX() + WIDTH - 50 - cancel.getWidth(), frame.getY() + 50);
		cancel.addListener(new ClickListener() {
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				game.hideSetting();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// Scene2d draws children in the order they are added, so the row backgrounds go first and
		// the labels draw over them.
		addActor(btnChangeTable);
		addActor(lblChangeTableValue);
		addActor(lblChangeTable);
		addActor(btnChangeSpeed);
		addActor(lblChangeSpeedValue);
		addActor(lblChangeSpeed);
		
		addActor(ok);
		addActor(cancel);
		
	}

}
