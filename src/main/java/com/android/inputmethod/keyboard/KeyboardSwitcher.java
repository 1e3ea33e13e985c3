/*
 * Keeps static handles for older callers and forwards to the BEKeyboardSwitcher2 singleton and to
 * LatinIME. The theme paths call LatinIME.loadKB, while the swipe-typing toggle only reloads
 * through the newer switcher. getInstance returns the instance field, which nothing in this class
 * assigns.
 */
package com.android.inputmethod.keyboard;

import android.view.View;
import android.view.ViewGroup;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEKeyboardSwitcher2;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view.BEMainKeyboardView2;

/**
 * The older switcher API that some screens call, passed on to BEKeyboardSwitcher2; set up by
 * LatinIME while the keyboard runs.
 */
public final class KeyboardSwitcher {
    public static KeyboardSwitcher instance;
    public static KeyboardSwitcher sInstance;
    /** The layer over the keys that holds the tap effect view. */
    public static ViewGroup effectContainer;

    private final LatinIME mLatinIME;

    public KeyboardSwitcher(LatinIME latinIME) {
        mLatinIME = latinIME;
    }

    public static KeyboardSwitcher getInstance() {
        return instance;
    }

    public BEMainKeyboardView2 getKeyboardView() {
        return BEKeyboardSwitcher2.getInstance().getMainKeyboardView();
    }

    /** The enabled theme changed (theme page, theme editor): rebuild the input view for it. */
    public void reloadTheme() {
        // Makes the same call as updateKeyboardTheme; both rebuild through loadKB.
        mLatinIME.loadKB();
    }

    public void updateKeyboardTheme() {
        mLatinIME.loadKB();
    }

    public void onSwipeTypingToggled() {
        // Uses the newer switcher's reload instead of loadKB.
        BEKeyboardSwitcher2.getInstance().reloadKeyboard();
    }

    /** The view popups above the keyboard are anchored to. */
    public View getKeyboardFrame() {
        return BEKeyboardSwitcher2.getInstance().getKeyboardFrame();
    }
}
