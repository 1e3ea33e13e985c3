// Stand-in for androidx.fragment.app.FragmentStatePagerAdapter (AndroidX is not served here): as
// FragmentPagerAdapter, but a page's fragment is removed when the pager lets the page go.
package androidx.fragment.app;

import android.view.ViewGroup;

public abstract class FragmentStatePagerAdapter extends FragmentPagerAdapter {
    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Keeps no saved state, unlike the library, which restores a returning page from it.
        mFragmentManager.beginTransaction().remove((Fragment) object).commit();
    }
}
