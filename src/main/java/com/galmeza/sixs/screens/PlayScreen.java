/*
 * Runs one board game screen in which numbered cards on a square grid slide one step per move,
 * merge, score, and are saved after each settled move. A move goes from MoveCard through
 * doMoveCard, which marks the cards that shift and animates them with moveCard, and deals the
 * queued next cards into the cells left empty. After that, render calls checkMovingComplete once
 * per frame; once nothing is moving it commits every pendingValue into the cards, adds the score,
 * saves the state and checks for game over. The field step tracks the UI state: 0 means an exit
 * prompt is showing, 1 play, 2 the settings panel and 3 the result panel. The back key, the
 * background tap and the buttons all switch on step. The grid and the saved games are kept apart
 * per board size, which is 6 or 4.
 */
package com.galmeza.sixs.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import com.galmeza.sixs.MyGdxGame;
import com.galmeza.sixs.entities.Card;
import com.galmeza.sixs.helper.MoreGame;
import com.galmeza.sixs.helper.ResultNote;
import com.galmeza.sixs.helper.SettingNote;
import com.galmeza.sixs.utils.MyStage;
import com.galmeza.sixs.utils.config;

import java.util.ArrayList;

public class PlayScreen implements Screen {

	/**
	 * Side length of the board. Every grid loop, the layout helpers and the preference keys depend
	 * on it, and only 6 and 4 have their own layout branches.
	 */
	public int tableWith = 6; 
	/**
	 * Undo moves left in this game. initGame sets it to tableWith, so a 6-wide game starts with 6.
	 * It is saved as the last field of the state string.
	 */
	int undoRemain;
	/**
	 * Slide speed: 1 gives 0.25 s, 2 gives 0.15 s, and any other value gives 0.1 s per step in
	 * moveCard.
	 */
	int speedMode = 1;
	/**
	 * Indexed [i][j]: i picks the x position through getPosition and j the y position through
	 * getPositionY. Each Card actor stays at its grid spot, and only values travel between cells.
	 */
	private Card[][] cards = new Card[tableWith][tableWith];
	protected MyGdxGame game;
	Preferences prefs;
	public  boolean dancingMode;
	public int step;
	
	/**
	 * Value dealt by nextCard on the next move. checkMovingComplete may turn a 2 into a 4, or a 4
	 * into a 2, to keep those counts balanced.
	 */
	private int next;
	/**
	 * Second queued value. It is shown and dealt only on the 6-wide board, and it shifts into next
	 * when just one card is dealt.
	 */
	private int next1;
	private Card nextCard;
	private Card nextCard1;
	private Label labelScore;
	private Label labelBest;
	private Label labelRemainUndo;

	private int score;
	/**
	 * Counts restarts between ad calls. resetGame adds 1 and stopGame adds 2; ads show at 4 and
	 * are hidden when the count comes back to 1.
	 */
	private int restartCount = 1;

	private Image moreicon;
	private Image rateicon;
	private Image shareicon;
	private Image achieveicon;

	private Image restart;
	private Image undo;
	private Image setting;

	private Image nextbg;
	private Image panelBest;
	private Image panelScore;
	private Image helpicon;
	private Image helppanel;
	private Image ready;
	private Image tablebg;

	public TextureAtlas atlas1;
	public TextureAtlas atlas2;
	
	private MyStage stage;

	private ResultNote resultNote;
	private SettingNote settingNode;

	public boolean isGameOver = false;
	public boolean isLoadHelp = false;
	public boolean isLoadMoreGame = false;
	private MoreGame moreGameNote;

	/**
	 * Indexes of the lines that shifted in the current move. These are the candidate lanes where
	 * new cards can enter from the far edge.
	 */
	ArrayList<Integer> availablePos = new ArrayList<Integer>();
	ArrayList<Action> pendingAction = new ArrayList<Action>();

	/**
	 * Both texture atlases load synchronously through finishLoading, because the get calls just
	 * below and every card drawable need them before the first frame.
	 */
	public PlayScreen() {

		prefs = Gdx.app
				.getPreferences("mypreferences");
		
		stage = new MyStage(0f,0f,true);
		stage.setPlayScreen(this);
		
		game = (MyGdxGame) ScreenManager.getInstance().getGame();
		game.manager.load("data/mymota.txt", TextureAtlas.class);
		game.manager.load("data/mymota1.txt", TextureAtlas.class);
		
		
		game.manager.finishLoading();
		atlas1 = game.manager.get("data/mymota.txt", TextureAtlas.class);
		atlas2 = game.manager.get("data/mymota1.txt", TextureAtlas.class);
		
		dancingMode = true;
		// Step 1 restores the saved board size, speed and game, or starts a new game when none is
		// saved.
		goToStep(1);
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
	}

	public void startGame() {
		if (ready != null)
			ready.remove();

	}

	public void goToStep(int step) {
		this.step = step;

		if (step == 1) {
			// Preferences.getInteger gives 0 for an absent key, so the fields keep their defaults
			// of 6 and 1 until settings have been saved.
			if (prefs.getInteger("tableWith") > 0)
				tableWith = prefs.getInteger("tableWith");
			if (prefs.getInteger("speedMode") > 0)
				speedMode = prefs.getInteger("speedMode");
			// Each size keeps its own saved game under "currentGameState" plus the width.
			// Switching to 4 therefore leaves the 6-wide game stored. initGame builds the actors
			// first, and loadCardTable then overwrites their values.
			if (!"".equals(prefs.getString("currentGameState" + tableWith))) {
				initGame();
				loadCardTable(prefs.getString("currentGameState" + tableWith));
			} else
				resetGame();
		}
	}

