/*
 * Renders every screen of the game onto a MIDP Graphics. paint switches on screenId and hands the
 * drawing to the UI controller, to the purchase handler or, for state 24, to paintScreen.
 * paintScreen switches again on subState and builds the in-game view from state inherited from
 * GameLogic: the tile map, the entity lists in objects.nodes and the boss tables. Layers are drawn
 * back to front, so later calls overdraw earlier ones. Sheet cells and bitmap-font glyphs are
 * drawn by setting a clip, offsetting the whole image under it and then restoring the full-screen
 * clip. bindFields must run before paint reaches any state that uses uiController or
 * purchaseHandler.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * All drawing state, such as screenId, subState, the images and the entity lists, comes from
 * GameLogic; this class only reads it, apart from a few flags it clears after drawing.
 */
public final class GameScreen extends GameLogic {
	/**
	 * Only the midlet reference is stored here; the controller, sound and purchase references stay
	 * unset until bindFields copies them.
	 */
	public GameScreen(Midlet m) {
		midlet = m;
	}

	/**
	 * Copies the collaborators from the midlet, so it must run after the midlet has created them.
	 * paint throws a NullPointerException on the first state that uses uiController or
	 * purchaseHandler if this has not run.
	 */
	public final void bindFields() {
		uiController = midlet.uiController;
		soundPlayer = midlet.sound;
		purchaseHandler = midlet.purchase;
	}

	// draws the screen for the current paint state
	public final void paint(Graphics g) {
		// The first switch chooses the main content for each paint state. The second switch
		// decides whether the leftLabel overlays go on top. States 0 and 10 draw nothing beyond what
		// the first switch does.
		switch (screenId) {
		// States 1, 3 and 4 draw the same title logo, with 0, 1 and 2 as the third argument.
		case 1:
			uiController.drawTitleLogo(g, 0, 0);
			break;
		case 2:
			uiController.drawLoadingScreen(g);
			break;
		case 3:
			uiController.drawTitleLogo(g, 0, 1);
			break;
		case 4:
			uiController.drawTitleLogo(g, 0, 2);
			break;
		case 5:
			uiController.drawLogo(g);
			break;
		case 6:
			uiController.drawLanguageMenu(g);
			break;
		case 7:
			uiController.drawSoundPrompt(g);
			break;
		case 8:
		case 9:
		case 12:
			uiController.drawMenuPage(g);
			break;
		case 10:
		case 11:
			uiController.drawLoadingScreen(g);
			break;
		case 13:
			uiController.drawNewGameConfirm(g);
			break;
		case 14:
		case 15:
		case 16:
		case 17:
			uiController.drawMenuPage(g);
			break;
		case 18:
			uiController.drawHelpPage1(g);
			break;
		case 19:
			uiController.drawHelpPage2(g);
			break;
		case 20:
			uiController.drawHelpPage3(g);
			break;
		case 21:
			uiController.drawAbout(g);
			break;
		case 22:
			uiController.drawHighScoreTable(g);
			break;
		case 23:
			// The purchase screen is drawn entirely by the purchase handler.
			purchaseHandler.paint(g);
			break;
		case 24:
			// State 24 is the in-game view, which has its own dispatch on subState.
			paintScreen(g);
			break;
		case 25:
			uiController.drawQuitGameConfirm(g);
			break;
		case 26:
			uiController.drawExitConfirm(g);
			break;
		case 27:
			uiController.drawTitleLogo(g, 0, 0);
			uiController.drawFooter(g);
			break;
		}
		switch (screenId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
		case 6:
			return;

		// State 4 returns early like the group above, so the logo screens never get soft labels.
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
			drawSoftLabels(g);
			return;

		case 24:
			// Inside the game, only sub-states 3, 9, 100 and 11 get soft labels. Other sub-states,
			// such as 5 to 7, keep the whole screen for the game view.
			if (subState == 3 || subState == 9 || subState == 100 || subState == 11)
				drawSoftLabels(g);
			break;
		case 10:
		default:
			break;
		}
	}

	// draws the soft key labels at the bottom corners
	private void drawSoftLabels(Graphics g) {
		// Resets the clip so that a clip left by the content drawn before this cannot cut the
		// labels off.
		g.setClip(0, 0, screenWidth, screenHeight);
		// A label id of 0 means no label. Anchor 36 is BOTTOM|LEFT, so the text's bottom-left
		// corner sits at (4, screenHeight). Anchor 40 is BOTTOM|RIGHT and puts the right label 4
		// px in from the right edge.
		if (leftLabel != 0)
			drawGlyphRun(leftLabel, 4, screenHeight, 36, fontImages, 0, 0, g);
		if (rightLabel != 0)
			drawGlyphRun(rightLabel, screenWidth - 4, screenHeight, 40, fontImages, 0, 0, g);
	}

