/*
 * Holds one style as three strings: a font file name and two colour strings. The fields are public
 * and mutable, so they can be changed directly, and the getters return whatever they hold at the
 * time.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.text_sticker;

/**
 * One text-sticker style: the font file (a name in KeyboardStorage.getTextStickerFontPath()) and
 * the text and shadow colours as hex strings for Color.parseColor.
 */
public class TextStickerStyle {
    public String fontFileName;
    public String textColor;
    public String shadowColor;

    public TextStickerStyle(String fontFileName, String textColor, String shadowColor) {
        this.fontFileName = fontFileName;
        this.textColor = textColor;
        this.shadowColor = shadowColor;
    }

    public String getFontFileName() {
        return fontFileName;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }
}
