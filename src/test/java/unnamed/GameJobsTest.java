/*
 * Drives the title, intro, play, cleared and game-over screens through direct frame calls of 25 ms
 * each, so step counts translate to times: 120 steps are 3 s. Keys go through the Nokia driver as
 * on a phone. The game is shared across tests, so each test first sets the level, screen and keys
 * it needs.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Phone.release;
import static unnamed.Phone.steps;
import static unnamed.Phone.tile;

import javax.microedition.lcdui.Canvas;

import fendario.drivers.ND;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game's jobs from the title to a cleared level, run frame by frame.
 */
public class GameJobsTest {
	static Main game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	static void toTitle() {
		release(game);
		game.next = GameCanvas.TITLE;
		// The first step runs the title's enter method and the second its paint, so input is read
		// from the next step on.
		steps(game, 2);
	}

	@Test
	public void startPicksTheDriverAndOffersTheSavedLevel() {
		// The Nokia stand-in is on the test class path.
		assertTrue(game.screen instanceof ND);
		assertNotNull(game.titleImage);
		game.saveSetting("bouldersettings", "4");
		game.initMidlet();
		assertEquals(4, game.startLevel);
		// A value that isn't a number leaves the start level at 0.
		game.saveSetting("bouldersettings", "four");
		game.initMidlet();
		assertEquals(0, game.startLevel);
	}

	@Test
	public void arrowsChooseTheStartLevelOneStepPerPressWithinBounds() {
		game.maxLevel = 2;
		game.startLevel = 0;
		toTitle();
		int[] keys = {Canvas.RIGHT, Canvas.DOWN, Canvas.RIGHT, Canvas.UP, Canvas.LEFT, Canvas.LEFT};
		int[] levels = {1, 2, 2, 1, 0, 0};
		for (int i = 0; i < keys.length; i++) {
			key(game, keys[i], true);
			// Three frames of holding move one level, and the level stays between 0 and maxLevel
			// 2.
			steps(game, 3);
			key(game, keys[i], false);
			steps(game, 1);
			assertEquals(levels[i], game.startLevel);
		}
	}

	@Test
	public void fireStartsThreeLivesAndTheIntroLeadsToTheLevel() {
		game.maxLevel = game.startLevel = 1;
		toTitle();
		key(game, Canvas.FIRE, true);
		// The first step sees fire on the title and starts the game; the second enters the intro.
		steps(game, 2);
		key(game, Canvas.FIRE, false);
		assertEquals(GameCanvas.INTRO, game.state);
		assertEquals(3, game.lives);
		// 118 steps are 2950 ms, so the intro still shows; four more pass 3 s and play starts.
		steps(game, 118);
		assertEquals(GameCanvas.INTRO, game.state);
		steps(game, 4);
		assertEquals(GameCanvas.PLAY, game.state);
		assertEquals(12, game.game.gridWidth);
	}

	@Test
	public void arrowsMoveTheHeroCellByCellDiggingAndCollecting() {
		Phone.play(game, "H*#", "::.");
		int score = game.score;
		key(game, Canvas.RIGHT, true);
		steps(game, 10);
		// Column 2 is map x 1, because board coordinates start one cell further in than the map's,
		// as tile() shows.
		assertEquals(2, game.game.hero.col);
		assertEquals(score + 100, game.score);
		steps(game, 30);
		assertEquals(2, game.game.hero.col);
		assertTrue(game.scrollOffset > 0);
		release(game);
		key(game, Canvas.DOWN, true);
		steps(game, 10);
		release(game);
		key(game, Canvas.LEFT, true);
		steps(game, 10);
		release(game);
		// Moving down and then left digs through the dirt, leaving an empty cell behind the hero.
		assertEquals(0, tile(game, 1, 1));
		assertEquals(12, tile(game, 0, 1));
		// On a board wider than the screen the view keeps the hero at the centre.
		Phone.play(game, "H....................", ":::::::::::::::::::::");
		key(game, Canvas.RIGHT, true);
		steps(game, 100);
		release(game);
		int[] pixel = new int[1];
		// With the board wider than the screen, drawViewport's origin is half the screen minus the
		// hero's pixel, so the point checked, just right of and above the centre, is drawn from
		// the board near the hero.
		game.offscreen.getRGB(pixel, 0, 1, game.width / 2 + 5, game.height / 2 - 5, 1, 1);
		assertEquals(0x00ffff, pixel[0] & 0xffffff);
	}

