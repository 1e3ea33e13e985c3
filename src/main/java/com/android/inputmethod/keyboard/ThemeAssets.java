/*
 * Holds Source, an opener of streams by name, and FileSource, a FileResourceLoader rooted at a
 * directory whose inherited open method fulfils Source.
 */
package com.android.inputmethod.keyboard;

import com.android.inputmethod.keyboard.loader.FileResourceLoader;

import java.io.IOException;
import java.io.InputStream;

/**
 * The switcher's name for the theme-folder loader.
 */
public final class ThemeAssets {
    private ThemeAssets() {
    }

    public interface Source {
        InputStream open(String name) throws IOException;
    }

    public static class FileSource extends FileResourceLoader implements Source {
        public FileSource(String dir) {
            super(dir);
        }
    }
}
