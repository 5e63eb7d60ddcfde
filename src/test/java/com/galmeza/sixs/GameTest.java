/*
 * Runs MyGdxGame end to end on libGDX's headless backend. GL is a Mockito mock that reports
 * shaders as built. Gdx.graphics and Gdx.app are spies with a fixed window and an inert exit.
 * Gdx.input is a mock whose recorded input processor receives the simulated touches and keys, and
 * the host is a mock whose calls are verified. Each test starts from cleared preferences and a
 * fresh game on the home screen.
 */
package com.galmeza.sixs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.galmeza.sixs.entities.Card;
import com.galmeza.sixs.helper.MoreGame;
import com.galmeza.sixs.helper.ResultNote;
import com.galmeza.sixs.helper.SettingNote;
import com.galmeza.sixs.screens.HomeScreen;
import com.galmeza.sixs.screens.PlayScreen;
import com.galmeza.sixs.screens.ScreenEnum;
import com.galmeza.sixs.screens.ScreenManager;

import java.nio.IntBuffer;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockito.ArgumentCaptor;
import org.mockito.stubbing.Answer;

/**
 * Plays the game headless: a mocked GL, a 480x800 window and a mocked host. Points are given in
 * world coordinates, with y up.
 */
public class GameTest {
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static HeadlessApplication app;

	private IActivityRequestHandler host;
	private MyGdxGame game;
	private Preferences prefs;

	@BeforeClass
	public static void startApplication() {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		// The headless backend keeps preferences below the home folder.
		config.preferencesDirectory = Paths.get(System.getProperty("user.home"))
				.relativize(folder.getRoot().toPath()).toString();
		app = new HeadlessApplication(new ApplicationAdapter() {
		}, config);
	}

	@Before
	public void startGame() {
		// Stubbed so shaders look built: a plain mock leaves status buffers at 0 and returns
		// handle 0, which SpriteBatch's default shader would take as failure.
		GL20 gl = mock(GL20.class);
		Answer<Void> statusOk = call -> {
			// Argument 1 is the queried parameter and argument 2 the result buffer; index 0 is set
			// to 1 without moving the buffer's position.
			int name = call.getArgument(1);
			if (name == GL20.GL_COMPILE_STATUS || name == GL20.GL_LINK_STATUS)
				call.<IntBuffer>getArgument(2).put(0, 1);
			return null;
		};
		doAnswer(statusOk).when(gl).glGetShaderiv(anyInt(), anyInt(), any(IntBuffer.class));
		doAnswer(statusOk).when(gl).glGetProgramiv(anyInt(), anyInt(), any(IntBuffer.class));
		doReturn(1).when(gl).glCreateShader(anyInt());
		doReturn(1).when(gl).glCreateProgram();
		Gdx.gl = Gdx.gl20 = gl;
		// Spies keep the real backend but fix the window at 480 by 800, matching the world, so
		// stage and window units coincide apart from the flipped y.
		Gdx.graphics = spy(app.getGraphics());
		doReturn(480).when(Gdx.graphics).getWidth();
		doReturn(800).when(Gdx.graphics).getHeight();
		// A mock Input only records setInputProcessor; input() reads the processor back and calls
		// it directly.
		Gdx.input = mock(Input.class);
		Gdx.app = spy(app);
		// exit is stubbed out so the back-key test can verify it without stopping the backend.
		doNothing().when(Gdx.app).exit();
		prefs = Gdx.app.getPreferences("mypreferences");
		prefs.clear();

		host = mock(IActivityRequestHandler.class);
		game = new MyGdxGame(host);
		game.create();
	}

	private InputProcessor input() {
		ArgumentCaptor<InputProcessor> processor = ArgumentCaptor.forClass(InputProcessor.class);
		// Every screen's show sets its processor, so the last captured value belongs to the screen
		// now shown.
		verify(Gdx.input, atLeastOnce()).setInputProcessor(processor.capture());
		return processor.getValue();
	}

	private Stage stage() {
		return (Stage) input();
	}

	private void drag(float x, float y, float toX, float toY) {
		// Points are in world units with y up and the window is 800 high, so y is flipped: world
		// (240, 320) is screen (240, 480). Both events use pointer 0, so the stage sees one touch.
		input().touchDown((int) x, (int) (800 - y), 0, Input.Buttons.LEFT);
		input().touchUp((int) toX, (int) (800 - toY), 0, Input.Buttons.LEFT);
	}

	private void tap(float x, float y) {
		drag(x, y, x, y);
	}

	/** Taps the home screen and returns the board it opens. */
	private PlayScreen play() {
		tap(240, 400);
		return (PlayScreen) game.getScreen();
	}

	/** Renders until the cards have slid, their values are committed and the state saved. */
	private void settle(PlayScreen screen) {
		for (int i = 0; i < 4; i++)
			screen.render(1f);
	}

