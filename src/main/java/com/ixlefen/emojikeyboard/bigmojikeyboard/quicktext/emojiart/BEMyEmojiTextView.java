/*
 * Holds an emoji size in pixels taken from a styled attribute, the font's height or the setters,
 * and wraps every text it is given in a SpannableStringBuilder before display.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.quicktext.emojiart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.AttrsHolder;

import androidx.annotation.DimenRes;
import androidx.annotation.Keep;
import androidx.annotation.Px;

public class BEMyEmojiTextView extends AppCompatTextView {

    private float textSize;

    public BEMyEmojiTextView(final Context context) {
        this(context, null);
    }

    public BEMyEmojiTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        final Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        // The default size is the current font's height from ascent to descent.
        final float defaultSize = fontMetrics.descent - fontMetrics.ascent;

        if (attrs == null) {
            this.textSize = defaultSize;
        } else {
            final TypedArray typedArray = getContext()
                    .obtainStyledAttributes(attrs, AttrsHolder.StyleableAttrs.emojiTextView);
            try {
                // Reads the first attribute of the emojiTextView styleable set and falls back to
                // the font height.
                this.textSize = typedArray.getDimension(0, defaultSize);
            } finally {
                typedArray.recycle();
            }
        }
        // Re-sets the inflated text so it also passes through the spannable wrapping below.
        setText(getText());
    }

    /**
     * Stores the size, and re-sets the current text only when text is true.
     */
    public final void applyEmojiSize(@Px final int emojiSize, final boolean text) {
        this.textSize = emojiSize;

        if (text) {
            setText(getText());
        }
    }

    public final void applyEmojiSizeRes(@DimenRes final int emojiSizeRes, final boolean text) {
        // Converts the dimension resource to whole pixels.
        final int emojiSize = getResources().getDimensionPixelSize(emojiSizeRes);
        applyEmojiSize(emojiSize, text);
    }

    public final void setEmojiSize(@Px final int pixels) {
        applyEmojiSize(pixels, true);
    }

    public final void setEmojiSizeRes(@DimenRes final int res) {
        applyEmojiSizeRes(res, true);
    }

    @Keep
    @Override
    public void setText(final CharSequence text, final TextView.BufferType type) {
        // Null text becomes an empty spannable instead of being passed on.
        final Spannable processed = new SpannableStringBuilder(text == null ? "" : text);
        super.setText(processed, type);
    }
}
