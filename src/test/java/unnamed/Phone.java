package unnamed;

import javax.microedition.lcdui.Canvas;

import fendario.drivers.ND;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in the headless emulator as the README's headless command does, then stops its
 * loop so that a test runs the frames itself.
 */
final class Phone {
	/** One frame of this length is one board step. */
	static final int STEP = 25;

	static Main start() throws Exception {
		Headless.main(new String[] {"--appclassloader", "system", "unnamed.Main"});
		Main game = null;
		for (int i = 0; i < 400 && (game == null || game.loop == null); i++) {
			Thread.sleep(25);
			if (MIDletBridge.getCurrentMIDlet() instanceof Main) game = (Main) MIDletBridge.getCurrentMIDlet();
		}
		Thread loop = game.loop;
		game.loop = null;
		loop.join();
		return game;
	}

	/**
	 * Plays a map as the first level; one character a tile: . empty, : dirt, * pellet, O boulder,
	 * # wall, % steel, B bomb, E exit, ^ balloon, H hero, M monster.
	 */
	static void play(Main game, String... rows) {
		StringBuffer map = new StringBuffer();
		for (String row : rows)
			for (char c : row.toCharArray()) map.append((char) ".:*O#%BE--^-HM".indexOf(c));
		String firstMap = MazeBoard.levelLayouts[0];
		byte firstWidth = MazeBoard.levelWidths[0];
		MazeBoard.levelLayouts[0] = map.toString();
		MazeBoard.levelWidths[0] = (byte) rows[0].length();
		game.level = 0;
		game.state = GameCanvas.INTRO;
		game.next = GameCanvas.PLAY;
		game.frame(0);
		MazeBoard.levelLayouts[0] = firstMap;
		MazeBoard.levelWidths[0] = firstWidth;
	}

	static void steps(Main game, int count) {
		for (int i = 0; i < count; i++) game.frame(STEP);
	}

	/** Presses (or releases) the key of a game action on the driver canvas. */
	static void key(Main game, int action, boolean down) {
		ND driver = (ND) game.screen;
		int code = game.screen.getKeyCode(action);
		if (down) driver.keyPressed(code);
		else driver.keyReleased(code);
	}

	static void release(Main game) {
		for (int action : new int[] {Canvas.UP, Canvas.DOWN, Canvas.LEFT, Canvas.RIGHT, Canvas.FIRE}) key(game, action, false);
	}

	/** The tile id at a map cell. */
	static int tile(Main game, int x, int y) {
		return game.game.getTile(x + 1, y + 1) & 63;
	}
}
