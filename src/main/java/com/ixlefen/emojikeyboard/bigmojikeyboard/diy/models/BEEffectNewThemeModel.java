/*
 * Describes one effect theme by id, name, preview and the path of a JSON file, all kept as public
 * strings. The constructor fills all four, and the setters replace them one at a time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

public class BEEffectNewThemeModel {
    public String id;
    public String jsonFilePath;
    public String name;
    public String preview;

    /**
     * Stores each argument exactly as given, with no null or format check. A null or bad path
     * therefore shows up only where a caller of getJsonFilePath uses it.
     */
    public BEEffectNewThemeModel(String id, String name, String preview, String jsonFilePath) {
        this.id = id;
        this.name = name;
        this.preview = preview;
        this.jsonFilePath = jsonFilePath;
    }

    public String getId() {
        return this.id;
    }

    public String getJsonFilePath() {
        return this.jsonFilePath;
    }

    public String getName() {
        return this.name;
    }

    public String getPreview() {
        return this.preview;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setJsonFilePath(String jsonFilePath) {
        this.jsonFilePath = jsonFilePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPreview(String preview) {
        this.preview = preview;
    }
}
