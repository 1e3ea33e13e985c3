package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import java.io.Serializable;

/**
 * Color container for key labels in a keyboard.
 * Colors are stored in an int. This format is used natively by Android.
 */
public class BECustomKeyLabelColors implements Serializable
{
    /** The color of the label. */
    public int baseColor;
    /** The color of the label, with a light tint. */
    public int lightColor;
    /** The color of the label, with a dark tint. */
    public int darkColor;
    /** The font color on the label. */
    public int baseFontColor;
    /** The font color on the label, with a light tint. */
    public int lightFontColor;
    /** The font color on the label, with a dark tint. */
    public int darkFontColor;

    /**
     * Copy constructor.
     *
     * @param colors the {@link BECustomKeyLabelColors} object to copy.
     */
    public BECustomKeyLabelColors(BECustomKeyLabelColors colors) {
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
	 * @param baseColor the label color.
	 * @param lightColor the label color with a light tint.
	 * @param darkColor the label color with a dark tint.
	 * @param baseFontColor the font color on the label.
	 * @param lightFontColor the font color on the label with a light tint.
	 * @param darkFontColor the font color on the label with a dark tint.
	 */
    public BECustomKeyLabelColors(int baseColor, int lightColor, int darkColor, int baseFontColor, int lightFontColor, int darkFontColor) {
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