	/**
	 * Ends a game. It records a per-size high score only when it is strictly greater, submits the
	 * score, removes the undo controls and shows the result panel with step 3.
	 */
	public void stopGame() {
		
		if(tableWith == 6)
			restartCount += 2;
		else
			restartCount+=2;
		int highScore = prefs.getInteger("highScore" + tableWith);
		boolean newHighScore = score > highScore;
		if (newHighScore) {
			highScore = score;
			prefs.putInteger("highScore" + tableWith, score);
			prefs.flush();
		}
		// The score is submitted whether or not it beat the stored best.
		game.submitScore(score, tableWith);

		undo.remove();
		labelRemainUndo.remove();

		showNoteBoard(score, highScore, newHighScore);
		step = 3;

	}

	public void shareFacebook() {
		game.shareFacebook();
	}

	public void showLeaderBoard() {
		int highScore = prefs.getInteger("highScore" + tableWith);
		game.showLeaderBoard(highScore, tableWith);
	}

	public void shareLink() {
		game.shareLink();
	}

	public void showAchievement() {
		game.showAchievement();
	}

	public boolean unlockAchievement(int tableWith,int cardValue){
		return game.unlockAchievement(tableWith, cardValue);
	}
	
	/**
	 * The result panel is rebuilt each time. Setting its z-index to the actor count puts it above
	 * every card and button.
	 */
	public void showNoteBoard(int score, int highScore, boolean newHighScore) {
		resultNote = new ResultNote(this, score, highScore, newHighScore);
		stage.addActor(resultNote);
		resultNote.setZIndex(stage.getActors().size);
	}

	public void showHelp() {

		helppanel.setZIndex(stage.getActors().size);
		helppanel.setVisible(true);
	}

	public void hideHelp() {

		helppanel.setVisible(false);
	}

	public void showMoreGame() {
		moreGameNote.setZIndex(stage.getActors().size);
		moreGameNote.setVisible(true);
	}

	public void hideMoreGame() {
		moreGameNote.setVisible(false);
	}

	public void showSetting() {

		settingNode = new SettingNote(this, tableWith, speedMode);
		stage.addActor(settingNode);

		settingNode.setZIndex(stage.getActors().size);
		step = 2;
	}

	public void hideSetting() {

		settingNode.remove();
		step = 1;
	}

	// update setting
	public void UpdateSetting(int newTableWidth, int newSpeedMode) {
		// hideSetting runs first and sets step back to 1, so a width change handled below reloads
		// into play state.
		hideSetting();

		// save speed mode in prefs
		if (speedMode != newSpeedMode) {
			// Saved only when changed. moveCard reads the new value on the next slide.
			speedMode = newSpeedMode;
			prefs.putInteger("speedMode", speedMode);
			prefs.flush();
		}

		// if table width has changed
		if (newTableWidth != tableWith) {
			// save new tableWidth in prefs
			tableWith = newTableWidth;
			prefs.putInteger("tableWith", tableWith);
			prefs.flush();
			// Reloads the board for the new size: the game saved for that width, or a fresh one if
			// none exists.
			goToStep(1);
		}
	}

	/**
	 * Ad pacing, traced from the start value of 1: the first reset gives 2, then 3, then 4, which
	 * shows ads and wraps to 0. The next reset gives 1, which calls showAds(false).
	 */
	public void resetGame() {
		restartCount++;
		if(restartCount == 1)
			game.showAds(false);
		if (restartCount >= 4) {
			game.showAds(true);
			restartCount = 0;
		}
		
		initGame();
		saveGameState();
	}

	public void initGame() {
		// stage.clear drops every actor, including the help panel and the more-games panel, so
		// their loaded flags are reset next and they are built again on demand.
		stage.clear();
		isLoadHelp = false;
		isLoadMoreGame = false;
		score = 0;
		isGameOver = false;
		// A new game grants as many undos as the board is wide.
		undoRemain = tableWith;
		step = 1;

		// reset pre Move step track. 
		// before reset new game track is lost at all.
		prefs.putString("prevGameState", "");
		// A new array of nulls. It must be filled by addCardTable before any grid loop runs.
		cards = new Card[tableWith][tableWith];
		// Order matters: addBackground creates panelBest, tablebg, nextbg and undo, which
		// addLabelScore, addCardTable and addLabelRemainUndo use for placement.
		addBackground();
		addLabelScore();
		addCardTable();
		addLabelRemainUndo();
		
	}

	/**
	 * Open overlays close first. Otherwise the separate ifs below run in sequence on step, so
	 * their order decides what one press does.
	 */
	public void pressBack() {
		
		if(isLoadHelp && helppanel.isVisible()){
			hideHelp();
		}else if(isLoadMoreGame && moreGameNote.isVisible()){
			hideMoreGame();
		}else{

			// Tested before the step 1 branch. A single press in play only sets step 0 and shows
			// the exit message; the next press then exits.
			if (step == 0) {

				Gdx.app.exit();
			}

			if (step == 1) {
				step = 0;

				game.showExitMsg();

			}

			if (step == 3) {
				resultNote.remove();
				step = 1;
			}

			if (step == 2) {
				settingNode.remove();
				step = 1;
			}
		}

	}

	public void updateScore(int score) {

		labelScore.setText("" + score);

	}

	/**
	 * Maps a card value to its worth. Values below 6 are worth 0; otherwise value/6 is rounded to
	 * a power of two 2^d, and the worth is 6·3^d. For example, 6 gives 6, 12 gives 18, 24 gives 54
	 * and 96 gives 486.
	 */
	public long getCardScore(int value) {

		long cardScore = 0;

		if (value < 6)
			cardScore = 0;
		else {
			// Integer division, so a value such as 18 gives 3. log2 of 3 is about 1.58, which
			// rounds to 2 and gives 54.
			value = value / 6;
			int doublings = (int) Math.round(Math.log(value) / Math.log(2));
			int factor = (int) Math.pow(3, doublings);
			cardScore = factor * 6;
		}

		return cardScore;
	}

