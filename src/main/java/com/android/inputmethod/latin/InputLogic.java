// Keyboard engine (missing from the first commit): what LatinIME.mInputLogic holds for the text sticker code: the
// connection to the editor, the word being typed, and key events sent to the editor.
package com.android.inputmethod.latin;

public final class InputLogic {
    public final RichInputConnection mConnection;
    public final WordComposer mWordComposer = new WordComposer();
    private final LatinIME mLatinIME;

    public InputLogic(LatinIME latinIME) {
        mLatinIME = latinIME;
        mConnection = new RichInputConnection(latinIME);
    }

    public void sendDownUpKeyEvent(int keyCode) {
        mLatinIME.sendDownUpKeyEvents(keyCode);
    }
}
