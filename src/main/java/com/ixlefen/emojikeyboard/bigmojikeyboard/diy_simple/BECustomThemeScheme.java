/*
 * Bundles a theme's background, key colors, label colors, key shape and transparency with its top
 * bar and LED effect settings. The font getters choose between the key palette and the background
 * palette based on the shape's backgroundVisible and backgroundLight flags and, for some of them,
 * the transparency threshold. They read background, keyColor and keyShape directly, so these must
 * be set before the getters are called.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.graphics.Shader;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape.BECustomKeyShape;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Class used to describe a given theme.
 */
public class BECustomThemeScheme implements Serializable
{
    /**
     * Transparency below 70 counts as keys being visible. With a visible light shape, transparency
     * 40 gives keyColor.lightFontColor from getNormalFont, while 70 falls back to
     * background.baseFontColor.
     */
    private final static int TRANSPARENCY_VISIBLE = 70;

    public BECustomBackground background;
    public BECustomKeyColors keyColor;
	public BECustomKeyLabelColors keyLabelColor;
	public BECustomFuncKeyLabelColors keyFuncLabelColor;
	public BECustomKeyShape keyShape;
	public int transparency;
	/** topColor**/
	public int topColor;
	/** top_transparency**/
	public int top_transparency;

	/** color top menu**/

	public int topMenuColor;
    /** type effect**/
    public int led_effect_type;
    /** speed effect**/
    public int led_effect_speed;
    /** color_range effect**/
    public int led_effect_color_range;
    /** angle effect**/
    public int led_effect_angle;
    /** mode effect**/
    public Shader.TileMode led_effect_mode;
    /** collection custom**/
    public ArrayList<Integer> al_rbg_colors;



    public int getLabelColor() {
	return this.keyLabelColor.baseColor;
    }

	public int getFuncLabelColor() {
		return this.keyFuncLabelColor.baseColor;
	}

    public int getPopupFont() {
	return this.background.lightFontColor;
    }

    public int getNormalFont() {
	if (this.keyShape.backgroundVisible && this.transparency < TRANSPARENCY_VISIBLE) {
	    if (this.keyShape.backgroundLight) {
		return this.keyColor.lightFontColor;
	    } else {
		return this.keyColor.darkFontColor;
	    }
	} else {
	    return this.background.baseFontColor;
	}
    }

    /**
     * Uses the tint opposite to the normal font, so a light shape gets the dark font, and
     * transparency is not checked.
     */
    public int getPressedFont() {
	if (!this.keyShape.backgroundVisible) {
	    return background.baseFontColor;
	} else {
	    if (this.keyShape.backgroundLight) {
		return keyColor.darkFontColor;
	    } else {
		return keyColor.lightFontColor;
	    }
	}
    }

    /**
     * When the shape hides its background, more-keys text uses the background's light font instead
     * of its base font.
     */
    public int getMoreNormalFont() {
	if (!this.keyShape.backgroundVisible) {
	    return background.lightFontColor;
	} else {
	    if (this.keyShape.backgroundLight) {
		return keyColor.lightFontColor;
	    } else {
		return keyColor.darkFontColor;
	    }
	}
    }

    public int getMorePressedFont() {
	if (!this.keyShape.backgroundVisible) {
	    return background.lightFontColor;
	} else {
	    if (this.keyShape.backgroundLight) {
		return keyColor.darkFontColor;
	    } else {
		return keyColor.lightFontColor;
	    }
	}
    }

    /**
     * Uses the key palette's untinted base font color when keys are visible and transparency is
     * under 70.
     */
    public int getFunctionalFont() {
	if (!this.keyShape.backgroundVisible || this.transparency >= TRANSPARENCY_VISIBLE) {
	    return this.background.baseFontColor;
	} else {
	    return this.keyColor.baseFontColor;
	}
    }
}
