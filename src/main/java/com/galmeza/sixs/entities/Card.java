/*
 * Defines a tile actor whose picture is the atlas region named "card" at the index equal to its
 * value, so changing the value also changes what is drawn.
 */
package com.galmeza.sixs.entities;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.galmeza.sixs.screens.PlayScreen;

public class Card extends Image {

	public int cardValue;
	public int pendingValue;
	public int movable;
	public boolean moving;
	protected PlayScreen playScreen;
	public int scoreTimes;

	public Card(PlayScreen s, int value) {
		super(s.atlas2.findRegion("card", value));
		playScreen = s;
		cardValue = value;
	}

	/**
	 * The drawable is rebuilt from the atlas on every call, so the picture always matches
	 * cardValue; the value must have a matching "card" region in atlas2.
	 */
	public void setValue(int value) {
		cardValue = value;
		setDrawable(new SpriteDrawable(new Sprite(playScreen.atlas2.findRegion(
				"card", value))));
	}

	public int getValue() {
		return cardValue;
	}
}
