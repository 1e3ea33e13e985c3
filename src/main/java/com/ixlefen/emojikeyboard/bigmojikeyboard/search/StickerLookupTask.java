/*
 * Runs a sticker search off the typing path for one of two modes: text around the cursor or a
 * single typed word. configure must be called before run to set the mode and the input objects.
 * run returns without searching when the current language is empty, or when it is neither en nor
 * en_us and its dictionary is not effective. Both modes pass their query text to
 * StickerSearchManager.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.search;

import android.text.TextUtils;

import com.android.inputmethod.latin.LatinIME;
import com.android.inputmethod.latin.RichInputConnection;
import com.android.inputmethod.latin.WordComposer;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.LanguageUtils;

public class StickerLookupTask implements Runnable {
    /**
     * Left at 0 until configure is called, which is the typed-word mode.
     */
    private int mode = 0;

    private RichInputConnection inputConnection;
    private LatinIME inputMethod;

    private WordComposer wordComposer;
    private String word;

    private void searchAroundCursor() {
        if (inputConnection != null
                && wordComposer != null
                && inputMethod != null
                && !wordComposer.isBatchMode()) {
            // Up to 1024 characters are read on each side of the cursor.
            CharSequence before = inputConnection.getTextBeforeCursor(1024, 0);
            CharSequence after = inputConnection.getTextAfterCursor(1024, 0);

            String content;
            boolean beforeEmpty = TextUtils.isEmpty(before);
            boolean afterEmpty = TextUtils.isEmpty(after);
            if (beforeEmpty && afterEmpty) {
                content = "";
            } else {
                if (beforeEmpty) {
                    content = after.toString();
                } else if (afterEmpty) {
                    content = before.toString();
                } else {
                    // With "hel" before and "lo" after, the query is "hello", so the word under
                    // the cursor is searched as one piece.
                    content = before.toString() + after.toString();
                }
            }

            if (TextUtils.isEmpty(content)) {
                // Only when the field holds no text around the cursor does the composer's typed
                // word become the query.
                content = wordComposer.getTypedWord();
            }
            StickerSearchManager.getInstance().searchStickers(wordComposer, inputConnection, content, inputMethod);
        }
    }

    private void searchTypedWord() {
        // The word composer is not checked here and is passed on as it is, possibly null.
        if (!TextUtils.isEmpty(word)
                && inputConnection != null
                && inputMethod != null) {
            StickerSearchManager.getInstance().searchStickers(wordComposer, inputConnection, word, inputMethod);
        }
    }

    public void configure(int mode, String word, RichInputConnection inputConnection, LatinIME inputMethod, WordComposer wordComposer) {
        this.mode = mode;
        this.inputConnection = inputConnection;
        this.inputMethod = inputMethod;
        this.wordComposer = wordComposer;
        this.word = word;
    }

    @Override
    public void run() {
        String language = MyKeyboardApplication.getCurrentLanguage(MyKeyboardApplication.getContext());
        if (TextUtils.isEmpty(language)) {
            return;
        }
        // English skips the dictionary check; any other language needs an effective dictionary
        // before a search is made.
        if (!language.equals("en") && !language.equals("en_us")) {
            if (!LanguageUtils.isEffectiveDictionary(MyKeyboardApplication.getContext(), language)) {
                return;
            }
        }

        // A mode value other than 0 or 1 makes run do nothing.
        if (mode == STICKER_TENOR_POP_AROUND_CURSOR_MODE) {
            searchAroundCursor();
        } else if (mode == STICKER_TENOR_POP_TYPED_WORD_MODE) {
            searchTypedWord();
        }

    }

    public static final int STICKER_TENOR_POP_AROUND_CURSOR_MODE = 1;
    public static final int STICKER_TENOR_POP_TYPED_WORD_MODE = 0;
}