	/**
	 * Called every frame before stage.act. It does nothing while any card or nextCard is still
	 * sliding, and then commits the whole move at once.
	 */
	public void checkMovingComplete() {

		if (!isMoving()) {
			
			// Points come from the rise in worth of cells that held a card. Merging 12 into a 12
			// gives a pending 24, so it adds 54 − 18 = 36, while filling an empty cell adds
			// nothing.
			int addingScore = 0;
			boolean isChangeState = false;
			for (int i = 0; i <= tableWith - 1; i++) {
				for (int j = 0; j <= tableWith - 1; j++) {

					// pendingValue of -1 or 0 means no update. It is reset to -1 after the commit
					// so that the next frame finds nothing to do.
					if (cards[i][j].pendingValue > 0) {
						
						if(cards[i][j].getValue() > 0){
							long addScore = getCardScore(cards[i][j].pendingValue)
									- getCardScore(cards[i][j].getValue());
							addingScore += addScore;
						}

						// Values of 96 and up ask the game to unlock a size-specific achievement.
						if(cards[i][j].pendingValue >= 96)
							unlockAchievement(tableWith,cards[i][j].pendingValue);
						
						cards[i][j].setValue(cards[i][j].pendingValue);
						cards[i][j].pendingValue = -1;

						isChangeState = true;
					}

				}
			}
			// Counts the 2s and 4s on the board. If one leads by three or more, a queued value of
			// that kind is swapped for the other.
			int count2 = 0,count4 = 0;
			for (int i = 0; i <= tableWith - 1; i++)
				for (int j = 0; j <= tableWith - 1; j++) {
					if(cards[i][j].cardValue == 2)
						count2++;
					if(cards[i][j].cardValue == 4)
						count4++;
				}
			if(count2 >= count4+3 ){
				if(next == 2)
					next = 4;
			}
			if(count2 <= count4-3 ){
				if(next == 4)
					next = 2;
			}
			nextCard.setValue(next);
			nextCard1.setValue(next1);
			if (addingScore > 0)
				score += addingScore;
			//save preState if chage state
			if(isChangeState){
				// Runs as a stage action, which render's stage.act executes right after this call.
				// The save and the end check then happen once per move, not once per cell.
				stage.addAction(new RunnableAction(){
					public void run(){

						// The previous saved state is copied into prevGameState before
						// saveGameState overwrites it. This is what lets undo restore the board
						// from before this move.
						String currentGameState =  prefs.getString("currentGameState" + tableWith);
						prefs.putString("prevGameState", currentGameState);	
						
						saveGameState();

						updateLabelScore();

						if(checkEndGame()){
							isGameOver = true;
							stopGame();
						}
					}
				});
			}
		}
	}

	/**
	 * The end is tested before moving, so a swipe on a blocked board in play ends the game instead
	 * of doing nothing.
	 */
	public void MoveCard(boolean isByX, boolean isPlus) {
		if (!isGameOver)
			isGameOver = checkEndGame();

		if (isGameOver && step == 1) {

			stopGame();
		} else {
			// Every card is first marked as moving. doMoveCard clears the flag on cards that stay,
			// and each slide's settle action clears it on cards that moved, so isMoving stays true
			// until the last animation finishes.
			for (int i = 0; i < tableWith; i++) {
				for (int j = 0; j < tableWith; j++) {

					cards[i][j].moving = true;
				}
			}
			
			doMoveCard(isByX, isPlus);
		}
	}

	/**
	 * True while a move has settled visually but checkMovingComplete has not yet committed its
	 * pending values. Undo is blocked in that window.
	 */
	public boolean isMoveCompleting() {
		for (int i = 0; i < tableWith; i++) {
			for (int j = 0; j < tableWith; j++) {

				if (cards[i][j].pendingValue > 0)
					return true;
			}
		}

		return false;
	}

	/**
	 * nextCard is included because doMoveCard flags it as moving while a deal is in progress.
	 */
	public boolean isMoving() {
		for (int i = 0; i < tableWith; i++) {
			for (int j = 0; j < tableWith; j++) {

				if (cards[i][j].moving)
					return true;
			}
		}

		if (nextCard != null && nextCard.moving)
			return true;

		return false;
	}

