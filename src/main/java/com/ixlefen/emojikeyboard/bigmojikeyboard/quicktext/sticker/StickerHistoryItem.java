/*
 * One history entry. Two entries are equal when their ids match, whatever their name or path, and
 * the hash comes from the id's decimal string so it agrees with equals.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

public class StickerHistoryItem {
    public String name;

    public int id;

    public String path;

    public StickerHistoryItem(String name, int id, String path) {
        this.name = name;
        this.id = id;
        this.path = path;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof StickerHistoryItem)
            return ((StickerHistoryItem) obj).id == id;
        else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return ("" + id).hashCode();
    }
}
