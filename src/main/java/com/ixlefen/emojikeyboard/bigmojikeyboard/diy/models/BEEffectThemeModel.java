/*
 * A plain holder for one tap-effect entry. The constructor stores the four strings as given, and
 * the getters return them unchanged. The fields are public, so callers can also rewrite them
 * directly.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

/**
 * One tap-effect list entry; the zip it downloads holds the effect's particle files. Same shape as
 * BEEffectNewThemeModel, which holds a JSON file path instead.
 */
public class BEEffectThemeModel {
    public String id;
    public String name;
    public String preview;
    public String zipFilePath;

    /**
     * Stores the arguments without any checks, so null or empty values reach every reader as they
     * are.
     */
    public BEEffectThemeModel(String id, String name, String preview, String zipFilePath) {
        this.id = id;
        this.name = name;
        this.preview = preview;
        this.zipFilePath = zipFilePath;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public String getPreview() {
        return this.preview;
    }

    public String getZipFilePath() {
        return this.zipFilePath;
    }
}