	// Do move card to new position. And also add new number on new position on
	// card table
	public void doMoveCard(boolean isByX, boolean isPlus) {
		// Each of the four branches runs two passes. The first marks, per line, the foremost card
		// that can step toward the edge (movable 1) and every card behind it (movable 2). The
		// second animates each marked non-empty card by exactly one cell.
		availablePos.clear();

		// Plus along x moves cards toward i = tableWith-1. The last cell can never move, so the
		// scan starts one cell before it.
		if (isByX && isPlus) {

			for (int i = tableWith - 2; i >= 0; i--) {

				for (int j = 0; j < tableWith; j++) {

					// Cards already marked 2 by a card nearer the edge are skipped, so one line
					// gets only one leading card per move. For example, in the row [2,0,4,4] only
					// the 2 leads, because 4+4 does not merge.
					if (cards[i][j].movable == 0) {

						// if can move mark card and the cards behind it
						if (isCardMovable(cards[i][j].cardValue,
								cards[i + 1][j].cardValue)) {

							// update cards[i][j].mobable = 1
							cards[i][j].movable = 1;
							// Cards behind the leader follow it one cell without merging, and this
							// includes empty cells. The cell at the entry edge is therefore always
							// vacated when its line moves.
							for (int k = i - 1; k >= 0; k--) {
								// set moving of card below to 2, card to be
								// included in moving
								cards[k][j].movable = 2;
							}

						}
					}
				}
			}

			// do move from small to large
			for (int i = tableWith - 1; i >= 0; i--) {

				// Processed from the destination edge back. Any cell that is not moving gets
				// moving and movable cleared here, which undoes the blanket flag set by MoveCard.
				for (int j = 0; j < tableWith; j++) {

					if (cards[i][j].movable > 0
							&& cards[i][j].getValue() > 0) {

						if (availablePos.indexOf(j) == -1) {

							availablePos.add(j);
						}

						// Mode 1 adds the target's value, as in a merge. The target of a leader
						// was already found unable to move, so it stays still. The target of a
						// follower is itself moving away, so mode 2 ignores its value.
						moveCard(cards[i][j], i + 1, j,
								cards[i][j].movable);

					} else {

						cards[i][j].moving = false;
						cards[i][j].movable = 0;
					}
				}

			}
		}
		else if(isByX && !isPlus){

			// Minus along x mirrors the branch above: cards move toward i = 0, and cells behind a
			// leader lie at larger i.
			for (int i = 1; i <= tableWith - 1; i++) {

				for (int j = 0; j < tableWith; j++) {

					if (cards[i][j].movable == 0) {

						// if can move mark card and the cards behind it
						if (isCardMovable(cards[i][j].cardValue,
								cards[i - 1][j].cardValue)) {

							// update cards[i][j].mobable = 1
							cards[i][j].movable = 1;
							for (int k = i + 1; k <= tableWith - 1; k++) {
								// set moving of card below to 2, card to be
								// included in moving
								cards[k][j].movable = 2;
							}

						}
					}
				}
			}

			// do move from small to large
			for (int i = 0; i <= tableWith - 1; i++) {

				for (int j = 0; j < tableWith; j++) {

					if (cards[i][j].movable > 0
							&& cards[i][j].getValue() > 0) {

						if (availablePos.indexOf(j) == -1) {

							availablePos.add(j);
						}

						moveCard(cards[i][j], i - 1, j,
								cards[i][j].movable);

					} else {

						cards[i][j].moving = false;
						cards[i][j].movable = 0;
					}
				}

			}
		}
		else if(!isByX && isPlus){

			// Plus along y works on columns. j drives the shift toward j = tableWith-1, and
			// availablePos collects i.
			for (int j = tableWith-2; j >= 0; j--) {

				for (int i = 0; i <= tableWith - 1; i++) {

					if (cards[i][j].movable == 0) {

						// if can move mark card and the cards behind it
						if (isCardMovable(cards[i][j].cardValue,
								cards[i][j+1].cardValue)) {

							// update cards[i][j].mobable = 1
							cards[i][j].movable = 1;
							for (int k = j - 1; k >=0; k--) {
								// set moving of card below to 2, card to be
								// included in moving
								cards[i][k].movable = 2;
							}

						}
					}
				}
			}

			// do move from small to large
			for (int j = tableWith-1; j >= 0; j--) {

				for (int i = 0; i <= tableWith - 1; i++) {

					if (cards[i][j].movable > 0
							&& cards[i][j].getValue() > 0) {

						if (availablePos.indexOf(i) == -1) {

							availablePos.add(i);
						}

						moveCard(cards[i][j], i, j+1,
								cards[i][j].movable);

					} else {

						cards[i][j].moving = false;
						cards[i][j].movable = 0;
					}
				}

			}
		}
		else if(!isByX && !isPlus){

			// Minus along y moves cards toward j = 0, and followers lie at larger j.
			for (int j = 1; j <= tableWith-1; j++) {

				for (int i = 0; i <tableWith; i++) {

					if (cards[i][j].movable == 0) {

						// if can move mark card and the cards behind it
						if (isCardMovable(cards[i][j].cardValue,
								cards[i][j-1].cardValue)) {

							// update cards[i][j].mobable = 1
							cards[i][j].movable = 1;
							for (int k = j + 1; k <=tableWith-1; k++) {
								// set moving of card below to 2, card to be
								// included in moving
								cards[i][k].movable = 2;
							}

						}
					}
				}
			}

			// do move from small to large
			for (int j = 0; j <=tableWith-1; j++) {

				for (int i = 0; i <tableWith; i++) {

					if (cards[i][j].movable > 0
							&& cards[i][j].getValue() > 0) {

						if (availablePos.indexOf(i) == -1) {

							availablePos.add(i);
						}

						moveCard(cards[i][j], i, j-1,
								cards[i][j].movable);

					} else {

						cards[i][j].moving = false;
						cards[i][j].movable = 0;
					}
				}

			}
		}

		// update new deal card to moving array
		if(availablePos.size()>0){
			// Nothing is dealt when no line moved. In that case next and next1 stay the same, and
			// the move changes no state.
			ArrayList<Integer> positions = getNewPos(availablePos);
			
			// Marks nextCard as busy so that isMoving holds the commit until moveNextCard clears
			// it again.
			nextCard.moving = true;
			nextCard.movable = 2;

			if (isByX && isPlus) {

				// New cards enter at the edge the lines moved away from, which is i = 0 here. The
				// marking above guarantees that cell was emptied. moveNextCard uses a mode other
				// than 1 there, so the dealt value is not added to the cell.
				moveNextCard(nextCard, 0,positions.get(0), nextCard.movable);
				if(positions.size()> 1)
					moveNextCard(nextCard1, 0,positions.get(1), nextCard.movable);
			}
			else if (isByX && !isPlus) {
				moveNextCard(nextCard, tableWith - 1,
						positions.get(0), nextCard.movable);
				if(positions.size()> 1)
					moveNextCard(nextCard1, tableWith - 1,
						positions.get(1), nextCard1.movable);
			}
			else if (!isByX && isPlus) {

				moveNextCard(nextCard, positions.get(0), 0,
						nextCard.movable);
				if(positions.size()> 1)
					moveNextCard(nextCard1, positions.get(1), 0,
						nextCard1.movable);
			}
			else if (!isByX && !isPlus) {

				moveNextCard(nextCard, positions.get(0), tableWith - 1,
						nextCard.movable);
				if(positions.size()> 1)
					moveNextCard(nextCard1, positions.get(1),
						tableWith - 1, nextCard1.movable);
			}
			
			// After a double deal both queued values are used, so next is drawn fresh. After a
			// single deal the queue shifts next1 into next. Either way next1 is then redrawn.
			if(positions.size()> 1){				
				int r = config.random(0, 2);
				next = 2*(r+1);
			}
			else
				next = next1;
			
			nextCard.pendingValue = next;
			
			// config.random(0, 2) maps through 2*(r+1), so r = 1, for example, gives a 4.
			int r = config.random(0, 2);
			next1 = 2 * (r+1);
			nextCard1.pendingValue = next1;
			
		}

	}
	
// pick random positions from availablePos (2 when table width is 6, else 1),
// removing each picked one from the list
	private ArrayList<Integer> getNewPos(ArrayList<Integer> availablePos) {
		ArrayList<Integer> ret = new ArrayList<Integer>();
		
		int newCount;
		// The 6-wide board deals two cards per move and every other size deals one. A move that
		// shifts only one line still deals just one.
		if(tableWith == 6)
			newCount = 2;
		else
			newCount = 1;
		
		for(int i=0; i < newCount;i++)
		{
			if (availablePos.size() > 0) {

				int r = config.random(0, availablePos.size() - 1);
				int newPos = availablePos.get(r);

				ret.add(newPos);
				availablePos.remove(r);
			}
		}
		return ret;
	}
	
