/*
 * Holds one theme's settings as public fields that the JSON fills. The class has only the implicit
 * no-argument constructor, so Gson runs the field initialisers, and a key missing from the JSON
 * keeps the value set here.
 */
package com.android.inputmethod.latin.utils;

/**
 * The resources JSON of a theme kept on the sdcard, read with Gson.
 */
public class AThemeSdCard {
    public String background = "";
    /** A colour int written as decimal text. */
    public String bgColor = "";
    /**
     * Left false when the JSON lacks the key.
     */
    public boolean isBgColorApply;
    public String effect_new_path = "";
    public String effect_path = "";
    public String soundPath = "";
    public float SoundVolume;
    public String sparkle_path = "";
    public String falling_path = "";
    public String animation_path = "";
    public String fontStyle = "";
    public String paletteBgColor = "#ffffff";
    public String paletteContentColor = "#000000";
    public String spaceTextColor = "#ffffff";
    public String spaceSideIndicatorColor = "#ffffff";
}
