// Stand-in for the Giphy core SDK's Images (Giphy's API can't be reached here; the local content server answers).
package com.giphy.sdk.core.models;

public class Images {
    private final Image fixedWidth;

    public Images(Image fixedWidth) {
        this.fixedWidth = fixedWidth;
    }

    public Image getFixedWidth() {
        return fixedWidth;
    }
}
