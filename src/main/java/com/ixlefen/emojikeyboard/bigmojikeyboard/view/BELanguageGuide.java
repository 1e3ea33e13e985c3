/*
 * Draws a dimmed overlay with a centred hint and a double-headed arrow across the space key. It
 * also exposes a static flag the keyboard reads to know that the guide is visible. The
 * setVisibility override keeps that flag in step, and setSpaceKeyBounds supplies the arrow's ends
 * and redraws.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import java.util.Arrays;
import java.util.Locale;

/**
 * The one-time hint over the keyboard, shown when two or more languages are enabled: "swipe the
 * space bar to change language", with arrows at both ends of the space key. While it shows, the
 * keyboard also draws arrows on the space key.
 */
public class BELanguageGuide extends View {

    /**
     * Static, so it reflects the last setVisibility call on any instance. It changes only through
     * the override below.
     */
    private static boolean sShowing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float spaceFrom;
    private float spaceTo;

    public BELanguageGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // 16 sp for the text and 3 dp for the lines, both converted to pixels.
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** A locale the guide can name: its language is a known ISO language. */
    public static boolean isSupportedLocale(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return false;
        }
        // Only the part before the first '_' or '-' is checked, lowercased with Locale.ROOT:
        // "en_US" gives "en" and "pt-BR" gives "pt". getISOLanguages lists two-letter codes, so a
        // three-letter code such as "fil" returns false.
        String language = locale.split("[_-]")[0].toLowerCase(Locale.ROOT);
        return Arrays.asList(Locale.getISOLanguages()).contains(language);
    }

    public static boolean shouldShowSpaceArrows() {
        return sShowing;
    }

    /** Left and right x of the space key, in this view's coordinates. */
    public void setSpaceKeyBounds(float from, float to) {
        spaceFrom = from;
        spaceTo = to;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both clear the flag.
        sShowing = visibility == VISIBLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xB0000000);
        float y = getHeight() * 0.85f;
        // The head length is four stroke widths, which is 12 dp. At density 3 the stroke is 9 px
        // and the head is 36 px.
        float head = paint.getStrokeWidth() * 4;
        canvas.drawLine(spaceFrom + head, y, spaceTo - head, y, paint);
        // Each head is two lines from the tip back one head length inwards, one up and one down,
        // so the left pair points left and the right pair points right.
        canvas.drawLine(spaceFrom + head, y, spaceFrom + 2 * head, y - head, paint);
        canvas.drawLine(spaceFrom + head, y, spaceFrom + 2 * head, y + head, paint);
        canvas.drawLine(spaceTo - head, y, spaceTo - 2 * head, y - head, paint);
        canvas.drawLine(spaceTo - head, y, spaceTo - 2 * head, y + head, paint);
        // drawText's y is the baseline, so the text sits just above the vertical centre.
        canvas.drawText(getResources().getString(R.string.language_guide_text), getWidth() / 2f, getHeight() / 2f, paint);
    }
}
