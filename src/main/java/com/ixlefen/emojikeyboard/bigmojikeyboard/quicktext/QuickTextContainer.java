/*
 * A LinearLayout subclass with no layout or drawing behavior of its own; its three constructors
 * pass their arguments straight to LinearLayout's, so it works from code or XML inflation.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class QuickTextContainer extends LinearLayout {
    private Context context = null;

    public QuickTextContainer(Context context) {
        super(context);
    }

    public QuickTextContainer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public QuickTextContainer(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
