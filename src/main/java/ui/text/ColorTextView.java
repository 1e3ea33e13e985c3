/*
 * Changes the text color as a scroll moves. Forward progress passes startColor then endColor to
 * ColorInterpolator with the position offset. Reverse progress passes the same colors in swapped
 * order. The start and end callbacks do nothing, so the color stays wherever the last progress
 * call left it.
 */
package ui.text;

import android.content.Context;

import color.ColorInterpolator;

public class ColorTextView extends TextViewBase {


    public ColorTextView(Context context) {
        super(context);
    }

    @Override
    public void onScrollStart(int currentItem, int nextItem) {
    }

    @Override
    public void onScrollProgress(int currentItem, int nextItem, float positionOffset, boolean isLeftScroll) {
        int translatedColor = ColorInterpolator.evaluate(positionOffset, startColor, endColor);
        setTextColor(translatedColor);
    }

    @Override
    public void onScrollEnd(int currentItem, int nextItem) {
    }

    @Override
    public void onScrollReverse(int currentItem, int nextItem, float positionOffset, boolean isLeftScroll) {
        int translatedColor = ColorInterpolator.evaluate(positionOffset, endColor, startColor);
        setTextColor(translatedColor);
    }
}
