/*
 * Reads one keyboard theme's layout and view resource ids from a styled-attribute array when
 * constructed, and returns them through plain getters. The sound id, dynamic background id and
 * font path come straight from the constructor arguments. Styling is resolved through the base
 * class's resource mapping, so the numeric indices used here are positions in that mapped array.
 * Any attribute the style leaves unset reads as 0. The public fields are not read or written by
 * this class's own methods.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme;

import android.content.Context;
import android.content.res.TypedArray;

import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.BEAddOnImpl;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEInstalledThemeDescription;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.TypedArrayUtils;

/**
 * The clone method only delegates to the superclass clone, so whatever copy behaviour it gives is
 * the behaviour instances get.
 */
public class BEKeyboardThemeAddOn extends BEAddOnImpl implements Cloneable {
    private int mThemeResId;
    private int mSuggestionWordResId;
    private int mSuggestionStripViewResId;
    private int mMoreKeysKeyboardViewResId;
    private int mMoreKeysKeyboardResId;
    private int mInputViewResId;
    private int mKeyboardResId;
    private int mKeyboardViewResId;
    private int mMainKeyboardViewResId;
    private int mMoreKeysKeyboardViewForActionResId;
    private int mSettingPaletteViewResId;
    private int mSoundResId;
    private int mDynamicBackgroundResId;
    private CharSequence mFontPath;
    public boolean isGifBg= false;


    public String from="";
    public String previewThumb="";
    public String themePath="";
    public String themeType="";

    public BEKeyboardThemeResources keyboardThemeResources;
    public BEInstalledThemeDescription itd;
    /**
     * The no-argument constructor leaves every resource id at 0, the font path null and isGifBg
     * false.
     */
    public BEKeyboardThemeAddOn() {
    }

    public BEKeyboardThemeAddOn(Context themeContext, Context context, CharSequence packageName,
                                CharSequence themePackageName, int themeId, int soundId, int dynamicBackgroundResId,
                                CharSequence fontPath, boolean isDarkTheme, CharSequence description, int sortId) {
        super(themeContext, context, packageName, themePackageName, description, isDarkTheme, sortId);
        mThemeResId = themeId;
        // The styleable array is converted from local to remote attribute ids by
        // getResourceMapping. themeId is then resolved through the context argument, not
        // themeContext.
        final TypedArray a = context.obtainStyledAttributes(themeId,
                getResourceMapping().getRemoteStyleableArrayFromLocal(AttrsHolder.Styleable.KeyboardTheme));
        // Indices into the keyboard theme styleable attributes
        mInputViewResId = a.getResourceId(1, 0);
        mSuggestionStripViewResId = a.getResourceId(8, 0);
        mMoreKeysKeyboardViewResId = a.getResourceId(7, 0);
        mMoreKeysKeyboardResId = a.getResourceId(5, 0);
        mSuggestionWordResId = a.getResourceId(9, 0);
        mKeyboardResId = a.getResourceId(2, 0);
        mKeyboardViewResId = a.getResourceId(3, 0);
        mMainKeyboardViewResId = a.getResourceId(4, 0);
        mMoreKeysKeyboardViewForActionResId = a.getResourceId(6, 0);
        // Index 10 is read only when hasAttr finds the named attribute in this context. Otherwise
        // mSettingPaletteViewResId keeps its default of 0.
        if (TypedArrayUtils.hasAttr(context, "svPreSettingPalettesViewStyle")) {
            mSettingPaletteViewResId = a.getResourceId(10, 0);
        }
        // Every read has to come before recycle, because the TypedArray must not be touched after
        // it is returned to the pool.
        a.recycle();
        mSoundResId = soundId;
        mDynamicBackgroundResId = dynamicBackgroundResId;
        mFontPath = fontPath;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getDynamicBackgroundResId() {
        return mDynamicBackgroundResId;
    }

    public CharSequence getFontPath() {
        return mFontPath;
    }

    public int getInputViewResId() {
        return mInputViewResId;
    }

    public int getKeyboardResId() {
        return mKeyboardResId;
    }

    public int getKeyboardViewResId() {
        return mKeyboardViewResId;
    }

    public int getMainKeyboardViewResId() {
        return mMainKeyboardViewResId;
    }

    public int getMoreKeysKeyboardResId() {
        return mMoreKeysKeyboardResId;
    }

    public int getMoreKeysKeyboardViewResId() {
        return mMoreKeysKeyboardViewResId;
    }

    public int getSettingPaletteViewResId() {
        return mSettingPaletteViewResId;
    }

    public int getSoundResId() {
        return mSoundResId;
    }

    public int getSuggestionStripViewResId() {
        return mSuggestionStripViewResId;
    }

    public int getSuggestionWordResId() {
        return mSuggestionWordResId;
    }

    public int getThemeResId() {
        return mThemeResId;
    }

    @Override
    public String toString() {
        // Only the ten ids taken from the theme style are printed. The setting palette, sound,
        // dynamic background and font values are left out.
        final StringBuilder sb = new StringBuilder("KeyboardThemeAddOn{");
        sb.append("mThemeResId=").append(mThemeResId);
        sb.append(", mSuggestionWordResId=").append(mSuggestionWordResId);
        sb.append(", mSuggestionStripViewResId=").append(mSuggestionStripViewResId);
        sb.append(", mMoreKeysKeyboardViewResId=").append(mMoreKeysKeyboardViewResId);
        sb.append(", mMoreKeysKeyboardResId=").append(mMoreKeysKeyboardResId);
        sb.append(", mInputViewResId=").append(mInputViewResId);
        sb.append(", mKeyboardResId=").append(mKeyboardResId);
        sb.append(", mKeyboardViewResId=").append(mKeyboardViewResId);
        sb.append(", mMainKeyboardViewResId=").append(mMainKeyboardViewResId);
        sb.append(", mMoreKeysKeyboardViewForActionResId=").append(mMoreKeysKeyboardViewForActionResId);
        sb.append('}');
        return sb.toString();
    }
}
