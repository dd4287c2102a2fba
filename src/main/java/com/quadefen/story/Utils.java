/*
 * Sorts asset filenames into page images, narration audio, tap audio and layer images by
 * case-insensitive suffix, and extracts page numbers from names like "page12". Each check scans
 * its own endings array, so supporting a new format means adding a string there.
 */
package com.quadefen.story;

import java.util.Locale;

public class Utils {
  public static final String PAGES_FOLDER = "pages";
  /**
   * Layer images end in ".png", so isImage rejects them and a file is never both.
   */
  private static final String[] imageEndings = new String[] {".jpeg", ".jpg"};
  private static final String[] audioEndings = new String[] {"_narrate.mp3"};
  private static final String[] tapAudioEndings = new String[] {"_tap.mp3"};
  private static final String[] layerEndings = new String[] {"_layer.png"};

  public static boolean isImage (String filename) {
    boolean result = false;
    for (String type: imageEndings) {
      // A fixed English locale keeps lowercasing independent of the device locale, so "COVER.JPG"
      // matches ".jpg" everywhere.
      if (filename.toLowerCase(Locale.ENGLISH).endsWith(type)) {
        result = true;
        break;
      }
    }
    return  result;
  }

  public static boolean isAudioFile (String filename) {
    boolean result = false;
    for (String type: audioEndings) {
      if (filename.toLowerCase(Locale.ENGLISH).endsWith(type)) {
        result = true;
        break;
      }
    }
    return  result;
  }

  public static boolean isTapAudioFile (String filename) {
    boolean result = false;
    for (String type: tapAudioEndings) {
      if (filename.toLowerCase(Locale.ENGLISH).endsWith(type)) {
        result = true;
        break;
      }
    }
    return  result;
  }

  public static boolean isLayerImage (String filename) {
    boolean result = false;
    for (String type: layerEndings) {
      if (filename.toLowerCase(Locale.ENGLISH).endsWith(type)) {
        result = true;
        break;
      }
    }
    return  result;
  }

  // Parses the number following the "page" prefix; returns -1 if there is none.
  public static int getPageNumber(String name) {
    int number = -1;
    if (name.startsWith("page")) {
      // The prefix test is case-sensitive, unlike the suffix checks: "page12" gives "12" and so
      // 12, while "page" or "pageA" fail to parse, print the trace and leave -1.
      String numberStr = name.substring(4);
      try {
        number = Integer.parseInt(numberStr);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }
    return number;
  }
}
