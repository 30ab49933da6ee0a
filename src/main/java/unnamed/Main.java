/*
 * Runs a tile-based maze game as a set of screen handlers: a title screen with a start-level
 * picker, an intro, level loading, play, level-cleared, a wait and game over. The play handler
 * calls update, which turns frame time into fixed ticks at 40 per second, grouped into 10-tick
 * moves from one tile to the next. Each tick chunk updates the board, every monster and the hero.
 * Tile changes queued in changedCells are applied only when a move completes. The highest level
 * reached is saved and loaded under the "bouldersettings" key, and it caps the level the player
 * can choose to start from.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Main extends GameCanvas {
	public SeedRandom random = new SeedRandom();

	public MazeBoard game;

	/**
	 * elapsed keeps milliseconds not yet turned into ticks. scrollOffset uses the same fixed-point
	 * units as hero.posX and posY, where a shift right by 12 gives the value passed to
	 * drawViewport.
	 */
	public int elapsed, scrollOffset, scrollDirection;
	/**
	 * framePhase is the tick within the current tile move and stays in 0..9.
	 */
	public int framePhase;
	public boolean flip;

	public int stateTime;
	public int playTime;

	public Font font;
	public Image titleImage;
	public int maxLevel;
	public int startLevel;
	public boolean keyHeld;
	public boolean stillPlaying;

	public static boolean colorDisplay;

	public void resetCounters() {
		scrollOffset = 0;
		elapsed = 0;
		framePhase = 0;
	}

	/**
	 * Leftover time carries over between calls. For example, with elapsed at 60 ms, steps is 2 and
	 * 50 ms are used up, so 10 ms remain for the next call.
	 */
	public void update(int fixeddelta, Input input) {
		elapsed += fixeddelta;

		Walker hero = game.hero;

		int steps = 40 * elapsed / 1000;

		int lastframe = 0;

		int f = 0;
		int remaining = steps;
		while (remaining > 0) {
			// never step past the end of the current tile move
			int sub = remaining;
			// The chunk is clipped so it never crosses a tile boundary. With framePhase 7 and 5
			// ticks remaining, sub is 3 and the phase wraps to 0.
			if (sub > 10 - framePhase) {
				sub = 10 - framePhase;
			}

			f += sub;

			// etime is the total milliseconds of ticks used so far in this call. fixeddelta is the
			// share for this chunk, so the chunks add up exactly to steps ticks.
			int etime = (f * 1000) / 40;
			fixeddelta = etime - lastframe;

			// move to next position
			if (framePhase == 0) {
				game.update(input);

			} else {
				game.hero.setInput(input);
			}

			if (fixeddelta > 0) {
				game.advance(sub, fixeddelta, framePhase);
				lastframe = etime;
			}

			// update other characters moving between tiles
			for (int i = game.monsterCount - 1; i >= 0; i--) {
				Walker c = game.monsters[i];

				boolean alive = true;
				// A dying monster blinks in step with flip. Once its counter reaches 10 ticks it
				// is deactivated and no longer advanced.
				if (c.dying > 0) {
					c.dying += sub;
					if (c.dying >= 10) {
						c.active = false;
						alive = false;
					} else {
						c.active = flip;
					}
				}

				if (alive) {
					c.advance(game, sub, fixeddelta, framePhase);
				}
			}

			// update graphics for dying player
			if (hero.dying > 0) {
				hero.dying += sub;
				// The hero's dying counter keeps growing after it vanishes at 10 ticks.
				// updatePlaying reads it to end play.
				hero.active = hero.dying < 10 && flip;
			} else {
				hero.advance(game, sub, fixeddelta, framePhase);
			}

			framePhase = (framePhase + sub) % 10;

			remaining -= sub;

			if (framePhase == 0) {
				// tile changes, but not during animation
				for (int i = game.changedCells.count - 1; i >= 0; i--) {
					int cell = game.changedCells.cells[i];
					// Each queued cell packs two 12-bit coordinates: the upper field is passed
					// first and the lower field second.
					game.tryPlaceTile((cell >> 12) & 0xfff, cell & 0xfff);
				}
				game.changedCells.clear();
			}
		}

		elapsed -= steps * 1000 / 40;
	}

	private void clearScreen(Graphics g) {
		// The font is cached here because later screens use its height to place text.
		font = g.getFont();
		g.setColor(0xffffff);

		g.fillRect(0, 0, width, height);
		g.setColor(0);
	}

	@Override
	public void initMidlet() {
		colorDisplay = Display.getDisplay(this).isColor();

		game = new MazeBoard(this);

		titleImage = ImageLoader.load("/images/title.png");
		// A missing or unparsable saved value falls back to level 0.
		String savedlevel = loadSetting("bouldersettings", "0");
		try {
			maxLevel = Integer.parseInt(savedlevel);
		} catch (Exception ex) {
			maxLevel = 0;
		}
		startLevel = maxLevel;

		setFrameRate(30);
	}

	public void enterTitle(Graphics g) {
		setScreen();
		keyHeld = false;
	}

	public void paintTitle(Graphics g) {
		clearScreen(g);

		boolean incKey = (input.right || input.down);
		boolean decKey = (input.up || input.left);

		// The level changes by one per key press. keyHeld blocks further changes until all four
		// direction keys are released, and startLevel stays within 0..maxLevel.
		if (keyHeld) {
			keyHeld = incKey || decKey;
		} else if (incKey && startLevel < maxLevel) {
			startLevel++;
			keyHeld = true;
		} else if (decKey && startLevel > 0) {
			startLevel--;
			keyHeld = true;
		}

		if (g != null) {
			if (titleImage != null) {
				g.drawImage(titleImage, width / 2, 0, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawString(
				"Start Level: " + (startLevel + 1),
				width / 2, height - 1,
				Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	public void startGame() {
		stillPlaying = false;
		lives = 3;
		level = startLevel;
	}

	public void saveProgress(Graphics g) {
		stateTime = 0;

		// The stored maximum only ever rises.
		if (level > maxLevel) {
			maxLevel = level;
			saveSetting("bouldersettings", String.valueOf(maxLevel));
		}

		startLevel = level;
		setScreen();
	}

	public void paintIntro(Graphics g) {
		stateTime += frameTime;

		clearScreen(g);

		// Over 3000 ms the rolling pair crosses the screen. At 1500 ms rollX is width/2 and the
		// animation is on frame count 12.
		int rollX = (stateTime * width) / 3000;

		int f = stateTime * 8 / 1000;
		g.drawString("Boulder", width / 2, 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString(
			"Level " + (level + 1),
			width / 2, height / 2,
			Graphics.BASELINE | Graphics.HCENTER);

		g.drawString(
			"Lives: " + lives,
			2, height - 2 - font.getHeight(),
			Graphics.BOTTOM | Graphics.LEFT);

		g.setColor(colorDisplay ? 0 : 0xffffff);
		g.fillRect(0, height - 2 - 10, width, 12);
		g.drawImage(game.hero.rightFrames[f % game.hero.rightFrames.length], rollX, height - 1, Graphics.BOTTOM | Graphics.LEFT);
		g.drawImage(game.rollRightImages[ f % game.rollRightImages.length], rollX + 10, height - 1, Graphics.BOTTOM | Graphics.LEFT);
		if (stateTime > 3000) advanceScreen();
	}

	public void loadLevel(Graphics g) {
		stillPlaying = !game.loadLevel(level);
		setTarget(game.getBuffer());
		resetCounters();

		for (int i = game.monsterCount - 1; i >= 0; i--) {
			game.monsters[i].play();
			addSprite(game.monsters[i]);
		}

		addSprite(game.hero);
		game.hero.play();
		playTime = 0;
	}

	public void updatePlaying(Graphics g) {

		Walker hero = game.hero;

		update(frameTime, input);
		playTime += frameTime;

		// dying*25 > 3000 means the hero has been dying for more than 120 ticks, which is three
		// seconds.
		if (hero.dying * 1000 / 40 > 3000) {
			endPlaying();
		}

		flip = !flip;

		// Screen shake grows with the number of active effects. Seven effects give a range of 1,
		// nine give 2 plus a 100 ms pause, eleven or more give 3, and six or fewer give none.
		int shakeRange = Math.min(3, ((game.effectCount - 5) * 10) / 20);
		if (shakeRange > 0) {
			setShake((flip) ? shakeRange : -shakeRange, SeedRandom.next() % shakeRange);
			if (game.effectCount >= 9) {
				pauseFrame(100L);
			}
		} else {
			setShake(0, 0);
		}

		// After more than two bumps the view drifts along wantedDir at frameTime*81 per frame.
		// Otherwise it returns three times as fast, and once it reaches zero the view is centred
		// again.
		if (hero.bumpCount > 2) {
			scrollOffset += (frameTime * 81);
			scrollDirection = hero.wantedDir;
		} else {
			scrollOffset -= (frameTime * 81 * 3);
		}

		if (scrollOffset <= 0) {
			scrollOffset = 0;
			drawCentered(g, hero);
		} else {
			// shift the view back toward the hero by the remaining scroll offset
			switch (scrollDirection) {
				case 256:
					drawViewport(g, ((hero.posX - scrollOffset) >> 12), (hero.posY >> 12));
					break;
				case 512:
					drawViewport(g, (hero.posX + scrollOffset) >> 12, (hero.posY >> 12));
					break;
				case 1024:
					drawViewport(g, (hero.posX >> 12), (hero.posY + scrollOffset) >> 12);
					break;
				case 2048:
					drawViewport(g, (hero.posX >> 12), (hero.posY - scrollOffset) >> 12);
					break;
			}

		}


		for (int i = game.actorCount - 1; i >= 0; i--) {
			GridMover m = game.actors[i];

			// For actors whose tileId has 3 in its low six bits, the rolling frame follows
			// framePhase when moving in direction 256 or 512. For example, phase 5 with 8 images
			// selects image 4.
			if ((m.tileId & 63) == 3) {
				if (m.dir == 256) {
					m.sprite = game.rollLeftImages[framePhase * game.rollLeftImages.length / 10];
				} else if (m.dir == 512) {
					m.sprite = game.rollRightImages[framePhase * game.rollRightImages.length / 10];
				}
			}

			g.drawImage(m.sprite, m.px, m.py, Graphics.TOP | Graphics.LEFT);
		}

		for (int i = game.effectCount - 1; i >= 0; i--) {
			Bounds ef = game.effects[i];
			// ef.time is scaled by 400 to pick a frame index, capped at the last frame.
			int sparkleFrame = Math.min(ef.time * game.effectImages.length / 400, game.effectImages.length - 1);
			g.drawImage(game.effectImages[sparkleFrame], ef.x, ef.y, Graphics.TOP | Graphics.LEFT);
		}

		int chargeShake = 0;
		if (hero.charge > 0) {
			// A charge of 2 gives 1, a charge of 3 or 4 gives 2, and a charge of 5 or more gives
			// the cap of 3.
			chargeShake = Math.min(3, (hero.charge * 10) / 15);
		}

		int heroShakex = (flip ? chargeShake : -chargeShake) << 12;
		int heroShakey = (chargeShake == 0) ? 0 : (SeedRandom.next() % chargeShake) << 12;
		// The offset is applied only while the board is drawn and is undone right after, so the
		// hero's game position is unchanged.
		hero.posX += heroShakex;
		hero.posY += heroShakey;

		drawBoard(g);

		hero.posX -= heroShakex;
		hero.posY -= heroShakey;

		if (game.isLevelClear()) {
			advanceScreen();
		}
	}

	public void paintLevelCleared(Graphics g) {
		stateTime = 0;
		// The bonus loses 100 for each full 10 s of play. For example, 65 s gives (18-6)*100 =
		// 1200, and 180 s or more gives 0.
		int endBonus = Math.max(0, (18 - (playTime / 10000)) * 100);
		score += endBonus;

		setScreen();
		clearScreen(g);
		g.drawString("Boulder", width / 2, 2, Graphics.TOP | Graphics.HCENTER);
		g.drawString("Level Cleared!", width / 2, height / 2,
				Graphics.BASELINE | Graphics.HCENTER);

		g.drawString(
			"Time Bonus: " + endBonus,
			2, height - 2 - font.getHeight(),
			Graphics.BOTTOM | Graphics.LEFT);
	}

	public void waitForNextLevel(Graphics g) {
		stateTime += frameTime;
		// This waits 3000 ms before moving to the next screen.
		if (stateTime > 3000) advanceScreen();
	}

	public void enterGameOver(Graphics g) {
		stateTime = 0;
		setScreen();
	}

	public void paintGameOver(Graphics g) {
		clearScreen(g);

		g.drawString("Game Over", width / 2, height / 2,
									Graphics.BASELINE | Graphics.HCENTER);

		stateTime += frameTime;
		if (stateTime > 3000) advanceScreen();
	}

}
