/*
 * Runs the front end of a MIDP game: it loads language text into per-font glyph code arrays, loads
 * packed PNG resources a chunk at a time, wraps and pages help text, keeps stats, high scores and
 * the vibration choice in record stores, and draws and drives the menu screens. init must run
 * before anything that touches screen, because it copies the GameScreen's shared arrays and
 * collaborators into fields that the constructor leaves null. Key handlers turn keys into calls to
 * changeState, which records previousState, unloads the old screen, sets up the list and paging
 * fields for the new one and then loads its assets. Record store reads and writes run later on
 * one-shot Timer threads, and the synchronized loadRecord and saveRecord keep them from
 * overlapping.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Tables supplies charTable and charCodeTable, the lookup tables that loadTextCodes searches.
 */
public final class UiController implements Palettes, Tables
{
  /**
   * Source of the app properties, the GameScreen with its shared arrays, the sound and purchase
   * objects, and the Display used for vibration.
   */
  public Midlet midlet;
  private GameScreen screen;
  private SoundManager sound;
  private PurchaseHandler purchase;
  /**
   * Text strings by id, shared with the GameScreen; ids 22 and 57 to 59 are set to null once
   * wrapText has split them, and drawLoadingScreen falls back to a fixed string while id 42 is
   * null.
   */
  private String[] texts;
  /**
   * Glyph indexes per text id, one array per font: latinCodes for font 0, accentCodes for font 1
   * and symbolCodes for font 2, each filled by loadTextCodes from its lookup table.
   */
  private short[][] symbolCodes;
  private short[][] latinCodes;
  private short[][] accentCodes;
  /**
   * Progress counter shared by the three load-step methods and read by drawLoadingScreen to size
   * its ring; changeState resets it to 0 on entering state 10 or 11.
   */
  public int step;
  /**
   * Image slots filled by loadPngImages; initialImages is what the menu drawing passes to
   * drawTextRun and drawGlyphRun, and its slots 1 to 3 hold the logo, frame and cursor images
   * drawn here.
   */
  public Image[] commonImages;
  public Image[] initialImages;
  public Image[] ingameImages;
  /**
   * Five parallel arrays share one index per language: languageCodes names the resource
   * /lang.<code>, localeCodes is matched against the HO-LangList property, and languageNames and
   * selectLabels are drawn by the language menu.
   */
  public static final String[] languageCodes = {"en", "fr", "it", "de", "es"};
  public static final String[] localeCodes = {"en-GB", "fr-FR", "it-IT", "de-DE", "es-ES"};
  public final String[] languageNames = {"English", "Français", "Italiano", "Deutsch", "Español"};
  public final String[] selectLabels = {"SELECT", "SÉLECT.", "SELEZIONA", "WÄHLEN", "SELEC."};
  /**
   * Row of the highlight in the visible language list, not a language index; visibleLangIdx maps
   * it back to one.
   */
  public int languageCursor = 0;
  /**
   * Set by initLanguage when findSingleLanguage finds no single match.
   */
  public boolean chooseLanguage = false;
  /**
   * One flag per language from findSingleLanguage; drawLanguageMenu lists exactly the true
   * entries.
   */
  public boolean[] languageAvailable;
  /**
   * Indexes of languages whose resource opened in probeLanguages, packed from the front;
   * availableCount says how many are used and the rest stay -1.
   */
  public int[] availableLangIdx = {-1, -1, -1, -1, -1};
  public int availableCount = 0;
  /**
   * Language index currently loaded, set by initLanguage or onLanguageKey.
   */
  public int chosenLang = 0;
  /**
   * Rebuilt on each drawLanguageMenu call; visibleCount is the number of true entries in
   * languageAvailable.
   */
  public String[] visibleLangNames;
  public int[] visibleLangIdx;
  public int visibleCount = 0;
  /**
   * Wrapped lines for the three help pages, built by loadHelpTexts and paged in states 18, 19 and
   * 20.
   */
  public String[] helpLines1;
  public String[] helpLines2;
  public String[] helpLines3;
  /**
   * Paging state for help and about pages: lineCount lines, pages numbered 0 to pageCount, and
   * pageIndex the page shown.
   */
  public int lineCount;
  public int pageCount;
  public int pageIndex;
  /**
   * Lines per page from setLineCount; being static it is shared by all instances and recomputed on
   * each page setup.
   */
  public static int rowsPerPage;
  public String[] aboutLines;
  /**
   * True only when probeVibration saw the display report vibration support; changeState(14) lists
   * the vibration row only when it is true.
   */
  public boolean vibrationOn;
  /**
   * Record store handle reused by loadRecord and saveRecord; both are synchronized on this object,
   * so the Timer threads take turns with it.
   */
  public RecordStore store;
  public int[] statValues;
  /**
   * Set true only when the stat store held a record; selectMainItem uses it to choose between a
   * new game and the continue menu.
   */
  public boolean statsLoaded;
  /**
   * Five scores kept in descending order by insertHighScore.
   */
  public int[] highScores;
  /**
   * Single-element array so the vibration flag can go through serializeInts and deserializeInts
   * like the other stores.
   */
  public int[] vibrationValue;
  /**
   * selectedItem indexes menuItemIds; savedSelection keeps the main or pause menu row while a
   * sub-screen is open and is restored on entering state 8 or 9.
   */
  public int selectedItem;
  public int savedSelection;
  /**
   * Text id of the title drawn by drawTitleBar for the current screen.
   */
  public int menuState;
  /**
   * Text ids of the rows of the current list screen; its length drives the wrap-around in
   * onMenuKey and the six-row window in setSelection.
   */
  public short[] menuItemIds;
  /**
   * Half-open range of rows drawn by drawListItems, at most six wide.
   */
  public int firstVisible;
  public int lastVisible;
  /**
   * Chooses where back leads from settings, help, about and high scores: false gives state 8, true
   * state 9. State 24 sets it; state 5 and the quit-game confirm clear it. While true, the sound
   * screen changes the flag without stopping or playing sound.
   */
  public boolean freshStart = false;
  /**
   * Text ids for each list screen. fullMenuIds adds a sixth row, used when purchase.menuEnabled,
   * which selectMainItem sends to state 23; yesNoIds puts id 14 at row 0, so the row index equals
   * the flag value 0 or 1.
   */
  private final short[] fullMenuIds = {7, 10, 15, 21, 23, 24};
  private final short[] reducedMenuIds = {7, 10, 15, 21, 23};
  private final short[] continueMenuIds = {8, 9};
  private final short[] pauseMenuIds = {6, 10, 15, 26};
  private final short[] vibrationMenuIds = {11, 12};
  private final short[] soundMenuIds = {11};
  public final short[] yesNoIds = {14, 13};
  public final short[] helpMenuIds = {16, 17, 18};

  /**
   * Allocates the fixed-size stat, score and vibration arrays; collaborators stay null until init
   * copies them from the midlet.
   */
  public UiController(Midlet midlet) {     
    this.statValues = new int[6];
    this.statsLoaded = false;
    this.highScores = new int[5];
    this.vibrationValue = new int[1];
    this.midlet = midlet;
  }

  /**
   * Must run after the midlet has built its screen, sound and purchase objects. The arrays are
   * shared references, so text and glyph codes written here land in GameLogic's arrays.
   */
  public final void init() {
    this.screen = midlet.gameScreen;
    this.sound = midlet.sound;
    this.purchase = midlet.purchase;
    this.texts = midlet.gameScreen.texts;
    this.symbolCodes = midlet.gameScreen.symbolCodes;
    this.latinCodes = midlet.gameScreen.latinCodes;
    this.accentCodes = midlet.gameScreen.accentCodes;
    this.commonImages = midlet.gameScreen.commonImages;
    this.initialImages = midlet.gameScreen.fontImages;
    this.ingameImages = midlet.gameScreen.gfxImages;
  }  

  /**
   * With exactly one listed locale its text loads at once; otherwise chooseLanguage is raised and
   * nothing is loaded yet. probeLanguages runs in both cases. init must come first, because
   * assignText writes into the shared arrays.
   */
  public final void initLanguage()
  {
    int lang = findSingleLanguage();
    probeLanguages();
    if (lang == -1) {
      this.chooseLanguage = true;
    }
    else
    {
      this.chosenLang = lang;
      String code = this.languageCodes[lang];
      loadLanguageText(code);
    }
  }

  /**
   * Returns the index of the only locale named in HO-LangList, or -1, and rebuilds
   * languageAvailable on the way. Matching is a substring test, so "en-GB,fr-FR" marks two
   * languages and returns -1, while a missing property or no match marks all five available.
   */
  public final int findSingleLanguage()
  {
    int length = this.localeCodes.length;
    this.languageAvailable = new boolean[length];
    int matches = 0;
    int match = -1;
    String langList = this.midlet.getAppProperty("HO-LangList");
    if (langList != null)
      for (int lang = 0; lang < length; lang++) {
        if (langList.indexOf(this.localeCodes[lang]) >= 0) {
          this.languageAvailable[lang] = true;
          match = lang;
          matches++;
        }
      }
    if (matches == 1) {
      return match;
    }
    if (matches == 0)
      for (int lang = 0; lang < length; lang++) {
        this.languageAvailable[lang] = true;
      }
    return -1;
  }

