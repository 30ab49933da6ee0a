package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The maze board. Holds the tile grid of the current level, the moving tiles,
 * the hero and the monsters, and draws the tiles into an offscreen buffer.
 */
public class MazeBoard
{
   // The level maps, one string per level, one character per tile, row by row.
   public static final String[] levelLayouts = { "\1\1\1\1\1\1\1\1\14\0\2\2\2\0\0\7\1\1\1\1\1\1\1\1",
        "\1\1\1\3\1\1\1\1\1\1\14\0\0\2\0\0\3\0\0\7\1\1\1\1\1\1\1\0\1\1\1\1\1\1\1\1\1\2\1\1",
        "\1\1\1\1\1\1\1\1\1\1\14\0\3\0\1\1\1\2\1\7\1\1\1\0\4\1\1\1\1\1\1\1\4\0\4\1\1\1\1\1\1\1\4\0\4\1\1\1\1\1\1\1\4\15\4\1\1\1\1\1",
        "\1\1\1\1\6\1\1\1\1\0\1\14\0\0\0\1\0\0\0\0\1\1\1\1\1\1\0\4\4\4\4\12\4\1\1\1\1\0\4\2\2\4\0\4\1\1\1\1\4\4\4\4\4\0\4\1\1\1\1\1\1\1\1\4\0\7",
        "\1\1\1\1\6\1\1\6\1\1\14\0\0\0\1\0\0\1\0\0\1\1\1\1\0\1\1\0\1\1\5\5\5\5\4\5\5\5\5\5\1\2\0\0\0\0\0\0\2\1\1\1\1\1\1\1\1\1\1\7",
        "\1\1\1\1\1\1\1\1\1\1\1\1\0\3\0\0\0\14\0\0\0\0\3\0\0\1\1\1\1\1\1\1\1\1\1\0\0\5\1\1\2\1\1\2\1\1\5\0\0\5\1\1\1\1\1\1\1\1\5\0\15\5\1\1\1\1\7\1\1\1\5\15",
        "\14\0\0\0\0\3\0\3\1\1\1\1\1\1\1\1\0\1\1\2\1\4\4\4\4\4\0\4\4\1\1\4\0\0\0\0\0\0\4\1\1\4\0\4\4\4\4\0\4\1\1\4\0\4\4\4\4\0\4\1\1\4\15\0\0\0\0\0\4\1\1\4\4\4\4\4\4\4\4\1\2\1\1\1\1\1\1\1\1\7",
        "\14\0\0\0\0\0\0\0\0\0\1\1\1\0\1\0\1\0\1\0\1\1\1\1\0\1\0\1\0\1\0\1\1\1\1\2\1\2\1\2\1\2\1\1\1\1\12\1\12\1\12\1\12\1\1\1\1\1\1\1\1\1\1\1\1\7",
        "\1\1\1\1\1\1\6\1\1\1\1\1\1\1\1\1\1\1\6\1\1\1\1\1\14\0\0\0\0\0\1\0\0\0\0\0\1\1\1\1\1\1\0\1\1\1\1\1\5\5\5\5\5\5\4\5\5\5\5\5\1\2\0\0\0\1\0\1\0\0\2\1\1\1\1\1\1\4\0\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\7\1",
        "\1\3\1\3\1\3\1\1\1\1\1\1\1\2\1\2\1\2\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\1\14\0\0\0\0\0\0\0\0\3\0\1\1\1\1\1\1\1\1\1\1\1\0\4\1\1\5\5\5\5\5\1\1\4\0\4\1\1\1\1\1\1\1\1\1\4\0\4\1\1\1\1\1\7\1\1\1\4\15\4",
        "\0\3\0\0\14\0\0\0\1\6\1\1\0\1\1\1\1\1\1\1\0\1\1\1\0\5\1\1\1\1\2\1\0\0\0\0\0\5\1\12\1\1\1\1\4\4\4\1\0\5\1\1\1\1\1\1\4\2\4\1\15\5\1\1\1\1\1\1\4\4\4\7",};
   // The width of each level map, in tiles.
   public static final byte[] levelWidths = { 8, 10, 10, 11, 10, 12, 10, 11, 12, 12, 12 };
   // The flag bits that go with each tile id.
   public static final int[] tileFlagTable = { 0, 4160, 36992, 36736, 3968, 20352, 167808, 3840, 4096, 0, 102336, 16384, 3968, 128 };
   // The tile images, taken from the tile sheet.
   public Image[] tileImages;
   // Frames 15 to 19 of the tile sheet.
   public Image[] effectImages;
   // Frames 11 to 14 of the tile sheet, and the same frames with all but the
   // first in reverse order.
   public Image[] rollRightImages, rollLeftImages;
   // The map of the current level.
   public String mapData;

