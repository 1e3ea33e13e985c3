// Stand-in for androidx.fragment.app.FragmentPagerAdapter (AndroidX is not served here): each
// page is a fragment added through the FragmentManager into the pager; the current page's
// fragment gets setMenuVisibility(true) and setUserVisibleHint(true).
package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class FragmentPagerAdapter extends PagerAdapter {
    final FragmentManager mFragmentManager;
    private Fragment mCurrentPrimaryItem;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        Fragment f = mFragmentManager.findFragmentByTag(name);
        if (f != null) {
            // Each page change commits its own transaction here, unlike AndroidX, which gathers
            // them into one transaction committed in finishUpdate.
            mFragmentManager.beginTransaction().attach(f).commit();
        } else {
            f = getItem(position);
            mFragmentManager.beginTransaction().add(container.getId(), container, f, name).commit();
        }
        if (f != mCurrentPrimaryItem) showAsPrimary(f, false);
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragmentManager.beginTransaction().detach((Fragment) object).commit();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment f = (Fragment) object;
        if (f == mCurrentPrimaryItem) return;
        if (mCurrentPrimaryItem != null) showAsPrimary(mCurrentPrimaryItem, false);
        if (f != null) showAsPrimary(f, true);
        mCurrentPrimaryItem = f;
    }

    static void showAsPrimary(Fragment f, boolean primary) {
        if (f.mMenuVisible != primary) f.setMenuVisibility(primary);
        if (f.mUserVisibleHint != primary) f.setUserVisibleHint(primary);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
