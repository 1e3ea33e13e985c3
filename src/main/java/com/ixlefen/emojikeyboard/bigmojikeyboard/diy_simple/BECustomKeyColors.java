package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import java.io.Serializable;

/**
 * Color container for a key in a keyboard with methods for easy insertion of colors and/or fonts.
 * Colors are stored in an int. This format is used natively by Android.
 */
public class BECustomKeyColors implements Serializable
{
    /** The color of the key. */
    public int baseColor;
    /** The color of the key, with a light tint. */
    public int lightColor;
    /** The color of the key, with a dark tint. */
    public int darkColor;
    /** The font color on the key. */
    public int baseFontColor;
    /** The font color on the key, with a light tint. */
    public int lightFontColor;
    /** The font color on the key, with a dark tint. */
    public int darkFontColor;

    /**
     * Copy constructor.
     *
     * @param colors the {@link BECustomKeyColors} object to copy.
     */
    public BECustomKeyColors(BECustomKeyColors colors) {
	// All fields are primitive ints, so the copy shares no state with the source. A null argument
	// throws NullPointerException.
	this.baseColor = colors.baseColor;
	this.lightColor = colors.lightColor;
	this.darkColor = colors.darkColor;
	this.baseFontColor = colors.baseFontColor;
	this.lightFontColor = colors.lightFontColor;
	this.darkFontColor = colors.darkFontColor;
    }

	/**
	 * Constructor for a single color.
	 *
	 * @param baseColor the key color.
	 * @param lightColor the key color with a light tint.
	 * @param darkColor the key color with a dark tint.
	 * @param baseFontColor the font color on the key.
	 * @param lightFontColor the font color on the key with a light tint.
	 * @param darkFontColor the font color on the key with a dark tint.
	 */
    public BECustomKeyColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
	// Values are stored as given without checks. The light and dark variants are not derived from
	// baseColor, so callers must supply matching tints.
	this.baseColor = baseColor;
	this.lightColor = lightColor;
	this.darkColor = darkColor;
	this.baseFontColor = baseFontColor;
	this.lightFontColor = lightFontColor;
	this.darkFontColor = darkFontColor;
    }
}
