/*
 * Only the top padding can be changed here, and the setter keeps the other three padding sides as
 * they were.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root of the keyboard's input view (R.layout.be_input_view2).
 */
public class BEInputView2 extends LinearLayout {
    public BEInputView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The keyboard's top padding, above everything the input view holds. */
    public void setKeyboardTopPadding(int padding) {
        setPadding(getPaddingLeft(), padding, getPaddingRight(), getPaddingBottom());
    }
}
