// Keyboard engine (missing from the first commit): opens the files of a theme by name.
package com.android.inputmethod.keyboard.loader;

import java.io.IOException;
import java.io.InputStream;

public interface ResourceLoader {
    InputStream open(String name) throws IOException;

    String getPath(String name);
}
