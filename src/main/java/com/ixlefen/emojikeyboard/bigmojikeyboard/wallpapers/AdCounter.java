package com.ixlefen.emojikeyboard.bigmojikeyboard.wallpapers;

/**
 * Preference keys under which the wallpaper screen stores its JSON and image folders (missing
 * from the first commit).
 */
public class AdCounter {
    public static String jsonPathKey = "wallpaper_json_path";
    public static String wallpaperPathKey = "wallpaper_image_path";
}
