/*
 * Plain holder for one effect entry: its JSON text and its width and height, each 0 until set.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

/**
 * One key-press effect of an effect JSON: its own JSON text and its size ("w", "h").
 */
public class EffectItem {

    private String json;
    private int width;
    private int height;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
