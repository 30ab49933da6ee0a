/*
 * Checks each driver against the running game: the game's own screen is the Nokia driver, while
 * the plain and Siemens drivers are built fresh and joined or used alone. Tests that change the
 * shared game's commands or listener put them back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import fendario.drivers.ED;
import fendario.drivers.ND;
import fendario.drivers.SD;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The phone drivers: Nokia's options list, the plain driver and its triangle, Siemens' images.
 */
public class DriversTest {
	static Main game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	@Test
	public void ndSoftKeyListsTheCommandsByPriorityAndRunsTheChosenOne() throws Exception {
		ND driver = (ND) game.screen;
		Command later = new Command("Later", Command.SCREEN, 5);
		Command sooner = new Command("Sooner", Command.SCREEN, 5);
		driver.addCommand(later);
		driver.addCommand(sooner);
		final Command[] chosen = new Command[1];
		driver.setCommandListener(new CommandListener() {
			public void commandAction(Command c, Displayable d) {
				chosen[0] = c;
			}
		});
		try {
			// The left soft key opens the options list; the sleep gives the display time to switch
			// to it.
			driver.keyPressed(-6);
			Thread.sleep(200);
			List options = driver.list;
			assertSame(options, Display.getDisplay(game).getCurrent());
			assertTrue(game.paused);
			// Exit, priority 1, comes first; of the two priority-5 commands, Sooner, added second,
			// is listed before Later.
			String[] labels = {"Exit", "Sooner", "Later"};
			assertEquals(labels.length, options.size());
			for (int i = 0; i < labels.length; i++) assertEquals(labels[i], options.getString(i));
			options.setSelectedIndex(2, true);
			// OK on the list passes the selected command to the listener and resumes the game.
			driver.commandAction(game.okCommand, options);
			assertSame(later, chosen[0]);
			assertFalse(game.paused);
			// The centre key is FIRE.
			driver.keyPressed(-5);
			assertTrue(game.input.fire);
			driver.keyReleased(-5);
			assertFalse(game.input.fire);
		} finally {
			// The game is a shared static, so its listener and command set are restored for later
			// tests.
			driver.setCommandListener(game);
			driver.removeCommand(later);
			driver.removeCommand(sooner);
		}
	}

	@Test
	public void edForwardsKeysAndVisibilityToTheGame() {
		ED driver = new ED();
		// This ED is joined with setGame only and never shown, so its key and visibility calls
		// reach the game through that link.
		driver.setGame(game);
		driver.keyPressed(game.screen.getKeyCode(Canvas.LEFT));
		assertTrue(game.input.left);
		driver.keyReleased(game.screen.getKeyCode(Canvas.LEFT));
		assertFalse(game.input.left);
		driver.hideNotify();
		assertTrue(game.paused);
		driver.showNotify();
		assertFalse(game.paused);
	}

	@Test
	public void edFillsATriangleWhateverTheVertexOrder() {
		// Each row is the right triangle (0,0), (8,0), (0,8) in another vertex order; (1,1) and
		// (1,6) lie inside, while (8,8) lies outside and keeps the white of a new image.
		int[][] orders = {{0, 0, 8, 0, 0, 8}, {8, 0, 0, 8, 0, 0}, {0, 8, 0, 0, 8, 0}, {0, 0, 0, 8, 8, 0}};
		for (int[] v : orders) {
			Image image = Image.createImage(10, 10);
			Graphics g = image.getGraphics();
			g.setColor(0);
			ED.t(g, v[0], v[1], v[2], v[3], v[4], v[5]);
			int[] pixels = new int[100];
			image.getRGB(pixels, 0, 10, 0, 0, 10, 10);
			assertEquals(0, pixels[1 * 10 + 1] & 0xffffff);
			assertEquals(0, pixels[6 * 10 + 1] & 0xffffff);
			assertEquals(0xffffff, pixels[8 * 10 + 8] & 0xffffff);
		}
		// The result is ±1 for this unit triangle, and its sign flips when the first two vertices
		// swap.
		assertEquals(-1, ED.area2(0, 0, 1, 0, 0, 1));
		assertEquals(1, ED.area2(1, 0, 0, 0, 0, 1));
	}

	@Test
	public void sdLoadsImagesAtTheirOwnSizeAndNullWhenMissing() {
		SD driver = new SD();
		Image sheet = driver.loadImage("/images/tiles.png");
		assertEquals(100, sheet.getWidth());
		assertEquals(40, sheet.getHeight());
		assertNull(driver.loadImage("/images/none.png"));
	}
}