   // One entry per cell. The low six bits hold the tile id, the rest come from
   // tileFlagTable; bit 31 marks a cell owned by an actor, whose index sits in
   // bits 20 to 30.
   public int[] gridTiles;
   public int gridWidth, gridHeight, gridSize;
   // Time the exit tile has been open; drives its blinking.
   public int exitTimer;

   // The offscreen buffer the tiles are drawn into.
   public Image buffer;
   public Graphics bufferGraphics;
   public int pelletsLeft;

   public int exitX, exitY;

   // The moving tiles, and the effects of cleared cells.
   public GridMover[] actors;
   public int actorCount;
   public Bounds[] effects;
   public int effectCount;

   // Lists of cells to process. Each entry holds the x position shifted left
   // by 12 bits and the y position in the low bits.
   public DirtyList changedCells;
   public DirtyList dirtyCells;
   public DirtyList spareCells;

   // The hero and the monsters.
   public Walker hero, monsters[] = new Walker[10];
   public int monsterCount;

   /**
    * The canvas that owns this board.
    */
   public GameCanvas canvas;

   /**
    * Build the MazeBoard and load the images.
    */
   public MazeBoard(final GameCanvas owner)
   {
      canvas = owner;

      SpriteSheet tiles;

      // Pick the tile sheet depending on whether the display has color.
      tiles = new SpriteSheet(canvas, Display.getDisplay(canvas).isColor() ?
           "/images/tiles.png" : "/images/tiles_mono.png",  "/images/tiles.png", 10, 10);
      tileImages = tiles.getFrames(0, 12);
      effectImages = tiles.getFrames(15, 5);
      final Image[]
           heroLeft = tiles.getFrames(20, 2),
           heroRight = tiles.getFrames(22, 2),
           heroUp = tiles.getFrames(24, 2),
           heroDown = tiles.getFrames(26, 2),
           monsterLeft = tiles.getFrames(30, 2),
           monsterRight = tiles.getFrames(32, 2),
           monsterUp = tiles.getFrames(34, 2),
           monsterDown = tiles.getFrames(36, 2);

      rollRightImages = tiles.getFrames(11, 4);
      rollLeftImages = new Image[rollRightImages.length];
      rollLeftImages[0] = rollRightImages[0];
      for (int i = 1;i < rollRightImages.length;i ++)
         rollLeftImages[i] = rollRightImages[rollRightImages.length - i];

      hero = new Walker(heroLeft, heroRight, heroUp, heroDown, 12);
      for (int i = monsters.length - 1;i >= 0;i --)
         monsters[i] = new Walker(monsterLeft, monsterRight, monsterUp, monsterDown, 13);

      // Initial room for actors, effects and cell lists; they grow when needed.
      final int tileSlots = 10;
      actors = new GridMover[tileSlots];
      effects = new Bounds[tileSlots];
      changedCells = new DirtyList(tileSlots);
      dirtyCells = new DirtyList(tileSlots);
      spareCells = new DirtyList(tileSlots);
      for (int i = tileSlots - 1;i >= 0;i --)
      {
         actors[i] = new GridMover();
         effects[i] = new Bounds();
      }
   }

