// Keyboard engine (missing from the first commit): the translator's name for the theme-folder loader.
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.loader.FileResourceLoader;

public final class ThemeFiles {
    private ThemeFiles() {
    }

    public static class Loader extends FileResourceLoader {
        public Loader(String themePath) {
            super(themePath);
        }
    }
}
