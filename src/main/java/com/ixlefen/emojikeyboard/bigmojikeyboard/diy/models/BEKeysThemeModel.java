/*
 * Holds one key theme entry as four public strings, name, preview, key data and category, set by
 * the constructor in that order and read directly.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEKeysThemeModel {
    public String cat_name;
    public String key_data;
    public String name;
    public String preview;

    public BEKeysThemeModel(String name, String preview, String key_data, String cat_name) {
        this.preview = preview;
        this.name = name;
        this.key_data = key_data;
        this.cat_name = cat_name;
    }
}
