/*
 * Non-instantiable holder for Loader, a FileResourceLoader built from a theme path with nothing
 * added.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.loader.FileResourceLoader;

/**
 * The translator's name for the theme-folder loader.
 */
public final class ThemeFiles {
    private ThemeFiles() {
    }

    public static class Loader extends FileResourceLoader {
        public Loader(String themePath) {
            super(themePath);
        }
    }
}
