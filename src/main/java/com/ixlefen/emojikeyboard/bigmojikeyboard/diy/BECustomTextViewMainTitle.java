/*
 * A TextView that sets the rotunda_regular.otf asset typeface and a bottom padding of 6 from each
 * constructor. Because setPadding runs after the superclass reads XML attributes, it replaces any
 * padding given in the layout, and the value is in raw pixels, so its size varies with screen
 * density.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BECustomTextViewMainTitle extends TextView {

    public BECustomTextViewMainTitle(Context context) {
        super(context);
        setType(context);
    }

    public BECustomTextViewMainTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }


    public BECustomTextViewMainTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        setPadding(0, 0, 0, 6);
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "rotunda_regular.otf"));
    }
}
