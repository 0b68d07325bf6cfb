import java.util.Random;

import javax.microedition.lcdui.Image;

public final class GameUtils {

  /**
   * <p>
   * GameUtils.java - Static Methods For CRC Generation, RNG, Timer, And
   * Color/Palette Handling
   * </p>
   */

  // CRC Generation Attribs

  public static long[] crcTable = new long[256];
  /**
   * Set to 1 once the table is built; update_crc builds it on first use.
   */
  public static int crcTableReady = 0;

  // [ RNG ]

  private static final Random random = new Random();

  public static final int randomBelow(int max) {
    // High Order Bits of RNG

    return ((random.nextInt() >>> 1) % max);
  }

  /**
   * Result lies in min to max - 1 when max > min; equal bounds return min.
   */
  public static final int randomRange(int min, int max) {
    // Return A Random Int Between Given Range

    int i = random.nextInt();

    if (min == max) {
      return min;
    } else if (i > 0) {
      return (i % (max - min) + min);
    } else {
      // Integer.MIN_VALUE stays negative when negated, so that one value can give a result below
      // min.
      return (-i % (max - min) + min);
    }
  }

  // [ TIMER ]

  public static final long currentTimeMillis() {
    // Return Current Milliseconds

    return System.currentTimeMillis();
  }

  /**
   * Takes a start time and returns milliseconds since it.
   */
  public static final long elapsedMillis(long elapsed) {
    // Calculate Time Elapsed

    return System.currentTimeMillis() - elapsed;
  }

  // [ CRC GENERATION (CYCLICAL REDUNDANCY CHECK) FOR PNG RECOLORISATION ]

  public static final Image createRecoloredImage(byte[] rawImgData, int length,
      int[] oldColors, int[] newColors) {

    byte[] plte = null;
    int plteStart = 0, plteLength, chunkCRCStart;

    if (rawImgData[25] != 3)
      return null;

    // Search PNG Image Byte Data for PLTE Chunk

    for (int i = 25; i < rawImgData.length; i++) {
      if (rawImgData[i] == 'P' && rawImgData[i + 1] == 'L'
          && rawImgData[i + 2] == 'T' && rawImgData[i + 3] == 'E') {
        plteStart = i;
        break;
      }
    }

    // Read Chunk Length

    plteLength = 4 + ((rawImgData[plteStart - 2] & 0xFF) << 8 | (rawImgData[plteStart - 1] & 0xFF)); /*
                                                 * Chunk Type + Data
                                                 */

    // Read Palette Data

    plte = new byte[plteLength];
    for (int i = 0; i < plte.length; i++) {
      plte[i] = rawImgData[plteStart + i];
    }

    // Apply Color Mapping

    for (int i = plteStart + 4; i < plteStart + plteLength; i += 3) { /* RGB */
      for (int j = 0; j < oldColors.length; j++) {
        if (rawImgData[i] == paletteChannel(oldColors[j], 0)
            && rawImgData[i + 1] == paletteChannel(oldColors[j], 1)
            && rawImgData[i + 2] == paletteChannel(oldColors[j], 2)) {

          plte[i - plteStart] = paletteChannel(newColors[j], 0); /* R */
          // Both the CRC copy and the image bytes are changed, so the caller's array is modified
          // in place.
          rawImgData[plteStart + (i - plteStart)] = paletteChannel(
              newColors[j], 0); /* R */

          plte[i - plteStart + 1] = paletteChannel(newColors[j], 1); /* G */
          rawImgData[plteStart + (i - plteStart + 1)] = paletteChannel(
              newColors[j], 1); /* G */

          plte[i - plteStart + 2] = paletteChannel(newColors[j], 2); /* B */
          rawImgData[plteStart + (i - plteStart + 2)] = paletteChannel(
              newColors[j], 2); /* B */

          // Stops at the first matching old colour, so earlier entries in oldColors take priority.
          j = oldColors.length + 1; /* Exit J Loop */
        }
      }
    }

    // Calculate New CRC

    chunkCRCStart = plteStart + plteLength;

    // The CRC covers the chunk type plus data, as PNG requires, then is written big-endian after
    // the chunk.
    long crc = crc32(plte, plte.length);

    rawImgData[chunkCRCStart] = (byte) ((crc & 0xFF000000) >> 24);
    rawImgData[chunkCRCStart + 1] = (byte) ((crc & 0x00FF0000) >> 16);
    rawImgData[chunkCRCStart + 2] = (byte) ((crc & 0x0000FF00) >> 8);
    rawImgData[chunkCRCStart + 3] = (byte) (crc & 0x000000FF);

    return Image.createImage(rawImgData, 0, length);

  }

  private static long crc32(byte[] buf, int len) {
    // Return 32 Bit CRC

    return update_crc(0xffffffffL, buf, len) ^ 0xffffffffL;
  }

  /**
   * Standard reflected CRC-32 table with polynomial 0xEDB88320.
   */
  private static void initCrcTable() {
    // Build CRC Table

    for (int n = 0; n < 256; n++) {
      long c = n;

      for (int k = 0; k < 8; k++) {
        if ((c & 1) != 0) {
          c = 0xedb88320L ^ (c >> 1);
        } else {
          c = c >> 1;
        }
      }
      crcTable[n] = c;
    }
    crcTableReady = 1;
  }

  private static long update_crc(long crc, byte[] buf, int len) {
    // Return Updated CRC

    long c = crc;

    int n;

    if (crcTableReady == 0)
      initCrcTable();

    for (n = 0; n < len; n++) {
      c = crcTable[(int) (c ^ buf[n]) & 0xff] ^ (c >> 8);
    }
    return c;
  }

  /**
   * Channel 0 is red, 1 green, 2 blue from a 0xRRGGBB int; any other channel gives 0.
   */
  private static byte paletteChannel(int color, int channel) {
    // Return Byte Channel

    int transform = 0;
    byte b = 0;

    switch (channel) {
    case 0:
      transform = color & 0x00ff0000;
      b = (byte) (transform >> 16);
      break;

    case 1:
      transform = color & 0x0000ff00;
      b = (byte) (transform >> 8);
      break;

    case 2:
      transform = color & 0x000000ff;
      b = (byte) (transform);
      break;

    default:
      break;

    }
    return b;
  }

}
