// Stand-in for androidx.appcompat.widget.AppCompatImageView (AndroidX is not served here): the framework ImageView, tinted through setSupportImageTintList.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class AppCompatImageView extends android.widget.ImageView {
    public AppCompatImageView(Context context) {
        super(context);
    }

    /**
     * Ignores app:srcCompat and app:tint, which AppCompat applies from XML.
     */
    public AppCompatImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSupportImageTintList(android.content.res.ColorStateList tint) {
        setImageTintList(tint);
    }
}
