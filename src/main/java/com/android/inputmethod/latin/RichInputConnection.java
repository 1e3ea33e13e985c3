/*
 * Forwards deletes, composing text and cursor reads to whatever input connection the service holds
 * at the moment of each call. No connection is kept, so the methods always act on the editor that
 * is currently bound. When no editor is bound, the writes do nothing and the reads return null, so
 * callers must handle a null result.
 */
package com.android.inputmethod.latin;

import android.inputmethodservice.InputMethodService;
import android.view.inputmethod.InputConnection;

/**
 * The connection of the editor now being typed in (or none), as the sticker search and text
 * stickers use it.
 */
public final class RichInputConnection {
    private final InputMethodService mParent;

    public RichInputConnection(InputMethodService parent) {
        mParent = parent;
    }

    /** Deletes up to n characters before the cursor (the editor stops at the start of its text). */
    public void deleteTextBeforeCursor(int n) {
        // Looked up on every call rather than stored, because the service's connection changes as
        // editors come and go.
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            // The 0 leaves the text after the cursor untouched.
            ic.deleteSurroundingText(n, 0);
        }
    }

    public void setComposingText(CharSequence text, int newCursorPosition) {
        InputConnection ic = mParent.getCurrentInputConnection();
        if (ic != null) {
            ic.setComposingText(text, newCursorPosition);
        }
    }

    public CharSequence getTextBeforeCursor(int n, int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        return ic == null ? null : ic.getTextBeforeCursor(n, flags);
    }

    public CharSequence getTextAfterCursor(int n, int flags) {
        InputConnection ic = mParent.getCurrentInputConnection();
        return ic == null ? null : ic.getTextAfterCursor(n, flags);
    }
}
