/*
 * Lists five layer-shape kinds, parses them from text regardless of case, and maps each to a
 * drawable icon.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.stickermodel;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public enum BEShapeOfLayerType {
    CIRCLE, ARC, DIAGONAL, POLYGON, STAR;


    public static BEShapeOfLayerType from(String str) {
        // Unknown names return null, and a null str throws.
        switch (str.toUpperCase()) {
            case "ARC":
                return ARC;
            case "STAR":
                return STAR;
            case "POLYGON":
                return POLYGON;
            case "DIAGONAL":
                return DIAGONAL;
            case "CIRCLE":
                return CIRCLE;
        }
        return null;
    }

    public int getThumbnailResource() {
        // Every constant has a case here, so the 0 fallback is returned only if a constant without
        // a case is added.
        switch (this) {
            case STAR:
                return R.drawable.ic_shape_of_layer_star;
            case POLYGON:
                return R.drawable.ic_shape_of_layer_polygon;
            case DIAGONAL:
                return R.drawable.ic_shape_of_layer_diagonal;
            case ARC:
                return R.drawable.ic_shape_of_layer_arc;
            case CIRCLE:
                return R.drawable.ic_shape_of_layer_circle;

        }

        return 0;
    }

    @Override
    public String toString() {
        // name() is already upper case, so the text matches the constant and parses back through
        // from.
        return this.name().toUpperCase();
    }
}