   /**
    * Returns true if all pellets are gone and the hero is finished.
    *
    * @return True if the level is clear.
    */
   public boolean isLevelClear()
   {
      return (pelletsLeft <= 0 && hero.done);
   }

   /**
    * Loads up the level and builds the board for it.
    *
    * @param levelNumber The level number; it wraps around the number of levels.
    * @return False if the level number had to be wrapped.
    */
   public boolean loadLevel(final int levelNumber)
   {
      // Wrap around to the real level number.
      final int actualLevel = levelNumber % levelLayouts.length;

      // Work out the grid size from the level data, and add a one-tile border
      // on every side.
      mapData = levelLayouts[actualLevel];
      gridWidth = levelWidths[actualLevel];
      gridHeight = mapData.length() / gridWidth;
      gridWidth += 2;
      gridHeight += 2;
      gridSize = gridWidth * gridHeight;

      // Grow the grid only if the current one is too small.
      if (gridTiles == null || gridTiles.length < gridSize)
         gridTiles = new int[gridSize];

      final int pixelW = gridWidth * 10;
      final int pixelH = gridHeight * 10;
      if (buffer == null || buffer.getWidth() != pixelW || buffer.getHeight() != pixelH)
      {
         buffer = Image.createImage(pixelW, pixelH);
         bufferGraphics = buffer.getGraphics();
      }

      buildLevel();

      return actualLevel == levelNumber;
   }


   /**
    * Rebuilds the board from the current map.
    */
   public void buildLevel()
   {
      pelletsLeft = 0;
      exitTimer = 0;
      actorCount = 0;
      effectCount = 0;
      changedCells.clear();
      dirtyCells.clear();
      monsterCount = 0;
      canvas.clearCanvas();

      char c;
      int x, y;
      for (int i = 0;i < gridSize;i ++)
      {
         // Calculate x, y from index.
         x = i % gridWidth;
         y = i / gridWidth;

         // The border gets tile 5, the rest comes from the map.
         if (x == 0 || y == 0 || x == gridWidth - 1 || y == gridHeight - 1)
            c = 5;
         else
            c = mapData.charAt((y - 1) * (gridWidth - 2) + (x - 1));

         // Hero and monster starts, pellets and the exit.
         if (c == 12 || c == 13)
         {
            Point origin;
            if (c == 12)
               origin = hero.origin;
            else
            {
               // Monsters count towards the pellets left.
               origin = monsters[monsterCount ++].origin;
               pelletsLeft ++;
            }
            origin.px = x;
            origin.py = y;
         }
         else if (c == 2)
         {
            pelletsLeft ++;
         }
         else if (c == 7)
         {
            exitX = x;
            exitY = y;
         }

         // Store the tile id with its flags.
         gridTiles[i] = c | tileFlagTable[c];

         drawTile(x, y, c);
      }

      hero.restart();
      for (int i = monsterCount - 1;i >= 0;i --)
         monsters[i].restart();

      // Start the tiles that can already move.
      for (y = 0;y < gridHeight;y ++)
      {
         for (x = 0;x < gridWidth;x ++)
         {
            tryPlaceTile(x, y);
         }
      }
   }

   // X and y offsets of the cells to re-check around a cell, per direction.
   public static final byte[] pattern2048 = { -1, 1, -1, 0, 1 };
   public static final byte[] pattern2048Alt = { 0, 0, 1, 1, 1 };
   public static final byte[] pattern1024 = { -1, 0, 1, -1, 1 };
   public static final byte[] pattern1024Alt = { -1, -1, -1, 0, 0 };
   public static final byte[] pattern256 = { -1, 0, 1, 1, -1, 0, 1 };
   public static final byte[] pattern256Alt = { -1, -1, -1, 0, 1, 1, 1 };
   public static final byte[] pattern512 = { -1, 0, 1, -1, -1, 0, 1 };
   public static final byte[] pattern512Alt = { -1, -1, -1, 0, 1, 1, 1 };
   public static final byte[] pattern3840 = { -1, 0, 1, -1, 1, -1, 0, 1 };
   public static final byte[] pattern3840Alt = { -1, -1, -1, 0, 0, 1, 1, 1 };

