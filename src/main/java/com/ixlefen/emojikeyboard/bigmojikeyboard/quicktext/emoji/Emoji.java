/*
 * Holds one emoji key: its text, the resource id of a popup keyboard layout and a list of tag
 * strings, with plain getters, setters and a toString for logging.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emoji;

import java.util.List;

public class Emoji {

    /**
     * The unicode emoji.
     */
    public CharSequence text;

    /**
     * the pop keyboard layout resid
     */
    public int popResId;

    /**
     * Stays null unless set, which the parser leaves so for keys with no tags attribute or history
     * entries with no resolvable name.
     */
    public List<String> tags;

    public int getPopResId() {
        return popResId;
    }

    public List<String> getTags() {
        return tags;
    }

    @Override
    public String toString() {
        return "Emoji{" +
               "text=" + text +
               ", popResId=" + popResId +
               ", tag=" + tags +
               '}';
    }

    public CharSequence getText() {
        return text;
    }

    public void setPopResId(int popResId) {
        this.popResId = popResId;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }
}