	@Test
	public void holdingFireShakesThenExplodesTheHeroAndCostsALife() {
		Phone.play(game, ":::", ":H:", ":::");
		game.lives = 2;
		key(game, Canvas.FIRE, true);
		steps(game, 20);
		assertTrue(game.game.hero.charge > 0);
		assertEquals(0, game.game.hero.dying);
		for (int i = 0; i < 40 && game.game.effectCount == 0; i++) steps(game, 1);
		release(game);
		// The blast runs nine effects, and the view shakes by 2 pixels.
		assertEquals(9, game.game.effectCount);
		assertEquals(2, Math.abs(game.shakeX));
		for (int i = 0; i < 200 && game.next == GameCanvas.PLAY; i++) steps(game, 1);
		assertEquals(GameCanvas.INTRO, game.next);
		assertEquals(1, game.lives);
		steps(game, 125);
		assertEquals(GameCanvas.PLAY, game.state);
		// With the last life gone, Game Over shows for 3 s before the title.
		key(game, Canvas.FIRE, true);
		// Lives is now 1, so this explosion leads to Game Over.
		for (int i = 0; i < 300 && game.next == GameCanvas.PLAY; i++) steps(game, 1);
		release(game);
		assertEquals(GameCanvas.GAME_OVER, game.next);
		steps(game, 118);
		assertEquals(GameCanvas.GAME_OVER, game.state);
		steps(game, 5);
		assertEquals(GameCanvas.TITLE, game.state);
	}

	@Test
	public void clearingALevelAddsTheBonusSavesProgressAndLevelsWrap() {
		game.maxLevel = 0;
		game.level = 0;
		game.state = GameCanvas.INTRO;
		game.next = GameCanvas.PLAY;
		steps(game, 1);
		int score = game.score;
		key(game, Canvas.RIGHT, true);
		steps(game, 50);
		// Every pellet is gone: the exit is open.
		assertEquals(8, tile(game, 7, 1));
		// Fixes the play time so the score check has a single expected value.
		game.playTime = 45000;
		for (int i = 0; i < 40 && game.state == GameCanvas.PLAY; i++) steps(game, 1);
		release(game);
		assertEquals(GameCanvas.CLEARED, game.state);
		assertEquals(score + 300 + 1400, game.score);
		steps(game, 122);
		assertEquals(GameCanvas.INTRO, game.state);
		assertEquals(1, game.level);
		assertEquals("1", game.loadSetting("bouldersettings", "none"));
		// An index one past the last layout is refused, and the board then has level 0's width
		// plus two.
		assertFalse(game.game.loadLevel(MazeBoard.levelLayouts.length));
		assertEquals(MazeBoard.levelWidths[0] + 2, game.game.gridWidth);
	}

	@Test
	public void hidingTheCanvasFreezesPlayUntilItShowsAgain() throws Exception {
		Phone.play(game, "H.:");
		ND driver = (ND) game.screen;
		game.loop = new Thread(game);
		game.loop.start();
		try {
			Thread.sleep(200);
			driver.hideNotify();
			Thread.sleep(100);
			int playTime = game.playTime;
			Thread.sleep(300);
			assertEquals(playTime, game.playTime);
			assertTrue(game.game.hero.paused);
			driver.showNotify();
			Thread.sleep(300);
			assertTrue(game.playTime > playTime);
		} finally {
			Thread loop = game.loop;
			// Clearing loop makes run leave its while test; the join waits until it has.
			game.loop = null;
			loop.join();
		}
	}
}
