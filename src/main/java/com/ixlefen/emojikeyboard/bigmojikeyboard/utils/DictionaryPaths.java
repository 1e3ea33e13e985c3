/*
 * Builds dictionary paths: "en/en.dict" for locale "en", and a "dict" directory under
 * KeyboardStorage's main path.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.utils;

import android.content.Context;

import com.ixlefen.emojikeyboard.bigmojikeyboard.KeyboardStorage;

public class DictionaryPaths {

  public static String dictFilePath(String localeId) {
    return localeId + "/" + localeId + ".dict";
  }

  public static String dictDirPath(Context context) {
    return KeyboardStorage.getMainPath() + "/dict";
  }
}
