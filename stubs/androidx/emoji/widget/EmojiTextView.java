// Stand-in for androidx.emoji.widget.EmojiTextView (AndroidX is not served here): the framework TextView, which draws emoji with the system font.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text is shown as set here, unlike AndroidX, which processes it through EmojiCompat.
 */
public class EmojiTextView extends android.widget.TextView {
    public EmojiTextView(Context context) {
        super(context);
    }

    public EmojiTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
