/*
 * Starts its own loop thread in place of the one Phone stopped, chooses the first list entry,
 * Exit, and checks that the loop ends within two seconds and the emulator drops the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import fendario.drivers.ND;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Exit, chosen from the options list, ends the MIDlet and its loop.
 */
public class ExitTest {
	@Test
	public void exitEndsTheMidlet() throws Exception {
		Main game = Phone.start();
		Thread loop = new Thread(game);
		game.loop = loop;
		loop.start();
		ND driver = (ND) game.screen;
		driver.keyPressed(-6);
		driver.list.setSelectedIndex(0, true);
		driver.commandAction(game.okCommand, driver.list);
		loop.join(2000);
		assertFalse(loop.isAlive());
		assertNull(MIDletBridge.getMIDletContext(game));
	}
}
