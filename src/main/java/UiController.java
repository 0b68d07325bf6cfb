import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Drives language selection, staged resource loading, the menu screens and persistence of stats,
 * high scores and the vibration flag in the record stores "stat112", "highscore112" and
 * "vibration112".
 */
public final class UiController implements Palettes, Tables
{
  public Midlet midlet;
  private GameScreen screen;
  private SoundManager sequencer;
  private PurchaseHandler progress;
  private String[] texts;
  private short[][] symbolCodes;
  private short[][] latinCodes;
  private short[][] accentCodes;
  public int step;
  public Image[] commonImages;
  public Image[] initialImages;
  public Image[] ingameImages;
  public static final String[] languageCodes = {"en", "fr", "it", "de", "es"};
  public static final String[] localeCodes = {"en-GB", "fr-FR", "it-IT", "de-DE", "es-ES"};
  public final String[] languageNames = {"English", "Français", "Italiano", "Deutsch", "Español"};
  public final String[] selectLabels = {"SELECT", "SÉLECT.", "SELEZIONA", "WÄHLEN", "SELEC."};
  public int languageCursor = 0;
  public boolean languageChosen = false;
  public boolean[] languageAvailable;
  /**
   * Filled in ascending order by probeLanguages; slots past availableCount stay -1.
   */
  public int[] availableLangIdx = {-1, -1, -1, -1, -1};
  public int availableCount = 0;
  public int chosenLang = 0;
  public String[] visibleLangNames;
  public int[] visibleLangIdx;
  public int visibleCount = 0;
  public String[] statLines;
  public String[] highscoreLines;
  public String[] vibrationLines;
  public int screenWidth;
  public int pageCount;
  public int pageIndex;
  public static int rowsPerPage;
  public String[] menuTitles;
  public boolean vibrationOn;
  public RecordStore store;
  public int[] statValues;
  public boolean statsLoaded;
  public int[] highScores;
  public int[] vibrationValue;
  public int selectedItem;
  public int savedSelection;
  public int menuState;
  public short[] menuItemIds;
  public int firstVisible;
  public int lastVisible;
  public boolean freshStart = false;
  /**
   * Differs from reducedMenuIds only by the sixth entry, so selectMainItem's index 5 is reachable
   * only when the full list is shown.
   */
  private final short[] fullMenuIds = {7, 10, 15, 21, 23, 24};
  private final short[] reducedMenuIds = {7, 10, 15, 21, 23};
  private final short[] pairIds = {8, 9};
  private final short[] settingsIds = {6, 10, 15, 26};
  private final short[] vibrationMenuIds = {11, 12};
  private final short[] soundMenuIds = {11};
  /**
   * Index 0 is the "off" choice: states 15 and 16 store the selected index directly as the flag,
   * so 0 clears it and 1 sets it.
   */
  public final short[] yesNoIds = {14, 13};
  public final short[] threeIds = {16, 17, 18};

  /**
   * Array sizes fix how many values each record stores: 6 stats, 5 high scores and 1 vibration
   * value.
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
   * shared references, so text and glyph codes written here land in GameScreen2's arrays.
   */
  public final void clear() {
    this.screen = midlet.gameScreen;
    this.sequencer = midlet.sound;
    this.progress = midlet.purchase;
    this.texts = ((GameScreen2)midlet.gameScreen).levelNames;
    this.symbolCodes = ((GameScreen2)midlet.gameScreen).levelMapC;
    this.latinCodes = ((GameScreen2)midlet.gameScreen).glyphTableA;
    this.accentCodes = ((GameScreen2)midlet.gameScreen).levelMapB;
    this.commonImages = ((GameScreen2)midlet.gameScreen).splashImages;
    this.initialImages = ((GameScreen2)midlet.gameScreen).fontImages;
    this.ingameImages = ((GameScreen2)midlet.gameScreen).gfxImages;
  }  

  public final void initLanguage()
  {
    // Gets the single listed locale before probing so that languageAvailable is set up first.
    int i = findSingleLanguage();
    // Must run before the lookup below, because availableLangIdx is only filled by the probe.
    probeLanguages();
    // -1 means zero or several candidates, so the player has to pick from the menu.
    if (i == -1) {
      this.languageChosen = true;
    }
    else
    {
      this.chosenLang = i;
      String str = this.languageCodes[i];
      loadLanguageText(str);
    }
  }

  /**
   * Returns a localeCodes index only when exactly one locale in the "HO-LangList" app property
   * matches. A missing property, or no match, marks every language available. Matching uses
   * substring search, so a list such as "en-GB,de-DE" yields two hits and -1.
   */
  public final int findSingleLanguage()
  {
    int length = this.localeCodes.length;
    this.languageAvailable = new boolean[length];
    int i = 0;
    int j = -1;
    String localList = ((MIDlet)this.midlet).getAppProperty("HO-LangList");
    if (localList != null)
      for (int k = 0; k < length; k++) {
        if (localList.indexOf(this.localeCodes[k]) >= 0) {
          this.languageAvailable[k] = true;
          j = k;
          i++;
        }
      }
    if (i == 1) {
      return j;
    }
    if (i == 0)
      for (int k = 0; k < length; k++) {
        this.languageAvailable[k] = true;
      }
    return -1;
  }

  /**
   * A language counts as present only if its resource opens and yields one byte. A missing
   * resource gives a null stream, and the resulting exception just skips that language.
   */
  public final void probeLanguages()
  {
    for (int i = 0; i < 5; i++)
      try {
        InputStream localStream = getClass().getResourceAsStream(new StringBuffer().append("/lang.").append(UiController.languageCodes[i]).toString());
        localStream.read();
        localStream.close();
        this.availableLangIdx[this.availableCount] = i;
        this.availableCount += 1;
      }
      catch (Exception localException) {
      }
  }

  public final void loadLanguageText(String paramString)
  {
    try
    {
      InputStream localStream = getClass().getResourceAsStream(new StringBuffer().append("/lang.").append(paramString).toString());	
      DataInputStream localDataInputStream = new DataInputStream(localStream);
      // The file must hold at least 146 readUTF entries (2-byte length prefix each). If it fails
      // partway, entries already assigned keep the new language and the rest keep their old
      // values.
      for (int i = 0; i < 146; i++)
        assignText(i, localDataInputStream.readUTF());
      localDataInputStream.close();
      System.gc();
    }
    catch (Exception localException)
    {
      System.out.println(new StringBuffer().append("ERROR IN getLanguageText() :( ").append(localException).toString());
    }
  }

  /**
   * The index decides the storage: raw string in texts, glyph codes from charTable (mode 0) or
   * from charCodeTable (mode 2), or several of these. Indices 47 and 68 and above fall to default
   * and are stored raw.
   */
  public final void assignText(int paramInt, String paramString)
  {
    switch (paramInt)
    {
    case 0:
      this.texts[paramInt] = paramString;
      break;
    case 1:
    case 2:
    case 3:
      loadTextCodes(paramInt, paramString, 0);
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
      loadTextCodes(paramInt, paramString, 0);
      break;
    case 20:
      loadTextCodes(paramInt, paramString, 2);
      break;
    case 22:
      this.texts[paramInt] = paramString;
      break;
    case 24:
      this.texts[paramInt] = paramString;
      loadTextCodes(paramInt, paramString, 0);
      break;
    case 26:
    case 27:
      loadTextCodes(paramInt, paramString, 0);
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
      loadTextCodes(paramInt, paramString, 0);
      break;
    case 42:
      this.texts[paramInt] = paramString;
      loadTextCodes(paramInt, paramString, 0);
      loadTextCodes(paramInt, paramString, 2);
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
      loadTextCodes(paramInt, paramString, 0);
      break;
    case 55:
    case 56:
      loadTextCodes(paramInt, paramString, 2);
      break;
    case 57:
    case 58:
    case 59:
      this.texts[paramInt] = paramString;
      break;
    case 60:
    case 61:
    case 62:
    case 63:
    case 64:
    case 65:
    case 66:
    case 67:
      loadTextCodes(paramInt, paramString, 0);
      break;
    default:
      this.texts[paramInt] = paramString;
    }
  }

