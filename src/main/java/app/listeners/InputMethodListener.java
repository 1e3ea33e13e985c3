/*
 * Callback contract for input start and for showing a LatinIME with its shown height.
 */
package app.listeners;

import com.android.inputmethod.latin.LatinIME;

public interface InputMethodListener {
    void onInputStarted();

    void onInputMethodShown(final LatinIME newIme,
                            final int shownHeight);
}
