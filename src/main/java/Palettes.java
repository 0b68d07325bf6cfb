/**
 * Holds three palettes of six colours each, packed as red, green and blue bytes the way
 * GameUtils.paletteChannel splits them.
 */
public interface Palettes {

  /**
   * <p>
   * Palettes.java : Defines Colour Palettes
   * </p>
   */

  // [ GAME PALETTES ]

  public static final int[][] palettes = {
      {
          15776787,
          14580491,
          10041355,
          16111226,
          8504816,
          5184774
      }, {
          15741971,
          14551837,
          10029877,
          16091770,
          8504817,
          5178908
      }, {
          6034416,
          2100190,
          727961,
          10582773,
          8504818,
          397135
      }
  };

}
