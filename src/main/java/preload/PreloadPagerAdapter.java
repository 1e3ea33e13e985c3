package preload;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Fragment pager adapter that PreloadingViewPager drives (missing from the first commit): pages
 * come from getFragment, and the pages next to the one shown are created ahead of time.
 * Positions outside 0..getCount()-1 are ignored.
 */
public abstract class PreloadPagerAdapter extends FragmentPagerAdapter {
    protected ViewPager viewPager;

    public PreloadPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Fragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    // Hooks for subclasses: the page now shown, and the page just left
    public void onPageShown(int position) {
    }

    public void onPageLeft(int position) {
    }

    public void preloadBefore(int position) {
        preload(position);
    }

    public void preloadAfter(int position) {
        preload(position);
    }

    public void preloadTwoBefore(int position) {
        preload(position);
    }

    public void preloadTwoAfter(int position) {
        preload(position);
    }

    private void preload(int position) {
        if (position >= 0 && position < getCount()) getFragment(position);
    }
}
