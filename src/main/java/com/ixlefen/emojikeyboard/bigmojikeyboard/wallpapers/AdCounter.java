/*
 * Both keys are mutable statics, so reassigning one changes the key used by every later read and
 * write.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

/**
 * Preference keys under which the wallpaper screen stores its JSON and image folders.
 */
public class AdCounter {
    public static String jsonPathKey = "mydata1";
    public static String wallpaperPathKey = "mydata2"; // read back by WallpaperUtils as IntPair.dataTertiary
}