	private String[] state(int width) {
		// Saved boards are comma-separated. First come the width*width cells, with cards[i][j] at
		// index i*width+j. Then, as the tests use them, come two next-card values, the score and
		// the undos left, so a fresh 6x6 game has 40 fields.
		return prefs.getString("currentGameState" + width).split(",");
	}

	private static int cardCount(String[] state, int cells) {
		int count = 0;
		for (int k = 0; k < cells; k++)
			if (!"0".equals(state[k]))
				count++;
		return count;
	}

	private static String repeat(String value, int times) {
		return String.join(",", Collections.nCopies(times, value));
	}

	/** 2 and 12 alternate, so no two neighbours join. */
	private static String checkerboard(int width) {
		List<String> values = new ArrayList<String>();
		// On width 4, k 5 is at (1, 1) with sum 2, so it holds "2"; its neighbours k 1, 4, 6 and 9
		// have odd sums and hold "12".
		for (int k = 0; k < width * width; k++)
			values.add((k / width + k % width) % 2 == 0 ? "2" : "12");
		return String.join(",", values);
	}

	private List<Card> nextCards() {
		List<Card> cards = new ArrayList<Card>();
		for (Actor actor : stage().getActors())
			if (actor instanceof Card && actor.getWidth() == 40)
				cards.add((Card) actor);
		return cards;
	}

	private static List<String> texts(Group group) {
		List<String> texts = new ArrayList<String>();
		for (Actor actor : group.getChildren())
			if (actor instanceof Label)
				texts.add(((Label) actor).getText().toString());
		return texts;
	}

	private Actor at(float x, float y) {
		return stage().hit(x, y, true);
	}

