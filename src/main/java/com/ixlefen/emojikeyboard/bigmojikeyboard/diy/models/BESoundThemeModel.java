/*
 * A value holder in which the constructor stores the name, preview and file path as given, and the
 * getters hand them back. The fields are public, so other code may change them after construction.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

/**
 * One list entry of the sound, sparkle, animation and falling lists: its name, preview image and
 * the file (or download path) it uses.
 */
public class BESoundThemeModel {
    public String name;
    public String preview;
    public String filePath;

    public BESoundThemeModel(String name, String preview, String filePath) {
        this.name = name;
        this.preview = preview;
        this.filePath = filePath;
    }

    public String getName() {
        return this.name;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getFilePath() {
        return this.filePath;
    }
}
