// Stand-in for Glide 4's GifDrawable (library not served): an animated GIF played by the framework's decoder,
// the same as this stand-in set's android-gif-drawable one.
package com.bumptech.glide.load.resource.gif;

import java.io.IOException;

public class GifDrawable extends pl.droidsonroids.gif.GifDrawable {
    /**
     * In this stub a subclass of android-gif-drawable's GifDrawable built from bytes; Glide's own
     * GifDrawable is an unrelated Drawable fed frame by frame by its loader.
     */
    public GifDrawable(byte[] bytes) throws IOException {
        super(bytes);
    }
}
