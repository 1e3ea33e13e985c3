// Stand-in for material-intro-screen's slide pager (obfuscated b_2; the library is not on Maven Central),
// named as intro/click/NextButtonListener uses it: W() moves to the next slide.
package io.github.dreierf.materialintroscreen;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class b_2 extends ViewPager {
    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void W() {
        setCurrentItem(getCurrentItem() + 1, true);
    }
}
