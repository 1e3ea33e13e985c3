/*
 * Holds a settings-panel page's title and source tab in two public fields, set by the constructor
 * and read back through the getters.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models;

/**
 * One page of the DIY editor's bottom settings panel: the title shown in the strip and the tab it
 * comes from ("from_bg", "from_key", "from_font", ...), which picks the page's adapter.
 */
public class BECustomBgTitle {
    public String title;
    public String from;

    public BECustomBgTitle(String title, String from) {
        this.title = title;
        this.from = from;
    }

    public String getTitle() {
        return this.title;
    }

    public String getFrom() {
        return this.from;
    }
}