   /**
    * Queues up the cells around a changed cell.
    */
   public void queueWallCells(final int x, final int y, final int facing)
   {
      // Pick the neighbour offsets for the direction.
      byte[] hFace = null, vFace = null;
      switch (facing)
      {
         case 256:
            hFace = pattern256;
            vFace = pattern256Alt;
            break;
         case 512:
            hFace = pattern512;
            vFace = pattern512Alt;
            break;
         case 1024:
            hFace = pattern1024;
            vFace = pattern1024Alt;
            break;
         case 2048:
            hFace = pattern2048;
            vFace = pattern2048Alt;
            break;
         case 3840:
            hFace = pattern3840;
            vFace = pattern3840Alt;
            break;
         default:
            break;
      }

      // Unknown direction, nothing to queue.
      if (hFace == null)
         return;

      // Queue the neighbours that can move and have no actor yet.
      changedCells.ensureCapacity(changedCells.count + hFace.length);
      for (int i = hFace.length - 1;i >= 0;i --)
      {
         final int thisX = x + hFace[i];
         final int thisY = y + vFace[i];

         final int thisTile = gridTiles[thisY * gridWidth + thisX];
         if ((thisTile & 0x8000) != 0 && (thisTile & 0x80000000) == 0)
            changedCells.cells[changedCells.count ++] = (thisX << 12) | thisY;
      }
   }

   /**
    * Queues up the cell in question.
    */
   public void queueCell(final int x, final int y)
   {
      changedCells.ensureCapacity(changedCells.count + 1);
      changedCells.cells[changedCells.count ++] = (x << 12) | y;
   }

   /**
    * Removes the actor in question from the actor list by swapping it with the
    * last one, and updates the index stored on the board for the moved actor.
    *
    * @param index Index of the actor to delete.
    */
   public void removeActor(final int index)
   {
      if (actorCount > 1 && index < actorCount - 1)
      {
         final GridMover a = actors[index];
         final GridMover b = actors[actorCount - 1];
         actors[index] = b;
         actors[actorCount - 1] = a;
         // Only b moved, so only its index changes.
         b.tileId = (b.tileId & 0x800fffff) | (index << 20);
         gridTiles[gridWidth * b.row + b.col] = b.tileId;
      }
      actorCount --;
   }

   /**
    * Steers the hero and monsters, picks the directions of all moving tiles,
    * and settles the tiles that have stopped.
    */
   public void update(final Input now)
   {
      hero.steer(this, now);
      for (int i = monsterCount - 1;i >= 0;i --)
         monsters[i].steer(this, null);

      GridMover actor;
      for (int i = actorCount - 1;i >= 0;i --)
      {
         actor = actors[i];

         // Locked actors already got their direction this turn.
         if (!actor.locked)
            actor.dir = chooseDirection(actor.col, actor.row, actor.lastDir);

         // A stopped actor settles into the grid and is removed.
         if (actor.dir == 0)
         {
            if ((actor.lastDir & 0xc00) != 0)
               processActor(actor);
            setTile(actor.col, actor.row, actor.tileId & 0xfffff);
            removeActor(i);
         }
      }

      // Unlock everyone for the next turn.
      for (int i = actorCount - 1;i >= 0;i --)
         actors[i].locked = false;

      flushDirty();
   }

