/*
 * Plain holder for one kaomoji group: a display name and its list of kaomoji strings.
 * KaomojiLoader fills it through the setters and the pager adapters read it.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.kaomoji;

import java.util.List;

public class KaomojiCategory {

    private List<String> values;
    private String categoryName;

    public List<String> getValues() {
        return values;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