	/**
	 * The x of grid column i is the table's left edge plus a 20 margin, plus i steps of card width
	 * and gap. On the 6-wide board the step is 60+8, so i = 5 sits 360 past the margin. On the
	 * 4-wide board the step is 90+10. Other sizes all sit at 50.
	 */
	private float getPosition(int i){
		if (tableWith == 6) {
			return tablebg.getX() + 20 + i * 8
					+ getCardWidth()* i;
		}
		else if (tableWith == 4) {
			return tablebg.getX() + 20 + i
					* 10 + getCardWidth()* i;
		}
		else {
			return 50;
		}
	}
	
	/**
	 * Same stepping as getPosition, but offset by 100 from the value tablebg.getX() returns.
	 */
	private float getPositionY(int i){
		if (tableWith == 6) {
			return tablebg.getX() + 100 + i * 8
					+ getCardWidth()* i;
		}
		else if (tableWith == 4) {
			return tablebg.getX() + 100 + i
					* 10 + getCardWidth()* i;
		}
		else {
			return 50;
		}
	}
	
	/**
	 * 60 px for 6 cells, since 6·60 + 5·8 = 400, and 90 px for 4 cells, since 4·90 + 3·10 = 390.
	 * Both fit the 440 px table background.
	 */
	private float getCardWidth(){
		if (tableWith == 6) {
			return 60;
		}
		else if (tableWith == 4) {
			return 90;
		}
		else {
			return 60;
		}
	}
	/**
	 * Number of cards placed on a new board: 25 of 36 cells, or 9 of 16.
	 */
	private float getInitNumber(){
		if (tableWith == 6) {
			return 25;
		}
		else if (tableWith == 4) {
			return 9;
		}
		else {
			return 25;
		}
	}
	
	
	public void moveNextCard(Card card, int i, int j, int mode) {
		// Sets the pending value at once, with no animation. The dealt card then appears when
		// checkMovingComplete commits the move.
		cards[i][j].pendingValue = card.getValue()
				+ (mode == 1 ? cards[i][j].getValue() : 0);
		card.movable = 0;
		card.moving = false;
	}

	/**
	 * Slides the actor from its cell to cell (i, j). When the slide ends, it hands its value to
	 * that cell's pendingValue and snaps back, empty, to where it started.
	 */
	public void moveCard(Card card, final int i, final int j, int mode) {

		// save current position
		final float x = card.getX();
		final float y = card.getY();
		// Drawn above the target cell so the sliding card passes over it rather than under it.
		card.setZIndex(cards[i][j].getZIndex() + 1);

		MoveToAction slide = new MoveToAction();
		slide.setDuration((speedMode == 1) ? 0.25f
				: ((speedMode == 2) ? 0.15f : 0.1f));
		slide.setPosition(getPosition(i),getPositionY(j));
		slide.setInterpolation(Interpolation.sineOut);

		RunnableAction settle = new RunnableAction() {

			public void run() {

				// The sum is taken when the slide ends. For mode 1 the target still holds its own
				// value, because it does not move.
				cards[i][j].pendingValue = card.getValue()
						+ (mode == 1 ? cards[i][j].getValue() : 0);

				// Shows the merged face right away, looked up as atlas2 region "card" at the
				// pending value. The stored value changes only at the commit.
				cards[i][j]
						.setDrawable(new SpriteDrawable(new Sprite(atlas2.findRegion("card",
								cards[i][j].pendingValue))));

				// The value is cleared and the actor returns to its own grid spot, so the cell it
				// came from reads as empty.
				card.setValue(0);
				card.setPosition(x, y);
				card.movable = 0;
				card.moving = false;
			}

		};

		card.addAction(Actions.sequence(slide, settle));
	}

	/**
	 * A card with value vali can step into a neighbour with value valj when the neighbour is
	 * empty, when both are equal and at least 6, or when they sum to 6. So 2 and 4 make 6, and 6
	 * and 6 make 12, but 2 and 2 never merge.
	 */
	public boolean isCardMovable(int vali, int valj) {
		return (valj == 0 && vali > 0)
				|| (vali == valj && vali >= 6)
				|| (vali + valj == 6);
	}

