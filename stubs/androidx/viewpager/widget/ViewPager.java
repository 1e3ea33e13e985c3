// TEMP: throwaway compile-only androidx ViewPager for this branch (the androidx helper writes the real stand-in).
package androidx.viewpager.widget;

import android.content.Context;
import android.view.ViewGroup;

public abstract class ViewPager extends ViewGroup {
    public ViewPager(Context context) { super(context); }
    public void addOnPageChangeListener(OnPageChangeListener listener) { }
    public void setCurrentItem(int item) { }
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }
}