   /**
    * Return the direction the tile at the given cell should move in, or 0.
    */
   private int chooseDirection(final int col, final int row, final int lastDir)
   {
      int unsetDir = 0;
      final int myPos = row * gridWidth + col;
      final int myTile = gridTiles[myPos];

      // Only tiles that can move.
      if ((myTile & 0x8000) != 0)
      {
         final boolean flowsDownMaze = (myTile & 0x10000) == 0;
         int offset, phase, altPhase;
         if (flowsDownMaze)
         {
            offset = gridWidth;
            phase = 1;
            altPhase = 1024;
         }
         else
         {
            offset = -gridWidth;
            phase = -1;
            altPhase = 2048;
         }
         // The cell ahead in the flow direction.
         final int above = gridTiles[myPos + offset];
         // Free cell ahead: move straight on.
         if ((above & 0x3f) == 0)
         {
            unsetDir = altPhase;
         }
         else
         {
            final int aboveLeft = gridTiles[myPos + offset - 1];
            final int aboveRight = gridTiles[myPos + offset + 1];
            // A side is open when both the side cell and the cell ahead of it are free.
            final boolean emptyAboveLeft = ((aboveLeft & 0x3f) == 0 &&
                 (gridTiles[myPos - 1] & 0x3f) == 0);
            final boolean emptyAboveRight = ((aboveRight & 0x3f) == 0 &&
                 (gridTiles[myPos + 1] & 0x3f) == 0);

            // An upward tile blocked by another movable tile with a free cell
            // beyond it pushes that tile upwards.
            if (!emptyAboveLeft && !emptyAboveRight && !flowsDownMaze && (above & 0x8000) != 0 &&
                 row > 1 && (gridTiles[myPos + offset * 2] & 0x3f) == 0)
            {
               final GridMover nextActor;
               if ((above & 0x80000000) != 0)
                  nextActor = actors[(above & 0x7ff00000) >> 20];
               else
                  nextActor = spawnActor(col, row - 1, 2048);

               nextActor.dir = 2048;
               nextActor.locked = true;
            }
            else if ((above & 0x80) != 0 && ((above & 0x80000000) == 0 || flowsDownMaze))
            {
               // The tile ahead lets this one roll off to a side.
               if ((lastDir & 0xc00) != 0)
               {
                  final GridMover actor = actors[(myTile & 0x7ff00000) >> 20];
                  processActor(actor);
               }

               // With both sides open, odd rows roll left and even rows right.
               if (emptyAboveLeft && emptyAboveRight && (lastDir & 0x300) != 0)
                  unsetDir = altPhase;
               else if (emptyAboveLeft && (!emptyAboveRight || (row & 1) != 0))
                  unsetDir = 256;
               else if (emptyAboveRight && (!emptyAboveLeft || (row & 1) == 0))
                  unsetDir = 512;
               // Don't roll into the hero's way.
               if (hero.col == col && hero.row == row + phase &&
                    hero.wantedDir == unsetDir)
                  unsetDir = altPhase;
            }
         }

         // The hero has pushed this tile at least twice from the side: move it
         // away from the hero if there is room.
         if (hero.bumpCount >= 2 && hero.hitCol == col && hero.hitRow == row &&
              hero.row == row)
         {
            if (hero.col > col && (gridTiles[myPos - 1] & 0x3f) == 0)
               hero.wantedDir = hero.queuedDir = unsetDir = 256;
            else if (hero.col < col && (gridTiles[myPos + 1] & 0x3f) == 0)
               hero.wantedDir = hero.queuedDir = unsetDir = 512;
         }
      }
      return unsetDir;
   }

   /**
    * Handle what a moving actor lands on.
    */
   private void processActor(final GridMover actor)
   {
      // Find the cell ahead.
      final int actorTile = actor.tileId;
      final int col = actor.col;
      final int delta = (actorTile & 0x10000) != 0 ? -1 : 1;
      final int row = actor.row + delta;
      final int nextTile = gridTiles[row * gridWidth + col];

      if ((actorTile & 0x20000) != 0 && (nextTile & 0x40) == 0)
      {
         // The actor itself clears the cells around it.
         pushOffsetCells(actor.col, actor.row, (byte) 5, dirtyCells, 0);
      }
      else if ((actorTile & 0x20000) == 0 && (actorTile & 0x40) == 0 && (nextTile & 0x40) == 0)
      {
         // The tile ahead clears the cells around it.
         if ((nextTile & 0x20000) != 0)
            pushOffsetCells(col, row, (byte) 5, dirtyCells, 0);
         else
         {
            // The actor lands on the hero or on a monster.
            if ((nextTile & 0x3f) == 12)
            {
               hero.eat(this, null);
            }
            else if ((nextTile & 0x3f) == 13)
            {
               final Walker monster = findMonsterAt(col, row);
               if (monster != null)
                  monster.eat(this, hero);
            }
         }
      }
   }

