/*
 * Bundles a RichInputConnection and a WordComposer for the running LatinIME, and sends key events
 * by handing them back to that service's sendDownUpKeyEvents.
 */
package com.android.inputmethod.latin;

/**
 * The connection to the editor, the word being typed, and key events sent to the editor, for the
 * text sticker code.
 */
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
