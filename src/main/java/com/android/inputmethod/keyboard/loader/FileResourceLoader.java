/*
 * Resolves theme file names against one folder and opens them as plain file streams.
 */
package com.android.inputmethod.keyboard.loader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens theme files from a folder.
 */
public class FileResourceLoader implements ResourceLoader {
    private final String mDir;

    public FileResourceLoader(String dir) {
        mDir = dir;
    }

    @Override
    public InputStream open(String name) throws IOException {
        // Opens exactly the path that getPath builds; a missing file fails with
        // FileNotFoundException, which is an IOException.
        return new FileInputStream(getPath(name));
    }

    @Override
    public String getPath(String name) {
        return new File(mDir, name).getPath();
    }
}
