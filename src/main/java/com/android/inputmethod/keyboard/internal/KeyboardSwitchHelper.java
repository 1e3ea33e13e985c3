/*
 * Holds the current layout mode and maps key codes either to mode changes or to direct Callback
 * actions. show records the mode and calls the one Callback method that displays it, so mMode
 * names the keyboard last requested; reload, size changes and layout changes show that mode again.
 * handleTouch toggles shift, letters and symbols, and symbols and more symbols from the current
 * mode, sends emoji, settings and other panel keys straight to the Callback without touching the
 * mode, and drops shift after one letter.
 */
package com.android.inputmethod.keyboard.internal;

import com.android.inputmethod.event.InputEvent;
import com.android.inputmethod.keyboard.Keyboard;
import com.android.inputmethod.keyboard.KeyboardId;
import com.android.inputmethod.latin.LatinIME;

/**
 * The switcher's layout state: which keyboard or panel a key code leads to, told back through
 * Callback.
 */
public final class KeyboardSwitchHelper {
    public interface Callback {
        void showAlphabetKeyboard();

        void showShiftedKeyboard();

        void showSymbolsPage();

        void showSymbolsKeyboard();

        void showMoreSymbols();

        void showNumberKeyboard();

        void showPhoneKeyboard();

        void showEmojiPanel();

        void showEmojiAlt();

        void showSettingPage();

        void showSettingPageFromKeyboard();

        boolean isSettingPageShown();

        void showKeySizeDialog();

        boolean showTranslator();

        boolean showGifSearch();

        void onResize(int width, int height);

        void onInputStarted();

        void cancelPendingActions();
    }

    private final Callback mCallback;
    /**
     * Starts on letters and is changed only by show.
     */
    private int mMode = KeyboardId.MODE_ALPHABET;

    public KeyboardSwitchHelper(Callback callback) {
        mCallback = callback;
    }

    /** Starts on the letters. */
    public void loadKeyboard(int screenMetrics, int keyboardHeight) {
        // Input start is reported before the first layout is shown.
        mCallback.onInputStarted();
        show(KeyboardId.MODE_ALPHABET);
    }

    /** Shows again the keyboard last shown. */
    public void reload() {
        show(mMode);
    }

    public void onLayoutChanged(int width, int height) {
        // Pending actions are cancelled before re-showing, so none run against the old layout.
        mCallback.cancelPendingActions();
        reload();
    }

    public void setSize(int height, int fontSize) {
        // Neither argument is kept here; only the current mode is shown again.
        reload();
    }

    /** Key preview state changes need no layout change. */
    public void updateOverlay(int keyDownPressId, boolean isFeedbackEnabled, int maxNumPreviewKey, int maxNumPopupKey) {
    }

    public void updateState(int labelHeight, boolean isFirstPress, int lineHeight, int lineGap) {
    }

    public void handleEvent(LatinIME ime, InputEvent event, int repeatCount, int phase) {
        // Only the event's key code reaches handleTouch, routed like a touch at x 0.
        handleTouch(0, event.mKeyCode);
    }

    public void handleTouch(int x, int keyCode) {
        switch (keyCode) {
            case Keyboard.CODE_SHIFT:
                // Plain letters go to shifted; shifted letters, or any other mode, go to plain
                // letters.
                show(mMode == KeyboardId.MODE_ALPHABET ? KeyboardId.MODE_ALPHABET_SHIFTED : KeyboardId.MODE_ALPHABET);
                break;
            case Keyboard.CODE_SWITCH_ALPHA_SYMBOL:
                // Both letter modes go to symbols; any other mode, numbers and phone included,
                // goes back to letters.
                show(mMode == KeyboardId.MODE_ALPHABET || mMode == KeyboardId.MODE_ALPHABET_SHIFTED
                        ? KeyboardId.MODE_SYMBOLS : KeyboardId.MODE_ALPHABET);
                break;
            case Keyboard.CODE_SWITCH_MORE_SYMBOLS:
                // Symbols go to more symbols; every other mode, more symbols and letters included,
                // lands on symbols.
                show(mMode == KeyboardId.MODE_SYMBOLS ? KeyboardId.MODE_MORE_SYMBOLS : KeyboardId.MODE_SYMBOLS);
                break;
            case Keyboard.CODE_EMOJI:
                // Panel keys call the Callback and leave mMode unchanged, so a later reload shows
                // the layout that was under the panel.
                mCallback.showEmojiPanel();
                break;
            case Keyboard.CODE_SETTINGS:
                mCallback.showSettingPageFromKeyboard();
                break;
            // Both codes return to plain letters from any mode.
            case -14:
            case -20:
                show(KeyboardId.MODE_ALPHABET);
                break;
            case -18:
                mCallback.showSettingPage();
                break;
            case -19:
                mCallback.showKeySizeDialog();
                break;
            case -24:
                // The boolean result of showGifSearch is not read.
                mCallback.showGifSearch();
                break;
            default:
                // A letter typed on the shifted keyboard goes back to lower case.
                if (keyCode > 0 && mMode == KeyboardId.MODE_ALPHABET_SHIFTED && Character.isLetter(keyCode)) {
                    // Example: in shifted mode, 'A' (65) is a letter, so the next key is lower
                    // case; a digit or a negative function code keeps shift.
                    show(KeyboardId.MODE_ALPHABET);
                }
                break;
        }
    }

    private void show(int mode) {
        // Recorded as given even for a mode not listed below, which then shows letters while mMode
        // keeps the unlisted value.
        mMode = mode;
        switch (mode) {
            case KeyboardId.MODE_ALPHABET_SHIFTED: mCallback.showShiftedKeyboard(); break;
            case KeyboardId.MODE_NUMBER: mCallback.showNumberKeyboard(); break;
            case KeyboardId.MODE_SYMBOLS: mCallback.showSymbolsPage(); break;
            case KeyboardId.MODE_MORE_SYMBOLS: mCallback.showMoreSymbols(); break;
            case KeyboardId.MODE_PHONE: mCallback.showPhoneKeyboard(); break;
            case KeyboardId.MODE_SYMBOLS_SHIFTED: mCallback.showSymbolsKeyboard(); break;
            // Plain letters, and any mode not listed above, show the alphabet keyboard.
            default: mCallback.showAlphabetKeyboard(); break;
        }
    }
}