  /**
   * Tries to open each /lang.<code> resource and read one byte. getResourceAsStream returns null
   * for a missing resource, so read throws NullPointerException and the empty catch skips that
   * language.
   */
  public final void probeLanguages()
  {
    for (int i = 0; i < 5; i++)
      try {
        InputStream stream = getClass().getResourceAsStream(new StringBuffer().append("/lang.").append(UiController.languageCodes[i]).toString());
        stream.read();
        stream.close();
        this.availableLangIdx[this.availableCount] = i;
        this.availableCount += 1;
      }
      catch (Exception ex) {
      }
  }

  /**
   * Reads exactly 146 strings with readUTF and hands each to assignText with its position as text
   * id. A missing resource or a short file throws; the message is printed, ids read before the
   * failure keep their new values and later ids keep whatever they held.
   */
  public final void loadLanguageText(String code)
  {
    try
    {
      InputStream stream = getClass().getResourceAsStream(new StringBuffer().append("/lang.").append(code).toString());	
      DataInputStream in = new DataInputStream(stream);
      for (int i = 0; i < 146; i++)
        assignText(i, in.readUTF());
      in.close();
      System.gc();
    }
    catch (Exception ex)
    {
      System.out.println(new StringBuffer().append("ERROR IN getLanguageText() :( ").append(ex).toString());
    }
  }

  /**
   * Routes text id index to plain storage, to glyph codes, or to both. Most code ids use font 0;
   * ids 20, 55 and 56 use font 2; 42 gets the string plus fonts 0 and 2; 24 gets the string and
   * font 0. Ids 0, 22, 47, 57 to 59 and 68 and above are strings only, so texts needs 146 slots.
   */
  public final void assignText(int index, String text)
  {
    switch (index)
    {
    case 0:
      this.texts[index] = text;
      break;
    case 1:
    case 2:
    case 3:
      loadTextCodes(index, text, 0);
      break;
    case 4:
    case 5:
    case 6:
    case 7:
    case 8:
    case 9:
    case 10:
    case 11:
    case 12:
    case 13:
    case 14:
    case 15:
    case 16:
    case 17:
    case 18:
    case 19:
    case 21:
    case 23:
    case 25:
      loadTextCodes(index, text, 0);
      break;
    case 20:
      loadTextCodes(index, text, 2);
      break;
    case 22:
      this.texts[index] = text;
      break;
    case 24:
      this.texts[index] = text;
      loadTextCodes(index, text, 0);
      break;
    case 26:
    case 27:
      loadTextCodes(index, text, 0);
      break;
    case 28:
    case 29:
    case 30:
    case 31:
    case 32:
    case 33:
    case 34:
    case 35:
    case 36:
    case 37:
    case 38:
    case 39:
    case 40:
    case 41:
      loadTextCodes(index, text, 0);
      break;
    case 42:
      this.texts[index] = text;
      loadTextCodes(index, text, 0);
      loadTextCodes(index, text, 2);
      break;
    case 43:
    case 44:
    case 45:
    case 46:
    case 48:
    case 49:
    case 50:
    case 51:
    case 52:
    case 53:
    case 54:
      loadTextCodes(index, text, 0);
      break;
    case 55:
    case 56:
      loadTextCodes(index, text, 2);
      break;
    case 57:
    case 58:
    case 59:
      this.texts[index] = text;
      break;
    case 60:
    case 61:
    case 62:
    case 63:
    case 64:
    case 65:
    case 66:
    case 67:
      loadTextCodes(index, text, 0);
      break;
    default:
      this.texts[index] = text;
    }
  }

  /**
   * Turns each character into its index in a lookup table by linear search: fonts 0 and 1 search
   * charTable, any other value charCodeTable. If a character equals charTable[7], its code is 7. A
   * character absent from the table keeps the default 0 of the new array.
   */
  public final void loadTextCodes(int index, String text, int font) {
    char[] chars = text.toCharArray();
    int length = chars.length;
    int charsetLength = 0;
    if (font == 0) {
      charsetLength = Tables.charTable.length;
      this.latinCodes[index] = new short[length];
    }
    else if (font == 1) {
      charsetLength = Tables.charTable.length;
      this.accentCodes[index] = new short[length];
    }
    else {
      charsetLength = Tables.charCodeTable.length;
      this.symbolCodes[index] = new short[length];
    }

    // The inner loop breaks at the first match, so a character listed twice maps to its lowest
    // index; the short counter limits tables to 32767 entries.
    for (int k = 0; k < length; k++)
      for (short s = 0; s < charsetLength; s++)
        if (font == 0) {
          if (chars[k] == Tables.charTable[s]) {
            this.latinCodes[index][k] = s;
            break;
          }
        }
        else if (font == 1) {
          if (chars[k] == Tables.charTable[s]) {
            this.accentCodes[index][k] = s;
            break;
          }
        }
        else if (chars[k] == Tables.charCodeTable[s]) {
          this.symbolCodes[index][k] = s;
          break;
        }
  }  

  /**
   * Key -6 loads the highlighted language's text, records it and enters state 5 before the key is
   * mapped. Up and down wrap: with three visible languages, up from row 0 gives row 2 and down
   * from row 2 gives row 0. visibleLangIdx must already exist from a drawLanguageMenu call.
   */
  public final void onLanguageKey(int key)
  {           
      if (key == -6)
      {
        loadLanguageText(this.languageCodes[this.visibleLangIdx[this.languageCursor]]);
        this.chosenLang = this.visibleLangIdx[this.languageCursor];
        this.changeState(5);
      }
      key = screen.mapKey(key);
      switch (key)
      {
      case Canvas.UP:
      case Canvas.KEY_NUM8:
        if (this.languageCursor == 0)
          this.languageCursor = (this.visibleCount - 1);
        else
          this.languageCursor -= 1;
        break;
      case Canvas.DOWN:
      case Canvas.KEY_NUM2:
        if (this.languageCursor == this.visibleCount - 1)
          this.languageCursor = 0;
        else
          this.languageCursor += 1;
      }
  }

  /**
   * The visible lists are rebuilt from languageAvailable on every draw. visibleLangNames is
   * dropped again at the end, while visibleLangIdx stays for onLanguageKey.
   */
  public final void drawLanguageMenu(Graphics g)
  {
    this.visibleCount = 0;
    for (int i=0; i<this.languageAvailable.length; i++) 
        if (this.languageAvailable[i]) {
            this.visibleCount += 1;
        }        
    this.visibleLangNames = new String[this.visibleCount];
    this.visibleLangIdx = new int[this.visibleCount];
    int slot = 0;
    for (int lang = 0; lang < this.languageAvailable.length; lang++) 
        if (this.languageAvailable[lang])
        {
        this.visibleLangNames[slot] = this.languageNames[lang];
        this.visibleLangIdx[slot] = lang;
        slot += 1;
        }
  
    this.screen.fillBackground(g, 0);
    // Centres availableCount rows of bigFontHeight + 2 although rows step by bigFontHeight and
    // number visibleCount: with screenBottom 160, bigFontHeight 10 and three languages, top is
    // (160-36)>>1 = 62.
    int top = (GameLogic.screenBottom - (GameLogic.bigFontHeight + 2) * this.availableCount) >> 1;
    for (int row = 0; row < this.visibleCount; row++)
    {
      if (row == this.languageCursor)
      {
        g.setColor(9306112);
        // The outline allows 10 px per character of the first visible name, centred on halfWidth:
        // "English" gives 70 px, starting 35 px left of centre.
        int half = this.visibleLangNames[0].length() * 2 * 5 / 2;
        g.drawRect(GameLogic.halfWidth - half, top + row * GameLogic.bigFontHeight + 2, this.visibleLangNames[0].length() * 2 * 5, 12);
      }
      // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each name is centred on halfWidth.
      this.screen.drawTextRun(this.visibleLangNames[row], GameLogic.halfWidth, top + row * GameLogic.bigFontHeight + 2, 17, this.initialImages, 0, 0, g);
    }
    this.visibleLangNames = null;
    // Anchor 36 is BOTTOM | LEFT, so the label sits at the bottom-left in the wording of the
    // highlighted language.
    this.screen.drawTextRun(this.selectLabels[this.visibleLangIdx[this.languageCursor]], 4, GameLogic.screenBottom, 36, this.initialImages, 0, 0, g);
  }

  /**
   * Passes color to fillBackground, then draws splash image image, if loaded, centred: with anchor
   * 17 its top edge goes half its height above centerY.
   */
  public final void drawTitleLogo(Graphics g, int color, int image)
  {
    this.screen.fillBackground(g, color);

    if (this.screen.splashImages[image] != null)
    {
      g.drawImage(this.screen.splashImages[image], GameLogic.halfWidth, GameLogic.centerY - (this.screen.splashImages[image].getHeight() >> 1), 17);
    }
  }