	// draws the in-game view for the current game state
	public final void paintScreen(Graphics g) {
		// An exception in any draw frameIndex is logged along with the game state and then dropped, so
		// one bad frame does not stop the paint loop.
		try {
			switch (subState) {
			// Sub-states 1 and 2 both show the loading ring.
			case 1:
				drawLoadingRing(g);
				break;

			case 2:
				drawLoadingRing(g);
				break;

			case 3:
				drawBriefing(g);
				break;

			// drawBoss also draws the boss's projectile lists, so this layout needs no separate
			// calls for them.
			case 6:
				drawMapTiles(g);
				drawBoss(g);
				drawBullets(g);
				drawPlayer(g);
				drawMarkers(g);
				drawPickups(g);
				drawStatusBar(g);
				break;

			// Sub-state 5 draws every enemy list. The order decides what overlaps: the player goes
			// under enemy projectiles and aircraft, and the status bar is drawn last so it stays
			// on top.
			case 5:
				drawMapTiles(g);
				drawBullets(g);
				drawPlayer(g); // player draw
				drawTurretBullets(g);
				drawStarBursts(g);
				drawLasers(g);
				drawCannonBalls(g);
				drawShipCannonBalls(g);
				drawAirMines(g);
				drawMissiles(g);
				drawHelicopters(g);
				drawMigs(g);
				drawMarkers(g);
				// Flares are drawn only on level 2.
				if (levelIndex == 2)
					drawFlares(g);
				drawPickups(g);
				drawStatusBar(g); // status bar draw
				break;

			// This layout has no bullets, pickups or status bar, only the map, boss, player and
			// markers.
			case 7:
				drawMapTiles(g);
				drawBoss(g);
				drawPlayer(g);
				drawMarkers(g);
				break;

			case 8:
				drawScanlines(g);
				break;

			// Five label/value rows are drawn 14 px apart. Each value starts at panelX plus the
			// glyph count of text 62 times the 5 px glyph width, so every value lines up in one
			// column.
			case 9:
				fillBackground(g, 0);
				drawGlyphRun(60, panelX, contentY, 20, fontImages, 0, 0, g);
				drawTextRun(": " + levelIndex,
						panelX + latinCodes[62].length * 5, contentY, 20, fontImages, 0,
						0, g);
				drawGlyphRun(61, panelX, contentY + 14, 20, fontImages, 0, 0, g);
				drawTextRun(": " + score,
						panelX + latinCodes[62].length * 5, contentY + 14, 20, fontImages,
						0, 0, g);
				drawGlyphRun(62, panelX, contentY + 2 * 14, 20, fontImages, 0, 0, g);
				// health is shown multiplied by 100; for example, health 4 shows 400.
				drawTextRun(": " + health * 100,
						panelX + latinCodes[62].length * 5, contentY + 2 * 14, 20,
						fontImages, 0, 0, g);
				drawGlyphRun(63, panelX, contentY + 3 * 14, 20, fontImages, 0, 0, g);
				// For example, lives 3 shows (3 - 1) * 10 * 100 = 2000.
				drawTextRun(": " + (lives - 1) * 10 * 100,
						panelX + latinCodes[62].length * 5, contentY + 3 * 14, 20,
						fontImages, 0, 0, g);
				drawGlyphRun(64, panelX, contentY + 4 * 14, 20, fontImages, 0, 0, g);
				drawTextRun(": " + statScore,
						panelX + latinCodes[62].length * 5, contentY + 4 * 14, 20,
						fontImages, 0, 0, g);
				break;

			// During the player's explosion, returnSubState chooses which scene keeps drawing
			// behind it: the enemy lists for sub-state 5, the boss otherwise.
			case 10:
				drawMapTiles(g);
				drawPlayerExplosion(g);
				if (returnSubState == 5) {
					drawTurretBullets(g);
					drawStarBursts(g);
					drawLasers(g);
					drawCannonBalls(g);
					drawShipCannonBalls(g);
					drawAirMines(g);
					drawMissiles(g);
					drawHelicopters(g);
					drawMigs(g);
					if (levelIndex == 2)
						drawFlares(g);
				} else {
					drawBoss(g);
				}
				drawMarkers(g);
				break;

			// The gradient band starts at half of centerY, and the banner image goes over the
			// black background.
			case 11:
				fillBackground(g, 0);
				drawGradientBar(g, 0, centerY >> 1);
				drawBanner(g);
				break;

			case 100:
				fillBackground(g, 0);
				// Anchor 3 is HCENTER|VCENTER, so text 66 is centred on (halfWidth, centerY).
				drawGlyphRun(66, halfWidth, centerY, 3, fontImages, 0, 0, g);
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
			System.out.println((new StringBuffer()).append("Exception in Game State : ").append(subState).toString());
			exception.printStackTrace();
		}
	}

	// draws the loading ring
	private void drawLoadingRing(Graphics g) {
		fillBackground(g, 0);
		// This maps menuState 0..52 onto 0..360 degrees, then snaps the result down to 45-degree
		// steps. For example, 30 gives 207 degrees, which snaps to a sweep of 180.
		int angle = (uiController.menuState * 360) / 52;
		int sweep = angle / 45;
		// A menuState above 52 can push the snapped angle past 360, so the sweep is capped at a
		// full circle.
		if ((sweep *= 45) > 360)
			sweep = 360;
		// ringSize is the ring image's width minus 10, so ringSize + 10 below equals the image
		// width.
		int ringSize = splashImages[3].getWidth() - 10;

		g.setColor(0x600000);
		g.setFont(boldSmallFont);

		// Anchor 17 is TOP|HCENTER; the caption's top sits 10 px below the ring's lower edge.
		drawStringById(42, halfWidth, centerY + (ringSize >> 1) + 10,
				17, g);
		g.setColor(0x600000);
		// The filled arc starts at 90 degrees (12 o'clock), and a negative sweep runs clockwise in
		// MIDP, so the ring fills clockwise as menuState grows. Its square box is one image width
		// wide and centred on (halfWidth, centerY). The ring image is then drawn over it, centred
		// on the same point.
		g.fillArc(halfWidth - (ringSize >> 1) - 5, centerY - (ringSize >> 1) - 5, ringSize + 10, ringSize + 10, 90, -sweep);
		g.drawImage(splashImages[3], halfWidth, centerY - (splashImages[3].getHeight() >> 1), 17);
	}

	// draws the briefing with its two portraits
	private void drawBriefing(Graphics g) {
		fillBackground(g, 0);
		// Each briefing image is drawn only if it is loaded, so a missing image is skipped rather
		// than passed to drawImage.
		if (gfxImages[32] != null)
			g.drawImage(gfxImages[32], halfWidth, 20, 17);
		int line;
		// After this loop, line equals briefingLines.length, and the code below uses line - 1 as the
		// last row. An empty briefingLines would place those images one row above y = 44.
		for (line = 0; line < briefingLines.length; line++)
			drawTextRun(briefingLines[line], halfWidth, 44 + line * 9, 17, commonImages, 0, 2, g);

		if (gfxImages[33] != null)
			g.drawImage(gfxImages[33], halfWidth, 44 + (line - 1) * 9, 17);
		if (gfxImages[34] != null) {
			int slot = 0;
			int sequence;
			// Each level has two rows in briefingPortraits: the even row for the opening briefing
			// and the odd row otherwise. For example, level 2 uses row 4 when opening and row 5
			// otherwise.
			if (openingBriefing)
				sequence = 2 * levelIndex;
			else
				sequence = 2 * levelIndex + 1;
			// A portrait code picks a cell in a 5-column grid of 24x32 cells; for example, code 7
			// is column 2, row 1, at source (48, 32). The left portrait uses pageIndex and sits at
			// halfWidth - 73, y 24. The right one uses pageIndex + 1, so each row needs at least
			// pageIndex + 2 entries.
			drawImageClip(g, halfWidth - 77 + 4,
					24, gfxImages[34], (Tables.briefingPortraits[sequence][pageIndex] % 5) * 24,
					(Tables.briefingPortraits[sequence][pageIndex] / 5) * 32, 24, 32);
			// The right portrait's x is halfWidth + 49, and its bottom is 4 px above the point 40
			// px below the last text row, so it moves down as the briefing gets longer.
			drawImageClip(g, halfWidth + 77 - 4 - 24,
					44 + (line - 1) * 9 + 40 - 4 - 32, gfxImages[34],
					(Tables.briefingPortraits[sequence][pageIndex + 1] % 5) * 24,
					(Tables.briefingPortraits[sequence][pageIndex + 1] / 5) * 32, 24, 32);
		}
	}

	// draws 2D map tile layers
	private void drawMapTiles(Graphics g) {
		// One extra row is drawn so a partly scrolled row at the bottom (scrollTarget) is not left
		// blank. This requires that tileMap has at least topRow + visibleRows + 1 rows.
		for (int row = topRow; row < topRow + visibleRows + 1; row++)
			for (int col = 0; col < tilesPerRow; col++)
				if (subState == 5) {
					// In sub-state 5, tile values below 71 go through the layered
					// ground-plus-overlay path. Values of 71 and above, and every tile in other
					// sub-states, come straight from tileSheet.
					if (tileMap[row][col] < 71)
						drawTileBase(g, row, col);
					else
						drawTile(g, row, col);
				} else {
					drawTile(g, row, col);
				}

	}

	// draws single map tileMap
	private void drawTile(Graphics g, int row, int col) {
		// The tile value minus 71 is a row-major cell index on tileSheet. For example, with
		// tilesPerRow 10, value 85 gives cell 14, which is source (88, 22). The screen y is
		// shifted by scrollTarget so rows scroll smoothly.
		drawImageClip(g, col * 22,
				(row - topRow) * 22 + scrollTarget, gfxImages[tileSheet],
				((tileMap[row][col] - 71) % tilesPerRow) * 22,
				((tileMap[row][col] - 71) / tilesPerRow) * 22, 22, 22);
	}

	// base terrain layer
	private void drawTileBase(Graphics g, int row, int col) {
		// Level 3 uses the third 22 px cell of the first row as its ground tile. Every other
		// level uses the first cell.
		if (levelIndex != 3)
			drawImageClip(g, col * 22,
					(row - topRow) * 22 + scrollTarget, gfxImages[tileSheet], 0,
					0, 22, 22);
		else
			drawImageClip(g, col * 22, (row - topRow) * 22
					+ scrollTarget, gfxImages[tileSheet], 44, 0, 22, 22);
		// The overlay cell uses the raw tile value as its index on overlaySheet and is drawn over
		// the ground cell, so it needs no cell of its own background.
		drawImageClip(
				g,
				col * 22,
				(row - topRow) * 22 + scrollTarget,
				gfxImages[overlaySheet],
				(tileMap[row][col] % tilesPerRow) * 22,
				(tileMap[row][col] / tilesPerRow) * 22, 22, 22);
		// Damage and state overlays come last, so they cover the base cell.
		drawTileOverlay(g, row, col);
	}

	// additional map overlays
	private void drawTileOverlay(Graphics g, int row, int col) {
		// These hold the entity found by the list searches below; they stay null when a search
		// finds nothing.
		SideScrollMover obj = null;
		CannonBall dot = null;

		// leaving this block early still draws the overlay tables below
		overlay: {
			// Each branch matches one shooterTiles[0][k] code. Once the tile's hit count passes
			// its limit (2 for k 0 to 2, 3 for the rest), the cell is replaced by the damaged cell
			// shooterTiles[1][k].
			if (tileMap[row][col] == Tables.shooterTiles[0][0]) {
				if (tileHits[row][col] > 2)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][0] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][0] / tilesPerRow) * 22, 22, 22);
				else if (col * 22 < halfWidth) {
					if (turretFrame != 0)
						drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[11], (turretFrame - 1) * 22, 0, 22, 22);
				} else if (col * 22 > halfWidth) {
					if (levelIndex != 3)
						drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[tileSheet], 0, 0, 22, 22);
					else
						drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[tileSheet], 44, 0, 22, 22);
					// turretFrame 0 means no turret frame; otherwise frame turretFrame - 1 is
					// taken from the 44 px wide sheet 11 and mirrored.
					if (turretFrame != 0)
						drawSpriteClip(g, col * 22,
								(row - topRow) * 22 + scrollTarget, gfxImages[11],
								(turretFrame - 1) * 22, 0, 22, 22, 44, 22,
								(turretFrame - 1), Sprite.TRANS_MIRROR);
					else
						drawSpriteClip(
								g,
								col * 22,
								(row - topRow) * 22 + scrollTarget,
								gfxImages[overlaySheet],
								(tileMap[row][col] % tilesPerRow) * 22,
								(tileMap[row][col] / tilesPerRow) * 22,
								22,
								22,
								2 * 88,
								2 * 99,
								tileMap[row][col] % tilesPerRow,
								Sprite.TRANS_MIRROR);
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][1]) {
				if (tileHits[row][col] > 2)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][1] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][1] / tilesPerRow) * 22, 22, 22);
			} else if (tileMap[row][col] == Tables.shooterTiles[0][2]) {
				if (tileHits[row][col] > 2)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][2] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][2] / tilesPerRow) * 22, 22, 22);
			} else if (tileMap[row][col] == Tables.shooterTiles[0][6]) {
				if (tileHits[row][col] > 3)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][6] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][6] / tilesPerRow) * 22, 22, 22);
			} else if (tileMap[row][col] == Tables.shooterTiles[0][5]) {
				if (tileHits[row][col] > 3)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][5] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][5] / tilesPerRow) * 22, 22, 22);
			} else if (tileMap[row][col] == Tables.shooterTiles[0][3]) {
				if (tileHits[row][col] > 3) {
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][3] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][3] / tilesPerRow) * 22, 22, 22);
				} else {
					// Walks list 4 for the first CannonBall whose flag is set. If the list runs
					// out, control leaves the labelled block, and no cell from sheet 12 is drawn
					// for this tile.
					Entity entity = objects.nodes[4];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						dot = (CannonBall) entity;
					} while (!dot.flag);
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[12], 0, 0, 22, 22);
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][4]) {
				// This branch checks the flag of the tile above, so it needs row >= 1. The
				// shooterTiles[0][9] branch checks the tile to the left, so it needs col >= 1.
				if (tileHits[row - 1][col] > 3) {
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][4] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][4] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = objects.nodes[4];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						dot = (CannonBall) entity;
					} while (!dot.flag);
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[12], 22, 0, 22, 22);
					// Clearing the flag consumes this entity, so the next matching tile picks the
					// next flagged one. The shooterTiles[0][10] branch does not clear it.
					dot.flag = false;
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][7]) {
				if (tileHits[row][col] > 3) {
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][7] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][7] / tilesPerRow) * 22, 22, 22);
				} else {
					// The same search on list 9 uses SideScrollMover.reverse as the mark; the
					// found entity is cleared after drawing, so each marked mover feeds one tile.
					Entity entity = objects.nodes[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[22], 0, 0, 22, 22);
					obj.reverse = false;
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][8]) {
				if (tileHits[row][col] > 3) {
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][8] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][8] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = objects.nodes[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[22], 22, 0, 22, 22);
					obj.reverse = false;
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][9]) {
				// This tile shows damage based on the hit count of its left neighbour, not its
				// own.
				if (tileHits[row][col - 1] > 3)
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][9] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][9] / tilesPerRow) * 22, 22, 22);
			} else if (tileMap[row][col] == Tables.shooterTiles[0][10]) {
				if (tileHits[row][col] > 3) {
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.shooterTiles[1][10] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][10] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = objects.nodes[9];
					do {
						if (entity.next == null)
							break overlay;
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					// Unlike the branches around it, this one leaves the found mover's reverse
					// set, so a later matching tile can find the same mover again.
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[21], 0, 0, 22, 22);
				}
			} else if (tileMap[row][col] == Tables.shooterTiles[0][11]) {
				if (tileHits[row - 1][col] > 3) {
					drawImageClip(
							g,
							col * 22,
							(row - topRow) * 22 + scrollTarget,
							gfxImages[overlaySheet],
							(Tables.shooterTiles[1][11] % tilesPerRow) * 22,
							(Tables.shooterTiles[1][11] / tilesPerRow) * 22, 22, 22);
				} else {
					Entity entity = objects.nodes[9];
					do {
						if (entity.next == null) {
							break overlay;
						}
						entity = entity.next;
						obj = (SideScrollMover) entity;
					} while (!obj.reverse);
					drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[21], 22, 0, 22, 22);
					obj.reverse = false;
				}
			}
		}
		// These table checks run for every tile, including tiles handled in the block above. The
		// radar and missile tables need more than 1 hit; the other table needs at least 1.
		for (int i = 0; i < Tables.radarTiles[0].length; i++)
			if (tileMap[row][col] == Tables.radarTiles[0][i] && tileHits[row][col] > 1)
				drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.radarTiles[1][i] % tilesPerRow) * 22,
						(Tables.radarTiles[1][i] / tilesPerRow) * 22, 22, 22);

		for (int i = 0; i < Tables.missileTiles[0].length; i++)
			if (tileMap[row][col] == Tables.missileTiles[0][i] && tileHits[row][col] > 1)
				drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.missileTiles[1][i] % tilesPerRow) * 22,
						(Tables.missileTiles[1][i] / tilesPerRow) * 22, 22, 22);

		for (int i = 0; i < Tables.otherTiles[0].length; i++)
			if (tileMap[row][col] == Tables.otherTiles[0][i] && tileHits[row][col] > 0)
				drawImageClip(g, col * 22, (row - topRow) * 22 + scrollTarget, gfxImages[overlaySheet], (Tables.otherTiles[1][i] % tilesPerRow) * 22,
						(Tables.otherTiles[1][i] / tilesPerRow) * 22, 22, 22);

	}

	// draws character sprite with movement state
	private void drawPlayer(Graphics g) {
		// Image 2 is drawn first at (playerX + playerW, playerY + 20) with anchor 20 (TOP|LEFT),
		// so the player sprite drawn next overlaps it.
		g.drawImage(gfxImages[2], playerX + playerW, playerY + 20, 20);
		// dropFlag forces one frame using the slice between playerFrameX[4] and playerFrameX[5],
		// then clears itself. Otherwise the player is drawn only while blinkOn.
		if (!dropFlag) {
			if (blinkOn)
				drawImageClip(g, playerX, playerY, gfxImages[1], Tables.playerFrameX[frameIndex], 0, playerW, 40);
		} else {
			drawImageClip(g, playerX, playerY, gfxImages[1], Tables.playerFrameX[4], 0, Tables.playerFrameX[5] - Tables.playerFrameX[4], 40);
			dropFlag = false;
		}
	}

	// draws the player's explosion
	private void drawPlayerExplosion(Graphics g) {
		// Steps 0 to 2 pick 31x26 and 50x50 frames. The larger frame is centred on the smaller
		// one: its center is (playerX + 15, playerY + 13) and its half-size is 25.
		if (frameIndex < 3) {
			// For frameIndex 3 or more nothing is drawn.
			drawImageClip(g, playerX, playerY, gfxImages[40], frameIndex * 31, 0, 31, 26);
			drawImageClip(g, (playerX + 15) - 25, (playerY + 13) - 25, gfxImages[41], frameIndex * 50, 0, 50, 50);
		}
	}

	// renders bullet animations
	private void drawBullets(Graphics g) {
		// Each entity list starts at a head node in objects.nodes; the loop follows next until
		// null and casts each node to the type that list holds. An empty list draws nothing.
		Entity entity = objects.nodes[0];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			RisingEntity bullet = (RisingEntity) entity;
			// Unless beamOn is set without beamStarting, bullets use 7x14 frames along the top row. In
			// that one case they use a 7x7 cell in column offset 14, selected by beamFrame.
			if (!beamOn)
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], bulletFrame * 7, 0, 7,
						14);
			else if (beamStarting)
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], bulletFrame * 7, 0, 7,
						14);
			else
				drawImageClip(g, bullet.posX, bullet.posY, gfxImages[3], 14, beamFrame * 7, 7, 7);
		} while (true);
	}

	// draws HUD status bar
	private void drawStatusBar(Graphics g) {
		// The 8x19 cap comes from x 0 of sheet 9, and each segment repeats the 6 px slice at x 8.
		drawImageClip(g, hudX, hudY, gfxImages[9], 0, 0, 8, 19);
		// The bar is one 8 px cap followed by five 6 px segments, so it is 38 px wide. The lives
		// digit sits at +30+11.
		for (int i = 0; i < 5; i++)
			drawImageClip(g, hudX + 8 + i * 6, hudY, gfxImages[9], 8, 0, 6, 19);

		// The score text starts just right of the cap, 5 px below the bar's top.
		drawTextRun(scoreText + score, hudX + 8,
				hudY + 5, 20, commonImages, 0, 2, g);
		drawImageClip(g, hudX + 8 + 30, hudY, gfxImages[10], 0, 0, 23, 52);
		// Lives are shown minus one; for example, lives 3 shows 2.
		drawTextRun(new StringBuffer().append("").append(lives - 1).toString(), hudX + 8 + 30 + 11,
				hudY + 5, 20, commonImages, 0, 2, g);
		g.setColor(0x00ff00);
		// The green bar's height is hitsPerPoint * health, so it grows downward from y = 16. A negative
		// value gives a negative height, which draws nothing.
		g.fillRect(hudX + 8 + 30 + 18, 16, 2, hitsPerPoint * health);
		g.setColor(0xff0000);
		// The red ammo bar is 2 px wide, 5 px left of the green bar, and grows down from y 17 by
		// ammo pixels.
		g.fillRect(hudX + 8 + 30 + 13, 17, 2, ammo);
	}

	// draws the pickups of entity list 13
	private void drawPickups(Graphics g) {
		Entity entity = objects.nodes[13];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			AnimatedSprite pickup = (AnimatedSprite) entity;
			// The frame width is sheetWidth / frameCount; for example, a 60 px sheet with 4 frames
			// gives 15 px frames, and frame 2 starts at x 30. A frameCount of 0 throws
			// ArithmeticException, which paintScreen's catch logs. Pickups whose sheet is not
			// loaded are skipped.
			if (gfxImages[pickup.code] != null)
				drawImageClip(g, pickup.posX, pickup.posY, gfxImages[pickup.code], pickup.frame * (pickup.sheetWidth / pickup.frameCount), 0, pickup.sheetWidth / pickup.frameCount, pickup.frameHeight);
		} while (true);

	}

	// draws the boss
	private void drawBoss(Graphics g) {
		// Level 3 draws its boss from table-driven triples of (frame, dx, dy). Other levels use
		// per-part rectangles copied from the same coordinates on the sheet.
		if (levelIndex != 3) {
			// Each part is copied from the sheet rectangle at its own offset and drawn at the same
			// offset from (bossX, bossY). Once a part's hits exceed partMaxHits, the same
			// rectangle comes from bossWreckSheet instead.
			for (int i = 0; i < partCount; i++)
				if (partHits[i] > partMaxHits)
					drawImageClip(g, bossX + partOffX[i], bossY + partOffY[i], gfxImages[bossWreckSheet], partOffX[i], partOffY[i],
							partW[i], partH[i]);
				else
					drawImageClip(g, bossX + partOffX[i], bossY + partOffY[i], gfxImages[bossSheet], partOffX[i], partOffY[i],
							partW[i], partH[i]);

			// On level 1, 47x46 frames from sheet 35 are drawn at the left and right edges, a
			// quarter of the boss height down. Each appears only while part 0 or part 2 is intact,
			// and flip selects the frame.
			if (levelIndex == 1) {
				if (partHits[0] <= partMaxHits)
					drawImageClip(
							g,
							(bossX - 23),
							(bossY + (bossH >> 2)),
							gfxImages[35],
							(flip * 47), 0, 47, 46);
				if (partHits[2] <= partMaxHits)
					drawImageClip(
							g,
							(bossX + bossW - 23),
							(bossY + (bossH >> 2)),
							gfxImages[35],
							(flip * 47), 0, 47, 46);
			}
			// The boss's projectile lists are drawn after the body, so they appear over it.
			drawTurretBullets(g);
			drawStarBursts(g);
			drawCannonBalls(g);
			drawLasers(g);
		} else {
			// Image 28 is drawn with anchor 17 (TOP|HCENTER) at (bossX + 36, bossY + 65), before
			// the rockets and body, which overdraw it.
			g.drawImage(gfxImages[28], bossX + 36, bossY + 77 - 12, 17);
			// Rockets use boss frame 40 from sheet 26.
			drawRockets(g, 40);
			// The entries come in triples, so i steps by 3 and reads i + 1 and i + 2 as offsets.
			// Frames 33 to 39 are drawn from sheet 26. When animState is 5 or gunActive is set,
			// those frames go at gunX/gunY instead of the map offset.
			for (int i = 0; i < Tables.bossPoses[Tables.bossAnimations[animState][animTick]].length; i += 3)
				if (animState == 5 || gunActive) {
					if (Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i] >= 33 && Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i] <= 39)
						drawImageClip(
								g,
								gunX,
								gunY,
								gfxImages[26],
								Tables.bossFrameX[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameY[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameW[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameH[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]]);
					else
						drawImageClip(g, bossX + Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i + 1], bossY + Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i + 2], gfxImages[bossSheet], Tables.bossFrameX[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameY[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameW[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameH[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]]);
				} else {
					// When the gun is not detached, frames 33 to 39 still come from sheet 26 but
					// are drawn at their offsets from the boss.
					int image = bossSheet;
					if (Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i] >= 33 && Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i] <= 39)
						image = 26;
					drawImageClip(g, bossX + Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i + 1], bossY + Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i + 2], gfxImages[image], Tables.bossFrameX[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameY[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameW[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]], Tables.bossFrameH[Tables.bossPoses[Tables.bossAnimations[animState][animTick]][i]]);
				}
			// On level 3, cannon balls, bursts and lasers are drawn after the body; turret bullets
			// are not drawn here.
			drawCannonBalls(g);
			drawStarBursts(g);
			drawLasers(g);
		}
	}

	// draws turret bullets
	private void drawTurretBullets(Graphics g) {
		Entity entity = objects.nodes[1];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			GroundBullet bullet = (GroundBullet) entity;
			// Each bullet shows an 8x8 cell chosen by its own frame counter.
			drawImageClip(g, bullet.posX, bullet.posY, gfxImages[4], bullet.frame * 8, 0, 8,
					8);
		} while (true);
	}

	// draws star bursts
	private void drawStarBursts(Graphics g) {
		Entity entity = objects.nodes[2];
		g.setColor(0x8bff00);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			EightWayMover burst = (EightWayMover) entity;
			drawImageClip(g, burst.posX, burst.posY, gfxImages[5], burst.frame * 8, 0, 8,
					8);
		} while (true);
	}

	// draws laser beams across the screen
	private void drawLasers(Graphics g) {
		Entity entity = objects.nodes[3];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			CardinalMover laser = (CardinalMover) entity;
			// The direction selects the orientation. 1 is a horizontal laser from posX to the
			// right edge. 2 is horizontal from 0 up to posX. 5 to 8 are vertical lines at posX
			// from posY down. The middle laser of each three-laser beam blinks on the parity of
			// spawnTimerA or spawnTimerB.
			if (laser.direction == 1) {
				g.setColor(0xff3700);
				// The width screenWidth, starting at posX, runs past the right edge; the
				// full-screen clip cuts it off there.
				g.fillRect(laser.posX, laser.posY, screenWidth, 1);
				g.setColor(0x9c2100);
				g.fillRect(laser.posX, laser.posY + 2, screenWidth, 1);
				if (spawnTimerA % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(laser.posX, laser.posY + 1, screenWidth, 1);
			} else if (laser.direction == 2) {
				g.setColor(0xff3700);
				g.fillRect(0, laser.posY, laser.posX, 1);
				g.setColor(0x9c2100);
				g.fillRect(0, laser.posY + 2, laser.posX, 1);
				if (spawnTimerB % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(0, laser.posY + 1, laser.posX, 1);
			} else if (laser.direction == 7 || laser.direction == 5) {
				g.setColor(0xff3700);
				g.fillRect(laser.posX, laser.posY, 1, screenHeight);
				g.setColor(0x9c2100);
				g.fillRect(laser.posX + 2, laser.posY, 1, screenHeight);
				if (spawnTimerA % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(laser.posX + 1, laser.posY, 1, screenHeight);
			} else if (laser.direction == 8 || laser.direction == 6) {
				g.setColor(0xff3700);
				g.fillRect(laser.posX, laser.posY, 1, screenHeight);
				g.setColor(0x9c2100);
				g.fillRect(laser.posX + 2, laser.posY, 1, screenHeight);
				if (spawnTimerB % 2 == 0)
					g.setColor(0xff3700);
				else
					g.setColor(0xffffff);
				g.fillRect(laser.posX + 1, laser.posY, 1, screenHeight);
			}
		} while (true);
	}

	// draws cannon balls
	private void drawCannonBalls(Graphics g) {
		Entity entity = objects.nodes[4];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			CannonBall dot = (CannonBall) entity;
			// Cannon balls are drawn whole, with their top-left corner at the entity position.
			g.drawImage(gfxImages[6], dot.posX, dot.posY, 20);
		} while (true);
	}

	// draws ship cannon balls
	private void drawShipCannonBalls(Graphics g) {
		Entity entity = objects.nodes[9];
		g.setColor(0xff0000);
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			SideScrollMover ball = (SideScrollMover) entity;
			// Ship cannon balls, from list 9, use the same image as list 4.
			g.drawImage(gfxImages[6], ball.posX, ball.posY, 20);
		} while (true);
	}

	// draws flares
	private void drawFlares(Graphics g) {
		Entity entity = objects.nodes[10];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			GravityEntity flare = (GravityEntity) entity;
			// Flares are drawn whole from image 20 at their top-left position.
			g.drawImage(gfxImages[20], flare.posX, flare.posY, 20);
		} while (true);
	}

	// draws rockets with the given frame
	private void drawRockets(Graphics g, int frame) {
		Entity entity = objects.nodes[11];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			FlaggedVerticalMover rocket = (FlaggedVerticalMover) entity;
			// Only rockets with flag set are drawn; the others stay in the list but are not drawn.
			if (rocket.flag)
				drawImageClip(
						g,
						rocket.posX,
						rocket.posY,
						gfxImages[26],
						Tables.bossFrameX[frame], Tables.bossFrameY[frame], Tables.bossFrameW[frame], Tables.bossFrameH[frame]);
		} while (true);
	}

	// draws air mines
	private void drawAirMines(Graphics g) {
		Entity entity = objects.nodes[6];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			AirMine mine = (AirMine) entity;
			// phase picks a 12x12 cell; mines are not drawn while sheet 37 is not loaded.
			if (gfxImages[37] != null)
				drawImageClip(g, mine.posX, mine.posY, gfxImages[37], mine.phase * 12,
						0, 12, 12);
		} while (true);
	}

	// draws missiles
	private void drawMissiles(Graphics g) {
		Entity entity = objects.nodes[8];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			DiagonalMover missile = (DiagonalMover) entity;
			// frame picks an 11x11 cell from sheet 39.
			if (gfxImages[39] != null)
				drawImageClip(g, missile.posX, missile.posY, gfxImages[39], missile.frame * 11,
						0, 11, 11);
		} while (true);
	}

	// draws helicopters while one is present
	private void drawHelicopters(Graphics g) {
		// helicopterSpawned gates the whole list. Each helicopter also overlays a 47x46 rotor frame
		// centred on the 53x53 helicopter, at offset +26-23.
		if (helicopterSpawned) {
			Entity entity = objects.nodes[5];
			do {
				if (entity.next == null) {
					break;
				}
				entity = entity.next;
				SlopeMover helicopter = (SlopeMover) entity;
				if (gfxImages[36] != null) {
					// helicopterSide selects a 53 px column, and flip animates the rotor overlay.
					drawImageClip(g, helicopter.posX, helicopter.posY, gfxImages[36], helicopterSide * 53, 0, 53,
							53);
					drawImageClip(
							g,
							(helicopter.posX + 26 - 23),
							(helicopter.posY + 26 - 23),
							gfxImages[35],
							(flip * 47), 0, 47, 46);
				}
			} while (true);
		}
	}

	// draws migs while a pair is present
	private void drawMigs(Graphics g) {
		// migActive gates the whole list, so listed MiGs are not drawn while it is false.
		if (migActive) {
			Entity entity = objects.nodes[7];
			do {
				if (entity.next == null)
					break;
				entity = entity.next;
				ModeEntity mig = (ModeEntity) entity;
				if (gfxImages[38] != null)
					drawImageClip(g, mig.posX, mig.posY, gfxImages[38], mig.frame * 50, 0, 50, 50);
			} while (true);
		}
	}

	// draws explosion markers
	private void drawMarkers(Graphics g) {
		Entity entity = objects.nodes[12];
		do {
			if (entity.next == null) {
				break;
			}
			entity = entity.next;
			Marker marker = (Marker) entity;
			// Kind 1 uses 12x12 frames from sheet 7, and kind 2 uses 19x20 frames from sheet 8.
			// Markers of any other kind are kept but not drawn.
			if (marker.kind == 1)
				drawImageClip(g, marker.posX, marker.posY, gfxImages[7], marker.frame * 12, 0, 12,
						12);
			else if (marker.kind == 2)
				drawImageClip(g, marker.posX, marker.posY, gfxImages[8], marker.frame * 19, 0, 19,
						20);
		} while (true);
	}

	// checkered scanline effect
	private void drawScanlines(Graphics g) {
		int y = 0;
		g.setColor(0);
		// Alternate rows draw from opposite edges: even y from the left, odd y from the right.
		// This gives the checkered look. Each line is wipeWidth long.
		do {
			if (y >= screenHeight)
				break;
			g.drawLine(0, y, wipeWidth, y);
			// The odd-row line ends at the right edge, so a wider wipeWidth closes the gap from
			// both sides at once.
			g.drawLine(screenWidth - wipeWidth, y + 1, screenWidth, y + 1);
			y += 2;
		} while (true);
	}

	// draws a horizontal colour gradient band
	private void drawGradientBar(Graphics g, int x, int y) {
		// Draws 14 full-width stripes, each below the last because y advances by each height; band
		// and strip only hold the current height. The heights add up to 57 px, so the band covers
		// y to y + 57.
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

	private void drawBanner(Graphics g) {
		// The banner is drawn at (bannerX, 0) with anchor 20 (TOP|LEFT), so moving bannerX slides
		// it horizontally.
		g.drawImage(gfxImages[42], bannerX, 0, 20);
	}

	public final void fillBackground(Graphics g, int color) {
		// Covers the whole screen, so anything drawn before it this frame is hidden.
		g.setColor(color);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	public final void drawImageClip(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h) {
		// Clipping to (x, y, w, h) and drawing the sheet shifted by the source offset puts only
		// the wanted cell on screen. For example, srcX 44 and srcY 22 draw the sheet at (x - 44, y
		// - 22), so the cell at (44, 22) lands on (x, y). The full-screen clip is restored
		// afterwards, so later draws are not clipped.
		g.setClip(x, y, w, h);
		g.drawImage(image, x - srcX, y - srcY, 20);
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	// draws sprite with transform at clipped region
	public final void drawSpriteClip(Graphics g, int x, int y, Image image, int srcX, int srcY, int w, int h, int sheetW, int sheetH, int index, int transform) {
		g.setClip(x, y, w, h);
		// A new Sprite is made on every call and kept in the sprite field until the next call.
		sprite = new Sprite(image);
		sprite.setTransform(transform);
		// TRANS_MIRROR flips the sheet horizontally. The position is shifted so the mirrored cell at
		// column index lands on (x, y). TRANS_MIRROR_ROT180 is handled the same way vertically
		// using sheetH.
		if (transform == Sprite.TRANS_MIRROR)
			sprite.setPosition((x - sheetW + index * srcX) + w, y - srcY);
		else if (transform == Sprite.TRANS_MIRROR_ROT180)
			sprite.setPosition(x - srcX, (y - sheetH + index * srcY) + h);
		sprite.paint(g);
		// Restores the full-screen clip, as drawImageClip does.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Draws text number textId from a glyph code table, with a bitmap font sheet. fontType 0 uses
	 * 5x12 cells in 22 columns; fontType 1 uses 9x10 cells in 15 columns; any other value uses 6x9
	 * cells in 22 columns. Each font has its own code table and advance widths.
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
			glyphs = latinCodes;
			cols = 22;
			widths = Tables.widthTable;
		} else if (fontType == 1) {
			glyphW = 9;
			glyphH = 10;
			glyphs = accentCodes;
			cols = 15;
			widths = Tables.altWidthTable;
		} else {
			glyphW = 6;
			glyphH = 9;
			glyphs = symbolCodes;
			cols = 22;
			widths = Tables.advanceTable;
		}
		// A first pass adds up the advance widths, giving the run width used for anchoring.
		int width = 0;
		for (int i = 0; i < glyphs[textId].length; i++)
			width += widths[glyphs[textId][i]];

		// The anchor values are MIDP Graphics flag sums: 24 is RIGHT|TOP, 36 is BOTTOM|LEFT, 17 is
		// HCENTER|TOP, 6 is VCENTER|LEFT, 3 is HCENTER|VCENTER and 40 is BOTTOM|RIGHT. Any other
		// value, such as 20, leaves (x, y) as the top-left corner.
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
			// Each glyph code is a row-major cell index. For example, code 25 in font 0 is column
			// 3, row 1, at source (15, 12). The pen then moves by the glyph's advance width, which
			// can be narrower than its cell.
			g.setClip(x, y, glyphW, glyphH);
			g.drawImage(images[imageIndex], x - (glyph % cols) * glyphW, y - (glyph / cols) * glyphH, 20);
			x += widths[glyph];
		}

		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawStringById(int id, int x, int y, int anchor, Graphics g) {
		// Uses the platform font and whatever colour and font are set on g.
		g.drawString(texts[id], x, y, anchor);
	}

	/**
	 * Works like drawGlyphRun, but each character's glyph code is its position in the font's
	 * character table, found by a linear search. Characters not in the table are skipped in both
	 * passes and take no width. fontType 1 searches the same table as font 0 but draws 9x10 cells
	 * in 15 columns.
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
		// A first pass measures the run using only characters found in the table.
		int width = 0;
		for (int i = 0; i < length; i++) {
			for (short glyph = 0; glyph < charsetLength; glyph++)
				if (chars[i] == charset[glyph]) {
					width += widths[glyph];
					break;
				}

		}

		// These are the same anchor cases as drawGlyphRun, in a different order.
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
		for (int i = 0; i < length; i++) {
			for (short glyph = 0; glyph < charsetLength; glyph++)
				if (chars[i] == charset[glyph]) {
					g.setClip(x, y, glyphW, glyphH);
					g.drawImage(images[imageIndex], x - (glyph % cols) * glyphW, y - (glyph / cols) * glyphH, 20);
					x += widths[glyph];
					break;
				}

		}

		// Restores the full-screen clip so later draws are not clipped to the last glyph.
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	public final void drawString(String text, int x, int y, int anchor, Graphics g) {
		// Draws with the platform font, the current colour and a standard MIDP anchor.
		g.drawString(text, x, y, anchor);
	}

	/**
	 * Holds the Sprite made by the latest drawSpriteClip call; each call replaces it.
	 */
	public Sprite sprite;
}