  /**
   * Replaces the code array for this index with one entry per character. A character missing from
   * the table keeps code 0, the default of a new short array. The search is linear over the table
   * for every character.
   */
  public final void loadTextCodes(int paramInt1, String paramString, int paramInt2) {
    char[] paramString1 = paramString.toCharArray();
    int i = paramString1.length;
    int j = 0;
    if (paramInt2 == 0) {
      j = Tables.charTable.length;
      this.latinCodes[paramInt1] = new short[i];
    }
    else if (paramInt2 == 1) {
      j = Tables.charTable.length;
      this.accentCodes[paramInt1] = new short[i];
    }
    else {
      j = Tables.charCodeTable.length;
      this.symbolCodes[paramInt1] = new short[i];
    }

    for (int k = 0; k < i; k++)
      for (short s = 0; s < j; s++)
        if (paramInt2 == 0) {
          if (paramString1[k] == Tables.charTable[s]) {
            this.latinCodes[paramInt1][k] = s;
            break;
          }
        }
        else if (paramInt2 == 1) {
          if (paramString1[k] == Tables.charTable[s]) {
            this.accentCodes[paramInt1][k] = s;
            break;
          }
        }
        else if (paramString1[k] == Tables.charCodeTable[s]) {
          this.symbolCodes[paramInt1][k] = s;
          break;
        }
  }  

  /**
   * Key -6 commits the highlighted language and then still falls through to the cursor handling
   * below. The cursor indexes visibleLangIdx, whose values are localeCodes indices.
   */
  public final void onKey(int key)
  {           
      if (key == -6)
      {
        loadLanguageText(this.languageCodes[this.visibleLangIdx[this.languageCursor]]);
        this.chosenLang = this.visibleLangIdx[this.languageCursor];
        this.changeState(5);
      }
      key = ((GameScreen2)screen).mapKey(key);
      switch (key)
      {
      // Up and down wrap: with 3 entries, up from 0 goes to 2 and down from 2 goes to 0.
      case 1:
      case 56:
        if (this.languageCursor == 0)
          this.languageCursor = (this.visibleCount - 1);
        else
          this.languageCursor -= 1;
        break;
      case 6:
      case 50:
        if (this.languageCursor == this.visibleCount - 1)
          this.languageCursor = 0;
        else
          this.languageCursor += 1;
      }
  }

  /**
   * The visible lists are rebuilt from languageAvailable on every draw. visibleLangNames is
   * dropped again at the end, while visibleLangIdx stays for onKey.
   */
  public final void drawLanguageMenu(Graphics paramGraphics)
  {
    this.visibleCount = 0;
    for (int i=0; i<this.languageAvailable.length; i++) 
        if (this.languageAvailable[i]) {
            this.visibleCount += 1;
        }        
    this.visibleLangNames = new String[this.visibleCount];
    this.visibleLangIdx = new int[this.visibleCount];
    int j = 0;
    for (int k = 0; k < this.languageAvailable.length; k++) 
        if (this.languageAvailable[k])
        {
        this.visibleLangNames[j] = this.languageNames[k];
        this.visibleLangIdx[j] = k;
        j += 1;
        }
  
    this.screen.fillBackground(paramGraphics, 0);
    // Vertically centres a block of rows, each bigFontHeight + 2 high, above screenBottom.
    int l = (GameScreen2.screenBottom - (GameScreen2.bigFontHeight + 2) * this.availableCount) >> 1;
    for (int m = 0; m < this.visibleCount; m++)
    {
      if (m == this.languageCursor)
      {
        paramGraphics.setColor(9306112);
        // The highlight width comes from the first visible name at 10 px per character: "English"
        // gives 70 px, centred by subtracting 35.
        int n = this.visibleLangNames[0].length() * 2 * 5 / 2;
        paramGraphics.drawRect(GameScreen2.halfWidth - n, l + m * GameScreen2.bigFontHeight + 2, this.visibleLangNames[0].length() * 2 * 5, 12);
      }
      this.screen.drawTextRun(this.visibleLangNames[m], GameScreen2.halfWidth, l + m * GameScreen2.bigFontHeight + 2, 17, this.initialImages, 0, 0, paramGraphics);
    }
    this.visibleLangNames = null;
    // Anchor 36 is BOTTOM|LEFT and 17 is HCENTER|TOP. The label uses the language under the
    // cursor.
    this.screen.drawTextRun(this.selectLabels[this.visibleLangIdx[this.languageCursor]], 4, GameScreen2.screenBottom, 36, this.initialImages, 0, 0, paramGraphics);
  }

  public final void drawTitleLogo(Graphics paramGraphics, int paramInt1, int paramInt2)
  {
    this.screen.fillBackground(paramGraphics, paramInt1);

    // With a null logo image only the background is filled.
    if (((GameScreen2)this.screen).commonImages[paramInt2] != null)
    {
      paramGraphics.drawImage(((GameScreen2)this.screen).commonImages[paramInt2], GameScreen2.halfWidth, GameScreen2.centerY - (((GameScreen2)this.screen).commonImages[paramInt2].getHeight() >> 1), 17);
    }
  }

  public final void drawLoadingScreen(Graphics paramGraphics)
  {
    if (((GameScreen2)this.screen).previousState == 1) { drawTitleLogo(paramGraphics, 0, 0);
    }
    else if (((GameScreen2)this.screen).previousState == 5)
    {
      paramGraphics.setColor(10395294);
      paramGraphics.setFont(GameScreen2.boldSmallFont);     
      // Language text may not be loaded yet at this point, so a literal fallback is used.
      if (this.texts[42] == null) {
        this.screen.drawString("LOADING...", 1, GameScreen2.screenBottom, 36, paramGraphics);
      }
      else
      {
          this.screen.drawStringById(42, 1, GameScreen2.screenBottom, 36, paramGraphics);
      }
    }
    else if ((((GameScreen2)this.screen).screenId == 10) || (((GameScreen2)this.screen).screenId == 11))
    {
      this.screen.fillBackground(paramGraphics, 0);      
      int k = 0;
      int m = 0;     
      int n = 0;     
      int i1 = 0;
      // n is the total step count of the loading run: 4 for loadInitialStep, 43 for
      // loadIngameStep.
      if (((GameScreen2)this.screen).previousState == 10)
        n = 4;
      else {
        n = 43;
      }
      // Short runs grow by 45 degrees per step until m reaches 360; long runs snap m down to a
      // multiple of 45. Example: n 43 and step 21 give 21*360/42 = 180, which stays 180. Step 43
      // gives 368, which snaps to 360.
      m = this.step * 360 / (n - 1);
      if (n < 8)
      {
        if (m >= 360)
          i1 = 360;
        else
          i1 = this.step * 45;
      }
      else {
        k = m / 45;
        m = k * 45;
        i1 = m;
      }

      if (i1 > 360) {
        i1 = 360;
      }
      int i2 = ((GameScreen2)this.screen).commonImages[3].getWidth() - 10;
      paramGraphics.setColor(6291456);
      paramGraphics.setFont(GameScreen2.boldSmallFont);
      this.screen.drawStringById(42, GameScreen2.halfWidth, GameScreen2.centerY + (i2 >> 1) + 10, 17, paramGraphics);
      paramGraphics.setColor(6291456);
      // Starts at 90 degrees (12 o'clock), and a negative sweep runs clockwise. The arc is 5 px
      // larger than the image width minus 10 on each side, and the image is drawn after it so it
      // sits on top.
      paramGraphics.fillArc(GameScreen2.halfWidth - (i2 >> 1) - 5, GameScreen2.centerY - (i2 >> 1) - 5, i2 + 10, i2 + 10, 90, -i1);

      paramGraphics.drawImage(((GameScreen2)this.screen).commonImages[3], GameScreen2.halfWidth, GameScreen2.centerY - (((GameScreen2)this.screen).commonImages[3].getHeight() >> 1), 17);
    }
  }

