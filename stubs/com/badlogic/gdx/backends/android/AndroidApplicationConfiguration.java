// Stand-in for libGDX's Android backend configuration (its GL renderer can't run here): the colour, depth and stencil bits set.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public int r = 8, g = 8, b = 8, a = 0;
    public int depth = 16, stencil = 0;
}
