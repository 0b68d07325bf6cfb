import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen extends GameScreen2 {
	public GameScreen(Midlet m) {
		midlet = m;
	}

	public final void bindFields() {
		uiController = midlet.uiController;
		sound = midlet.sound;
		purchase = midlet.purchase;
	}

	// draws the screen for the current paint state
	public final void paint(Graphics g) {
		// The first switch chooses the main content for each paint state. The second switch
		// decides whether the message overlays go on top. States 0 and 10 draw nothing beyond what
		// the first switch does.
		switch (paintState) {
		case 1:
			uiController.drawPanel(g, 0, 0);
			break;
		case 2:
			uiController.drawBackdrop(g);
			break;
		case 3:
			uiController.drawPanel(g, 0, 1);
			break;
		case 4:
			uiController.drawPanel(g, 0, 2);
			break;
		case 5:
			uiController.drawMapView(g);
			break;
		case 6:
			uiController.drawIntro(g);
			break;
		case 7:
			uiController.drawSummary(g);
			break;
		case 8:
		case 9:
		case 12:
			uiController.drawTitle(g);
			break;
		case 10:
		case 11:
			uiController.drawBackdrop(g);
			break;
		case 13:
			uiController.drawHelp(g);
			break;
		case 14:
		case 15:
		case 16:
		case 17:
			uiController.drawTitle(g);
			break;
		case 18:
			uiController.drawMenuBoard(g);
			break;
		case 19:
			uiController.drawStory(g);
			break;
		case 20:
			uiController.drawCredits(g);
			break;
		case 21:
			uiController.drawScores(g);
			break;
		case 22:
			uiController.drawOptions(g);
			break;
		case 23:
			purchase.paint(g);
			break;
		case 24:
			paintScreen(g);
			break;
		case 25:
			uiController.drawEnding(g);
			break;
		case 26:
			uiController.drawGameOver(g);
			break;
		case 27:
			uiController.drawPanel(g, 0, 0);
			uiController.drawOverlay(g);
			break;
		}
		// Overlays come after the content so they paint over it. For state 24 (in-game) they
		// appear only in game states 3, 9, 100 and 11.
		switch (paintState) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
			return;

		case 4:
			return;

		case 7:
		case 8:
		case 9:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 25:
		case 26:
		case 27:
			drawOverlays(g);
			return;

		case 24:
			if (gameState == 3 || gameState == 9 || gameState == 100 || gameState == 11)
				drawOverlays(g);
			break;
		case 10:
		default:
			break;
		}
	}

	// draws message and submessage at the bottom corners
	private void drawOverlays(Graphics g) {
		// This resets the clip, because a previous clipped draw may have narrowed it.
		g.setClip(0, 0, screenWidth, screenHeight);
		if (message != 0)
			drawGlyphRun(message, 4, screenHeight, 36, fontImages, 0, 0, g);
		if (subMessage != 0)
			drawGlyphRun(subMessage, screenWidth - 4, screenHeight, 40, fontImages, 0, 0, g);
	}

	// draws the in-game view for the current game state
	public final void paintScreen(Graphics g) {
		// An exception in any draw step is logged along with the game state and then dropped, so
		// one bad frame does not stop the paint loop.
		try {
			switch (gameState) {
			case 1:
				drawAngleGauge(g);
				break;

			case 2:
				drawAngleGauge(g);
				break;

			case 3:
				drawMenu(g);
				break;

			// Drawing order matters: map first, then entities, then the player, then the HUD last
			// so it stays on top.
			case 6:
				drawMapTiles(g);
				drawEnemies(g);
				drawBullets(g);
				drawPlayer(g);
				drawIndexed12(g);
				drawItems(g);
				drawStatusBar(g);
				break;

			case 5:
				drawMapTiles(g);
				drawBullets(g);
				drawPlayer(g); // player draw
				drawRedDots(g);
				drawGreenDots(g);
				drawLines(g);
				drawDotsType4(g);
				drawDotsType9(g);
				drawIndexed6(g);
				drawIndexed8(g);
				drawIndexed5(g);
				drawIndexed7(g);
				drawIndexed12(g);
				if (variant == 2)
					drawDotsType10(g);
				drawItems(g);
				drawStatusBar(g); // status bar draw
				break;

			case 7:
				drawMapTiles(g);
				drawEnemies(g);
				drawPlayer(g);
				drawIndexed12(g);
				break;

			case 8:
				drawScanlines(g);
				break;

			case 9:
				fillBackground(g, 0);
				// All five labels in the value column are aligned to the width of glyph string 62,
				// at 5 px per glyph, so string 62 must be the longest label. The rows are 14 px
				// apart.
				drawGlyphRun(60, panelX, panelY, 20, fontImages, 0, 0, g);
				drawTextRun(": " + variant,
						panelX + glyphTableA[62].length * 5, panelY, 20, fontImages, 0,
						0, g);
				drawGlyphRun(61, panelX, panelY + 14, 20, fontImages, 0, 0, g);
				drawTextRun(": " + hits,
						panelX + glyphTableA[62].length * 5, panelY + 14, 20, fontImages,
						0, 0, g);
				drawGlyphRun(62, panelX, panelY + 2 * 14, 20, fontImages, 0, 0, g);
				drawTextRun(": " + ammo * 100,
						panelX + glyphTableA[62].length * 5, panelY + 2 * 14, 20,
						fontImages, 0, 0, g);
				drawGlyphRun(63, panelX, panelY + 3 * 14, 20, fontImages, 0, 0, g);
				// For example, stage 3 shows (3 - 1) * 10 * 100 = 2000.
				drawTextRun(": " + (stage - 1) * 10 * 100,
						panelX + glyphTableA[62].length * 5, panelY + 3 * 14, 20,
						fontImages, 0, 0, g);
				drawGlyphRun(64, panelX, panelY + 4 * 14, 20, fontImages, 0, 0, g);
				drawTextRun(": " + misses,
						panelX + glyphTableA[62].length * 5, panelY + 4 * 14, 20,
						fontImages, 0, 0, g);
				break;

			case 10:
				drawMapTiles(g);
				drawSelector(g);
				if (moveCount == 5) {
					drawRedDots(g);
					drawGreenDots(g);
					drawLines(g);
					drawDotsType4(g);
					drawDotsType9(g);
					drawIndexed6(g);
					drawIndexed8(g);
					drawIndexed5(g);
					drawIndexed7(g);
					if (variant == 2)
						drawDotsType10(g);
				} else {
					drawEnemies(g);
				}
				drawIndexed12(g);
				break;

			case 11:
				fillBackground(g, 0);
				drawGradientBar(g, 0, centerY >> 1);
				drawFooter(g);
				break;

			case 100:
				fillBackground(g, 0);
				drawGlyphRun(66, centerX, centerY, 3, fontImages, 0, 0, g);
				break;

			case 0:
			case 4:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			default:
				break;
			}
		} catch (Exception exception) {
			System.out.println((new StringBuffer()).append("Exception in Game State : ").append(gameState).toString());
			exception.printStackTrace();
		}
	}

	// draws angle gauge
	private void drawAngleGauge(Graphics g) {
		fillBackground(g, 0);
		int x = 0;
		int y = 0;
		int w = 0;
		// This maps gaugeValue 0..52 onto 0..360 degrees, then snaps the result down to 45-degree
		// steps. For example, 30 gives 207 degrees, which snaps to a sweep of 180.
		int angle = (uiController.gaugeValue * 360) / 52;
		int sweep = angle / 45;
		if ((sweep *= 45) > 360)
			sweep = 360;
		int rayonCercle = gaugeImages[3].getWidth() - 10;

		g.setColor(0x600000);
		g.setFont(menuFont);

		drawStringById(42, centerX, centerY + (rayonCercle >> 1) + 10,
				17, g);
		g.setColor(0x600000);
		int h = 0;
		// The arc starts at 12 o'clock (90 degrees). A negative sweep fills clockwise, in a circle
		// 10 px wider than the gauge radius so that it shows as a ring behind the image.
		g.fillArc(centerX - (rayonCercle >> 1) - 5, centerY - (rayonCercle >> 1) - 5, rayonCercle + 10, rayonCercle + 10, 90, -sweep);
		g.drawImage(gaugeImages[3], centerX, centerY - (gaugeImages[3].getHeight() >> 1), 17);
	}

	// draws the menu screen with two character frames
	private void drawMenu(Graphics g) {
		fillBackground(g, 0);
		if (gfxImages[32] != null)
			g.drawImage(gfxImages[32], centerX, 20, 17);
		int line;
		// After this loop, line equals menuGlyphs.length, and the code below uses line - 1 as the
		// last row. An empty menuGlyphs would place those images one row above y = 44.
		for (line = 0; line < menuGlyphs.length; line++)
			drawGlyphRun(menuGlyphs[line], centerX, 44 + line * 9, 17, digitImages, 0, 2, g);

		if (gfxImages[33] != null)
			g.drawImage(gfxImages[33], centerX, 44 + (line - 1) * 9, 17);
		if (gfxImages[34] != null) {
			int slot = 0;
			int sequence;
			if (flipped)
				sequence = 2 * variant;
			else
				sequence = 2 * variant + 1;
			drawImageClip(g, centerX - 77 + 4,
					24, gfxImages[34], (Tables.byteTable[sequence][frame] % 5) * 24,
					(Tables.byteTable[sequence][frame] / 5) * 32, 24, 32);
			drawImageClip(g, centerX + 77 - 4 - 24,
					44 + (line - 1) * 9 + 40 - 4 - 32, gfxImages[34],
					(Tables.byteTable[sequence][frame + 1] % 5) * 24,
					(Tables.byteTable[sequence][frame + 1] / 5) * 32, 24, 32);
		}
	}

	// draws 2D map tile layers
	private void drawMapTiles(Graphics g) {
		// One extra row is drawn so a partly scrolled row at the bottom (offsetY) is not left
		// blank. This requires that tiles has at least firstRow + visibleRows + 1 rows.
		for (int row = firstRow; row < firstRow + visibleRows + 1; row++)
			for (int col = 0; col < visibleCols; col++)
				if (gameState == 5) {
					// In game state 5, tile values below 71 are layered through drawTileBase.
					// Values of 71 and above index the tile sheet starting at 71.
					if (tiles[row][col] < 71)
						drawTileBase(g, row, col);
					else
						drawTile(g, row, col);
				} else {
					drawTile(g, row, col);
				}

	}

	// draws single map tiles
	private void drawTile(Graphics g, int row, int col) {
		drawImageClip(g, col * 22,
				(row - firstRow) * 22 + offsetY, gfxImages[tileSheet],
				((tiles[row][col] - 71) % tilesPerRow) * 22,
				((tiles[row][col] - 71) / tilesPerRow) * 22, 22, 22);
	}

	// base terrain layer
	private void drawTileBase(Graphics g, int row, int col) {
		// Variant 3 uses the third 22 px cell of the first row as its ground tile. Every other
		// variant uses the first cell.
		if (variant != 3)
			drawImageClip(g, col * 22,
					(row - firstRow) * 22 + offsetY, gfxImages[tileSheet], 0,
					0, 22, 22);
		else
			drawImageClip(g, col * 22, (row - firstRow) * 22
					+ offsetY, gfxImages[tileSheet], 44, 0, 22, 22);
		drawImageClip(
				g,
				col * 22,
				(row - firstRow) * 22 + offsetY,
				gfxImages[overlaySheet],
				(tiles[row][col] % tilesPerRow) * 22,
				(tiles[row][col] / tilesPerRow) * 22, 22, 22);
		drawTileOverlay(g, row, col);
	}

	// additional map overlays
	private void drawTileOverlay(Graphics g, int row, int col) {
		SideScrollMover obj = null;
		frameDelay dot = null;

		// leaving this block early still draws the overlay tables below
		overlay: {
			if (tiles[row][col] == Tables.pairTableA[0][0]) {
				if (tileFlags[row][col] > 2)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][0] % tilesPerRow) * 22,
							(Tables.pairTableA[1][0] / tilesPerRow) * 22, 22, 22);
				else if (col * 22 < centerX) {
					if (itemIndex != 0)
						drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[11], (itemIndex - 1) * 22, 0, 22, 22);
				} else if (col * 22 > centerX) {
					if (variant != 3)
						drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[tileSheet], 0, 0, 22, 22);
					else
						drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[tileSheet], 44, 0, 22, 22);
					if (itemIndex != 0)
						drawSpriteClip(g, col * 22,
								(row - firstRow) * 22 + offsetY, gfxImages[11],
								(itemIndex - 1) * 22, 0, 22, 22, 44, 22,
								(itemIndex - 1), 2);
					else
						drawSpriteClip(
								g,
								col * 22,
								(row - firstRow) * 22 + offsetY,
								gfxImages[overlaySheet],
								(tiles[row][col] % tilesPerRow) * 22,
								(tiles[row][col] / tilesPerRow) * 22,
								22,
								22,
								2 * 88,
								2 * 99,
								tiles[row][col] % tilesPerRow,
								2);
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][1]) {
				if (tileFlags[row][col] > 2)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][1] % tilesPerRow) * 22,
							(Tables.pairTableA[1][1] / tilesPerRow) * 22, 22, 22);
			} else if (tiles[row][col] == Tables.pairTableA[0][2]) {
				if (tileFlags[row][col] > 2)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][2] % tilesPerRow) * 22,
							(Tables.pairTableA[1][2] / tilesPerRow) * 22, 22, 22);
			} else if (tiles[row][col] == Tables.pairTableA[0][6]) {
				if (tileFlags[row][col] > 3)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][6] % tilesPerRow) * 22,
							(Tables.pairTableA[1][6] / tilesPerRow) * 22, 22, 22);
			} else if (tiles[row][col] == Tables.pairTableA[0][5]) {
				if (tileFlags[row][col] > 3)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][5] % tilesPerRow) * 22,
							(Tables.pairTableA[1][5] / tilesPerRow) * 22, 22, 22);
			} else if (tiles[row][col] == Tables.pairTableA[0][3]) {
				if (tileFlags[row][col] > 3) {
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][3] % tilesPerRow) * 22,
							(Tables.pairTableA[1][3] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[4];
					// This finds the first flagged entity in list 4. If none is flagged, it jumps
					// out of the block without drawing.
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						dot = (frameDelay) entity;
					} while (!dot.flag);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[12], 0, 0, 22, 22);
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][4]) {
				// This branch checks the flag of the tile above, so it needs row >= 1. The
				// pairTableA[0][9] branch checks the tile to the left, so it needs col >= 1.
				if (tileFlags[row - 1][col] > 3) {
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][4] % tilesPerRow) * 22,
							(Tables.pairTableA[1][4] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[4];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						dot = (frameDelay) entity;
					} while (!dot.flag);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[12], 22, 0, 22, 22);
					// Clearing the flag consumes this entity, so the next matching tile picks the
					// next flagged one. The pairTableA[0][10] branch does not clear it.
					dot.flag = false;
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][7]) {
				if (tileFlags[row][col] > 3) {
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][7] % tilesPerRow) * 22,
							(Tables.pairTableA[1][7] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[22], 0, 0, 22, 22);
					obj.reverse = false;
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][8]) {
				if (tileFlags[row][col] > 3) {
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][8] % tilesPerRow) * 22,
							(Tables.pairTableA[1][8] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[22], 22, 0, 22, 22);
					obj.reverse = false;
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][9]) {
				if (tileFlags[row][col - 1] > 3)
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][9] % tilesPerRow) * 22,
							(Tables.pairTableA[1][9] / tilesPerRow) * 22, 22, 22);
			} else if (tiles[row][col] == Tables.pairTableA[0][10]) {
				if (tileFlags[row][col] > 3) {
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableA[1][10] % tilesPerRow) * 22,
							(Tables.pairTableA[1][10] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[9];
					do {
						if (entity.next == null)
							break overlay;
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[21], 0, 0, 22, 22);
				}
			} else if (tiles[row][col] == Tables.pairTableA[0][11]) {
				if (tileFlags[row - 1][col] > 3) {
					drawImageClip(
							g,
							col * 22,
							(row - firstRow) * 22 + offsetY,
							gfxImages[overlaySheet],
							(Tables.pairTableA[1][11] % tilesPerRow) * 22,
							(Tables.pairTableA[1][11] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = entityLists.heads[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[21], 22, 0, 22, 22);
					obj.reverse = false;
				}
			}
		}
		for (int i = 0; i < Tables.pairTableB[0].length; i++)
			if (tiles[row][col] == Tables.pairTableB[0][i] && tileFlags[row][col] > 1)
				drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableB[1][i] % tilesPerRow) * 22,
						(Tables.pairTableB[1][i] / tilesPerRow) * 22, 22, 22);

		for (int i = 0; i < Tables.pairTableC[0].length; i++)
			if (tiles[row][col] == Tables.pairTableC[0][i] && tileFlags[row][col] > 1)
				drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableC[1][i] % tilesPerRow) * 22,
						(Tables.pairTableC[1][i] / tilesPerRow) * 22, 22, 22);

		for (int i = 0; i < Tables.pairTableD[0].length; i++)
			if (tiles[row][col] == Tables.pairTableD[0][i] && tileFlags[row][col] > 0)
				drawImageClip(g, col * 22, (row - firstRow) * 22 + offsetY, gfxImages[overlaySheet], (Tables.pairTableD[1][i] % tilesPerRow) * 22,
						(Tables.pairTableD[1][i] / tilesPerRow) * 22, 22, 22);

	}

	// draws character sprite with movement state
	private void drawPlayer(Graphics g) {
		g.drawImage(gfxImages[2], slideX + slideWidth, slideY + 20, 20);
		// resetSlide forces one frame using the slice between offsetTable[4] and offsetTable[5],
		// then clears itself. Otherwise the player is drawn only while moving.
		if (!resetSlide) {
			if (moving)
				drawImageClip(g, slideX, slideY, gfxImages[1], Tables.offsetTable[step], 0, slideWidth, 40);
		} else {
			drawImageClip(g, slideX, slideY, gfxImages[1], Tables.offsetTable[4], 0, Tables.offsetTable[5] - Tables.offsetTable[4], 40);
			resetSlide = false;
		}
	}

	// draws selection cursor
	private void drawSelector(Graphics g) {
		// Steps 0 to 2 pick 31x26 and 50x50 frames. The larger frame is centred on the smaller
		// one: its center is (slideX + 15, slideY + 13) and its half-size is 25.
		if (step < 3) {
			drawImageClip(g, slideX, slideY, gfxImages[40], step * 31, 0, 31, 26);
			drawImageClip(g, (slideX + 15) - 25, (slideY + 13) - 25, gfxImages[41], step * 50, 0, 50, 50);
		}
	}

	// renders bullet animations
	private void drawBullets(Graphics g) {
		// Each list head is a sentinel: walking starts at head.next and stops at a null next. This
		// requires every head to be non-null, and every entity in list 0 to be a RisingEntity.
		Entity entity = entityLists.heads[0];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			RisingEntity bullet = (RisingEntity) entity;
			// Unless flagA is set without flagB, bullets use 7x14 frames along the top row. In
			// that one case they use a 7x7 cell in column offset 14, selected by animRow.
			if (!flagA)
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], animFrame * 7, 0, 7,
						14);
			else if (flagB)
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], animFrame * 7, 0, 7,
						14);
			else
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], 14, animRow * 7, 7, 7);
		} while (true);
	}

	// draws HUD status bar
	private void drawStatusBar(Graphics g) {
		drawImageClip(g, hudX, hudY, gfxImages[9], 0, 0, 8, 19);
		// The bar is one 8 px cap followed by five 6 px segments, so it is 38 px wide. The stage
		// digit sits at +30+11.
		for (int i = 0; i < 5; i++)
			drawImageClip(g, hudX + 8 + i * 6, hudY, gfxImages[9], 8, 0, 6, 19);

		drawTextRun(hudLabel + hits, hudX + 8,
				hudY + 5, 20, digitImages, 0, 2, g);
		drawImageClip(g, hudX + 8 + 30, hudY, gfxImages[10], 0, 0, 23, 52);
		drawTextRun(new StringBuffer().append("").append(stage - 1).toString(), hudX + 8 + 30 + 11,
				hudY + 5, 20, digitImages, 0, 2, g);
		g.setColor(0x00ff00);
		// The green bar's height is ammoUnit * ammo, so it grows downward from y = 16. A negative
		// value gives a negative height, which draws nothing.
		g.fillRect(hudX + 8 + 30 + 18, 16, 2, ammoUnit * ammo);
		g.setColor(0xff0000);
		g.fillRect(hudX + 8 + 30 + 13, 17, 2, ammoBarHeight);
	}

	// draws animated sprites of entity list 13
	private void drawItems(Graphics g) {
		Entity entity = entityLists.heads[13];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			PrevSubState effect = (PrevSubState) entity;
			if (gfxImages[effect.code] != null)
				drawImageClip(g, ((Entity) (effect)).posX, ((Entity) (effect)).posY, gfxImages[effect.code], effect.index * (effect.total / effect.period), 0, effect.total / effect.period, effect.phase);
		} while (true);

	}

	// enemies sprite rendering
	private void drawEnemies(Graphics g) {
		// Variant 3 draws its enemies from table-driven triples of (frame, dx, dy). Other variants
		// use per-enemy rectangles copied from the same coordinates on the sheet.
		if (variant != 3) {
			for (int i = 0; i < enemyCount; i++)
				if (enemyTimers[i] > enemyThreshold)
					drawImageClip(g, mapX + enemyX[i], mapY + enemyY[i], gfxImages[enemyImageB], enemyX[i], enemyY[i],
							enemyW[i], enemyH[i]);
				else
					drawImageClip(g, mapX + enemyX[i], mapY + enemyY[i], gfxImages[enemyImageA], enemyX[i], enemyY[i],
							enemyW[i], enemyH[i]);

			if (variant == 1) {
				if (enemyTimers[0] <= enemyThreshold)
					drawImageClip(
							g,
							(mapX - 23),
							(mapY + (bodyH >> 2)),
							gfxImages[35],
							(animPhase * 47), 0, 47, 46);
				if (enemyTimers[2] <= enemyThreshold)
					drawImageClip(
							g,
							(mapX + bodyW - 23),
							(mapY + (bodyH >> 2)),
							gfxImages[35],
							(animPhase * 47), 0, 47, 46);
			}
			drawRedDots(g);
			drawGreenDots(g);
			drawDotsType4(g);
			drawLines(g);
		} else {
			g.drawImage(gfxImages[28], mapX + 36, mapY + 77 - 12, 17);
			drawIndexed11(g, 40);
			// The entries come in triples, so i steps by 3 and reads i + 1 and i + 2 as offsets.
			// Frames 33 to 39 are drawn from sheet 26. When worldIndex is 5 or hideEnemies is set,
			// those frames go at bossX/bossY instead of the map offset.
			for (int i = 0; i < Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]].length; i += 3)
				if (worldIndex == 5 || hideEnemies) {
					if (Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i] >= 33 && Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i] <= 39)
						drawImageClip(
								g,
								bossX,
								bossY,
								gfxImages[26],
								Tables.stateTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.actionTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.symbolTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.classTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]]);
					else
						drawImageClip(g, mapX + Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i + 1], mapY + Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i + 2], gfxImages[enemyImageA], Tables.stateTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.actionTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.symbolTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.classTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]]);
				} else {
					int image = enemyImageA;
					if (Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i] >= 33 && Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i] <= 39)
						image = 26;
					drawImageClip(g, mapX + Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i + 1], mapY + Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i + 2], gfxImages[image], Tables.stateTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.actionTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.symbolTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]], Tables.classTable[Tables.transitionTable[Tables.stateCounts[worldIndex][subIndex]][i]]);
				}
			drawDotsType4(g);
			drawGreenDots(g);
			drawLines(g);
		}
	}

	// draws red dots
	private void drawRedDots(Graphics g) {
		Entity entity = entityLists.heads[1];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			GroundBullet bullet = (GroundBullet) entity;
			drawImageClip(g, bullet.posX, bullet.posY, gfxImages[4], bullet.kind * 8, 0, 8,
					8);
		} while (true);
	}

	// draws green dots
	private void drawGreenDots(Graphics g) {
		Entity entity = entityLists.heads[2];
		g.setColor(0x8bff00);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			EightWayMover mover = (EightWayMover) entity;
			drawImageClip(g, mover.posX, mover.posY, gfxImages[5], mover.delay * 8, 0, 8,
					8);
		} while (true);
	}

	// draws flashing lines across the screen
	private void drawLines(Graphics g) {
		Entity entity = entityLists.heads[3];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			CardinalMover line = (CardinalMover) entity;
			// The cols value selects the orientation. 1 is a horizontal line from posX to the
			// right edge. 2 is horizontal from 0 up to posX. 5 to 8 are vertical lines at posX
			// from posY down. The middle line of each three-line beam blinks on the parity of
			// frameA or frameB.
			if (line.cols == 1) {
				g.setColor(0xff3700);
				g.fillRect(line.posX, line.posY, screenWidth, 1);
				g.setColor(0x9c2100);
				g.fillRect(line.posX, line.posY + 2, screenWidth, 1);
				if (frameA % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(line.posX, line.posY + 1, screenWidth, 1);
			} else if (line.cols == 2) {
				g.setColor(0xff3700);
				g.fillRect(0, line.posY, line.posX, 1);
				g.setColor(0x9c2100);
				g.fillRect(0, line.posY + 2, line.posX, 1);
				if (frameB % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(0, line.posY + 1, line.posX, 1);
			} else if (line.cols == 7 || line.cols == 5) {
				g.setColor(0xff3700);
				g.fillRect(line.posX, line.posY, 1, screenHeight);
				g.setColor(0x9c2100);
				g.fillRect(line.posX + 2, line.posY, 1, screenHeight);
				if (frameA % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(line.posX + 1, line.posY, 1, screenHeight);
			} else if (line.cols == 8 || line.cols == 6) {
				g.setColor(0xff3700);
				g.fillRect(line.posX, line.posY, 1, screenHeight);
				g.setColor(0x9c2100);
				g.fillRect(line.posX + 2, line.posY, 1, screenHeight);
				if (frameB % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(line.posX + 1, line.posY, 1, screenHeight);
			}
		} while (true);
	}

	// draws delayed dots
	private void drawDotsType4(Graphics g) {
		Entity entity = entityLists.heads[4];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			frameDelay dot = (frameDelay) entity;
			g.drawImage(gfxImages[6], dot.posX, dot.posY, 20);
		} while (true);
	}

	// draws side-scrolling movers
	private void drawDotsType9(Graphics g) {
		Entity entity = entityLists.heads[9];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			SideScrollMover sideScrollTile = (SideScrollMover) entity;
			g.drawImage(gfxImages[6], sideScrollTile.posX, sideScrollTile.posY, 20);
		} while (true);
	}

	// draws gravity entities
	private void drawDotsType10(Graphics g) {
		Entity entity = entityLists.heads[10];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			GravityEntity upDownTile = (GravityEntity) entity;
			g.drawImage(gfxImages[20], upDownTile.posX, upDownTile.posY, 20);
		} while (true);
	}

	// draws flagged vertical movers with the given frame
	private void drawIndexed11(Graphics g, int frame) {
		Entity entity = entityLists.heads[11];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			FlaggedVerticalMover mover = (FlaggedVerticalMover) entity;
			if (mover.flag)
				drawImageClip(
						g,
						mover.posX,
						mover.posY,
						gfxImages[26],
						Tables.stateTable[frame], Tables.actionTable[frame], Tables.symbolTable[frame], Tables.classTable[frame]);
		} while (true);
	}

	// draws falling entities
	private void drawIndexed6(Graphics g) {
		Entity entity = entityLists.heads[6];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			FallingEntity falling = (FallingEntity) entity;
			if (gfxImages[37] != null)
				drawImageClip(g, falling.posX, falling.posY, gfxImages[37], falling.phase * 12,
						0, 12, 12);
		} while (true);
	}

	// draws diagonal movers
	private void drawIndexed8(Graphics g) {
		Entity entity = entityLists.heads[8];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			DiagonalMover mover = (DiagonalMover) entity;
			if (gfxImages[39] != null)
				drawImageClip(g, mover.posX, mover.posY, gfxImages[39], mover.variant * 11,
						0, 11, 11);
		} while (true);
	}

	// draws door sprites while a door is present
	private void drawIndexed5(Graphics g) {
		// hasDoor gates the whole list. Each door also overlays a 47x46 frame centred on the 53x53
		// door, at offset +26-23.
		if (hasDoor) {
			Entity entity = entityLists.heads[5];
			do {
				if (entity.next == null) {
					break;
				}
				entity = entity.next;
				SlopeMover slope = (SlopeMover) entity;
				if (gfxImages[36] != null) {
					drawImageClip(g, slope.posX, slope.posY, gfxImages[36], doorFrame * 53, 0, 53,
							53);
					drawImageClip(
							g,
							(slope.posX + 26 - 23),
							(slope.posY + 26 - 23),
							gfxImages[35],
							(animPhase * 47), 0, 47, 46);
				}
			} while (true);
		}
	}

	// draws ring sprites while a ring is present
	private void drawIndexed7(Graphics g) {
		if (hasRing) {
			Entity entity = entityLists.heads[7];
			do {
				if (entity.next == null)
					break;
				entity = entity.next;
				ModeEntity ring = (ModeEntity) entity;
				if (gfxImages[38] != null)
					drawImageClip(g, ring.posX, ring.posY, gfxImages[38], ring.ticks * 50, 0, 50, 50);
			} while (true);
		}
	}

	// draws items
	private void drawIndexed12(Graphics g) {
		Entity entity = entityLists.heads[12];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			lastKey item = (lastKey) entity;
			if (item.kind == 1)
				drawImageClip(g, item.posX, item.posY, gfxImages[7], item.state * 12, 0, 12,
						12);
			else if (item.kind == 2)
				drawImageClip(g, item.posX, item.posY, gfxImages[8], item.state * 19, 0, 19,
						20);
		} while (true);
	}

	// checkered scanline effect
	private void drawScanlines(Graphics g) {
		int y = 0;
		g.setColor(0);
		// Alternate rows draw from opposite edges: even y from the left, odd y from the right.
		// This gives the checkered look. Each line is scanlineWidth long.
		do {
			if (y >= screenHeight)
				break;
			g.drawLine(0, y, scanlineWidth, y);
			g.drawLine(screenWidth - scanlineWidth, y + 1, screenWidth, y + 1);
			y += 2;
		} while (true);
	}

	// draws a horizontal colour gradient band
	private void drawGradientBar(Graphics g, int x, int y) {
		// The bands are stacked top to bottom from y, for a total height of 57 px.
		int band = 1;

		g.setColor(0xe11c19);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		int strip = 6;
		g.setColor(0xbc9983);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 6;
		g.setColor(0xd39d71);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		strip = 4;
		g.setColor(0xf4b16e);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 4;
		g.setColor(0xffc36e);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		strip = 5;
		g.setColor(0xffc36e);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 10;
		g.setColor(0xffff83);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		strip = 12;
		g.setColor(0xffffff);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 2;
		g.setColor(0xfff57c);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		strip = 2;
		g.setColor(0xf4b16e);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 1;
		g.setColor(0xd39d71);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		strip = 2;
		g.setColor(0xd39d71);
		g.fillRect(x, y, screenWidth, strip);
		y += strip;

		band = 1;
		g.setColor(0x9a674d);
		g.fillRect(x, y, screenWidth, band);
		y += band;

		band = 1;
		g.setColor(0x9a674d);
		g.fillRect(x, y, screenWidth, band);
		y += band;
	}

	private void drawFooter(Graphics g) {
		g.drawImage(gfxImages[42], footerX, 0, 20);
	}

	public final void fillBackground(Graphics g, int color) {
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Shows a w-by-h window of a larger sheet at (x, y): the sheet is drawn shifted by (srcX,
	 * srcY) under a clip, so only the cell at that offset is visible. Anchor 20 is TOP|LEFT.
	 */
	public final void drawImageClip(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h) {
		g.setClip(x, y, w, h);
		g.drawImage(image, x - srcX, y - srcY, 20);
		// Every clipped draw restores the full-screen clip, so the next draw does not inherit this
		// cell's clip. Callers rely on this rather than saving and restoring the clip themselves.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// draws sprite with transform at clipped region
	public final void drawSpriteClip(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h, int sheetW, int sheetH, int index, int transform) {
		// A new Sprite is built on every call, and the clip limits its paint to the target cell.
		g.setClip(x, y, w, h);
		sprite = null;
		sprite = new Sprite(image);
		sprite.setTransform(transform);
		// Transform 2 is Sprite.TRANS_MIRROR, which flips the sheet horizontally. The position is
		// shifted so the mirrored cell at column index lands on (x, y). Transform 1 is
		// TRANS_MIRROR_ROT180, which is handled the same way vertically using sheetH.
		if (transform == 2)
			((Layer)sprite).setPosition((x - sheetW + index * srcX) + w, y - srcY);
		else if (transform == 1)
			((Layer)sprite).setPosition(x - srcX, (y - sheetH + index * srcY) + h);
		sprite.paint(g);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws the pre-built glyph sequence glyphs[textId] from a font sheet. fontType 0 uses 5x12
	 * cells, 22 per row; fontType 1 uses 9x10 cells, 15 per row; any other value uses 6x9 cells,
	 * 22 per row.
	 */
	public final void drawGlyphRun(int textId, int x, int y, int anchor, Image[] images, int imageIndex, int fontType, Graphics g) {
		int glyphW = 0;
		int glyphH = 0;
		short[][] glyphs;
		int cols;
		short widths[];
		if (fontType == 0) {
			glyphW = 5;
			glyphH = 12;
			glyphs = glyphTableA;
			cols = 22;
			widths = Tables.widthTable;
		} else if (fontType == 1) {
			glyphW = 9;
			glyphH = 10;
			glyphs = glyphTableB;
			cols = 15;
			widths = Tables.altWidthTable;
		} else {
			glyphW = 6;
			glyphH = 9;
			glyphs = glyphTableC;
			cols = 22;
			widths = Tables.advanceTable;
		}
		int width = 0;
		// The total advance width is measured first so the anchor can shift the start point before
		// anything is drawn.
		for (int i = 0; i < glyphs[textId].length; i++)
			width += widths[glyphs[textId][i]];

		// The anchor values are Graphics constants: 24 is TOP|RIGHT, 36 is BOTTOM|LEFT, 17 is
		// TOP|HCENTER, 6 is VCENTER|LEFT, 3 is VCENTER|HCENTER and 40 is BOTTOM|RIGHT. Any other
		// anchor, such as 20, leaves (x, y) as the top-left corner.
		switch (anchor) {
		case 24:
			x -= width;
			break;

		case 36:
			y -= glyphH;
			break;

		case 17:
			x -= width >> 1;
			break;

		case 6:
			y -= glyphH / 2;
			break;

		case 3:
			x -= width >> 1;
			y -= glyphH / 2;
			break;

		case 40:
			x -= width;
			y -= glyphH;
			break;
		}
		for (int i = 0; i < glyphs[textId].length; i++) {
			short glyph = glyphs[textId][i];
			g.setClip(x, y, glyphW, glyphH);
			// A glyph's cell in the sheet is (glyph % cols, glyph / cols). For example, with
			// fontType 0, glyph 25 sits in column 3, row 1, which is the source offset (15, 12).
			g.drawImage(images[imageIndex], x - (glyph % cols) * glyphW, y - (glyph / cols) * glyphH, 20);
			// Each glyph advances by its own width from the table, not by the fixed cell width, so
			// the spacing is proportional.
			x += widths[glyph];
		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawStringById(int id, int x, int y, int anchor, Graphics g) {
		g.drawString(strings[id], x, y, anchor);
	}

	/**
	 * Like drawGlyphRun, but it maps each character of text to a glyph index by searching the
	 * charset linearly. Characters not found in the charset are skipped: they add no width and
	 * draw nothing. An empty string draws nothing.
	 */
	public final void drawTextRun(String text, int x, int y, int anchor, Image[] images, int imageIndex, int fontType, Graphics g) {
		char chars[] = text.toCharArray();
		int length = chars.length;
		int glyphW = 0;
		int glyphH = 0;
		short charset[];
		short widths[];
		int cols;
		int charsetLength;
		if (fontType == 0) {
			glyphW = 5;
			glyphH = 12;
			charset = Tables.charTable;
			cols = 22;
			widths = Tables.widthTable;
			charsetLength = Tables.charTable.length;
		} else if (fontType == 1) {
			glyphW = 9;
			glyphH = 10;
			charset = Tables.charTable;
			cols = 15;
			widths = Tables.altWidthTable;
			charsetLength = Tables.charTable.length;
		} else {
			glyphW = 6;
			glyphH = 9;
			charset = Tables.charCodeTable;
			cols = 22;
			widths = Tables.advanceTable;
			charsetLength = Tables.charCodeTable.length;
		}
		int width = 0;
		for (int i = 0; i < length; i++) {
			// The index in the charset is both the sheet cell and the key into the width table, so
			// the charset and the width tables must stay aligned.
			for (short glyph = 0; glyph < charsetLength; glyph++)
				if (chars[i] == charset[glyph]) {
					width += widths[glyph];
					break;
				}

		}

		switch (anchor) {
		case 3:
			x -= width >> 1;
			y -= glyphH / 2;
			break;

		case 6:
			y -= glyphH / 2;
			break;

		case 17:
			x -= width >> 1;
			break;

		case 24:
			x -= width;
			break;

		case 36:
			y -= glyphH;
			break;

		case 40:
			x -= width;
			y -= glyphH;
			break;
		}
		// This repeats the same search as the width pass, so the measured width and the drawn
		// glyphs always match.
		for (int i = 0; i < length; i++) {
			for (short glyph = 0; glyph < charsetLength; glyph++)
				if (chars[i] == charset[glyph]) {
					g.setClip(x, y, glyphW, glyphH);
					g.drawImage(images[imageIndex], x - (glyph % cols) * glyphW, y - (glyph / cols) * glyphH, 20);
					x += widths[glyph];
					break;
				}

		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawString(String text, int x, int y, int anchor, Graphics g) {
		g.drawString(text, x, y, anchor);
	}

	public Sprite sprite;
}