  /**
   * Picks the display from the states: after state 1 the splash logo, after state 5 one line at
   * the bottom-left, and in states 10 and 11 a ring that fillArc grows clockwise from twelve
   * o'clock as step rises.
   */
  public final void drawLoadingScreen(Graphics g)
  {
    if (this.screen.previousState == 1) { drawTitleLogo(g, 0, 0);
    }
    else if (this.screen.previousState == 5)
    {
      g.setColor(10395294);
      g.setFont(GameLogic.boldSmallFont);     
      if (this.texts[42] == null) {
        this.screen.drawString("LOADING...", 1, GameLogic.screenBottom, 36, g);
      }
      else
      {
          this.screen.drawStringById(42, 1, GameLogic.screenBottom, 36, g);
      }
    }
    else if ((this.screen.screenId == 10) || (this.screen.screenId == 11))
    {
      this.screen.fillBackground(g, 0);      
      int eighths = 0;
      int angle = 0;     
      int total = 0;     
      int sweep = 0;
      // total is the step count of the loading run: 4 for loadInitialStep, 43 for
      // loadIngameStep.
      if (this.screen.previousState == 10)
        total = 4;
      else {
        total = 43;
      }
      // Short runs grow by 45 degrees per step until angle reaches 360; long runs snap angle down
      // to a multiple of 45. Example: total 43 and step 21 give 21*360/42 = 180, which stays 180.
      // Step 43 gives 368, which snaps to 360.
      angle = this.step * 360 / (total - 1);
      // Short-run example with total 4: step 1 gives angle 120 and sweep 45, step 2 gives 240 and
      // sweep 90, step 3 gives 360 and a full ring.
      if (total < 8)
      {
        if (angle >= 360)
          sweep = 360;
        else
          sweep = this.step * 45;
      }
      else {
        eighths = angle / 45;
        angle = eighths * 45;
        sweep = angle;
      }

      if (sweep > 360) {
        sweep = 360;
      }
      // The arc is 10 px wider than ring and offset 5 px out, so its diameter equals the width of
      // splash image 3, which is drawn over it.
      int ring = this.screen.splashImages[3].getWidth() - 10;
      g.setColor(6291456);
      g.setFont(GameLogic.boldSmallFont);
      // The caption sits 10 px below the ring's lower edge.
      this.screen.drawStringById(42, GameLogic.halfWidth, GameLogic.centerY + (ring >> 1) + 10, 17, g);
      g.setColor(6291456);
      g.fillArc(GameLogic.halfWidth - (ring >> 1) - 5, GameLogic.centerY - (ring >> 1) - 5, ring + 10, ring + 10, 90, -sweep);

      g.drawImage(this.screen.splashImages[3], GameLogic.halfWidth, GameLogic.centerY - (this.screen.splashImages[3].getHeight() >> 1), 17);
    }
  }

  /**
   * Does one chunk per call, and the caller repeats until true. Step goes 0→3 (common_T), 3→4
   * (initial_T), 4→5 (initial_P_0, returning true at once), 5→7 (initial_P_1), 7→8 (sound 0), then
   * 8..13 run loadStage 0..5, ending at 14. The second branch tests the same bound as the
   * first.
   */
  public final boolean loadStep()
  {
    if (this.step < 3)
    {
      loadPngImages("common_T.oct", this.commonImages, 0, 0, 1);
      // Adding 2 here and 1 at the end moves step from 0 straight to 3, so this branch runs once.
      this.step += 2;
    }
    else if (this.step < 3)
    {
      loadPngImages("common_P.oct", this.commonImages, 3, 0, 0);
      this.step -= 1;
    }
    else if (this.step < 4)
    {
      // Runs once, at step 3; the += 0 lines leave the advance to the shared increment at the end.
      loadPngImages("initial_T.oct", this.initialImages, 0, 0, 1);
      this.step += 0;
    }
    else if (this.step < 7)
    {
      if (this.step < 5)
      {
        loadPngImages("initial_P_0.oct", this.initialImages, 1, 0, 1);
        this.step += 0;
        // Step 4 becomes 5 here because the early return skips the increment at the end.
        this.step += 1;
        return true;
      }

      if (this.step < 7)
      {
        loadPngImages("initial_P_1.oct", this.initialImages, 2, 0, 2);
        // One here and one at the end take step from 5 to 7.
        this.step += 1;
      }
    }
    else if (this.step < 8)
    {
      // Step 7 gives sound index 0.
      this.sound.loadSound(this.step - 7);
    }
    else if (this.step < 14)
    {
      // Steps 8 to 13 give stages 0 to 5; stages 1 and 2 match no case in loadStage.
      loadStage(this.step - 8);
    }
    else {
      return true;
    }
    this.step += 1;
    return false;
  }

  /**
   * Calls move step 0 to 1 to 2 to 4: step 0 loads initial_T, step 1 only advances, step 2 loads
   * initial_P_1 and adds 2. Three calls return false and the fourth true, matching the total of 4
   * that drawLoadingScreen uses after state 10.
   */
  public final boolean loadInitialStep()
  {
    if (this.step < 1)
    {
      loadPngImages("initial_T.oct", this.initialImages, 0, 0, 1);
      this.step += 0;
    }
    else if (this.step < 4)
    {
      if (this.step < 2)
        this.step += 0;
      else if (this.step < 4)
      {
        loadPngImages("initial_P_1.oct", this.initialImages, 2, 0, 2);
        this.step += 1;
      }
    } else {
      return true;
    }
    this.step += 1;
    return false;
  }

  /**
   * One call loads both in-game packs and jumps step from 0 to 43, returning false so the ring is
   * drawn once at full size; the next call returns true. step must be reset to 0 first, as
   * changeState(10) and (11) do, or it returns true without loading.
   */
  public final boolean loadIngameStep()
  {
    if (this.step < 43)
    {
      loadPngImages("ingame_P_0.oct", this.ingameImages, 0, 0, 1);
      // The level pack is numbered from 1: levelIndex 0 reads "ingame_P_1.oct" into slot tileSheet.
      loadPngImages(new StringBuffer().append("ingame_P_").append(this.screen.levelIndex + 1).append(".oct").toString(), this.ingameImages, this.screen.tileSheet, 0, 1);
      this.step += 42;
      this.step += 1;
      return false;
    }

    return true;
  }  

