package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import android.graphics.Shader;

import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.ThemeColors;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The representation of a custom theme held in the custom slots.
 */
public class BECustomSlot implements Serializable
{
    /** The theme scheme attached to this slot. */
    public BECustomThemeScheme cts;
    /** The index of the background in the BECustomBackgrounds array.*/
    public int indexBackground;
    /** Whether this slot's background is derived from an Android resource or not. */
    public boolean hasImage;
    /** The index of the key color in the BECustomKeyColors array.*/
    public int indexKeyColor;
	/** The index of the key label color in the BECustomKeyLabelColors array.*/
	public int indexKeyLabelColor;
	/** The index of the func key label color in the BECustomFuncKeyLabelColors array.*/
	public int indexFuncKeyLabelColor;
    /** The index of the shape in the BECustomKeyShapes array.*/
    public int indexKeyShape;
    /** Transparency of the unselected keys. */
    public int transparency;
	/** Transparency of key row. */

	public int top_transparancy;
    /** The description of the theme representing this object. */
    public transient BEInstalledThemeDescription description;
    /** false if the slot has a theme assigned to it; true otherwise. */
    private boolean isDeleted;
	/** color background**/

	public int bg_color;
	/** color font**/

	public int font_color;
	/** color key**/

	public int key_color;
	/** color top bar**/

	public int topBarColor;

	/** color topMenu bar**/

	public int topMenuColor;
	/** color func key**/
	public int func_font_color;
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
    /** name gif bg background**/
      public String gif_bg_path = "";
	/** collection custom**/
    public  ArrayList<Integer> al_rbg_colors;

    /**
     * Constructor setting all parameters.
     *
     * @param backgroundIndex index of the custom background.
     * @param hasImage if an Android resource is being used as a background.
     * @param colorIndex index of the key color resource.
     * @param shapeIndex index of the shape to draw.
     * @param transparencySeekbarValue transparency used for unselected keys.
     * @param customTheme the theme corresponding to the slot.
     */
	public BECustomSlot(String gif_bg_path,
			    int backgroundIndex, boolean hasImage,
			    int colorIndex, int indexKeyLabelColor, int shapeIndex,

			    int transparencySeekbarValue, int top_transparancy,
			    BEInstalledThemeDescription customTheme,int bg_color, int font_color, int key_color, int func_font_color, int indexFuncKeyLabelColor, int topbar_color, int topmenu_color, int led_effect_type,int led_effect_speed,int led_effect_angle,int led_effect_color_range,  Shader.TileMode led_effect_mode,ArrayList<Integer> al_rbg_colors) {
		// cts is not set here. Note the parameter order: led_effect_angle comes before
		// led_effect_color_range, so swapped arguments at call sites still compile.
		this.gif_bg_path = gif_bg_path;
		this.indexBackground = backgroundIndex;
		this.hasImage = hasImage;
		this.indexKeyColor = colorIndex;
		this.indexKeyLabelColor = indexKeyLabelColor;
		this.indexKeyShape = shapeIndex;
		this.transparency = transparencySeekbarValue;
		this.top_transparancy = top_transparancy;
		// description is transient, so it is null after deserialization even though isDeleted
		// stays false.
		this.description = customTheme;
		this.isDeleted = false;
		this.bg_color = bg_color;
		this.font_color = font_color;
		this.key_color = key_color;
		this.func_font_color = func_font_color;
		this.indexFuncKeyLabelColor = indexFuncKeyLabelColor;
		this.topBarColor = topbar_color;
		this.topMenuColor = topmenu_color;
		this.led_effect_type = led_effect_type;

		this.led_effect_speed = led_effect_speed;
		this.led_effect_angle = led_effect_angle;
		this.led_effect_color_range = led_effect_color_range;
		this.led_effect_mode = led_effect_mode;
        // The caller's list is stored by reference, so later changes to it show in the slot.
        this.al_rbg_colors =  al_rbg_colors;
    }

    /**
     * Constructor for the custom denoting a new custom theme.
     */
    public BECustomSlot() {
	// Starts as a deleted slot holding the defaults from removeTheme. It passes
	// MyKeyboardApplication.mContext to ThemeColors.getDefaultColors.
	this.removeTheme();
    }

    /**
     * Enables a custom theme for this slot.
     *
     * @param description the description object that will be referred to when this is used.
     */
    public void enableTheme(BEInstalledThemeDescription description) {
	// No indexes are changed. A removed slot keeps its -1 indexes until updateTheme or direct
	// field writes.
	this.description = description;
	this.isDeleted = false;
    }

    /**
     * Gets the description of the theme saved in the slot.
     *
     * @return the {@link BEInstalledThemeDescription} object, or null if none is set.
     */
    public BEInstalledThemeDescription getDescription() {
    	return description;
    }

    /**
     * Determines if the theme saved in the slot has been removed.
     *
     * @return true if the theme has been removed.
     */
    public boolean isDeleted() {
	return isDeleted;
    }

    /**
     * Remove the theme from the slot.
     */
    public void removeTheme() {
	// -1 marks an unset index. Effect defaults are speed 20, color range 50, angle 0 and MIRROR.
	// cts and gif_bg_path keep their previous values.
	indexBackground = -1;
	hasImage = false;
	indexKeyColor = -1;
	indexKeyLabelColor = -1;
	indexKeyShape = -1;
	transparency = -1;
	top_transparancy = 0;
	indexFuncKeyLabelColor = -1;
	topBarColor = -1;
	topMenuColor = -1;
	description = null;
	isDeleted = true;


	this.bg_color = 0;
	this.font_color = 0;
	this.key_color = 0;
	this.func_font_color = 0;
	this.led_effect_type = 0;
	this.led_effect_speed = 20;
	this.led_effect_color_range = 50;
	this.led_effect_angle = 0;
	this.led_effect_mode = Shader.TileMode.MIRROR;
    this.al_rbg_colors = ThemeColors.getDefaultColors(MyKeyboardApplication.mContext);
    }

    /**
     * Update the custom with an already existing theme.
     *
     * @param backgroundIndex the new background index.
     * @param hasImage true if the theme will use an Android resource.
     * @param colorIndex the new key color index.
     * @param shapeIndex the new shape index.
     * @param transparency the new transparency value.
     * @param customTheme the description of the theme to be saved with the custom.
     */
    public void updateTheme(int backgroundIndex, boolean hasImage,
			    int colorIndex, int shapeIndex,
			    int transparency, BEInstalledThemeDescription customTheme) {
	// indexKeyLabelColor, indexFuncKeyLabelColor, the color fields and the effect settings are
	// left unchanged. enableTheme clears isDeleted.
	this.indexBackground = backgroundIndex;
	this.hasImage = hasImage;
	this.indexKeyColor = colorIndex;
	this.indexKeyShape = shapeIndex;
	this.transparency = transparency;
	this.enableTheme(customTheme);
    }
}