	/**
	 * Builds the grid actors, scatters the starting cards and creates the two next-card previews.
	 */
	public void addCardTable() {
		Card card;
		for (int i = 0; i < tableWith; i++) {
			for (int j = 0; j < tableWith; j++) {

				card = new Card(this, 0);

				cards[i][j] = card;
				
				card.setWidth(getCardWidth());
				card.setHeight(getCardWidth());
				card.setPosition(getPosition(i), getPositionY(j));

				stage.addActor(card);
			}
		}

		// Rejection sampling finds an empty cell for each start card. It ends because 25 < 36 and
		// 9 < 16 leave empty cells.
		for (int i = 0; i < getInitNumber(); i++) {
			int x = config.random(0, tableWith - 1);
			int y = config.random(0, tableWith - 1);

			// cards[y][x] just swaps the two random indexes. Both range over the whole grid, so
			// every cell can be picked.
			while (cards[y][x].getValue() > 0) {
				x = config.random(0, tableWith - 1);
				y = config.random(0, tableWith - 1);
			}

			int valueRan = config.random(0, 2);
			int value = 2 * (valueRan + 1);

			cards[y][x].setValue(value);
		}
				
		int r = config.random(0, 2);
		next = 2 * (r+1);
		
		nextCard = new Card(this, next);

		nextCard.setWidth(40);
		nextCard.setHeight(40);
		// With two previews, nextCard sits left of centre in the 110 px box and nextCard1 to its
		// right. A single preview is centred in the 60 px box.
		if(tableWith == 6)
			nextCard.setPosition(nextbg.getX() + nextbg.getWidth() / 2
					- nextCard.getWidth() - 5, nextbg.getY() + 10);
		else
			nextCard.setPosition(nextbg.getX() + nextbg.getWidth() / 2
					- nextCard.getWidth() / 2, nextbg.getY() + 10);

		stage.addActor(nextCard);
		
		r = config.random(0, 2);
		next1 = 2 * (r+1);
		nextCard1 = new Card(this, next1);

		nextCard1.setWidth(40);
		nextCard1.setHeight(40);
		nextCard1.setPosition(nextbg.getX() + nextbg.getWidth() / 2
				+ 5, nextbg.getY() + 10);
		// nextCard1 is always created and keeps a value, but on smaller boards it is never added
		// to the stage, so it is not drawn.
		if(tableWith == 6)
			stage.addActor(nextCard1);
	}

	/**
	 * Builds a comma list of tableWith² cell values in [i][j] order, then next, next1, score and
	 * undoRemain. A 4-wide game gives 16 + 4 = 20 fields.
	 */
	public void saveGameState() {

		// get current gameState
		String gameState = "";
		for (int i = 0; i <= tableWith - 1; i++) {
			for (int j = 0; j <= tableWith - 1; j++) {
				gameState += cards[i][j].getValue() + ",";
			}
		}
		// append next values, score and remaining undo count
		gameState += next + ",";
		gameState += next1 + ",";

		gameState += score + ",";
		gameState += undoRemain;

		// Kept under a key per size, and flushed so that a closed app resumes the same board.
		prefs.putString("currentGameState" + tableWith, gameState);
		prefs.flush();
	}

	/**
	 * The game is over only when the board is full and no card can move into any of its four
	 * neighbours.
	 */
	public boolean checkEndGame() {

		// game is not over while any empty cell exists
		for (int i = 0; i < tableWith; i++) {
			for (int j = 0; j < tableWith; j++) {
				if (cards[i][j].cardValue == 0)
					return false;
			}
		}

		for (int i = 0; i < tableWith; i++) {
			// && binds tighter than ||, so each bounds test guards only its own neighbour access.
			// An edge cell never reads outside the array.
			for (int j = 0; j < tableWith; j++) {

				// we already know no emty card then just we have to check
				// for movable cell for up, down, left, right card
				// check up
				if (			
						i - 1 >= 0
								&& isCardMovable(cards[i][j].cardValue,
										cards[i - 1][j].cardValue)
						// check down
						|| i + 1 < tableWith
								&& isCardMovable(cards[i][j].cardValue,
										cards[i + 1][j].cardValue)
						// check left
						|| j - 1 >= 0
								&& isCardMovable(cards[i][j].cardValue,
										cards[i][j - 1].cardValue)
						// check right
						|| j + 1 < tableWith
								&& isCardMovable(cards[i][j].cardValue,
										cards[i][j + 1].cardValue)) {
					return false;

				}
			}
		}

		return true;
	}

	/**
	 * Restores a state string written by saveGameState. It serves both the resume at start and
	 * undo.
	 */
	public void loadCardTable(String gameState) {

		// create card if not initiated yet
		if (cards[0][0] == null) {
			// Fallback creation for when the grid is empty. initGame already fills the grid
			// through addCardTable before loading.
			Card card;
			for (int i = 0; i < tableWith; i++) {
				for (int j = 0; j < tableWith; j++) {

					card = new Card(this, 0);

					cards[i][j] = card;

					card.setWidth(getCardWidth());
					card.setHeight(getCardWidth());
					card.setPosition(getPosition(i),getPositionY(j));

					stage.addActor(card);

				}
			}
		}

		// refresh value for Card
		String[] list = gameState.split(",");

		// k runs in save order: i = k / w and j = k % w. On a 4-wide board, k = 6 is cell [1][2].
		for (int k = 0; k < (tableWith * tableWith); k++) {
			int j = k % tableWith;
			int i = (k / tableWith);

			cards[i][j].setValue(Integer.parseInt(list[k]));
		}

		// create Deal Card if not created yet
		if (nextCard == null) {
			nextCard = new Card(this, 0);

			nextCard.setWidth(40);
			nextCard.setHeight(40);
			nextCard.setPosition(MyGdxGame.VIEWPORT.x / 2
					- nextCard.getWidth() - 5, 330);

			stage.addActor(nextCard);
		}
		// Trailing fields are optional, and each one is read only when the list is long enough. A
		// shorter string keeps the current next, next1, score or undo values.
		if (list.length >= tableWith * tableWith + 1) {
			next = Integer.parseInt(list[tableWith * tableWith]);

			nextCard.setValue(next);
		}
		// create Deal Card if not created yet
		if (nextCard1 == null) {
			nextCard1 = new Card(this, 0);

			nextCard1.setWidth(40);
			nextCard1.setHeight(40);
			nextCard1.setPosition(MyGdxGame.VIEWPORT.x / 2
					+ 5, 330);

			stage.addActor(nextCard1);
		}
		
		if (list.length >= tableWith * tableWith + 2) {
			next1 = Integer.parseInt(list[tableWith * tableWith + 1]);

			nextCard1.setValue(next1);
		}
		if (list.length >= tableWith * tableWith + 3) {
			score = Integer.parseInt(list[(tableWith * tableWith ) + 2]);
		}

		// Labels are created only if missing. An existing label is reused and refreshed at the
		// end.
		if (labelScore == null)
			addLabelScore();

		if (list.length >= tableWith * tableWith + 4) {

			undoRemain = Integer.parseInt(list[(tableWith * tableWith) + 3]);
		}

		if (labelRemainUndo == null)
			addLabelRemainUndo();

		// reset pre Move step track. 
		// before reset new game track is lost at all.
		prefs.putString("prevGameState", "");
		// prevGameState is cleared, so a second undo in a row finds nothing. A new one becomes
		// possible only after the next settled move. The restored state is then saved as current.
		saveGameState();
		updateLabelScore();
		updateLabelRemainUndo();
	}

