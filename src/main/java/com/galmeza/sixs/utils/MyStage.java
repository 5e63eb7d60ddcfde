/*
 * Records where each touch goes down, in stage units. On release it turns a drag longer than
 * SWIPE_DISTANCE into one card move along the drag's longer axis. Both events are always passed on
 * to the actors. setPlayScreen must run before the first release or key press, because both
 * handlers use playScreen without a check.
 */
package com.galmeza.sixs.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.galmeza.sixs.screens.PlayScreen;

/**
 * The board's stage. A drag longer than SWIPE_DISTANCE moves the cards toward it; taps still reach
 * the actors. The back key, and Escape on the desktop, go to PlayScreen.pressBack.
 */
public class MyStage extends Stage {
	static final float SWIPE_DISTANCE = 20;

	private PlayScreen playScreen;
	/**
	 * Reused for every touch and holding only the last touchDown, so with two pointers a release
	 * is measured from whichever went down last.
	 */
	private final Vector2 touchDownPos = new Vector2();

	public MyStage(float width, float height, boolean keepAspectRatio) {
		setViewport(width, height, keepAspectRatio);
	}

	/**
	 * A world of width x height shown in the whole window: stretched, or with the world extended
	 * to keep its aspect ratio.
	 */
	public void setViewport(float width, float height, boolean keepAspectRatio) {
		setViewport(keepAspectRatio ? new ExtendViewport(width, height)
				: new StretchViewport(width, height));
		// Updating at once with the window size makes the stage usable before the first resize.
		getViewport().update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), true);
	}

	public void setPlayScreen(PlayScreen playScreen) {
		this.playScreen = playScreen;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		screenToStageCoordinates(touchDownPos.set(screenX, screenY));
		return super.touchDown(screenX, screenY, pointer, button);
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		// Example: down at world (240, 320) and up at (340, 325) gives move (100, 5), about 100
		// long, so MoveCard(true, true) runs; a 15-unit drag moves nothing. Swipes made during a
		// move, or while it completes, are dropped, not queued.
		Vector2 move = screenToStageCoordinates(new Vector2(screenX, screenY)).sub(touchDownPos);
		if (move.len() > SWIPE_DISTANCE && !playScreen.isMoving()
				&& !playScreen.isMoveCompleting()) {
			// Cards in cards[i][j] stand at x getPosition(i) and y getPositionY(j), so right and
			// up are the plus directions.
			if (Math.abs(move.x) > Math.abs(move.y))
				playScreen.MoveCard(true, move.x > 0);
			else
				playScreen.MoveCard(false, move.y > 0);
		}
		return super.touchUp(screenX, screenY, pointer, button);
	}

	@Override
	public boolean keyDown(int keyCode) {
		if (keyCode == Keys.BACK || keyCode == Keys.ESCAPE) {
			playScreen.pressBack();
			return true;
		}
		return super.keyDown(keyCode);
	}
}
