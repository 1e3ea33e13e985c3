package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * Container for a keyboard background with its colors and font colors.
 */
public class BECustomBackground implements Serializable
{
    /** The name of the background. */
    public String name;
    /** The background color. */
    public int baseColor;
    /** The background color, with a light tint. */
    public int lightColor;
    /** The background color, with a dark tint. */
    public int darkColor;
    /** The font color in the background. */
    public int baseFontColor;
    /** The font color in the background, with a light tint. */
    public int lightFontColor;
    /** The font color in the background, with a dark tint. */
    public int darkFontColor;

    /** If the background is a Drawable, this is set to it. */
    public transient Drawable backgroundImage;
	/** Whether to use the background image instead of the base color. **/

	public boolean mIsBackgroundImage;

    /**
     * Copy constructor.
     *
     * @param background the {@link BECustomBackground} object to copy.
     */
    public BECustomBackground(BECustomBackground background) {
        this.name = background.name;
        this.baseColor = background.baseColor;
        this.lightColor = background.lightColor;
        this.darkColor = background.darkColor;
        this.baseFontColor = background.baseFontColor;
        this.lightFontColor = background.lightFontColor;
        this.darkFontColor = background.darkFontColor;
        // The Drawable reference is shared with the source, not duplicated.
        this.backgroundImage = background.backgroundImage;
        this.mIsBackgroundImage = background.mIsBackgroundImage;
    }

    /**
     * Constructor setting the name and all colors.
     *
     * @param name the name of the background.
     * @param baseColor the background color.
     * @param lightColor the background color with a light tint.
     * @param darkColor the background color with a dark tint.
     * @param baseFontColor the font color in the background.
     * @param lightFontColor the font color in the background with a light tint.
     * @param darkFontColor the font color in the background with a dark tint.
     */
    public BECustomBackground(String name,
			    int baseColor, int lightColor, int darkColor,
			    int baseFontColor, int lightFontColor, int darkFontColor) {
	// backgroundImage stays null and mIsBackgroundImage false, so the background starts as a solid
	// color.
	this.name = name;
	this.baseColor = baseColor;
	this.lightColor = lightColor;
	this.darkColor = darkColor;
	this.baseFontColor = baseFontColor;
	this.lightFontColor = lightFontColor;
	this.darkFontColor = darkFontColor;
    }

    /**
     * Fetches the background as a Drawable.
     *
     * @return a ColorDrawable object containing the baseColor, or
     *         this.backgroundImage if applicable.
     */
    public Drawable getBackground() {
	// backgroundImage is transient, so it is null after deserialization. This then falls back to
	// baseColor even if mIsBackgroundImage is still true.
	if(this.mIsBackgroundImage && this.backgroundImage != null) {
	    return this.backgroundImage;
	}
	// A new ColorDrawable is created on each call.
	return new ColorDrawable(this.baseColor);
    }

    /**
     * Determines whether the background is set to a Drawable or not.
     *
     * @return true if a Drawable is present and in use; false otherwise.
     */
    public boolean isBackgroundImage() {
	// Both conditions are needed; passing null to setBackgroundImage sets the flag but this still
	// returns false.
	return backgroundImage != null && this.mIsBackgroundImage;
    }

    /**
     * Sets the background object to a specified Drawable.
     *
     * @param d the Drawable to set.
     */
    public void setBackgroundImage(Drawable d) {
	this.backgroundImage = d;
	this.mIsBackgroundImage = true;
    }

    /**
     * Switches the background to the solid base color.
     */
    public void setBackgroundSolid() {
		// The drawable is kept; only the flag changes. It takes effect again only through
		// setBackgroundImage.
		this.mIsBackgroundImage = false;
    }
}