   /**
    * Clears the queued cells, turning each into an effect that restores the
    * cell later.
    */
   public void flushDirty()
   {
      spareCells.clear();

      for (int i = 0;i < dirtyCells.count;)
      {
         final int data = dirtyCells.cells[i ++];
         final int curX = (data & 0xfff000) >> 12;
         final int curY = data & 0xfff;
         final int type = (data & ~0xffffff) >> 24;
         final int curTile = type | tileFlagTable[type];
         int tile = gridTiles[curY * gridWidth + curX];
         // Skip cells that can't be cleared.
         if ((tile & 0x4000) == 0)
         {
            // Chain on to the cells around this one.
            if ((tile & 0x20000) != 0)
            {
               pushOffsetCells(curX, curY, (byte) 5, spareCells, 0);
            }

            // Remove whatever stands in the cell.
            if ((tile & 0x80000000) != 0)
               removeActor((tile & 0x7ff00000) >> 20);
            else if ((tile & 0x3f) == 12)
            {
               hero.eat(this, null);
            }
            else if ((tile & 0x3f) == 13)
            {
               final Walker monster = findMonsterAt(curX, curY);
               if (monster != null)
                  monster.eat(this, null);
            }

            gridTiles[gridWidth * curY + curX] = 11 | tileFlagTable[11];

            if (effectCount == effects.length)
            {
               final Bounds[] newArray = new Bounds[effectCount + 15];
               System.arraycopy(effects, 0, newArray, 0, effectCount);
               effects = newArray;
               for (int e = effectCount;e < effects.length;e ++)
                  effects[e] = new Bounds();
            }
            final Bounds rect = effects[effectCount ++];
            rect.time = 0;
            rect.col = curX;
            rect.row = curY;
            rect.x = curX * 10;
            rect.y = curY * 10;
            rect.tile = curTile;
         }
      }

      // Swap the lists.
      final DirtyList temp = dirtyCells;
      dirtyCells = spareCells;
      spareCells = temp;
   }

   /**
    * Advances the effects and restores the cells whose time is up.
    */
   public void tickEffects(final int delta)
   {
      Bounds rect;
      for (int i = effectCount - 1;i >= 0;i --)
      {
         rect = effects[i];
         rect.time += delta;
         if (rect.time > 400)
         {
            // Restore the cell, but only if it is still cleared.
            if ((getTile(rect.col, rect.row) & 0x3f) == 11)
            {
               setTile(rect.col, rect.row, rect.tile);
               if ((rect.tile & 0x3f) == 2)
                  pelletsLeft ++;
            }

            // Re-check the cells around it.
            queueWallCells(rect.col, rect.row, 3840);

            // Remove the effect by swapping it with the last one.
            if (effectCount > 1 && i < effectCount - 1)
            {
               final Bounds b = effects[effectCount - 1];
               effects[i] = b;
               effects[effectCount - 1] = rect;
            }
            effectCount --;
         }
      }
   }

   /**
    * Adds the cell and its neighbours, taken from neighborOffsets, to the given
    * list, with the type code in the top byte.
    */
   public void pushOffsetCells(final int x, final int y, byte count, final DirtyList array, final int typeCode)
   {
      array.ensureCapacity(array.count + count);
      while (count-- > 0)
      {
         array.cells[array.count ++] = (typeCode << 24) |
              ((x + neighborOffsets[count * 2]) << 12) |
              (y + neighborOffsets[count * 2 + 1]);
      }
   }

   /**
    * X and y offsets of a cell and its neighbours.
    */
   public static final byte[] neighborOffsets = {
      0, 0, // the cell itself
      -1, 0, // W
      1, 0, // E
      0, -1, // N
      0, 1, // S
      -1, -1, // NW
      1, -1, // NE
      -1, 1, // SW
      1, 1, // SE
   };

