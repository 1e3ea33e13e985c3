/*
 * Single-method callback that passes a new boolean value to its implementer.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard;

public interface BooleanListener {
    void onValueChanged(boolean newValue);
}
