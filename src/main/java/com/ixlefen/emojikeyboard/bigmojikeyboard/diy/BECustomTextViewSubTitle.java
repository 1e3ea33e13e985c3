/*
 * A TextView that applies the rotunda_regular.otf asset typeface from each of its three
 * constructors, the same face AppUtils.getRegularTypeface loads, without the extra bottom padding
 * the main-title view adds.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class BECustomTextViewSubTitle extends TextView {

    public BECustomTextViewSubTitle(Context context) {
        super(context);
        setType(context);
    }

    public BECustomTextViewSubTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setType(context);
    }


    public BECustomTextViewSubTitle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setType(context);
    }

    private void setType(Context context) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "rotunda_regular.otf"));
    }
}