	private String regionAt(float x, float y) {
		Image image = (Image) at(x, y);
		if (!(image.getDrawable() instanceof TextureRegionDrawable))
			return null;
		return ((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
	}

	@Test
	public void startShowsHomeThenANewBoard() {
		assertTrue(game.getScreen() instanceof HomeScreen);
		play();
		String[] state = state(6);
		// A new 6x6 game has 25 of its 36 cells dealt, score 0 and 6 undos, and the board shows
		// two previews.
		assertEquals(40, state.length);
		assertEquals(25, cardCount(state, 36));
		assertEquals("0", state[38]);
		assertEquals("6", state[39]);
		assertEquals(2, nextCards().size());
	}

	/** Cell index in the 4x4 state of the step-th cell, from the back edge, of a line. */
	private static int cell(boolean byX, boolean plus, int line, int step) {
		int along = plus ? step : 3 - step;
		return byX ? along * 4 + line : line * 4 + along;
	}

	@Test
	public void swipeMovesEachLineOneStep() {
		prefs.putInteger("tableWith", 4);
		PlayScreen screen = play();
		// Lines from the back edge to the front: 2 joins 4; 12 joins 12; a line shifts into an
		// empty cell; 2 joins 4 and the 4 behind follows.
		int[][] before = { { 0, 0, 2, 4 }, { 0, 0, 12, 12 }, { 2, 6, 12, 0 }, { 4, 2, 4, 6 } };
		// after holds steps 1 to 3. Step 0 is emptied by every move and is summed separately,
		// since the test does not fix which line gets the dealt card.
		int[][] after = { { 0, 0, 6 }, { 0, 0, 24 }, { 2, 6, 12 }, { 4, 6, 6 } };
		int[][] drags = { { 100, 0 }, { -100, 0 }, { 0, 100 }, { 0, -100 } };
		for (int[] drag : drags) {
			boolean byX = drag[0] != 0, plus = drag[0] + drag[1] > 0;
			String[] cells = new String[16];
			for (int line = 0; line < 4; line++)
				for (int step = 0; step < 4; step++)
					cells[cell(byX, plus, line, step)] = "" + before[line][step];
			// Each round reloads the board with next card 6, second value 2, score 0 and 4 undos,
			// so the rounds stay independent.
			screen.loadCardTable(String.join(",", cells) + ",6,2,0,4");

			drag(240, 320, 240 + drag[0], 320 + drag[1]);
			settle(screen);

			String[] state = state(4);
			int dealt = 0;
			for (int line = 0; line < 4; line++) {
				dealt += Integer.parseInt(state[cell(byX, plus, line, 0)]);
				for (int step = 1; step < 4; step++)
					assertEquals(Arrays.toString(drag), "" + after[line][step - 1],
							state[cell(byX, plus, line, step)]);
			}
			assertEquals("the next card fills one back edge", 6, dealt);
			assertEquals("6 + 36 + 6", "48", state[18]);
		}
	}

	@Test
	public void undoRestoresTheLastMoveOnce() {
		prefs.putInteger("tableWith", 4);
		PlayScreen screen = play();
		String board = "0,0,2,4,0,0,6,2,2,12,12,4,4,12,0,6,6,2,10,";
		screen.loadCardTable(board + "4");
		drag(240, 320, 340, 320);
		settle(screen);
		tap(430, 590);
		// Undo restores the board, next values and score from before the swipe and uses one undo,
		// taking the count from 4 to 3.
		assertEquals(board + "3", prefs.getString("currentGameState4"));
		tap(430, 590);
		assertEquals("nothing left to undo", board + "3", prefs.getString("currentGameState4"));

		screen.loadCardTable(board + "0");
		drag(240, 320, 340, 320);
		settle(screen);
		String moved = prefs.getString("currentGameState4");
		tap(430, 590);
		assertEquals("no undo left", moved, prefs.getString("currentGameState4"));
	}

	@Test
	public void restartDealsANewBoardAndShowsAdsEveryFewGames() {
		PlayScreen screen = play();
		// A full board with score 90 and 2 undos; restart at (50, 590) discards all of it.
		screen.loadCardTable(repeat("2", 36) + ",2,2,90,2");
		tap(50, 590);
		String[] state = state(6);
		assertEquals(25, cardCount(state, 36));
		assertEquals("0", state[38]);
		assertEquals("6", state[39]);
		// The first restart requests no ad and the second one does.
		verify(host, never()).showAds(true);
		tap(50, 590);
		verify(host).showAds(true);
	}

	@Test
	public void settingsChangeTheBoardOnlyThroughOk() {
		PlayScreen screen = play();
		String board6 = prefs.getString("currentGameState6");
		// Taps in order: settings icon, board size at (240, 370), cancel at (360, 175), so the
		// board stays 6 wide. In the next round (240, 300) changes speed and (120, 175) is OK.
		tap(290, 50);
		tap(240, 370);
		tap(360, 175);
		assertFalse("cancel", at(240, 370).getParent() instanceof SettingNote);
		assertEquals(6, screen.tableWith);

		tap(290, 50);
		tap(240, 370);
		tap(240, 300);
		tap(120, 175);
		assertEquals(4, prefs.getInteger("tableWith"));
		assertEquals(2, prefs.getInteger("speedMode"));
		assertEquals(9, cardCount(state(4), 16));
		assertEquals(1, nextCards().size());

		tap(290, 50);
		tap(240, 370);
		tap(120, 175);
		assertEquals(board6, prefs.getString("currentGameState6"));
	}

	@Test
	public void helpAndMoreGamesOpenOnTheirIconsAndCloseOnATap() {
		play();
		// (445, 695) opens help, whose panel covers the centre; a tap on the panel closes it.
		tap(445, 695);
		assertEquals("helppanel", regionAt(240, 400));
		tap(240, 400);
		assertNotEquals("helppanel", regionAt(240, 400));

		tap(430, 50);
		assertTrue(at(240, 300).getParent() instanceof MoreGame);
		tap(240, 300);
		assertFalse(at(240, 300).getParent() instanceof MoreGame);
	}

	@Test
	public void shareLeaderboardAndAchievementsReachTheHost() {
		prefs.putInteger("highScore6", 120);
		play();
		// (360, 50) is the Facebook share icon. (330, 745) is the leaderboard button, which
		// submits the stored best of 120 before opening.
		tap(360, 50);
		verify(host).shareFacebook();
		tap(330, 745);
		verify(host).submitScore(120, SwarmConsts.Leaderboard.SIXS_6X6_ID);
		verify(host).showLeaderBoard(16684, 0);
		tap(280, 765);
		verify(host).showAchievement();
	}

	@Test
	public void aSwipeOnAFullBoardWithNoMoveEndsTheGame() {
		prefs.putInteger("tableWith", 4);
		PlayScreen screen = play();
		// No join and no empty cell, so the swipe moves nothing and ends the game at once, with no
		// settling.
		screen.loadCardTable(checkerboard(4) + ",2,2,100,4");
		drag(240, 320, 340, 320);

		// Score 100 beats the empty best, so it is stored and submitted and the result shows New
		// best.
		assertEquals(100, prefs.getInteger("highScore4"));
		verify(host).submitScore(100, 16686);
		Group result = (Group) at(240, 180).getParent();
		assertTrue(result instanceof ResultNote);
		assertTrue(texts(result).containsAll(Arrays.asList("Score : 100", "Best : 100", "New best")));
		assertNotEquals("undo", regionAt(430, 590));
		// (240, 180) hits the result board's share icon, whose bottom is at y 150.
		tap(240, 180);
		verify(host).shareLink();
	}

	@Test
	public void mergesOf96AndUpUnlockTheirAchievement() {
		PlayScreen screen = play();
		// The 48s at cells 0 and 1 are (0, 0) and (0, 1), vertical neighbours, so the downward
		// drag joins them into 96.
		screen.loadCardTable("48,48," + repeat("0", 34) + ",2,2,0,6");
		drag(240, 320, 240, 220);
		settle(screen);
		verify(host).unlockAchievement(20948, 100);

		// Settings, board size, OK: switches to 4x4 before the second merge.
		tap(290, 50);
		tap(240, 370);
		tap(120, 175);
		// 192 + 192 gives 384, two doublings past 96, so the loop in unlockAchievement adds 4 to
		// TILE_96__SIXS_4X4_ID.
		screen.loadCardTable("192,192," + repeat("0", 14) + ",2,2,0,4");
		drag(240, 320, 240, 220);
		settle(screen);
		verify(host).unlockAchievement(SwarmConsts.Achievement.TILE_384__SIXS_4X4_ID, 100);
	}

	@Test
	public void backClosesPanelsThenAsksThenExits() {
		play();
		tap(445, 695);
		// Back first closes the help panel, and Escape then closes settings; neither asks to exit.
		input().keyDown(Keys.BACK);
		assertNotEquals("helppanel", regionAt(240, 400));
		tap(290, 50);
		input().keyDown(Keys.ESCAPE);
		assertFalse(at(240, 370).getParent() instanceof SettingNote);
		verify(host, never()).showExitMsg();

		// With nothing open, the first press asks the host to warn and only the second press
		// exits.
		input().keyDown(Keys.ESCAPE);
		verify(host).showExitMsg();
		verify(Gdx.app, never()).exit();
		input().keyDown(Keys.ESCAPE);
		verify(Gdx.app).exit();
	}

	@Test
	public void aNewScreenResumesTheSavedGame() {
		PlayScreen screen = play();
		String saved = repeat("6", 36) + ",2,4,30,3";
		screen.loadCardTable(saved);
		// Opening GAME again gives a new PlayScreen, which must resume the saved board rather than
		// deal a fresh one.
		ScreenManager.getInstance().showScreen(ScreenEnum.GAME);
		assertNotSame(screen, game.getScreen());
		assertEquals(saved, prefs.getString("currentGameState6"));
		assertTrue(texts(stage().getRoot()).containsAll(Arrays.asList("30", "3")));
	}

	@Test
	public void cardsJoinByTheRules() {
		PlayScreen screen = play();
		// (2, 4) and (12, 12) join, and (4, 0) moves into an empty cell; (4, 4), (6, 12) and (0,
		// 0) are refused.
		assertTrue(screen.isCardMovable(2, 4));
		assertTrue(screen.isCardMovable(12, 12));
		assertTrue(screen.isCardMovable(4, 0));
		assertFalse(screen.isCardMovable(4, 4));
		assertFalse(screen.isCardMovable(6, 12));
		assertFalse(screen.isCardMovable(0, 0));
	}

	@Test
	public void theGameEndsOnlyOnAFullBoardWithoutAMove() {
		PlayScreen screen = play();
		screen.loadCardTable(checkerboard(6));
		assertTrue(screen.checkEndGame());
		screen.loadCardTable(checkerboard(6).replaceFirst("12", "4"));
		assertFalse("a 4 beside a 2", screen.checkEndGame());
		screen.loadCardTable(checkerboard(6).replaceFirst("12", "0"));
		assertFalse("an empty cell", screen.checkEndGame());
	}

	@Test
	public void cardScoresTripleAsValuesDouble() {
		PlayScreen screen = play();
		// Scores triple per doubling from 6: 6 scores 6, 12 scores 18 and 48 scores 162, while 4
		// scores 0.
		assertEquals(0, screen.getCardScore(4));
		assertEquals(6, screen.getCardScore(6));
		assertEquals(18, screen.getCardScore(12));
		assertEquals(162, screen.getCardScore(48));
	}

	@Test
	public void theDealEvensOutTwosAndFours() {
		prefs.putInteger("tableWith", 4);
		PlayScreen screen = play();
		// Three 2s on the board and both next values 2 make the next preview a 4; with 4s instead
		// it is a 2.
		screen.loadCardTable("2,2,2," + repeat("0", 13) + ",2,2,0,4");
		screen.render(0);
		assertEquals(4, nextCards().get(0).getValue());
		screen.loadCardTable("4,4,4," + repeat("0", 13) + ",4,4,0,4");
		screen.render(0);
		assertEquals(2, nextCards().get(0).getValue());
	}

	@Test
	public void onlyListedValuesUnlockAnAchievement() {
		// 48 is below 96, 100 is not 96 times a power of two, and 196608 is one doubling past
		// 98304.
		assertFalse(game.unlockAchievement(6, 48));
		assertFalse(game.unlockAchievement(6, 100));
		assertFalse(game.unlockAchievement(4, 196608));
		verify(host, never()).unlockAchievement(anyInt(), anyInt());
	}
}