  /**
   * Does one chunk per call, and the caller repeats until true. Step goes 0→3 (common_T), 3→4
   * (initial_T), 4→5 (initial_P_0, returning true at once), 5→7 (initial_P_1), 7→8 (sound 0), then
   * 8..13 run onStateEvent 0..5, ending at 14. The second branch tests the same bound as the
   * first.
   */
  public final boolean loadStep()
  {
    if (this.step < 3)
    {
      loadPngImages("common_T.oct", this.commonImages, 0, 0, 1);
      this.step += 2;
    }
    else if (this.step < 3)
    {
      loadPngImages("common_P.oct", this.commonImages, 3, 0, 0);
      this.step -= 1;
    }
    else if (this.step < 4)
    {
      loadPngImages("initial_T.oct", this.initialImages, 0, 0, 1);
      this.step += 0;
    }
    else if (this.step < 7)
    {
      if (this.step < 5)
      {
        loadPngImages("initial_P_0.oct", this.initialImages, 1, 0, 1);
        this.step += 0;
        this.step += 1;
        return true;
      }

      if (this.step < 7)
      {
        loadPngImages("initial_P_1.oct", this.initialImages, 2, 0, 2);
        this.step += 1;
      }
    }
    else if (this.step < 8)
    {
      this.sequencer.loadSound(this.step - 7);
    }
    else if (this.step < 14)
    {
      onStateEvent(this.step - 8);
    }
    else {
      return true;
    }
    this.step += 1;
    return false;
  }

  /**
   * Step goes 0→1 (initial_T), 1→2 (nothing loaded), 2→4 (initial_P_1), then returns true.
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
   * Loads everything in one call and jumps step straight to 43, the n used by drawLoadingScreen,
   * so the arc shows full.
   */
  public final boolean loadIngameStep()
  {
    if (this.step < 43)
    {
      loadPngImages("ingame_P_0.oct", this.ingameImages, 0, 0, 1);
      // The level pack is numbered from 1: levelIndex 0 reads "ingame_P_1.oct" into slot spawnRow.
      loadPngImages(new StringBuffer().append("ingame_P_").append(((GameScreen2)this.screen).levelIndex + 1).append(".oct").toString(), this.ingameImages, ((GameScreen2)this.screen).spawnRow, 0, 1);
      this.step += 42;
      this.step += 1;
      return false;
    }

    return true;
  }  

  // Each entry in the pack starts with a 5-digit size whose bytes are stored shifted down by '0'.
  public final void loadPngImages(String paramInt1, Image[] paramImages, int paramInt2, int paramInt3, int paramInt4) {
    // Skips paramInt3 entries, then decodes paramInt4 entries into consecutive slots starting at
    // paramInt2. A missing resource returns silently and leaves the slots unchanged.
    InputStream localStream = null;
    int i = 0;
    byte[] tempByte = null;
    byte[] tmpBuf = new byte[5];
    try    {
      localStream = getClass().getResourceAsStream(new StringBuffer().append("/").append(paramInt1).toString());
      if (localStream == null) return;
      if (paramInt3 != 0) for (int j = 0; j < paramInt3; j++)
        {
          new DataInputStream(localStream).readFully(tmpBuf);
          // Header bytes 0,1,2,3,4 become "01234", giving a length of 1234.
          for (int k = 0; k < tmpBuf.length; k++) tmpBuf[k] = (byte)(tmpBuf[k] + 48);
          i = Integer.parseInt(new String(tmpBuf));
          localStream.skip(i);
          while (((GameScreen2)this.screen).paused == true) ((GameScreen2)this.screen).pauseFor(500L); 
        }
      // While paused, the loader sleeps 500 ms between entries. A failure part way keeps the
      // images already created and logs the error.
      while (paramInt4 > 0)
      {
        new DataInputStream(localStream).readFully(tmpBuf);
        for (int l = 0; l < tmpBuf.length; l++) tmpBuf[l] = (byte)(tmpBuf[l] + 48);
        tempByte = new byte[i = Integer.parseInt(new String(tmpBuf))];
        new DataInputStream(localStream).readFully(tempByte);
        paramImages[paramInt2] = Image.createImage(tempByte, 0, i);
        while (((GameScreen2)this.screen).paused == true) ((GameScreen2)this.screen).pauseFor(500L);
        paramInt4--;
        paramInt2++;
      }
      localStream.close();
    }
    catch (Exception paramString)
    {
      System.out.println(new StringBuffer().append("ERROR IN loadCompressedImagePNG :( ").append(paramString).toString());
    }
  }  

  /**
   * Same pack format and pausing as loadPngImages. Each entry is passed to
   * GameUtils.createRecoloredImage together with the two palettes.
   */
  public final void loadPaletteImages(String paramInt1, Image[] paramImages, int paramInt2, int paramInt3, int paramInt4, int[] pal1, int[] pal2)
  {
    InputStream localStream = null;
    int i = 0;
    byte[] tempByte = null;
    byte[] tmpBuf = new byte[5];
       
    try    {
      localStream = getClass().getResourceAsStream(new StringBuffer().append("/").append(paramInt1).toString());
      if (localStream == null) return;
      if (paramInt3 != 0) for (int j = 0; j < paramInt3; j++)
        {
          new DataInputStream(localStream).readFully(tmpBuf);
          for (int k = 0; k < tmpBuf.length; k++) tmpBuf[k] = (byte)(tmpBuf[k] + 48);
          i = Integer.parseInt(new String(tmpBuf));
          localStream.skip(i);
          while (((GameScreen2)this.screen).paused == true) ((GameScreen2)this.screen).pauseFor(500L); 
        }
      while (paramInt4 > 0)
      {
        new DataInputStream(localStream).readFully(tmpBuf);
        for (int l = 0; l < tmpBuf.length; l++) tmpBuf[l] = (byte)(tmpBuf[l] + 48);
        tempByte = new byte[i = Integer.parseInt(new String(tmpBuf))];
        new DataInputStream(localStream).readFully(tempByte);
        paramImages[paramInt2] = GameUtils.createRecoloredImage(tempByte, i, pal1, pal2);
        while (((GameScreen2)this.screen).paused == true) ((GameScreen2)this.screen).pauseFor(500L);
        paramInt4--;
        paramInt2++;
      }
      localStream.close();
    }
    catch (Exception paramString)
    {
      System.out.println(new StringBuffer().append("ERROR IN loadColorPaletteImages :( ").append(paramString).toString());
    }

  }

  /**
   * Called with step - 8 during loadStep, so it receives 0..5; 1 and 2 do nothing.
   */
  public final void onStateEvent(int paramInt)
  {
    switch (paramInt)
    {
    // The three loads run on separate Timer threads, so they have no guaranteed order relative to
    // each other or to the loading loop.
    case 0:
      scheduleRecordTask(0, "stat112");
      scheduleRecordTask(0, "highscore112");
      scheduleRecordTask(0, "vibration112");
      break;
    // Language lookups through availableLangIdx are only valid before this point. loadStatTexts
    // must run once per language load, because it nulls the texts it consumes.
    case 3:
      this.availableLangIdx = null;
      loadStatTexts();
      loadMenuItems();     
      break;
    case 4:
      // vibrate(0) stops any vibration and returns false when the device cannot vibrate, which
      // makes this a capability probe.
      vibrate2();
      break;
    case 5:
      if ((this.progress.menuEnabled) || (this.progress.exitEnabled))
      {
        this.progress.getLabel();
        this.progress.url = this.progress.getUrl();
      }
      break;
    }
  }

