/*
 * Extends FragmentPagerAdapter so that subclasses supply every page through getFragment. The pager
 * can also ask for pages around the current one in advance. Every preload hook goes through
 * preload, which checks the index against getCount, calls getFragment and throws the result away.
 * Any caching that makes the early call worthwhile is left to the subclass.
 */
package preload;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.BaseFragment;

/**
 * Pager adapter of the image editor's font pages, driven by PreloadingViewPager: pages come from getFragment, and the
 * pager reports the shown, left and neighbouring pages (indices outside the adapter are ignored).
 */
public abstract class PreloadPagerAdapter extends FragmentPagerAdapter {

    public ViewPager viewPager;

    public PreloadPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract BaseFragment getFragment(int position);

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    /** Builds the page ahead of time, so swiping to it finds it ready. */
    private void preload(int position) {
        // Example with 5 pages: preloadBefore(-1) and preloadTwoAfter(5) are ignored, while an
        // index of 4 builds the last page.
        if (position >= 0 && position < getCount()) {
            getFragment(position);
        }
    }

    public void onPageShown(int position) {
        preload(position);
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
}
