/*
 * Holds one search suggestion string, a theme name or category, collected by the theme search
 * screen.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes;

public class ThemeKeyword {
    public String keyword;

    public ThemeKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
