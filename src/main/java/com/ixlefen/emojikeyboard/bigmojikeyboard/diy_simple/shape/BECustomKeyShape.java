package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.shape;

import java.io.Serializable;

/*
 *
 * Control the visual appearance and style of simple keys. A simple key consists of two layers:
 * the background and the border.
 *
 */

public class BECustomKeyShape implements Serializable {

    // whether the background of the keys should have light color or dark color
    public boolean backgroundLight;

    // whether the background of the key is visible or not
    public boolean backgroundVisible;

    // shape of the key, one of the KEY_SHAPE_* constants
    public int keyStyleSquare;

    // whether the border of the keys is visible
    public boolean borderVisible;

    /**
     * Allowed values of keyStyleSquare. Despite the field's name, it may hold any of these three
     * shapes, not only square.
     */
    public static final int KEY_SHAPE_SQUARE = 0;
    public static final int KEY_SHAPE_ROUNDED = 1;
    public static final int KEY_SHAPE_CIRCLE = 2;

    public BECustomKeyShape(boolean backgroundLight, boolean backgroundVisible,
                            int keyStyleSquare, boolean borderVisible) {
        this.backgroundLight = backgroundLight;
        this.backgroundVisible = backgroundVisible;
        this.keyStyleSquare = keyStyleSquare;
        this.borderVisible = borderVisible;
    }

    /**
     * Copy constructor. All four fields are primitives, so later edits to the copy never change
     * the source.
     */
    public BECustomKeyShape(BECustomKeyShape other) {
        this.backgroundLight = other.backgroundLight;
        this.backgroundVisible = other.backgroundVisible;
        this.keyStyleSquare = other.keyStyleSquare;
        this.borderVisible = other.borderVisible;
    }

}