  // Each entry in the pack starts with a 5-digit size whose bytes are stored shifted down by '0'.
  public final void loadPngImages(String fileName, Image[] images, int slot, int skip, int count) {
    // Skips skip entries, then decodes count entries into consecutive slots starting at
    // slot. A missing resource returns silently and leaves the slots unchanged.
    InputStream stream = null;
    int size = 0;
    byte[] png = null;
    // Adding 48 turns the stored digit values back into ASCII: stored bytes 0, 1, 2, 3, 4 become
    // "01234", a 1234-byte entry.
    byte[] header = new byte[5];
    try    {
      stream = getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString());
      if (stream == null) return;
      if (skip != 0) for (int j = 0; j < skip; j++)
        {
          // DataInputStream keeps no buffer of its own, so wrapping the same stream anew for each
          // read loses no bytes.
          new DataInputStream(stream).readFully(header);
          for (int k = 0; k < header.length; k++) header[k] = (byte)(header[k] + 48);
          size = Integer.parseInt(new String(header));
          // After each skipped entry, and after each decoded image, the loop waits in 500 ms
          // pauseFor calls for as long as screen.paused is true.
          stream.skip(size);
          while (this.screen.paused == true) this.screen.pauseFor(500L); 
        }
      while (count > 0)
      {
        new DataInputStream(stream).readFully(header);
        for (int l = 0; l < header.length; l++) header[l] = (byte)(header[l] + 48);
        png = new byte[size = Integer.parseInt(new String(header))];
        new DataInputStream(stream).readFully(png);
        // If decoding throws, the catch ends the loop, so this slot and later ones keep their
        // previous images.
        images[slot] = Image.createImage(png, 0, size);
        while (this.screen.paused == true) this.screen.pauseFor(500L);
        count--;
        slot++;
      }
      stream.close();
    }
    catch (Exception ex)
    {
      System.out.println(new StringBuffer().append("ERROR IN loadCompressedImagePNG :( ").append(ex).toString());
    }
  }  

  /**
   * Reads the same size-prefixed pack format as loadPngImages but hands each PNG, with oldColors
   * and newColors, to GameUtils.createRecoloredImage instead of Image.createImage.
   */
  public final void loadPaletteImages(String fileName, Image[] images, int slot, int skip, int count, int[] oldColors, int[] newColors)
  {
    InputStream stream = null;
    int size = 0;
    byte[] png = null;
    byte[] header = new byte[5];
       
    try    {
      stream = getClass().getResourceAsStream(new StringBuffer().append("/").append(fileName).toString());
      if (stream == null) return;
      if (skip != 0) for (int j = 0; j < skip; j++)
        {
          new DataInputStream(stream).readFully(header);
          for (int k = 0; k < header.length; k++) header[k] = (byte)(header[k] + 48);
          size = Integer.parseInt(new String(header));
          stream.skip(size);
          while (this.screen.paused == true) this.screen.pauseFor(500L); 
        }
      while (count > 0)
      {
        new DataInputStream(stream).readFully(header);
        for (int l = 0; l < header.length; l++) header[l] = (byte)(header[l] + 48);
        png = new byte[size = Integer.parseInt(new String(header))];
        new DataInputStream(stream).readFully(png);
        images[slot] = GameUtils.createRecoloredImage(png, size, oldColors, newColors);
        while (this.screen.paused == true) this.screen.pauseFor(500L);
        count--;
        slot++;
      }
      stream.close();
    }
    catch (Exception ex)
    {
      System.out.println(new StringBuffer().append("ERROR IN loadColorPaletteImages :( ").append(ex).toString());
    }

  }

  /**
   * Runs stages 0 to 5 for loadStep. Stage 0 only schedules the three record loads, which run
   * about 50 ms later on their own threads, so stats and settings may not be in place when it
   * returns. Stages 1 and 2 match no case.
   */
  public final void loadStage(int step)
  {
    switch (step)
    {
    case 0:
      scheduleRecordTask(0, "stat112");
      scheduleRecordTask(0, "highscore112");
      scheduleRecordTask(0, "vibration112");
      break;
    // Language lookups through availableLangIdx are only valid before this point. loadHelpTexts
    // must run once per language load, because it nulls the texts it consumes.
    case 3:
      this.availableLangIdx = null;
      loadHelpTexts();
      loadAboutText();     
      break;
    case 4:
      probeVibration();
      break;
    case 5:
      // The purchase label and URL are fetched only when purchase.menuEnabled or
      // purchase.exitEnabled is set; menuEnabled also picks the six-row main menu in changeState.
      if ((this.purchase.menuEnabled) || (this.purchase.exitEnabled))
      {
        this.purchase.getLabel();
        this.purchase.url = this.purchase.getUrl();
      }
      break;
    }
  }

  // op 0 loads, 1 saves, 2 deletes the named record store.
  public final void scheduleRecordTask(final int operation, final String storeName)
  {
    // Each call starts its own Timer thread, runs the task once after 50 ms and ends the thread.
    // Ops: 0 loads, 1 saves, 2 deletes the store.
    final Timer timer = new Timer();
    // The anonymous task copies operation and storeName into its own final fields.
    timer.schedule(new TimerTask() {
      private final int op = operation;
      private final String key = storeName;

      public final void run() {
        // Cancelling the Timer first still lets this running task finish.
        timer.cancel();
        if (this.op == 0) UiController.loadRecordFor(UiController.this, key);
        else if (this.op == 1) UiController.saveRecordFor(UiController.this, key); else if (this.op == 2) UiController.this.deleteRecord(key);
      }
    }
    , 50L);
  }

  /**
   * Splits help texts 57, 58 and 59 with the small font to GameLogic.textWidth and frees the
   * source strings.
   */
  public final void loadHelpTexts()
  {
    this.helpLines1 = wrapText(GameLogic.smallFont, this.texts[57], GameLogic.textWidth);
    this.texts[57] = null;
    this.helpLines2 = wrapText(GameLogic.smallFont, this.texts[58], GameLogic.textWidth);
    this.texts[58] = null;
    this.helpLines3 = wrapText(GameLogic.smallFont, this.texts[59], GameLogic.textWidth);
    this.texts[59] = null;
  }

  /**
   * drawTextLines uses the line count as the total row count.
   */
  public final void setLineCount(int lines)
  {
    this.lineCount = lines;
    // Rows are 9 px apart with 16 px kept free, and pageCount is the last zero-based page.
    // Example: contentHeight 124 gives (124-16)/9 = 12 rows; 25 lines give (25-1)/12 = 2, so pages
    // 0 to 2. No lines gives (0-1)/12 = 0 by Java's truncating division.
    this.rowsPerPage = (GameLogic.contentHeight - 16) / 9;
    this.pageCount = ((this.lineCount - 1) / this.rowsPerPage);
  }

  public final void loadAboutText()
  {
   // Wraps text 22 into aboutLines and frees the string, as loadHelpTexts does for the help texts.
   this.aboutLines = wrapText(GameLogic.smallFont, this.texts[22], GameLogic.textWidth);
   this.texts[22] = null;
  }

  // Splits text into lines fitting the width; '|' forces a break, '~' marks an extra break point.
  public final String[] wrapText(Font font, String text, int width)
  {
    // Starts with three slots per full width the text spans, at least 10: 600 px of text at width
    // 100 gives 18 slots.
    int length = text.length();
    int capacity = font.stringWidth(text) / width * 3;
    if (capacity < 10) {
      capacity = 10;
    }
    String[] lines = new String[capacity];

    boolean forced = false;
    int count = 0;

    // Example at a large width: "AB CD|EF" first finds the space at 2, then reaches the '|' at 5
    // as a forced break and emits "AB CD"; the next pass starts at 6, meets the text end as a
    // forced break and emits "EF".
    int start = 0;
    int breakAt = 0;
    int nextBreak = 0;
    // bar always holds the next '|' position, or the text length when there is none.
    int bar = text.indexOf('|');
    if (-1 == bar) {
      bar = length;
    }
    // breakAt is the current break candidate and nextBreak the one after it. A line is emitted when
    // the text up to nextBreak would overflow, or when a forced break is reached.
    do
    { 
      // Both searches start one past the current break, and a '~' before the next space wins, so
      // either character can end a line.
      int mark = text.indexOf("~",breakAt + 1);
      breakAt = text.indexOf(' ',breakAt + 1);        
      if (-1 == breakAt) {
        breakAt = length;
      }
      if ((mark != -1) && (mark < breakAt)) {
        breakAt = mark;
      }

      if (-1 != breakAt)
      {
        mark = text.indexOf("~", breakAt + 1);
        nextBreak = text.indexOf(' ', breakAt + 1);
        if (-1 == nextBreak) {
          nextBreak = length;
        }
        if ((mark != -1) && (mark < nextBreak))
            nextBreak = mark;

        // bar differs from the length only while a '|' remains, and then a '|' before nextBreak
        // pulls nextBreak back to it.
        if (bar != length)
        {
          mark = text.indexOf('|', breakAt + 1);
          if (mark < nextBreak)
            nextBreak = mark;
        }
      } 
      // Because bar rests at the text length once no '|' is left, reaching the end of text also
      // counts as a forced break, which emits the last line.
      if (bar <= breakAt)
      {
        forced = true;
        breakAt = bar;
        bar = text.indexOf('|', bar + 1);
        if (-1 == bar)
          bar = length;
      }
      // forced is reset after use so that a forced break affects only one line.
      if (forced || (width < font.substringWidth(text, start, nextBreak - start)))
      {
        forced = false;        
        // The segment up to breakAt itself is too wide, so it is cut character by character until
        // it fits in width - 10. The later breakAt-- and breakAt++ make the next line start at the
        // first character cut off.
        if (width < font.substringWidth(text, start, breakAt - start))
        {
          do  
          {
            breakAt--; 
          }
          while (width-10 < font.substringWidth(text, start, breakAt - start)); 

            lines[count] = text.substring(start, breakAt);
            breakAt--;
        }
        else
        {
            lines[count] = text.substring(start, breakAt);
            // Only the first '~' inside the line is removed; a '~' that ended the line sits at
            // breakAt and substring already leaves it out.
            int tempLen = lines[count].indexOf('~');
            if(tempLen!=-1)
                lines[count] = new StringBuffer().append(lines[count].substring(0, tempLen)).append(lines[count].substring(tempLen + 1)).toString();
        }       
        count++;
        // Grows by doubling, 10 → 20 → 40, keeping the count lines already written.
        if (count >= capacity) {
          String[] old = new String[capacity];
          System.arraycopy(lines, 0, old, 0, capacity);

          capacity *= 2;
          lines = new String[capacity];
          System.arraycopy(old, 0, lines, 0, old.length);        
        }
        // Moving past the break character starts the next line after the space, '~' or '|' that
        // ended this one.
        breakAt++;
        start = breakAt;
      } 
    }
    while (breakAt < length);

    // Copies only the count filled lines, so callers can use the array length as the line count.
    String[] result = new String[count];
    System.arraycopy(lines, 0, result, 0, count);

    return result;
  }

  /**
   * Display.vibrate(0) starts no vibration but returns false on a device that cannot vibrate, so
   * it serves as a support test; vibrationOn is only ever set here, not cleared.
   */
  public final void probeVibration()
  {
    try
    {
      if (Display.getDisplay(this.midlet).vibrate(0))
        this.vibrationOn = true;
    }
    catch (IllegalStateException ex) {
      // Display.vibrate throws IllegalStateException while the MIDlet is in the background;
      // vibrationOn then keeps its value.
      System.out.println(new StringBuffer().append("Vibration Exception : ").append(ex).toString());
    }
  }

  /**
   * Vibrates for 320 ms only when the device supports it and soundEnabledFlags[1] is 1.
   */
  public final void vibrateIfEnabled()
  {
    if ((this.vibrationOn) && (this.screen.soundEnabledFlags[1] == 1))
    {
      Display.getDisplay(this.midlet).vibrate(320);
    }
  }

  /**
   * Field order (level, weapon level, score, lives, health, ammo) must match applyStatsToGame,
   * captureStats and the stored record. statsLoaded false means no saved game exists.
   */
  public final void resetStats()
  {
    int i = 0;
    // Each chained assignment resets the game field and its stored copy together: level 0, weapon
    // level 0, score 0, 5 lives, health 10, ammo 20.
    this.statValues[(i++)] = this.screen.levelIndex = 0;
    this.statValues[(i++)] = this.screen.weaponLevel = 0;
    this.statValues[(i++)] = this.screen.statScore = 0;
    this.statValues[(i++)] = this.screen.lives = 5;
    this.statValues[(i++)] = this.screen.health = 10;
    this.statValues[(i++)] = this.screen.ammo = 20;
    this.statsLoaded = false;
  }

  /**
   * All values but the score go through a byte cast, so anything outside -128 to 127 wraps.
   */
  public final void applyStatsToGame()
  {
    int i = 0;
    this.screen.levelIndex = (byte)this.statValues[(i++)];
    this.screen.weaponLevel = (byte)this.statValues[(i++)];
    this.screen.statScore = this.statValues[(i++)];
    this.screen.lives = (byte)this.statValues[(i++)];
    this.screen.health = (byte)this.statValues[(i++)];
    this.screen.ammo = (byte)this.statValues[(i++)];
  }

  /**
   * Copies the game's current values into statValues before saveRecord serializes them.
   */
  public final void captureStats()
  {
    int i = 0;
    this.statValues[(i++)] = this.screen.levelIndex;
    this.statValues[(i++)] = this.screen.weaponLevel;
    this.statValues[(i++)] = this.screen.statScore;
    this.statValues[(i++)] = this.screen.lives;
    this.statValues[(i++)] = this.screen.health;
    this.statValues[(i++)] = this.screen.ammo;
  }

  public final void resetHighScores()
  {
    this.highScores[0] = 5000;
    this.highScores[1] = 4000;
    this.highScores[2] = 3000;
    this.highScores[3] = 2000;
    this.highScores[4] = 1000;
  }

  /**
   * Inserts statScore above the first strictly lower entry and drops the last. Example: 5000,
   * 4000, 3000, 2000, 1000 with 3500 gives 5000, 4000, 3500, 3000, 2000. A score not above any
   * entry changes nothing, and equal scores go below the existing one. saveRecord calls this, so
   * each save of highscore112 inserts the current score once.
   */
  public final void insertHighScore() {
    int i = 0;

    for (i = 0; i < this.highScores.length; i++) {
      if (this.screen.statScore > this.highScores[i]) {
        break;
      }
    }
    if (i == this.highScores.length) return;
    for (int j = this.highScores.length - 1; j > i; j--)
      this.highScores[j] = this.highScores[(j - 1)];
    this.highScores[i] = this.screen.statScore;
  }

  /**
   * Defaults vibration to on, in the game and in the stored copy, when no record exists.
   */
  public final void resetVibration()
  {
    this.screen.soundEnabledFlags[1] = 1;
    this.vibrationValue[0] = 1;
  }

  /**
   * applyVibration and captureVibration move the flag between soundEnabledFlags[1] and the
   * one-element stored copy.
   */
  public final void applyVibration() {
    this.screen.soundEnabledFlags[1] = (byte)this.vibrationValue[0];
  }

  public final void captureVibration() {
    this.vibrationValue[0] = this.screen.soundEnabledFlags[1];
  }

  /**
   * Opening with create true makes an empty store instead of failing, and an empty store means
   * defaults. Otherwise record 1 is parsed into the matching array, and statsLoaded is set for
   * stat112 only. Names other than stat112 and highscore112 are treated as the vibration store.
   */
  private synchronized void loadRecord(String name) {
    try {
      this.store = RecordStore.openRecordStore(name, true);
      if (this.store.getNumRecords() == 0) {
        if (name.equals("stat112"))
          resetStats();
        else if (name.equals("highscore112"))
          resetHighScores();
        else {
          resetVibration();
        }

        this.store.closeRecordStore();
      } else {
        if (name.equals("stat112"))
          this.statsLoaded = true;
        byte[] record = this.store.getRecord(1);
        if (name.equals("stat112"))
          deserializeInts(record, this.statValues);
        else if (name.equals("highscore112"))
          deserializeInts(record, this.highScores);
        else
          deserializeInts(record, this.vibrationValue);
        this.store.closeRecordStore();
      }

      // Runs after both branches, so an empty stat store also pushes the fresh defaults into the
      // game; high scores stay in highScores for drawing.
      if (name.equals("stat112"))
        applyStatsToGame();
      else if (name.equals("vibration112"))
        applyVibration();
    }
    catch (RecordStoreFullException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreNotFoundException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Captures the values first, then replaces the whole store: opening with create true guarantees
   * it exists, so deleteRecordStore does not throw, and the first record of the new store gets id
   * 1, the id loadRecord reads.
   */
  private synchronized void saveRecord(String name)
  {
    if (name.equals("stat112"))
      captureStats();
    else if (name.equals("highscore112"))
      insertHighScore();
    else {
      captureVibration();
    }
    try {
      this.store = RecordStore.openRecordStore(name, true);
      this.store.closeRecordStore();      
      RecordStore.deleteRecordStore(name);

      byte[] record;

      if (name.equals("stat112"))
        record = serializeInts(this.statValues);
      else if (name.equals("highscore112"))
        record = serializeInts(this.highScores);
      else {
        record = serializeInts(this.vibrationValue);
      }
      this.store = RecordStore.openRecordStore(name, true);

      this.store.addRecord(record, 0, record.length);

      this.store.closeRecordStore();
    }
    catch (RecordStoreFullException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreNotFoundException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  /**
   * Writes each value followed by '&': {5000, 4000} becomes "5000&4000&", and an empty array gives
   * no bytes.
   */
  public final byte[] serializeInts(int[] values)
  {
    String str = "";

    for (int i = 0; i < values.length; i++) {
      str = new StringBuffer().append(str).append(values[i]).append("&").toString();
    }
    return str.getBytes();
  }

  /**
   * Reads values.length fields, each ending at the next '&'. For "5000&4000&" and two slots: j 0
   * and k 4 give 5000, then j 5 and k 9 give 4000. Extra fields are ignored; too few make k -1 so
   * substring throws, and a non-number makes parseInt throw.
   */
  public final void deserializeInts(byte[] record, int[] values)
  {
    String str = new String(record);

    int i = 0;
    int j = 0;
    int k = str.indexOf('&', 0);
    for (i = 0; i < values.length; i++) {
      values[i] = Integer.parseInt(str.substring(j, k));
      j = k + 1;
      k = str.indexOf('&', j);
    }
  }

  /**
   * Deleting a store that does not exist raises RecordStoreNotFoundException, which is printed;
   * both specific catches must precede RecordStoreException, their superclass.
   */
  public final void deleteRecord(String name) {
    try {
      RecordStore.deleteRecordStore(name);
    }
    catch (RecordStoreFullException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreNotFoundException ex)
    {
      ex.printStackTrace();
    }
    catch (RecordStoreException ex)
    {
      ex.printStackTrace();
    }
  }

  public final void drawLogo(Graphics g)
  {
    // Anchor 3 is HCENTER | VCENTER, centring initialImages[1] on the screen centre.
    g.drawImage(this.initialImages[1], GameLogic.halfWidth, GameLogic.centerY, 3);
  }

  /**
   * Builds the prompt from text ids 1 and 2, placed three and two small-font lines above the
   * centre.
   */
  public final void drawSoundPrompt(Graphics g)
  {  
    this.screen.fillBackground(g, 0);    
    this.screen.drawGlyphRun(1, GameLogic.halfWidth, GameLogic.centerY - (3*GameLogic.smallFontHeight), 17, this.initialImages, 0, 0, g);    
    this.screen.drawGlyphRun(2, GameLogic.halfWidth, GameLogic.centerY - (2*GameLogic.smallFontHeight), 17, this.initialImages, 0, 0, g);
  }

  /**
   * -6 turns sound on and -7 turns it off; both go to state 8, and other keys are ignored.
   */
  public final void onSoundKey(int key)
  {
    if (key == -6) {
      this.screen.soundEnabledFlags[0] = 1;
      changeState(8);
    } else if (key == -7) {
      this.screen.soundEnabledFlags[0] = 0;
      changeState(8);
    }
  }

  public final void drawCursor(Graphics g)
  {
    // initialImages[3] is a strip of 7-px-wide frames and cursorFrame picks one, so frame 2 is
    // clipped from x 14.
    this.screen.drawImageClip(g, this.screen.cursorX, this.screen.cursorY, this.initialImages[3], this.screen.cursorFrame * 7, 0, 7, 7);
  }

  public final void drawFrame(Graphics g)
  {
    // Anchor 20 is TOP | LEFT. The stepped line runs down x 14 to contentY, across to x 29 and
    // down to screenBottom; drawListItems joins the selected row to the x 29 part.
    this.screen.fillBackground(g, 0);
    g.drawImage(this.initialImages[2], 0, 0, 20);
    g.setColor(9306112);
    g.drawLine(14, 0, 14, GameLogic.contentY);
    g.drawLine(14, GameLogic.contentY, 29, GameLogic.contentY);
    g.drawLine(29, GameLogic.contentY, 29, GameLogic.screenBottom);
    drawCursor(g);
  }

  /**
   * Frame, title and rows are drawn in this order, so the rows paint over the frame.
   */
  public final void drawMenuPage(Graphics g)
  {
    drawFrame(g);    
    drawTitleBar(g);
    drawListItems(g);
  }

  /**
   * Lists of six or fewer show all rows. Longer lists show rows 0 to 5 while item is 3 or less,
   * otherwise start two rows above item, pulled back to end at the last row. With eight rows, item
   * 4 gives firstVisible 2 and lastVisible 8; item 6 first gives 4 and 10, which is pulled back to
   * 2 and 8.
   */
  public final void setSelection(int item)
  {    
    this.selectedItem = item;

    if (this.menuItemIds.length <= 6)
    {
      this.firstVisible = 0;
      this.lastVisible = this.menuItemIds.length;
    }
    else if (this.selectedItem > 3)
    {
      this.firstVisible = (this.selectedItem - 2);
      this.lastVisible = (this.firstVisible + 6);
      if (this.lastVisible > this.menuItemIds.length)
      {
        this.lastVisible = this.menuItemIds.length;
        this.firstVisible = (this.lastVisible - 6);
      }
    }
    else
    {
      this.firstVisible = 0;
      this.lastVisible = (this.firstVisible + 6);
    }
  }

  public final void drawListItems(Graphics g)
  {
    // Rows are 18 px apart and the block is centred in the content area: contentHeight 124 with
    // four rows gives a top offset of (124-72)/2 = 26. Longer lists are centred as six rows.
    int y = 0;
    if (this.menuItemIds.length > 6) {
      y = GameLogic.contentY + (GameLogic.contentHeight-18*6)/2;
    }
    else
    {
      y = GameLogic.contentY + (GameLogic.contentHeight-18*this.menuItemIds.length)/2;
    }

    int item = 0;
    for (item = this.firstVisible; item < this.lastVisible; item++)
    {
      g.setColor(9306112);
      g.drawRect(GameLogic.contentX, y, GameLogic.textWidth, 12);
      this.screen.drawGlyphRun(this.menuItemIds[item], GameLogic.halfWidth, y, 17, this.initialImages, 0, 0, g);

      // The selected row gets a short line from the frame's x 29 line to the row, a 3-px dot and a
      // second outline in another colour over the first.
      if (item == this.selectedItem)
      {
        g.setColor(9306112);
        g.drawLine(29, y + 9 - 1, GameLogic.contentX, y + 9 - 1);
        g.setColor(15356990);
        g.fillArc(28, y + 9 - 2, 3, 3, 0, 360);
        g.setColor(16768618);
        g.drawRect(GameLogic.contentX, y, GameLogic.textWidth, 12);
      }
      y += 18;
    }
  }

  public final void drawTitleBar(Graphics g)
  {
    g.setColor(9306112);
    g.drawRect(GameLogic.panelX, GameLogic.rowGap, GameLogic.panelWidth, 12);
    // menuState is passed as a text id, so the title follows the state chosen in changeState.
    this.screen.drawGlyphRun(this.menuState, GameLogic.halfWidth, GameLogic.rowGap, 17, this.initialImages, 0, 0, g);
  }

  /**
   * Keys -7 and -6 are resolved by screenId first; every key then goes through mapKey, and UP,
   * DOWN and FIRE act on the current list.
   */
  public final void onMenuKey(int key)
  {
    switch (key)
    {
    // Back behaviour depends on the state. In states 15 and 16 the key becomes KEY_NUM5, so
    // back confirms the current choice.
    case -7:
      switch (this.screen.screenId)
      {
      case 8:
        changeState(26);
        break;
      case 9:
        changeState(11);
        break;
      case 14:
      if (freshStart == false) 
      {
          changeState(8);
      }
      else
      {
          changeState(9);    
      }
        break;
      case 15:
        key = Canvas.KEY_NUM5;
        break;
      case 17:
      if (freshStart == false) 
      {
          changeState(8);
      }
      else
      {
          changeState(9);    
      }
        break;
      case 16:
        key = Canvas.KEY_NUM5;
        break;
      case 12:
        changeState(8);
      }
      break;
    // In list states the -6 key is rewritten to KEY_NUM5 and goes through mapKey like a pressed 5.
    case -6:
      switch (this.screen.screenId)
      {
      case 8:
      case 9:
      case 12:
      case 14:
      case 17:
      case 21:
        key = Canvas.KEY_NUM5;
      }
      break;
    }

    key = this.screen.mapKey(key);
    switch (key)
    {
    case Canvas.UP:
      // Adding length - 1 instead of subtracting 1 keeps the modulo non-negative: four rows and
      // selection 0 give (0+3)%4 = 3.
      this.selectedItem = ((this.selectedItem + (this.menuItemIds.length - 1)) % this.menuItemIds.length);
      // For lists longer than six, wrapping to the last row shows the final six, and reaching the
      // top visible row while rows lie above scrolls up by one.
      if (this.menuItemIds.length > 6) {
        if (this.selectedItem == this.menuItemIds.length - 1)
        {
          this.lastVisible = this.menuItemIds.length;
          this.firstVisible = (this.lastVisible - 6);
        }
        else if ((this.firstVisible > 0) && (this.selectedItem - this.firstVisible == 0))
        {
          this.firstVisible -= 1;
          this.lastVisible = (this.firstVisible + 6);
        }

      }

      // On the sound screen the flag follows the highlight at once: row 0 stops sound and row 1
      // calls playSound(0, -1), both only when freshStart is false.
      if(this.screen.screenId==15){
        if(selectedItem==0){
            this.screen.soundEnabledFlags[0] = 0;
            if (!freshStart) 
            {
            sound.stopSound();
            }
        }
        else{
                this.screen.soundEnabledFlags[0] = 1;    
                if (!freshStart) 
                {
                sound.playSound(0, -1);
                }
            }
      }

      // On the vibration screen row 1 turns the flag on and calls vibrateIfEnabled.
      if(this.screen.screenId==16){
        if(selectedItem==0){
            this.screen.soundEnabledFlags[1] = 0;
        }
        else{
                this.screen.soundEnabledFlags[1] = 1;
                vibrateIfEnabled();
            }
      }
      break;
    case Canvas.DOWN:
      // Reaching the last visible row while rows remain below scrolls down by one, and wrapping to
      // row 0 resets the window to rows 0 to 5.
      this.selectedItem = ((this.selectedItem + 1) % this.menuItemIds.length);
      if (this.menuItemIds.length > 6) {
        if (this.selectedItem == 0)
        {
          this.firstVisible = 0;
          this.lastVisible = 6;
        }
        else if ((this.lastVisible < this.menuItemIds.length) && (this.lastVisible - this.selectedItem <= 1))
        {
          this.firstVisible += 1;
          this.lastVisible = (this.firstVisible + 6);
        }

      }

      if(this.screen.screenId==15){
        if(selectedItem==0){
            this.screen.soundEnabledFlags[0] = 0;
            if (!freshStart) 
            {
            sound.stopSound();
            }
        }
        else{
                this.screen.soundEnabledFlags[0] = 1;    
                if (!freshStart) 
                {
                sound.playSound(0, -1);
                }
            }
      }

      if(this.screen.screenId==16){
        if(selectedItem==0){
            this.screen.soundEnabledFlags[1] = 0;
        }
        else{
                this.screen.soundEnabledFlags[1] = 1;
                vibrateIfEnabled();                
            }
      }
      break;
    case Canvas.FIRE:
      switch (this.screen.screenId) {
      case 8:
        selectMainItem();
        break;
      case 9:
        selectPauseItem();
        break;
      case 12:
        selectContinueItem();
        break;
      case 14:
        selectSettingsItem();
        break;
      case 17:
        selectHelpItem();
        break;
      case 15:
        // The row index is stored directly as the flag, which matches the yesNoIds order.
        this.screen.soundEnabledFlags[0] = ((byte)this.selectedItem);
        changeState(14);
        break;
      case 16:
        this.screen.soundEnabledFlags[1] = ((byte)this.selectedItem);        
        // Only the vibration choice is written to its record store here; both yes/no screens
        // return to state 14.
        scheduleRecordTask(1, "vibration112");        
        changeState(14);
      }

    }
  }

  /**
   * Colour 4521984 marks the up arrow on the first page, the down arrow on the last page, and both
   * when pageCount is 0; 9306112 is used otherwise. Each arrow is drawn only when its argument
   * equals its drawArrow direction, 1 or 6.
   */
  public final void drawScrollArrows(Graphics g, int up, int down)
  {
    int upColor = 0;
    int downColor = 0;
    if (this.pageCount != 0)
    {
      if (this.pageIndex == 0) {
        upColor = 4521984;
        downColor = 9306112;
      }
      else if (this.pageIndex < this.pageCount) {
        upColor = 9306112;
        downColor = 9306112;
      } else {
        upColor = 9306112;
        downColor = 4521984;
      }
    } else {
      upColor = 4521984;
      downColor = 4521984;
    }
    if (up == 1) {
      // The arrows sit below the content area: contentHeight 120 gives (120/6)>>2 = 5, so y is
      // contentY + 122, and the down arrow is 5 px lower.
      drawArrow(g, GameLogic.halfWidth - 2, GameLogic.contentY + GameLogic.contentHeight + (GameLogic.contentHeight/6>>2) - 3, 1, upColor);
    }
    if (down == 6)
    
      drawArrow(g, GameLogic.halfWidth - 2, GameLogic.contentY + GameLogic.contentHeight + (GameLogic.contentHeight/6>>2) - 3 + 4 + 1, 6, downColor);
  }

  /**
   * Each case draws four lines that shrink by one pixel at both ends, a triangle 8 px by 4: 1
   * points up, 6 down, 2 left and 5 right. Other values only set the colour.
   */
  public final void drawArrow(Graphics g, int x, int y, int direction, int color)
  {
    g.setColor(color);
    switch (direction)
    {
    case 1:
      g.drawLine(x + 0, y + 3, x + 7, y + 3);
      g.drawLine(x + 1, y + 2, x + 6, y + 2);
      g.drawLine(x + 2, y + 1, x + 5, y + 1);
      g.drawLine(x + 3, y + 0, x + 4, y + 0);
      break;
    case 6:
      g.drawLine(x + 0, y + 0, x + 7, y + 0);
      g.drawLine(x + 1, y + 1, x + 6, y + 1);
      g.drawLine(x + 2, y + 2, x + 5, y + 2);
      g.drawLine(x + 3, y + 3, x + 4, y + 3);
      break;
    case 2:
      g.drawLine(x + 3, y + 0, x + 3, y + 7);
      g.drawLine(x + 2, y + 1, x + 2, y + 6);
      g.drawLine(x + 1, y + 2, x + 1, y + 5);
      g.drawLine(x + 0, y + 3, x + 0, y + 4);
      break;
    case 5:
     g.drawLine(x + 0, y + 0, x + 0, y + 7);
     g.drawLine(x + 1, y + 1, x + 1, y + 6);
     g.drawLine(x + 2, y + 2, x + 2, y + 5);
     g.drawLine(x + 3, y + 3, x + 3, y + 4);
    }
  }

  /**
   * Back leads to state 8 or 9 by freshStart; up and down move pageIndex within 0 to pageCount
   * without wrapping.
   */
  public final void onAboutKey(int key) {
    switch (key)
    {
    case -7:
      if (freshStart == false) 
      {
          changeState(8);
      }
      else
      {
          changeState(9);    
      }
      break;
    }

    key = this.screen.mapKey(key);
    switch (key)
    {
    case Canvas.UP:
      if (this.pageIndex > 0) {
        this.pageIndex -= 1;
      }
      break;
    case Canvas.DOWN:
      if (this.pageIndex < this.pageCount)
        this.pageIndex += 1;
    }
  }

  public final void drawNewGameConfirm(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);    
    this.screen.drawGlyphRun(32, GameLogic.halfWidth, GameLogic.centerY - 24, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(33, GameLogic.halfWidth, GameLogic.centerY - 12, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(34, GameLogic.halfWidth, GameLogic.centerY, 17, this.initialImages, 0, 0, g);    
    this.screen.drawGlyphRun(35, GameLogic.halfWidth, GameLogic.centerY + 12, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(36, GameLogic.halfWidth, GameLogic.centerY + 24, 17, this.initialImages, 0, 0, g);
  }

  /**
   * Only back is handled, returning to state 8, or to state 9 when freshStart is set.
   */
  public final void onHighScoresKey(int key)
  {
    switch (key)
    {
    case -7:
      if(freshStart==false){
        changeState(8);
      }else{
        changeState(9);
      }
      break;
    }
  }

  /**
   * Draws the five scores 14 px apart; after the loop i is 5, so ids 30 and 31 follow one blank
   * row lower, with 2 px more before the second.
   */
  public final void drawHighScoreTable(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);
    int i;
    for (i = 0; i < this.highScores.length; i++)
      this.screen.drawTextRun(new StringBuffer().append("").append(this.highScores[i]).toString(), GameLogic.halfWidth, GameLogic.contentY + i * 14, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(30, GameLogic.halfWidth, GameLogic.contentY + (i + 1) * 14, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(31, GameLogic.halfWidth, GameLogic.contentY + (i + 2) * 14 + 2, 17, this.initialImages, 0, 0, g);
  }

  /**
   * Text starts 10 px in from the content corner; arrows appear only when the lines span more than
   * one page.
   */
  public final void drawHelpPage1(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);
    int y = GameLogic.contentY + 3 + 4 + 3;
    int x = GameLogic.contentX + 3 + 4 + 3;
    drawTextLines(g, this.helpLines1, x, y);
    if (this.pageCount != 0)
      drawScrollArrows(g, 1, 6);
  }

  /**
   * Back returns to the pause menu; -6 clears freshStart and the saved row, reloads assets and
   * returns to the main menu with the saved stats.
   */
  public final void onQuitGameKey(int key)
  {
    switch (key)
    {
    case -7:
      changeState(9);
      break;
    case -6:
      freshStart = false;
      savedSelection = 0;
      this.screen.reloadAssets();
      // reloadAssets runs first, so the stat values held in statValues override whatever it set.
      applyStatsToGame();
      changeState(8);
      break;
    }
  }

  /**
   * Same layout as drawHelpPage1 with helpLines2, paged by the setup of state 19.
   */
  public final void drawHelpPage2(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);
    int y = GameLogic.contentY + 3 + 4 + 3;
    int x = GameLogic.contentX + 3 + 4 + 3;
    drawTextLines(g, this.helpLines2, x, y);
    if (this.pageCount != 0)
      drawScrollArrows(g, 1, 6);
  }

  /**
   * -6 goes to state 27, which stops sound; -7 returns to the main menu.
   */
  public final void onExitKey(int key)
  {
    switch (key)
    {
    case -6:
      changeState(27);
      break;
    case -7:
      changeState(8);
    }
  }

  /**
   * Same layout with helpLines3, paged by the setup of state 20.
   */
  public final void drawHelpPage3(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);
    int y = GameLogic.contentY + 3 + 4 + 3;
    int x = GameLogic.contentX + 3 + 4 + 3;
    drawTextLines(g, this.helpLines3, x, y);
    if (this.pageCount != 0)
      drawScrollArrows(g, 1, 6);
  }

  /**
   * Back sets screen.running to false; -6 opens the purchase URL only when purchase.exitEnabled is
   * set.
   */
  public final void onExitScreenKey(int key)
  {
    switch (key)
    {
    case -7:
      this.screen.running = false;
      break;
    case -6:
      if (this.purchase.exitEnabled)
        this.purchase.openUrl();
    }
  }

  /**
   * -6 resets stats with statsLoaded false, schedules deletion of stat112 on a timer thread and
   * enters state 24 with sub-state 1; -7 goes back to the continue menu.
   */
  public final void onNewGameKey(int key)
  {
    switch (key)
    {
    case -6:
      resetStats();
      scheduleRecordTask(2, "stat112");
      changeState(24);
      this.screen.setSubState(1);
      break;
    case -7:
      changeState(12);
    }
  } 

  /**
   * Page 0 adds a header of the app name, text id 20 in the font-2 images and the version; the
   * about lines are then drawn from the same x and y.
   */
  public final void drawAbout(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);

    int y = GameLogic.contentY + 3 + 4 + 3;
    int x = GameLogic.contentX + 3 + 4 + 3;

    if (this.pageIndex == 0)
    {
      this.screen.drawTextRun(this.midlet.appName, x, y, 20, this.commonImages, 0, 2, g);
      this.screen.drawGlyphRun(20, x, y + 9 + 1, 20, this.commonImages, 0, 2, g);
      // The version follows id 20 at 6 px per glyph less 10: with eight glyphs, x + 48 - 10 = x +
      // 38.
      this.screen.drawTextRun(new StringBuffer().append("").append(this.midlet.appVersion).toString(), x + this.symbolCodes[20].length * 6 - 10, y + 9 + 1, 20, this.commonImages, 0, 2, g);
    }

    drawTextLines(g, this.aboutLines, x, y);
    if (this.pageCount != 0)
      drawScrollArrows(g, 1, 6);
  }

  /**
   * Order matters: previousState is recorded and unloadScreen runs for the old state before the new
   * state is set, so cases below can read previousState. loadScreenAssets and updateSoftLabels run last.
   */
  public final void changeState(int state)
  {
    this.screen.previousState = this.screen.screenId;
    this.screen.unloadScreen(this.screen.previousState, this.screen.subState);
    this.screen.screenId = state;

    switch (state)
    {
    // States 1, 3, 4, 5 and 27 record their entry time in stateStartTime; state 5 also clears
    // freshStart.
    case 1:
      this.screen.stateStartTime = GameUtils.currentTimeMillis();
      this.screen.frameDelay = 80;
      break;
    case 3:
      this.screen.stateStartTime = GameUtils.currentTimeMillis();
      this.screen.frameDelay = 80;
      break;
    case 4:
      this.screen.stateStartTime = GameUtils.currentTimeMillis();
      this.screen.frameDelay = 80;
      break;
    case 5:
      this.screen.stateStartTime = GameUtils.currentTimeMillis();
      freshStart = false;
      this.screen.frameDelay = 80;
      break;
    case 7:
      this.screen.frameDelay = 80;
      break;
    case 8:
      this.menuState = 4;

      // purchase.menuEnabled adds the sixth main-menu row.
      if (this.purchase.menuEnabled)
        this.menuItemIds = this.fullMenuIds;
      else {
        this.menuItemIds = this.reducedMenuIds;
      }

      // setSelection restores the scroll window. cursorX is assigned, but cursorY is shifted by
      // 100, so its result depends on its value before entry.
      this.selectedItem = this.savedSelection;
      setSelection(this.selectedItem);
      this.screen.cursorPhase = -1;
      this.screen.cursorTimer = 50;
      this.screen.cursorX = -100;
      this.screen.cursorY -= 100;

      // Calls playSound(0, -1) unless screen.pendingPause is set.
      if (!this.screen.pendingPause)
      {
        this.sound.playSound(0, -1);
      }
      this.screen.frameDelay = 80;
      break;
    // Same row restore and cursor reset as state 8, but sound is left as it is.
    case 9:
      this.menuState = 5;

      this.menuItemIds = this.pauseMenuIds;
      this.selectedItem = this.savedSelection;
      setSelection(this.selectedItem);
      this.screen.cursorPhase = -1;
      this.screen.cursorTimer = 50;
      this.screen.cursorX = -100;
      this.screen.cursorY -= 100;
      this.screen.frameDelay = 80;
      break;
    // Entering 10 or 11 resets step for the load calls; 10 also stops sound and, unless skipIntro
    // is set, sets introTicks to introTicksMax.
    case 10:
      this.step = 0;
      this.sound.stopSound();
      if (this.screen.skipIntro == false)
        this.screen.introTicks = this.screen.introTicksMax;
      this.screen.frameDelay = 80;
      break;
    case 11:
      this.step = 0;
      this.screen.frameDelay = 80;
      break;
    // The continue menu always opens on row 0.
    case 12:
      this.menuState = 7;

      this.menuItemIds = this.continueMenuIds;
      setSelection(0);
      this.screen.frameDelay = 80;
      break;
    case 13:
      this.screen.frameDelay = 80;
      break;
    // settingsItems holds one entry per item: 0 for sound and 1 for vibration. Vibration is listed
    // only when the device can vibrate.
    case 14:
      this.menuState = 10;

      this.screen.settingsItems = null;
      if (this.vibrationOn)
      this.menuItemIds = this.vibrationMenuIds;
      else {
          this.menuItemIds = this.soundMenuIds;    
      }

      this.screen.settingsItems = new byte[this.menuItemIds.length];
      this.screen.settingsItems[0] = 0;

      if (this.vibrationOn) {
          this.screen.settingsItems[1] = 1;
      }

      // Only arriving from the main or pause menu saves the row, so coming back from the sound or
      // vibration screen keeps the main-menu position.
      if ((this.screen.previousState == 8) || (this.screen.previousState == 9))
        this.savedSelection = this.selectedItem;
      setSelection(0);
      this.screen.frameDelay = 80;
      break;
    case 15:
      this.menuState = 11;

      this.menuItemIds = this.yesNoIds;
      // The highlight starts at the current flag, 0 or 1, in yesNoIds order.
      setSelection(this.screen.soundEnabledFlags[0]);
      this.screen.frameDelay = 80;
      break;
    case 16:
      this.menuState = 12;

      this.menuItemIds = this.yesNoIds;
      setSelection(this.screen.soundEnabledFlags[1]);
      this.screen.frameDelay = 80;
      break;
    case 17:
      this.menuState = 15;

      this.menuItemIds = this.helpMenuIds;
      if ((this.screen.previousState == 8) || (this.screen.previousState == 9))
        this.savedSelection = this.selectedItem;
      setSelection(0);
      this.screen.frameDelay = 80;
      break;
    // States 18 to 21 set paging for their line array and start on page 0.
    case 18:
      setLineCount(this.helpLines1.length);
      this.pageIndex = 0;

      this.menuState = 16;
      this.screen.frameDelay = 80;
      break;
    case 19:
      setLineCount(this.helpLines2.length);
      this.pageIndex = 0;

      this.menuState = 17;
      this.screen.frameDelay = 80;
      break;
    case 20:
      setLineCount(this.helpLines3.length);
      this.pageIndex = 0;

      this.menuState = 18;
      this.screen.frameDelay = 80;
      break;
    case 21:
      setLineCount(this.aboutLines.length);
      this.pageIndex = 0;

      this.menuState = 21;

      if ((this.screen.previousState == 8) || (this.screen.previousState == 9))
        this.savedSelection = this.selectedItem;
      this.screen.frameDelay = 80;
      break;
    // States 22, 23 and 25 save the row unconditionally; 24 sets freshStart and clears the saved
    // row without touching frameDelay.
    case 22:
      this.menuState = 23;

      this.savedSelection = this.selectedItem;
      this.screen.frameDelay = 80;
      break;
    case 23:
      this.menuState = 27;

      this.savedSelection = this.selectedItem;
      this.screen.frameDelay = 80;
      break;
    case 24:
        freshStart = true;
        savedSelection = 0;
        break;
    case 25:
      this.menuState = 27;

      this.savedSelection = this.selectedItem;
      this.screen.frameDelay = 80;
      break;
    case 26:
      this.menuState = 27;
      this.screen.frameDelay = 80;
      break;
    case 27:
      this.sound.stopSound();
      this.screen.stateStartTime = GameUtils.currentTimeMillis();
      this.screen.frameDelay = 80;
      break;
    }
    
    // Callers such as selectMainItem call setSubState only after changeState returns, so this load
    // sees the earlier subState.
    this.screen.loadScreenAssets(this.screen.screenId, this.screen.subState);
    this.screen.updateSoftLabels(state);
   
  }

  /**
   * Static entry points that the TimerTask in scheduleRecordTask calls to reach the private
   * synchronized loadRecord and saveRecord.
   */
  public static final void loadRecordFor(UiController controller, String name) {
    controller.loadRecord(name); } 
  public static final void saveRecordFor(UiController controller, String name) { controller.saveRecord(name); }

  public final void drawTextLines(Graphics g, String[] lines, int x, int y) { 
    int first = this.pageIndex * rowsPerPage;
    int end = first + rowsPerPage >= lineCount ? lineCount : first + rowsPerPage;
    for (int i = first; i < end; i++)
      this.screen.drawTextRun(lines[i], x, y + 9 * (i % UiController.rowsPerPage), 20, this.commonImages, 0, 2, g);
  }

  /**
   * Back returns to the help list in state 17; up and down move within pages 0 to pageCount.
   */
  public final void onHelpPageKey(int key)
  {
    switch (key)
    {
    case -7:
      changeState(17);
    }

    key = this.screen.mapKey(key);
    switch (key)
    {
    case Canvas.UP:
      if (this.pageIndex > 0) {
        this.pageIndex -= 1;
      }
      break;
    case Canvas.DOWN:
      if (this.pageIndex < this.pageCount)
      {
        this.pageIndex += 1;
      }
    }
  }

  /**
   * Row 0 starts a new game when no saved stats exist and opens the continue menu otherwise; row 1
   * goes to state 14, 2 to the help list 17, 3 to 21, 4 to 22 and 5 to 23.
   */
  public final void selectMainItem() {
    switch ((this.selectedItem)) {
    case 0:
    if (!statsLoaded)
    {
        changeState(24);
        this.screen.setSubState(1);
    }
    else
    {
        changeState(12);
    }    
        break;
    case 5:
        changeState(23);
        break;
    case 3:
        changeState(21);
        break;
    case 2:
        changeState(17);
        break;
    case 4:
        changeState(22);
        break;
    case 1:
        changeState(14);
        break;
    }
  }

  /**
   * Row 0 resumes through state 11 and clears the key flags after the change; row 1 opens state
   * 14, 2 the help list and 3 state 25.
   */
  public final void selectPauseItem() {
    switch (this.selectedItem) {
    case 0:
    changeState(11);
    this.screen.keyHeld=false;
    this.screen.keyReleasedFlag=false;    
    break;
    case 3:
    changeState(25);
    break;
    case 1:
    changeState(14);
    break;
    case 2:
    changeState(17);
    break;
    }
  }

  /**
   * Row 0 enters state 24 with sub-state 1 without resetting stats; row 1 goes to state 13.
   */
  public final void selectContinueItem() {
    switch (this.selectedItem) {
    case 0:
        changeState(24);
        this.screen.setSubState(1);
        break;
    case 1:
        changeState(13);
        break;
    }
  }

  /**
   * Centres text ids 37 and 38 as two lines, the second at centerY.
   */
  public final void drawQuitGameConfirm(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);        
    this.screen.drawGlyphRun(37, GameLogic.halfWidth, GameLogic.centerY - 12 - 1, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(38, GameLogic.halfWidth, GameLogic.centerY, 17, this.initialImages, 0, 0, g);
  }

  /**
   * Same layout as drawQuitGameConfirm with text ids 28 and 29.
   */
  public final void drawExitConfirm(Graphics g)
  {
    drawFrame(g);
    drawTitleBar(g);

    
    this.screen.drawGlyphRun(28, GameLogic.halfWidth, GameLogic.centerY - 12 - 1, 17, this.initialImages, 0, 0, g);
    this.screen.drawGlyphRun(29, GameLogic.halfWidth, GameLogic.centerY, 17, this.initialImages, 0, 0, g);
  }

  /**
   * Draws font-2 texts 55 and 56 from commonImages, 18 px above and 9 px below splash image 0 as
   * drawTitleLogo centres it.
   */
  public final void drawFooter(Graphics g)
  {
    this.screen.drawGlyphRun(55, GameLogic.halfWidth, GameLogic.centerY - (this.screen.splashImages[0].getHeight() >> 1) - 18, 17, this.commonImages, 0, 2, g);
    this.screen.drawGlyphRun(56, GameLogic.halfWidth, GameLogic.centerY + (this.screen.splashImages[0].getHeight() >> 1) + 9, 17, this.commonImages, 0, 2, g);
  }

  public final void selectSettingsItem() {
    // Switches on the settingsItems value rather than the index, so the single-item list without
    // vibration still opens the sound screen.
    switch (this.screen.settingsItems[selectedItem]) {
        case 0:
            changeState(15);
            break;
        case 1:
            changeState(16);
            break;
    }
  }

  /**
   * Rows 0 to 2 open states 18 to 20, which page helpLines1 to helpLines3.
   */
  public final void selectHelpItem() {
    switch (selectedItem) {
        case 0:
            changeState(18);
            break;
        case 1:
            changeState(19);
            break;
        case 2:
            changeState(20);
            break;
    }
  }

}
