/*
 * Resolves theme file names to a path and to an open stream, from whatever storage an
 * implementation uses.
 */
package com.android.inputmethod.keyboard.loader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Opens the files of a theme by name.
 */
public interface ResourceLoader {
    InputStream open(String name) throws IOException;

    String getPath(String name);
}
