/*
 * Title screen. It loads the shared atlas through the game's AssetManager, draws the background
 * and title on a stage stretched over 480 by 800 units, and asks ScreenManager for the game screen
 * on a click. hide disposes the stage, so an instance must not be shown again once hidden.
 */
package com.galmeza.sixs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.galmeza.sixs.MyGdxGame;

/**
 * Title screen: the background and the game title. A tap anywhere starts the game.
 */
public class HomeScreen implements Screen {

	private Stage stage;

	public HomeScreen() {
		stage = new Stage(new StretchViewport(MyGdxGame.VIEWPORT.x, MyGdxGame.VIEWPORT.y));

		// ScreenManager must be initialized before this constructor runs; MyGdxGame.create does so
		// before showing this screen.
		MyGdxGame game = (MyGdxGame) ScreenManager.getInstance().getGame();
		game.manager.load("data/mymota.txt", TextureAtlas.class);
		// finishLoading blocks until the atlas is loaded, so get can return it at once.
		game.manager.finishLoading();
		TextureAtlas atlas = game.manager.get("data/mymota.txt", TextureAtlas.class);

		stage.addActor(new Image(atlas.findRegion("background")));
		Image gametitle = new Image(atlas.findRegion("gametitle1"));
		gametitle.setPosition(MyGdxGame.VIEWPORT.x / 2f - gametitle.getWidth() / 2f,
				MyGdxGame.VIEWPORT.y / 2f);
		stage.addActor(gametitle);

		// The listener is on the stage's root, so a click on any actor, background included,
		// starts the game.
		stage.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				ScreenManager.getInstance().showScreen(ScreenEnum.GAME);
			}
		});
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		stage.getViewport().update(width, height, true);
	}

	@Override
	public void hide() {
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		stage.dispose();
	}
}