  // op 0 loads, 1 saves, 2 deletes the named record store.
  public final void scheduleRecordTask(final int paramInt, final String paramString)
  {
    // Each call starts its own Timer thread, runs the task once after 50 ms and ends the thread.
    // Ops: 0 loads, 1 saves, 2 deletes the store.
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      private final int op = paramInt;
      private final String key = paramString;

      public final void run() {
        timer.cancel();
        if (this.op == 0) UiController.loadRecordFor(UiController.this, key);
        else if (this.op == 1) UiController.saveRecordFor(UiController.this, key); else if (this.op == 2) UiController.this.deleteRecord(key);
      }
    }
    , 50L);
  }

  public final void loadStatTexts()
  {
    this.statLines = wrapText(GameScreen2.smallFont, this.texts[57], GameScreen2.textWidth);
    // The source strings are released once wrapped; wrapping them again would pass null.
    this.texts[57] = null;
    this.highscoreLines = wrapText(GameScreen2.smallFont, this.texts[58], GameScreen2.textWidth);
    this.texts[58] = null;
    this.vibrationLines = wrapText(GameScreen2.smallFont, this.texts[59], GameScreen2.textWidth);
    this.texts[59] = null;
  }

  /**
   * The argument is a line count: it is stored in screenWidth, which drawTextLines uses as the
   * total row count.
   */
  public final void setScreenSize(int paramInt)
  {
    this.screenWidth = paramInt;
    // The 9 px row height matches drawTextLines. contentHeight must be at least 25, or rowsPerPage
    // becomes 0 and the next division throws.
    this.rowsPerPage = (GameScreen2.contentHeight - 16) / 9;
    // This is the last zero-based page index. With 12 rows per page, 30 lines give 2 (pages 0..2);
    // 0 lines give (-1)/12 = 0.
    this.pageCount = ((this.screenWidth - 1) / this.rowsPerPage);
  }

  public final void loadMenuItems()
  {
   this.menuTitles = wrapText(GameScreen2.smallFont, this.texts[22], GameScreen2.textWidth);
   this.texts[22] = null;
  }

  // Splits text into lines fitting the width; '|' forces a break, '~' marks an extra break point.
  public final String[] wrapText(Font paramFont, String paramString, int paramInt)
  {
    // A null string throws. An empty string yields a single empty line.
    int i = paramString.length();
    // Initial capacity is three slots per full width of text, at least 10; 400 px at width 100
    // gives 12.
    int j = paramFont.stringWidth(paramString) / paramInt * 3;
    if (j < 10) {
      j = 10;
    }
    String[] lines = new String[j];

    boolean bool = false;
    int k = 0;

    int m = 0;
    int n = 0;
    int i1 = 0;
    // i2 always holds the next '|' position, or the text length when there is none.
    int i2 = paramString.indexOf('|');
    if (-1 == i2) {
      i2 = i;
    }
    // n is the current break candidate and i1 the one after it. A line is emitted when the text up
    // to i1 would overflow, or when a forced break is reached.
    do
    { 
      int i3 = paramString.indexOf("~",n + 1);
      n = paramString.indexOf(' ',n + 1);        
      if (-1 == n) {
        n = i;
      }
      if ((i3 != -1) && (i3 < n)) {
        n = i3;
      }

      if (-1 != n)
      {
        i3 = paramString.indexOf("~", n + 1);
        i1 = paramString.indexOf(' ', n + 1);
        if (-1 == i1) {
          i1 = i;
        }
        if ((i3 != -1) && (i3 < i1))
            i1 = i3;

        if (i2 != i)
        {
          i3 = paramString.indexOf('|', n + 1);
          if (i3 < i1)
            i1 = i3;
        }
      } 
      // Because i2 rests at the text length once no '|' is left, reaching the end of text also
      // counts as a forced break, which emits the last line.
      if (i2 <= n)
      {
        bool = true;
        n = i2;
        i2 = paramString.indexOf('|', i2 + 1);
        if (-1 == i2)
          i2 = i;
      }
      // bool is reset after use so that a forced break affects only one line.
      if (bool || (paramInt < paramFont.substringWidth(paramString, m, i1 - m)))
      {
        bool = false;        
        // The segment up to n itself is too wide, so it is cut character by character until it
        // fits in width - 10. The later n-- and n++ make the next line start at the first
        // character cut off.
        if (paramInt < paramFont.substringWidth(paramString, m, n - m))
        {
          do  
          {
            n--; 
          }
          while (paramInt-10 < paramFont.substringWidth(paramString, m, n - m)); 

            lines[k] = paramString.substring(m, n);
            n--;
        }
        else
        {
            // Only the first '~' in the line is removed, and only in this branch.
            lines[k] = paramString.substring(m, n);
            int tempLen = lines[k].indexOf('~');
            if(tempLen!=-1)
                lines[k] = new StringBuffer().append(lines[k].substring(0, tempLen)).append(lines[k].substring(tempLen + 1)).toString();
        }       
        k++;
        // Grows by doubling, 10 → 20 → 40, keeping the k lines already written.
        if (k >= j) {
          String[] arrayOfString2 = new String[j];
          System.arraycopy(lines, 0, arrayOfString2, 0, j);

          j *= 2;
          lines = new String[j];
          System.arraycopy(arrayOfString2, 0, lines, 0, arrayOfString2.length);        
        }
        // Skips the space or '|' at the break so it starts neither line.
        n++;
        m = n;
      } 
    }
    while (n < i);

    String[] arrayOfString1 = new String[k];
    System.arraycopy(lines, 0, arrayOfString1, 0, k);

    return arrayOfString1;
  }

  public final void vibrate2()
  {
    try
    {
      // A vibration is only ever attempted when this probe has succeeded.
      if (Display.getDisplay(this.midlet).vibrate(0))
        this.vibrationOn = true;
    }
    catch (IllegalStateException localIllegalStateException) {
      System.out.println(new StringBuffer().append("Vibration Exception : ").append(localIllegalStateException).toString());
    }
  }

  public final void vibrateIfEnabled()
  {
    if ((this.vibrationOn) && (((GameScreen2)this.screen).soundEnabledFlags[1] == 1))
    {
      // Vibrates for 320 ms, and only when the device can vibrate and the vibration flag is 1.
      Display.getDisplay(this.midlet).vibrate(320);
    }
  }

  /**
   * Field order (level, stars, score, lives, bonus, time) must match applyStatsToGame,
   * captureStats and the stored record. statsLoaded false means no saved game exists.
   */
  public final void resetStats()
  {
    int i = 0;
    this.statValues[(i++)] = ((GameScreen2)this.screen).levelIndex = 0;
    this.statValues[(i++)] = ((GameScreen2)this.screen).enemyLevel = 0;
    this.statValues[(i++)] = ((GameScreen2)this.screen).statScore = 0;
    this.statValues[(i++)] = ((GameScreen2)this.screen).lives = 5;
    this.statValues[(i++)] = ((GameScreen2)this.screen).fireCooldown = 10;
    this.statValues[(i++)] = ((GameScreen2)this.screen).ammo = 20;
    this.statsLoaded = false;
  }

  /**
   * Every value except the score is cast to byte, so values above 127 wrap: 200 becomes -56.
   */
  public final void applyStatsToGame()
  {
    int i = 0;
    ((GameScreen2)this.screen).levelIndex = (byte)this.statValues[(i++)];
    ((GameScreen2)this.screen).enemyLevel = (byte)this.statValues[(i++)];
    ((GameScreen2)this.screen).statScore = this.statValues[(i++)];
    ((GameScreen2)this.screen).lives = (byte)this.statValues[(i++)];
    ((GameScreen2)this.screen).fireCooldown = (byte)this.statValues[(i++)];
    ((GameScreen2)this.screen).ammo = (byte)this.statValues[(i++)];
  }

  public final void captureStats()
  {
    int i = 0;
    this.statValues[(i++)] = ((GameScreen2)this.screen).levelIndex;
    this.statValues[(i++)] = ((GameScreen2)this.screen).enemyLevel;
    this.statValues[(i++)] = ((GameScreen2)this.screen).statScore;
    this.statValues[(i++)] = ((GameScreen2)this.screen).lives;
    this.statValues[(i++)] = ((GameScreen2)this.screen).fireCooldown;
    this.statValues[(i++)] = ((GameScreen2)this.screen).ammo;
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
   * Inserts before the first strictly lower score, so a tie ranks below the existing entry. A
   * score not above all five is ignored. Example: 3500 into 5000..1000 gives
   * 5000,4000,3500,3000,2000.
   */
  public final void insertHighScore() {
    int i = 0;

    for (i = 0; i < this.highScores.length; i++) {
      if (((GameScreen2)this.screen).statScore > this.highScores[i]) {
        break;
      }
    }
    if (i == this.highScores.length) return;
    for (int j = this.highScores.length - 1; j > i; j--)
      this.highScores[j] = this.highScores[(j - 1)];
    this.highScores[i] = ((GameScreen2)this.screen).statScore;
  }

  /**
   * Default for a missing vibration record: flag on in both the game and the stored copy.
   */
  public final void resetVibration()
  {
    int[] offset = this.vibrationValue;
    ((GameScreen2)this.screen).soundEnabledFlags[1] = 1;
    offset[0] = 1;
  }

  /**
   * Copies the stored value into the game flag; it runs after a vibration record is read.
   */
  public final void saveVibration() {
    int[] offset = this.vibrationValue;
    int j = 0;
    ((GameScreen2)this.screen).soundEnabledFlags[1] = (byte)offset[(j++)];
  }

  /**
   * Copies the game flag into the array that gets serialized; it runs before a vibration save.
   */
  public final void loadVibration() {
    int[] offset = this.vibrationValue;
    int j = 0;
    offset[(j++)] = ((GameScreen2)this.screen).soundEnabledFlags[1];
  }

  /**
   * Any name other than the stat and high score stores is treated as the vibration store.
   */
  private synchronized void loadRecord(String paramString) {
    try {
      this.store = RecordStore.openRecordStore(paramString, true);
      // An empty store gets defaults in memory only; nothing is written back.
      if (this.store.getNumRecords() == 0) {
        if (paramString.equals("stat112"))
          resetStats();
        else if (paramString.equals("highscore112"))
          resetHighScores();
        else {
          resetVibration();
        }

        this.store.closeRecordStore();
      } else {
        if (paramString.equals("stat112"))
          this.statsLoaded = true;
        byte[] arrayOfByte = null;
        // Record id 1 is the first record added to a fresh store, and saveRecord always recreates
        // the store so that this id holds.
        arrayOfByte = this.store.getRecord(1);
        if (paramString.equals("stat112"))
          deserializeInts(arrayOfByte, this.statValues);
        else if (paramString.equals("highscore112"))
          deserializeInts(arrayOfByte, this.highScores);
        else
          deserializeInts(arrayOfByte, this.vibrationValue);
        this.store.closeRecordStore();
      }

      // Applies stats and the vibration flag to the game on both paths, loaded or defaulted.
      if (paramString.equals("stat112"))
        applyStatsToGame();
      else if (paramString.equals("vibration112"))
        saveVibration();
    }
    catch (RecordStoreFullException localRecordStoreFullException)
    {
      localRecordStoreFullException.printStackTrace();
    }
    catch (RecordStoreNotFoundException localRecordStoreNotFoundException)
    {
      localRecordStoreNotFoundException.printStackTrace();
    }
    catch (RecordStoreException localRecordStoreException)
    {
      localRecordStoreException.printStackTrace();
    }
  }

  /**
   * Takes the current values first; for high scores this also inserts the current score.
   */
  private synchronized void saveRecord(String paramString)
  {
    if (paramString.equals("stat112"))
      captureStats();
    else if (paramString.equals("highscore112"))
      insertHighScore();
    else {
      loadVibration();
    }
    // Opening with create=true first guarantees the store exists, so the delete cannot fail with
    // not-found. Delete then re-add keeps exactly one record, with id 1.
    try {
      this.store = RecordStore.openRecordStore(paramString, true);
      this.store.closeRecordStore();      
      RecordStore.deleteRecordStore(paramString);

      byte[] arrayOfByte = null;

      if (paramString.equals("stat112"))
        arrayOfByte = serializeInts(this.statValues);
      else if (paramString.equals("highscore112"))
        arrayOfByte = serializeInts(this.highScores);
      else {
        arrayOfByte = serializeInts(this.vibrationValue);
      }
      this.store = RecordStore.openRecordStore(paramString, true);

      this.store.addRecord(arrayOfByte, 0, arrayOfByte.length);

      this.store.closeRecordStore();
    }
    catch (RecordStoreFullException localRecordStoreFullException)
    {
      localRecordStoreFullException.printStackTrace();
    }
    catch (RecordStoreNotFoundException localRecordStoreNotFoundException)
    {
      localRecordStoreNotFoundException.printStackTrace();
    }
    catch (RecordStoreException localRecordStoreException)
    {
      localRecordStoreException.printStackTrace();
    }
  }

  /**
   * Format is each value followed by '&': [5000,4000] becomes "5000&4000&".
   */
  public final byte[] serializeInts(int[] paramArrayOfInt)
  {
    String str = "";

    for (int i = 0; i < paramArrayOfInt.length; i++) {
      str = new StringBuffer().append(str).append(paramArrayOfInt[i]).append("&").toString();
    }
    return str.getBytes();
  }

  /**
   * Reads exactly as many fields as the array holds and ignores extra ones. A record with fewer
   * fields throws StringIndexOutOfBoundsException, which is not a RecordStoreException.
   */
  public final void deserializeInts(byte[] paramArrayOfByte, int[] paramArrayOfInt)
  {
    String str = new String(paramArrayOfByte);

    int i = 0;
    int j = 0;
    int k = str.indexOf('&', 0);
    for (i = 0; i < paramArrayOfInt.length; i++) {
      paramArrayOfInt[i] = Integer.parseInt(str.substring(j, k));
      j = k + 1;
      k = str.indexOf('&', j);
    }
  }

  /**
   * A store that does not exist only produces a logged exception.
   */
  public final void deleteRecord(String paramString) {
    try {
      RecordStore.deleteRecordStore(paramString);
    }
    catch (RecordStoreFullException localRecordStoreFullException)
    {
      localRecordStoreFullException.printStackTrace();
    }
    catch (RecordStoreNotFoundException localRecordStoreNotFoundException)
    {
      localRecordStoreNotFoundException.printStackTrace();
    }
    catch (RecordStoreException localRecordStoreException)
    {
      localRecordStoreException.printStackTrace();
    }
  }

  public final void drawLogo(Graphics paramGraphics)
  {
    paramGraphics.drawImage(this.initialImages[1], GameScreen2.halfWidth, GameScreen2.centerY, 3);
  }

  public final void drawButtons(Graphics paramGraphics)
  {  
    this.screen.fillBackground(paramGraphics, 0);    
    this.screen.drawGlyphRun(1, GameScreen2.halfWidth, GameScreen2.centerY - (3*GameScreen2.smallFontHeight), 17, this.initialImages, 0, 0, paramGraphics);    
    this.screen.drawGlyphRun(2, GameScreen2.halfWidth, GameScreen2.centerY - (2*GameScreen2.smallFontHeight), 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void onSoundKey(int paramInt)
  {
    if (paramInt == -6) {
      ((GameScreen2)this.screen).soundEnabledFlags[0] = 1;
      changeState(8);
    } else if (paramInt == -7) {
      ((GameScreen2)this.screen).soundEnabledFlags[0] = 0;
      changeState(8);
    }
  }

  /**
   * Frames are 7 px wide in a horizontal strip: frame 2 starts at x 14.
   */
  public final void drawCursor(Graphics paramGraphics)
  {
    this.screen.drawImageClip(paramGraphics, ((GameScreen2)this.screen).scrollPos, ((GameScreen2)this.screen).sweepPos, this.initialImages[3], ((GameScreen2)this.screen).jitterDir * 7, 0, 7, 7);
  }

  public final void drawFrame(Graphics paramGraphics)
  {
    this.screen.fillBackground(paramGraphics, 0);
    paramGraphics.drawImage(this.initialImages[2], 0, 0, 20);
    paramGraphics.setColor(9306112);
    paramGraphics.drawLine(14, 0, 14, GameScreen2.contentY);
    paramGraphics.drawLine(14, GameScreen2.contentY, 29, GameScreen2.contentY);
    paramGraphics.drawLine(29, GameScreen2.contentY, 29, GameScreen2.screenBottom);
    drawCursor(paramGraphics);
  }

  public final void drawMenuPage(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);    
    drawTitleBar(paramGraphics);
    drawListItems(paramGraphics);
  }

  /**
   * Shows at most 6 rows. With 10 items and selection 8, first becomes 6 and last 12, clamped to
   * last 10 and first 4. Selections up to 3 show rows 0..5.
   */
  public final void setSelection(int paramInt)
  {    
    this.selectedItem = paramInt;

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

  /**
   * Rows are 18 px apart and the block is centred. With contentHeight 140 and 4 items, the offset
   * is (140-72)/2 = 34.
   */
  public final void drawListItems(Graphics paramGraphics)
  {
    int i = 0;
    if (this.menuItemIds.length > 6) {
      i = GameScreen2.contentY + (GameScreen2.contentHeight-18*6)/2;
    }
    else
    {
      i = GameScreen2.contentY + (GameScreen2.contentHeight-18*this.menuItemIds.length)/2;
    }

    int j = 0;
    for (j = this.firstVisible; j < this.lastVisible; j++)
    {
      paramGraphics.setColor(9306112);
      paramGraphics.drawRect(GameScreen2.contentX, i, GameScreen2.textWidth, 12);
      this.screen.drawGlyphRun(this.menuItemIds[j], GameScreen2.halfWidth, i, 17, this.initialImages, 0, 0, paramGraphics);

      if (j == this.selectedItem)
      {
        paramGraphics.setColor(9306112);
        paramGraphics.drawLine(29, i + 9 - 1, GameScreen2.contentX, i + 9 - 1);
        paramGraphics.setColor(15356990);
        paramGraphics.fillArc(28, i + 9 - 2, 3, 3, 0, 360);
        paramGraphics.setColor(16768618);
        paramGraphics.drawRect(GameScreen2.contentX, i, GameScreen2.textWidth, 12);
      }
      i += 18;
    }
  }

  public final void drawTitleBar(Graphics paramGraphics)
  {
    paramGraphics.setColor(9306112);
    paramGraphics.drawRect(GameScreen2.panelX, GameScreen2.rowGap, GameScreen2.panelWidth, 12);
    this.screen.drawGlyphRun(this.menuState, GameScreen2.halfWidth, GameScreen2.rowGap, 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void onMenuKey(int paramInt)
  {
    switch (paramInt)
    {
    // Back behaviour depends on the state. In states 15 and 16 the key becomes 53 (KEY_NUM5), so
    // back confirms the current choice.
    case -7:
      switch (((GameScreen2)this.screen).screenId)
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
        paramInt = 53;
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
        paramInt = 53;
        break;
      case 12:
        changeState(8);
      }
      break;
    // In list states the -6 key is rewritten to 53 and goes through mapKey like a pressed 5.
    case -6:
      switch (((GameScreen2)this.screen).screenId)
      {
      case 8:
      case 9:
      case 12:
      case 14:
      case 17:
      case 21:
        paramInt = 53;
      }
      break;
    }

    paramInt = ((GameScreen2)this.screen).mapKey(paramInt);
    switch (paramInt)
    {
    case 1:
      // Moves up with wraparound: (sel + len - 1) % len. Wrapping to the last item shows the final
      // 6 rows.
      this.selectedItem = ((this.selectedItem + (this.menuItemIds.length - 1)) % this.menuItemIds.length);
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

      // In the sound and vibration screens, moving the cursor applies the setting immediately.
      // Index 0 is off. When freshStart is set, only the flag changes and playback is left alone.
      if(((GameScreen2)this.screen).screenId==15){
        if(selectedItem==0){
            ((GameScreen2)this.screen).soundEnabledFlags[0] = 0;
            if (!freshStart) 
            {
            sequencer.stopSound();
            }
        }
        else{
                ((GameScreen2)this.screen).soundEnabledFlags[0] = 1;    
                if (!freshStart) 
                {
                sequencer.playSound(0, -1);
                }
            }
      }

      if(((GameScreen2)this.screen).screenId==16){
        if(selectedItem==0){
            ((GameScreen2)this.screen).soundEnabledFlags[1] = 0;
        }
        else{
                ((GameScreen2)this.screen).soundEnabledFlags[1] = 1;
                vibrateIfEnabled();
            }
      }
      break;
    case 6:
      // Wrapping to item 0 resets the window to rows 0..5.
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

      if(((GameScreen2)this.screen).screenId==15){
        if(selectedItem==0){
            ((GameScreen2)this.screen).soundEnabledFlags[0] = 0;
            if (!freshStart) 
            {
            sequencer.stopSound();
            }
        }
        else{
                ((GameScreen2)this.screen).soundEnabledFlags[0] = 1;    
                if (!freshStart) 
                {
                sequencer.playSound(0, -1);
                }
            }
      }

      if(((GameScreen2)this.screen).screenId==16){
        if(selectedItem==0){
            ((GameScreen2)this.screen).soundEnabledFlags[1] = 0;
        }
        else{
                ((GameScreen2)this.screen).soundEnabledFlags[1] = 1;
                vibrateIfEnabled();                
            }
      }
      break;
    case 8:
      switch (((GameScreen2)this.screen).screenId) {
      case 8:
        selectMainItem();
        break;
      case 9:
        selectOptionItem();
        break;
      case 12:
        selectSubItem();
        break;
      case 14:
        selectYesNo();
        break;
      case 17:
        selectVibrationItem();
        break;
      // The selected index is stored directly as the flag. Only the vibration choice is saved
      // here.
      case 15:
        ((GameScreen2)this.screen).soundEnabledFlags[0] = ((byte)this.selectedItem);
        changeState(14);
        break;
      case 16:
        ((GameScreen2)this.screen).soundEnabledFlags[1] = ((byte)this.selectedItem);        
        scheduleRecordTask(1, "vibration112");        
        changeState(14);
      }

    }
  }

  /**
   * pageIndex runs from 0 to pageCount inclusive. 4521984 marks an arrow with nowhere to go: up on
   * page 0, down on the last page, and both when there is one page.
   */
  public final void drawScrollArrows(Graphics paramGraphics, int paramInt, int paramUInt)
  {
    int i = 0;
    int j = 0;
    if (this.pageCount != 0)
    {
      if (this.pageIndex == 0) {
        i = 4521984;
        j = 9306112;
      }
      else if (this.pageIndex < this.pageCount) {
        i = 9306112;
        j = 9306112;
      } else {
        i = 9306112;
        j = 4521984;
      }
    } else {
      i = 4521984;
      j = 4521984;
    }
    if (paramInt == 1) {
      drawArrow(paramGraphics, GameScreen2.halfWidth - 2, GameScreen2.contentY + GameScreen2.contentHeight + (GameScreen2.contentHeight/6>>2) - 3, 1, i);
    }
    if (paramUInt == 6)
    
      drawArrow(paramGraphics, GameScreen2.halfWidth - 2, GameScreen2.contentY + GameScreen2.contentHeight + (GameScreen2.contentHeight/6>>2) - 3 + 4 + 1, 6, j);
  }

  /**
   * Draws a 4-line triangle pointing up (1), down (6), left (2) or right (5).
   */
  public final void drawArrow(Graphics paramGraphics, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    paramGraphics.setColor(paramInt4);
    switch (paramInt3)
    {
    case 1:
      paramGraphics.drawLine(paramInt1 + 0, paramInt2 + 3, paramInt1 + 7, paramInt2 + 3);
      paramGraphics.drawLine(paramInt1 + 1, paramInt2 + 2, paramInt1 + 6, paramInt2 + 2);
      paramGraphics.drawLine(paramInt1 + 2, paramInt2 + 1, paramInt1 + 5, paramInt2 + 1);
      paramGraphics.drawLine(paramInt1 + 3, paramInt2 + 0, paramInt1 + 4, paramInt2 + 0);
      break;
    case 6:
      paramGraphics.drawLine(paramInt1 + 0, paramInt2 + 0, paramInt1 + 7, paramInt2 + 0);
      paramGraphics.drawLine(paramInt1 + 1, paramInt2 + 1, paramInt1 + 6, paramInt2 + 1);
      paramGraphics.drawLine(paramInt1 + 2, paramInt2 + 2, paramInt1 + 5, paramInt2 + 2);
      paramGraphics.drawLine(paramInt1 + 3, paramInt2 + 3, paramInt1 + 4, paramInt2 + 3);
      break;
    case 2:
      paramGraphics.drawLine(paramInt1 + 3, paramInt2 + 0, paramInt1 + 3, paramInt2 + 7);
      paramGraphics.drawLine(paramInt1 + 2, paramInt2 + 1, paramInt1 + 2, paramInt2 + 6);
      paramGraphics.drawLine(paramInt1 + 1, paramInt2 + 2, paramInt1 + 1, paramInt2 + 5);
      paramGraphics.drawLine(paramInt1 + 0, paramInt2 + 3, paramInt1 + 0, paramInt2 + 4);
      break;
    case 5:
     paramGraphics.drawLine(paramInt1 + 0, paramInt2 + 0, paramInt1 + 0, paramInt2 + 7);
     paramGraphics.drawLine(paramInt1 + 1, paramInt2 + 1, paramInt1 + 1, paramInt2 + 6);
     paramGraphics.drawLine(paramInt1 + 2, paramInt2 + 2, paramInt1 + 2, paramInt2 + 5);
     paramGraphics.drawLine(paramInt1 + 3, paramInt2 + 3, paramInt1 + 3, paramInt2 + 4);
    }
  }

  /**
   * Paging is clamped to 0..pageCount.
   */
  public final void onScrollKey(int paramInt) {
    switch (paramInt)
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

    paramInt = ((GameScreen2)this.screen).mapKey(paramInt);
    switch (paramInt)
    {
    case 1:
      if (this.pageIndex > 0) {
        this.pageIndex -= 1;
      }
      break;
    case 6:
      if (this.pageIndex < this.pageCount)
        this.pageIndex += 1;
    }
  }

  public final void drawCredits(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);    
    this.screen.drawGlyphRun(32, GameScreen2.halfWidth, GameScreen2.centerY - 24, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(33, GameScreen2.halfWidth, GameScreen2.centerY - 12, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(34, GameScreen2.halfWidth, GameScreen2.centerY, 17, this.initialImages, 0, 0, paramGraphics);    
    this.screen.drawGlyphRun(35, GameScreen2.halfWidth, GameScreen2.centerY + 12, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(36, GameScreen2.halfWidth, GameScreen2.centerY + 24, 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void onBackKey(int paramInt)
  {
    switch (paramInt)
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

  public final void drawHighScoreTable(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);
    int i;
    for (i = 0; i < this.highScores.length; i++)
      this.screen.drawTextRun(new StringBuffer().append("").append(this.highScores[i]).toString(), GameScreen2.halfWidth, GameScreen2.contentY + i * 14, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(30, GameScreen2.halfWidth, GameScreen2.contentY + (i + 1) * 14, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(31, GameScreen2.halfWidth, GameScreen2.contentY + (i + 2) * 14 + 2, 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void drawStatsList(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);
    int i = GameScreen2.contentY + 3 + 4 + 3;
    int j = GameScreen2.contentX + 3 + 4 + 3;
    drawTextLines(paramGraphics, this.statLines, j, i);
    if (this.pageCount != 0)
      drawScrollArrows(paramGraphics, 1, 6);
  }

  public final void onGameOverKey(int paramInt)
  {
    switch (paramInt)
    {
    case -7:
      changeState(9);
      break;
    case -6:
      freshStart = false;
      savedSelection = 0;
      ((GameScreen2)this.screen).reloadAssets();
      // reloadAssets runs first, so the stat values held in statValues override whatever it set.
      applyStatsToGame();
      changeState(8);
      break;
    }
  }

  public final void drawHighscoreTexts(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);
    int i = GameScreen2.contentY + 3 + 4 + 3;
    int j = GameScreen2.contentX + 3 + 4 + 3;
    drawTextLines(paramGraphics, this.highscoreLines, j, i);
    if (this.pageCount != 0)
      drawScrollArrows(paramGraphics, 1, 6);
  }

  public final void onResultKey(int paramInt)
  {
    switch (paramInt)
    {
    case -6:
      changeState(27);
      break;
    case -7:
      changeState(8);
    }
  }

  public final void drawVibrationList(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);
    int i = GameScreen2.contentY + 3 + 4 + 3;
    int j = GameScreen2.contentX + 3 + 4 + 3;
    drawTextLines(paramGraphics, this.vibrationLines, j, i);
    if (this.pageCount != 0)
      drawScrollArrows(paramGraphics, 1, 6);
  }

  public final void onVibrationKey(int paramInt)
  {
    switch (paramInt)
    {
    case -7:
      ((GameScreen2)this.screen).running = false;
      break;
    case -6:
      if (this.progress.exitEnabled)
        this.progress.openUrl();
    }
  }

  public final void onSaveKey(int paramInt)
  {
    switch (paramInt)
    {
    case -6:
      resetStats();
      // The stored stats are deleted about 50 ms later on a timer thread, while the new game
      // starts at once.
      scheduleRecordTask(2, "stat112");
      changeState(24);
      ((GameScreen2)this.screen).setSubState(1);
      break;
    case -7:
      changeState(12);
    }
  } 

  public final void drawScoreBoard(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);

    int i = GameScreen2.contentY + 3 + 4 + 3;
    int j = GameScreen2.contentX + 3 + 4 + 3;

    if (this.pageIndex == 0)
    {
      this.screen.drawTextRun(this.midlet.appName, j, i, 20, this.commonImages, 0, 2, paramGraphics);
      this.screen.drawGlyphRun(20, j, i + 9 + 1, 20, this.commonImages, 0, 2, paramGraphics);
      // The version is placed after the label glyphs at 6 px per glyph, pulled back 10 px.
      this.screen.drawTextRun(new StringBuffer().append("").append(this.midlet.appVersion).toString(), j + this.symbolCodes[20].length * 6 - 10, i + 9 + 1, 20, this.commonImages, 0, 2, paramGraphics);
    }

    drawTextLines(paramGraphics, this.menuTitles, j, i);
    if (this.pageCount != 0)
      drawScrollArrows(paramGraphics, 1, 6);
  }

  /**
   * Order matters: previousState is recorded and unloadScreen runs for the old state before the new
   * state is set, so cases below can read previousState. loadScreenAssets and updateCursor run last.
   */
  public final void changeState(int paramInt)
  {
    ((GameScreen2)this.screen).previousState = ((GameScreen2)this.screen).screenId;
    ((GameScreen2)this.screen).unloadScreen(((GameScreen2)this.screen).previousState, ((GameScreen2)this.screen).subState);
    ((GameScreen2)this.screen).screenId = paramInt;

    switch (paramInt)
    {
    case 1:
      ((GameScreen2)this.screen).stateStartTime = GameUtils.currentTimeMillis();
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 3:
      ((GameScreen2)this.screen).stateStartTime = GameUtils.currentTimeMillis();
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 4:
      ((GameScreen2)this.screen).stateStartTime = GameUtils.currentTimeMillis();
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 5:
      ((GameScreen2)this.screen).stateStartTime = GameUtils.currentTimeMillis();
      freshStart = false;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 7:
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 8:
      this.menuState = 4;

      if (this.progress.menuEnabled)
        this.menuItemIds = this.fullMenuIds;
      else {
        this.menuItemIds = this.reducedMenuIds;
      }

      // setSelection restores the scroll window. scrollPos is assigned, but sweepPos is shifted by
      // 100, so its result depends on its value before entry.
      this.selectedItem = this.savedSelection;
      setSelection(this.selectedItem);
      ((GameScreen2)this.screen).phase = -1;
      ((GameScreen2)this.screen).phaseTimer = 50;
      ((GameScreen2)this.screen).scrollPos = -100;
      ((GameScreen2)this.screen).sweepPos -= 100;

      if (!((GameScreen2)this.screen).pendingPause)
      {
        this.sequencer.playSound(0, -1);
      }
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 9:
      this.menuState = 5;

      this.menuItemIds = this.settingsIds;
      this.selectedItem = this.savedSelection;
      setSelection(this.selectedItem);
      ((GameScreen2)this.screen).phase = -1;
      ((GameScreen2)this.screen).phaseTimer = 50;
      ((GameScreen2)this.screen).scrollPos = -100;
      ((GameScreen2)this.screen).sweepPos -= 100;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 10:
      // Resets the counter that loadInitialStep and drawLoadingScreen read.
      this.step = 0;
      this.sequencer.stopSound();
      if (((GameScreen2)this.screen).skipIntro == false)
        ((GameScreen2)this.screen).introTicks = ((GameScreen2)this.screen).introTicksMax;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 11:
      this.step = 0;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 12:
      this.menuState = 7;

      this.menuItemIds = this.pairIds;
      setSelection(0);
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 13:
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    // soundData holds one entry per item: 0 for sound and 1 for vibration. Vibration is listed
    // only when the device can vibrate.
    case 14:
      this.menuState = 10;

      ((GameScreen2)this.screen).soundData = null;
      if (this.vibrationOn)
      this.menuItemIds = this.vibrationMenuIds;
      else {
          this.menuItemIds = this.soundMenuIds;    
      }

      ((GameScreen2)this.screen).soundData = new byte[this.menuItemIds.length];
      ((GameScreen2)this.screen).soundData[0] = 0;

      if (this.vibrationOn) {
          ((GameScreen2)this.screen).soundData[1] = 1;
      }

      // The cursor is remembered only when coming from the main (8) or options (9) menu, so a
      // return restores it rather than a submenu position.
      if ((((GameScreen2)this.screen).previousState == 8) || (((GameScreen2)this.screen).previousState == 9))
        this.savedSelection = this.selectedItem;
      setSelection(0);
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 15:
      this.menuState = 11;

      this.menuItemIds = this.yesNoIds;
      // The flag value 0 or 1 doubles as the initial cursor position.
      setSelection(((GameScreen2)this.screen).soundEnabledFlags[0]);
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 16:
      this.menuState = 12;

      this.menuItemIds = this.yesNoIds;
      setSelection(((GameScreen2)this.screen).soundEnabledFlags[1]);
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 17:
      this.menuState = 15;

      this.menuItemIds = this.threeIds;
      if ((((GameScreen2)this.screen).previousState == 8) || (((GameScreen2)this.screen).previousState == 9))
        this.savedSelection = this.selectedItem;
      setSelection(0);
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 18:
      // The page count must be computed from the line count before pageIndex is reset.
      setScreenSize(this.statLines.length);
      this.pageIndex = 0;

      this.menuState = 16;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 19:
      setScreenSize(this.highscoreLines.length);
      this.pageIndex = 0;

      this.menuState = 17;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 20:
      setScreenSize(this.vibrationLines.length);
      this.pageIndex = 0;

      this.menuState = 18;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 21:
      setScreenSize(this.menuTitles.length);
      this.pageIndex = 0;

      this.menuState = 21;

      if ((((GameScreen2)this.screen).previousState == 8) || (((GameScreen2)this.screen).previousState == 9))
        this.savedSelection = this.selectedItem;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 22:
      this.menuState = 23;

      this.savedSelection = this.selectedItem;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 23:
      this.menuState = 27;

      this.savedSelection = this.selectedItem;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 24:
        freshStart = true;
        savedSelection = 0;
        break;
    case 25:
      this.menuState = 27;

      this.savedSelection = this.selectedItem;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 26:
      this.menuState = 27;
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    case 27:
      this.sequencer.stopSound();
      ((GameScreen2)this.screen).stateStartTime = GameUtils.currentTimeMillis();
      ((GameScreen2)this.screen).frameDelay = 80;
      break;
    }
    
    ((GameScreen2)this.screen).loadScreenAssets(((GameScreen2)this.screen).screenId, ((GameScreen2)this.screen).subState);
    ((GameScreen2)this.screen).updateCursor(paramInt);
   
  }

  public static final void loadRecordFor(UiController paramUiController, String paramString) {
    paramUiController.loadRecord(paramString); } 
  public static final void saveRecordFor(UiController paramUiController, String paramString) { paramUiController.saveRecord(paramString); }

  /**
   * Draws only the current page, clamped to the line count. With 12 rows per page, page 2 of 30
   * lines draws rows 24..29, each y taken from i % rowsPerPage.
   */
  public final void drawTextLines(Graphics paramGraphics, String[] paramString, int paramInt1, int paramInt2) { 
    int j = this.pageIndex * rowsPerPage;
    int k = j + rowsPerPage >= screenWidth ? screenWidth : j + rowsPerPage;
    for (int i = j; i < k; i++)
      this.screen.drawTextRun(paramString[i], paramInt1, paramInt2 + 9 * (i % UiController.rowsPerPage), 20, this.commonImages, 0, 2, paramGraphics);
  }

  public final void onListKey(int paramInt)
  {
    switch (paramInt)
    {
    case -7:
      changeState(17);
    }

    paramInt = ((GameScreen2)this.screen).mapKey(paramInt);
    switch (paramInt)
    {
    case 1:
      if (this.pageIndex > 0) {
        this.pageIndex -= 1;
      }
      break;
    case 6:
      if (this.pageIndex < this.pageCount)
      {
        this.pageIndex += 1;
      }
    }
  }

  public final void selectMainItem() {
    switch ((this.selectedItem)) {
    case 0:
    if (!statsLoaded)
    {
        changeState(24);
        ((GameScreen2)this.screen).setSubState(1);
    }
    else
    {
        changeState(12);
    }    
        break;
    // Index 5 exists only in fullMenuIds.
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

  public final void selectOptionItem() {
    switch (this.selectedItem) {
    case 0:
    // Clears the key flags so a key still held from the menu does not carry into the next state.
    changeState(11);
    ((GameScreen2)this.screen).keyHeld=false;
    ((GameScreen2)this.screen).keyReleasedFlag=false;    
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

  public final void selectSubItem() {
    switch (this.selectedItem) {
    case 0:
        changeState(24);
        ((GameScreen2)this.screen).setSubState(1);
        break;
    case 1:
        changeState(13);
        break;
    }
  }

  public final void drawConfirm(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);        
    this.screen.drawGlyphRun(37, GameScreen2.halfWidth, GameScreen2.centerY - 12 - 1, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(38, GameScreen2.halfWidth, GameScreen2.centerY, 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void drawPromptPair(Graphics paramGraphics)
  {
    drawFrame(paramGraphics);
    drawTitleBar(paramGraphics);

    
    this.screen.drawGlyphRun(28, GameScreen2.halfWidth, GameScreen2.centerY - 12 - 1, 17, this.initialImages, 0, 0, paramGraphics);
    this.screen.drawGlyphRun(29, GameScreen2.halfWidth, GameScreen2.centerY, 17, this.initialImages, 0, 0, paramGraphics);
  }

  public final void drawFooter(Graphics paramGraphics)
  {
    this.screen.drawGlyphRun(55, GameScreen2.halfWidth, GameScreen2.centerY - (((GameScreen2)this.screen).commonImages[0].getHeight() >> 1) - 18, 17, this.commonImages, 0, 2, paramGraphics);
    this.screen.drawGlyphRun(56, GameScreen2.halfWidth, GameScreen2.centerY + (((GameScreen2)this.screen).commonImages[0].getHeight() >> 1) + 9, 17, this.commonImages, 0, 2, paramGraphics);
  }

  public final void selectYesNo() {
    // Switches on the soundData value rather than the index, so the single-item list without
    // vibration still opens the sound screen.
    switch (((GameScreen2)this.screen).soundData[selectedItem]) {
        case 0:
            changeState(15);
            break;
        case 1:
            changeState(16);
            break;
    }
  }

  public final void selectVibrationItem() {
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