	/**
	 * Builds every static widget and button for the current size. Several fields set here position
	 * later widgets, so this must run before the label, card and undo-label builders.
	 */
	private void addBackground() {

		// Create background image
		Image bg = new Image(atlas1.findRegion("background"));
		bg.setPosition(0, 0);
		// Tapping the background closes the settings panel or the result panel and returns to
		// play.
		bg.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				if (step == 2)
					hideSetting();

				if (step == 3) {
					resultNote.remove();
					step = 1;
				}

				super.touchUp(event, x, y, pointer, button);

			}

		});
		stage.addActor(bg);

		// Create help panel
		Image help = new Image(atlas1.findRegion("help1"));
		help.setPosition(MyGdxGame.VIEWPORT.x / 2f
				- help.getWidth() / 2f, 540);

		// Create tablebg
		tablebg = new Image(atlas1.findRegion("tablebg"));
		tablebg.setWidth(440);
		tablebg.setHeight(440);
		tablebg.setPosition(20, 100);
		stage.addActor(tablebg);

		// Slot images are drawn below the real cards at the same spots. They show empty cells, and
		// they are not part of the cards array.
		Card card;
		for (int i = 0; i < tableWith; i++) {
			for (int j = 0; j < tableWith; j++) {

				card = new Card(this, 0);
				card.setDrawable(new SpriteDrawable(new Sprite(atlas1.findRegion("card", 0))));

				card.setWidth(getCardWidth());
				card.setHeight(getCardWidth());
				card.setPosition(getPosition(i),getPositionY(j));

				stage.addActor(card);
			}
		}

		Image gametitle = new Image(atlas1.findRegion("gametitle1"));
		gametitle.setPosition(15, MyGdxGame.VIEWPORT.y
				- gametitle.getHeight() - 15);
		stage.addActor(gametitle);

		panelBest = new Image(atlas1.findRegion("bestbg1"));
		panelBest.setWidth(155);
		panelBest.setHeight(60);
		panelBest.setPosition(
				MyGdxGame.VIEWPORT.x - panelBest.getWidth() - 5,
				MyGdxGame.VIEWPORT.y - panelBest.getHeight()
						- 5);
		panelBest.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				showLeaderBoard();

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(panelBest);
		
		achieveicon = new Image(atlas1.findRegion("achievement1"));
		achieveicon.setWidth(60);
		achieveicon.setHeight(60);
		achieveicon.setPosition(panelBest.getX() - (10 + achieveicon.getWidth()),
				panelBest.getY());
		achieveicon.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				showAchievement();

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(achieveicon);

		helpicon = new Image(atlas1.findRegion("helpicon"));
		helpicon.setPosition(MyGdxGame.VIEWPORT.x
				- helpicon.getWidth() - 5, panelBest.getY()
				- helpicon.getHeight() - 10);
		helpicon.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				// The help panel is built on first use. initGame clears isLoadHelp because
				// stage.clear removed the old panel.
				if (!isLoadHelp) {
					helppanel = new Image(atlas1.findRegion("helppanel"));
					helppanel.setPosition(0, 0);
					helppanel.addListener(new ClickListener() {
						@Override
						public void touchUp(InputEvent event, float x,
								float y, int pointer, int button) {

							hideHelp();

							super.touchUp(event, x, y, pointer, button);

						}
					});
					helppanel.setVisible(false);
					stage.addActor(helppanel);
					isLoadHelp = true;
				}

				showHelp();

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(helpicon);

		moreicon = new Image(atlas1
				.findRegion("moregame"));
		moreicon.setPosition(MyGdxGame.VIEWPORT.x
				- 20 - moreicon.getWidth(), 20);
		moreicon.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {
				// Same lazy build for the more-games panel, which is reused until the next
				// initGame.
				if (!isLoadMoreGame) {
					moreGameNote = new MoreGame(PlayScreen.this);
					moreGameNote.setVisible(false);
					stage.addActor(moreGameNote);
					isLoadMoreGame = true;
				}
				showMoreGame();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		stage.addActor(moreicon);
		
		shareicon = new Image(atlas1.findRegion("shareicon"));
		shareicon.setWidth(60);
		shareicon.setHeight(60);
		shareicon.setPosition(moreicon.getX() - (10 + shareicon.getWidth()),
				moreicon.getY());
		shareicon.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				shareFacebook();

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(shareicon);

		setting = new Image(atlas1.findRegion("setting"));
		setting.setWidth(60);
		setting.setHeight(60);
		setting.setPosition(shareicon.getX() - (10 + setting.getWidth()),
				shareicon.getY());
		setting.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				// Settings open from play, or from the result panel, which is removed first. They
				// do not open while step is 0 or 2.
				if (step == 1)
					showSetting();
				if (step == 3) {
					resultNote.remove();
					showSetting();
				}

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(setting);

		nextbg = new Image(atlas1.findRegion("nextbg"));
		// Wide enough for two 40 px previews on the 6-wide board, and one on other sizes.
		nextbg.setWidth((tableWith == 6 ) ? 110 : 60);
		nextbg.setHeight(60);
		nextbg.setPosition(tablebg.getX() + tablebg.getWidth() / 2
				- nextbg.getWidth() / 2, tablebg.getY()
				+ tablebg.getHeight() + 20);
		stage.addActor(nextbg);

		undo = new Image(atlas1.findRegion("undo"));
		undo.setWidth(60);
		undo.setHeight(60);
		undo.setPosition(tablebg.getX() + tablebg.getWidth() - undo.getWidth(),
				tablebg.getY() + tablebg.getHeight() + 20);
		undo.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				if (undoRemain <= 0)
					return;
				// Undo is refused until the current move has fully committed. Otherwise the commit
				// action would save over the restored board.
				if(isMoving() || isMoveCompleting())
					return;
				
				// Undo refreshes the card table from prevGameState
				String preGameState = prefs.getString("prevGameState");

				// An empty prevGameState, after a new game, a load or an undo, means there is
				// nothing to go back to, and the count is not spent.
				if (!"".equals(preGameState)) {
					loadCardTable(preGameState);

					// loadCardTable has just restored undoRemain from the older state, so this
					// decrement is what reduces the count. Saving again stores the new count.
					undoRemain--;
					updateLabelRemainUndo();

					saveGameState();
				}

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(undo);

		restart = new Image(atlas1.findRegion("restart"));
		restart.setWidth(60);
		restart.setHeight(60);
		restart.setPosition(tablebg.getX(), tablebg.getY()
				+ tablebg.getHeight() + 20);
		restart.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				resetGame();

				super.touchUp(event, x, y, pointer, button);

			}
		});
		stage.addActor(restart);
	}

	private void addLabelScore() {
		// A new game drops the old labels, so the fonts they hold are released first.
		if (labelScore != null) {
			labelScore.getStyle().font.dispose();
			labelBest.getStyle().font.dispose();
		}

		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = new BitmapFont(Gdx.files.internal("data/arial54.fnt"),
				Gdx.files.internal("data/arial54.png"), false);

		Label.LabelStyle textStyle1 = new Label.LabelStyle();
		textStyle1.font = new BitmapFont(
				Gdx.files.internal("data/arial14black.fnt"),
				Gdx.files.internal("data/arial14black.png"), false);

		labelScore = new Label("0", textStyle);
		labelScore.setWidth(200);
		labelScore.setAlignment(Align.center | Align.top);
		labelScore.setPosition(MyGdxGame.VIEWPORT.x
				/ 2 - labelScore.getWidth() / 2,
				MyGdxGame.VIEWPORT.y - 150);
		stage.addActor(labelScore);

		int highScore = prefs.getInteger("highScore" + tableWith);
		labelBest = new Label("" + highScore, textStyle1);
		labelBest.setWidth(panelBest.getWidth());
		labelBest.setPosition(panelBest.getX() + 65, panelBest.getY() + 15);
		labelBest.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer,
					int button) {

				showLeaderBoard();

				super.touchUp(event, x, y, pointer, button);

			}

		});
		stage.addActor(labelBest);

	}

	/**
	 * Placed relative to undo, so this must run after addBackground. Any previous label's font is
	 * disposed before a new one is created.
	 */
	private void addLabelRemainUndo() {
		if (labelRemainUndo != null)
			labelRemainUndo.getStyle().font.dispose();
		Label.LabelStyle textStyle = new Label.LabelStyle();
		textStyle.font = new BitmapFont(Gdx.files.internal("data/arial12.fnt"),
				Gdx.files.internal("data/arial12.png"), false);

		labelRemainUndo = new Label(Integer.toString(undoRemain), textStyle);
		labelRemainUndo.setPosition(undo.getX() + undo.getWidth()
				/ 2 - labelRemainUndo.getWidth() / 2, undo.getY()
				+ undo.getHeight() - 20);
		stage.addActor(labelRemainUndo);

	}

	public void updateLabelRemainUndo() {
		labelRemainUndo.setText(Long.toString(undoRemain));
	}

	public void updateLabelScore() {
		labelScore.setText("" + score);
	}

	/**
	 * Keeps the fixed virtual viewport from MyGdxGame.VIEWPORT for any window size.
	 */
	public void resize(int width, int height) {

		stage.setViewport(MyGdxGame.VIEWPORT.x, MyGdxGame.VIEWPORT.y, false);
	}

	public void render(float delta) {

		// getDeltaTime is in seconds, so the subtraction barely changes the result. A delta of
		// 0.016 gives 19.984, which the cast truncates to a 19 ms sleep every frame.
		long timeBetweenMove = (long) (20 - Gdx.graphics.getDeltaTime());
		try {
			Thread.sleep(timeBetweenMove);
		} catch (InterruptedException ex) {
			// Do nothing
		}

		// Commits a settled move before acting, so the save action it queues runs in this same
		// frame's stage.act.
		checkMovingComplete();
		stage.act(delta);

		// ==== Clear screen
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		stage.draw();

	}

	public void hide() {
		dispose();
	}

	public void pause() {
	}

	public void resume() {
	}

	public void dispose() {
	}
}
