/*
 * Holds the plain colour and alpha values for a settings palette view, with three alphas that
 * default to 0.7, 1.0 and 0.3.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme;

public class BESettingPalettesViewParam {
    public int backgroundColor;
    public int contentBackgroundColor;
    public int contentColor;

    public float disabledAlpha = 0.7f;
    public int contentDisabledColor;

    public float normalAlpha = 1.0f;
    public int contentPressedColor;

    public float tabDisableAlpha = 0.3f;
    public int lightNormalBackgroundColor;
    public int darkNormalBackgroundColor;

}
