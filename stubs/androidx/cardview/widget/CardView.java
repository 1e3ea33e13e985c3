// Stand-in for AndroidX CardView (not served here): the app only uses it as a container (rounded corners and
// elevation are cosmetic), so a FrameLayout.
package androidx.cardview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    public CardView(Context context) { this(context, null); }
    /**
     * app:cardCornerRadius, app:cardBackgroundColor and app:cardElevation are ignored.
     */
    public CardView(Context context, AttributeSet attrs) { super(context, attrs); }
}
