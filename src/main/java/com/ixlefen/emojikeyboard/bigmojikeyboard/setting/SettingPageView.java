/*
 * Base view for settings pages shown inside the input method. attach stores the IME and its
 * listener before calling the subclass's initView, so subclasses can use both while building their
 * views. The palette stays null until setSettingPaletteViewParam is called.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BESettingPalettesViewParam;

import app.listeners.InputMethodListener;

public abstract class SettingPageView extends LinearLayout {

    public static final String TAG = "SettingPageBaseView";
    public LatinIME inputMethod;
    public InputMethodListener listener;
    public boolean attached;
    public BESettingPalettesViewParam palette;

    public SettingPageView(Context context) {
        super(context);
    }

    public SettingPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Fields are assigned before initView runs, so initView can rely on inputMethod and listener
     * being set.
     */
    public void attach(final LatinIME ims, final InputMethodListener imsl) {
        Context context = getContext();
        inputMethod = ims;
        listener = imsl;
        initView(context);
    }

    public abstract void initView(Context ctx);

    public void setSettingPaletteViewParam(BESettingPalettesViewParam param) {
        this.palette = param;
    }

}
