/*
 * Runs small maps through the real board one 25 ms frame at a time and checks tiles, actors and
 * counters after set step counts. Tiles are read by map position, so each assert names a cell of
 * the strings passed to play; the game is started once for the class and each test replaces its
 * level.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Phone.key;
import static unnamed.Phone.play;
import static unnamed.Phone.release;
import static unnamed.Phone.steps;
import static unnamed.Phone.tile;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The board's rules: falling, rolling, pushing, rising, explosions and monsters.
 */
public class BoardRulesTest {
	static Main game;

	@BeforeClass
	public static void start() throws Exception {
		game = Phone.start();
	}

	@Test
	public void tilesFallAndRollOffRoundedTilesAndBalloonsRise() {
		// The boulder rests on a wall and rolls right into the empty column, dropping to its foot;
		// the pellet falls two cells; the balloon rises until the hero above stops it.
		play(game, "O.:*:H", "#.:.:.", "#.:.:^");
		steps(game, 60);
		assertEquals(0, tile(game, 0, 0));
		assertEquals(3, tile(game, 1, 2));
		assertEquals(2, tile(game, 3, 2));
		assertEquals(10, tile(game, 5, 1));
	}

	@Test
	public void aBoulderMovesOnlyAfterTheSecondPushAndOnlyWithRoomBeyond() {
		play(game, "HO.", ":::");
		key(game, Canvas.RIGHT, true);
		// Twelve steps of holding right leave the boulder in place; by forty it has moved on and
		// the hero has its cell.
		steps(game, 12);
		assertEquals(3, tile(game, 1, 0));
		steps(game, 28);
		release(game);
		assertEquals(3, tile(game, 2, 0));
		assertEquals(12, tile(game, 1, 0));
		// A wall beyond the boulder keeps it still however long the key is held.
		play(game, "HO#", ":::");
		key(game, Canvas.RIGHT, true);
		steps(game, 40);
		release(game);
		assertEquals(3, tile(game, 1, 0));
	}

	@Test
	public void aMoverStandingStillKeepsItsCellFromAMoverPushingIn() {
		// The balloon lifts the boulder to the top; the boulder then stops as the balloon follows,
		// and a step of the balloon into the boulder's cell leaves both where they are.
		play(game, "#.#", "#O#", "H^#");
		steps(game, 11);
		GridMover boulder = game.game.actors[0], balloon = game.game.actors[1];
		assertEquals(0, boulder.dir);
		balloon.step(game.game, 1, 0);
		assertEquals(3, tile(game, 1, 0));
		assertEquals(10, tile(game, 1, 1));
	}

	@Test
	public void aLandingBombClearsItsCrossAndChainsButNotSteelAndTheCellsComeBack() {
		play(game, ":B:::H", "B.B:::", "%#%:::");
		// Steps one frame at a time until the first explosion starts, so the asserts see the first
		// bomb's blast before the chain.
		for (int i = 0; i < 60 && game.game.effectCount == 0; i++) steps(game, 1);
		assertEquals(11, tile(game, 1, 2));
		assertEquals(5, tile(game, 0, 2));
		// The bombs in the cross explode in turn.
		steps(game, 10);
		assertEquals(11, tile(game, 0, 0));
		assertEquals(11, tile(game, 3, 1));
		steps(game, 30);
		assertEquals(0, game.game.effectCount);
		assertEquals(0, tile(game, 1, 2));
		assertEquals(0, tile(game, 3, 1));
		assertEquals(5, tile(game, 2, 2));
	}

	@Test
	public void monstersFollowTheWallOnTheirRight() {
		play(game, "...:H", ".#.::", "M..::");
		Walker monster = game.game.monsters[0];
		StringBuffer cells = new StringBuffer();
		for (int i = 0; i < 12; i++) {
			steps(game, 10);
			// Samples the monster's map cell every 10 steps and records it only when it differs
			// from the last, giving its path as a list of cells.
			String cell = (monster.col - 1) + "," + (monster.row - 1) + " ";
			if (!cells.toString().endsWith(cell)) cells.append(cell);
		}
		assertTrue(cells.toString(), cells.toString().startsWith("0,2 0,1 0,0 1,0 2,0 2,1 2,2 1,2 0,2 "));
	}

	@Test
	public void whatKillsTheHero() {
		// a monster walking into it, a falling tile, an explosion
		String[][] maps = {{"M.H", ":::"}, {"O:", ".:", "H:"}, {":B:", ":.:", ":H:"}};
		for (String[] map : maps) {
			play(game, map);
			steps(game, 40);
			assertTrue(game.game.hero.dying > 0);
		}
	}

	@Test
	public void aTileFallingOnAMonsterKillsItAndLeavesPellets() {
		play(game, ":O:H", ":.::", ":M::");
		// The monster counts toward the pellets left.
		assertEquals(1, game.game.pelletsLeft);
		// The count drops to zero while the monster dies, then rises to six as it leaves its
		// pellets.
		steps(game, 25);
		assertTrue(game.game.monsters[0].dying > 0);
		assertEquals(0, game.game.pelletsLeft);
		steps(game, 20);
		assertEquals(6, game.game.pelletsLeft);
		assertEquals(0, game.game.hero.dying);
	}

	@Test
	public void seedRandomStaysInItsRangeAndBlendMixesColours() {
		// Seed 0 fixes the sequence; weights 0 and 300 give the pure end colours, and 128 mixes
		// both.
		SeedRandom.seed = 0;
		for (int i = 0; i < 1000; i++) {
			int n = SeedRandom.next();
			assertTrue(n >= 1 && n <= 30269);
		}
		assertEquals(0xff0000, SeedRandom.blend(0xff0000, 0x0000ff, 0));
		assertEquals(0x7f0080, SeedRandom.blend(0xff0000, 0x0000ff, 128));
		assertEquals(0x0000ff, SeedRandom.blend(0xff0000, 0x0000ff, 300));
	}
}