   /**
    * Find the monster at the given position.
    */
   public Walker findMonsterAt(final int col, final int row)
   {
      for (int i = monsterCount - 1;i >= 0;i --)
         if (monsters[i].col == col && monsters[i].row == row)
            return monsters[i];
      return null;
   }

   /**
    * Advances the effects and the actors, and opens the exit once the level
    * is clear.
    */
   public void advance(final int steps, final int tickDelta, final int frameMod)
   {
      tickEffects(tickDelta);

      for (int i = actorCount - 1;i >= 0;i --)
         actors[i].step(this, steps, frameMod);

      // All pellets gone: open the exit and make it blink.
      if (pelletsLeft <= 0)
      {
         // Wait until the last effect has run out.
         if (exitTimer > 0 || effectCount == 0)
         {
            int pos = exitY * gridWidth + exitX;
            if ((gridTiles[pos] & 0x3f) == 7)
            {
               gridTiles[pos] = 8 | tileFlagTable[8];
            }

            exitTimer += tickDelta;
            boolean blinkOn = (exitTimer % 500) < 300;
            if ((gridTiles[pos] & 0x3f) == 8)
            {
               bufferGraphics.drawImage(tileImages[8 + (blinkOn ? 1 : 0)], exitX * 10, exitY * 10, Graphics.TOP | Graphics.LEFT);
            }
         }
      }
   }


   /**
    * Starts a moving tile at the given cell if it has somewhere to go.
    */
   public boolean tryPlaceTile(final int col, final int row)
   {
      // Already has an actor.
      final int pos = row * gridWidth + col;
      if ((gridTiles[pos] & 0x80000000) != 0)
         return false;

      final int newDir = chooseDirection(col, row, 0);
      if (newDir != 0)
      {
         spawnActor(col, row, newDir);
         return true;
      }
      return false;
   }

   /**
    * Creates an actor for the tile at the given cell.
    */
   private GridMover spawnActor(final int col, final int row, final int newDir)
   {
      final int pos = row * gridWidth + col;
      final int newTile = gridTiles[pos] | (0x80000000 | (actorCount << 20));
      gridTiles[pos] = newTile;

      // Clear the cell on the buffer; the actor draws itself.
      bufferGraphics.drawImage(tileImages[0], col * 10, row * 10, Graphics.TOP | Graphics.LEFT);

      if (actorCount == actors.length)
      {
         final GridMover[] newArray = new GridMover[actorCount + 15];
         System.arraycopy(actors, 0, newArray, 0, actorCount);
         actors = newArray;
         for (int e = actorCount;e < actors.length;e ++)
            actors[e] = new GridMover();
      }
      final GridMover actor = actors[actorCount ++];
      actor.col = col;
      actor.row = row;
      actor.px = col * 10;
      actor.py = row * 10;
      actor.tileId = newTile;
      actor.sprite = tileImages[newTile & 0x3f];
      actor.dir = newDir;
      actor.lastDir = 0;
      actor.locked = false;
      return actor;
   }

   /**
    * Change the tile at the given cell and draw it.
    */
   public void setTile(final int col, final int row, final int color)
   {
      final int position = row * gridWidth + col;
      gridTiles[position] = color;
      final int id = color & 0x3f;
      if (id < 12)
         bufferGraphics.drawImage(tileImages[id], col * 10, row * 10, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Gets the tile at the given cell.
    */
   public int getTile(final int col, final int row)
   {
      int position = row * gridWidth + col;
      return gridTiles[position];
   }

   /**
    * Draws a tile image into the buffer; ids without an image draw tile 0.
    */
   public void drawTile(final int x, final int y, int id)
   {
      if (id >= 12)
         id = 0;
      bufferGraphics.drawImage(tileImages[id], x * 10, y * 10, Graphics.TOP | Graphics.LEFT);
   }

   /**
    * Get the offscreen buffer.
    */
   public Image getBuffer()
   {
      return buffer;
   }
}
