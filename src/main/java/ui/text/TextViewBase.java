/*
 * Declares four scroll callbacks that a pager drives: start, progress with the page offset and the
 * direction, end, and reverse. All colouring is left to subclasses, which read the two public
 * colour fields.
 */
package ui.text;

import android.content.Context;
import android.widget.TextView;

/** A pager tab title that recolours itself from startColor to endColor as its pager scrolls. */
public abstract class TextViewBase extends TextView {
    public int startColor;
    public int endColor;

    public TextViewBase(Context context) {
        super(context);
    }

    public abstract void onScrollStart(int currentItem, int nextItem);

    public abstract void onScrollProgress(int currentItem, int nextItem, float positionOffset, boolean isLeftScroll);

    public abstract void onScrollEnd(int currentItem, int nextItem);

    public abstract void onScrollReverse(int currentItem, int nextItem, float positionOffset, boolean isLeftScroll);
}
