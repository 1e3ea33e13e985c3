/*
 * One grid row: viewType picks its cell, and path holds an image path or title text.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.sticker;

public class StickerListItem {
    public int id;

    public String name;

    public String path;

    public int viewType;

}
