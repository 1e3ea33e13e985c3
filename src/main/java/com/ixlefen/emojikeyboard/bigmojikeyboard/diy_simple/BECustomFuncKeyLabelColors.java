/*
 * Serializable holder for a single function-key label color, with a value constructor and a copy
 * constructor.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple;

import java.io.Serializable;

public class BECustomFuncKeyLabelColors implements Serializable
{

    public int baseColor;

    public BECustomFuncKeyLabelColors(int color) {
	this.baseColor = color;
    }

    public BECustomFuncKeyLabelColors(BECustomFuncKeyLabelColors originalColor) {
	this.baseColor = originalColor.baseColor;
    }

}
