// Stand-in for MagicIndicator's CommonNavigatorAdapter (the app's renamed copy `navigator.*`; not on Maven
// Central): makes the tab title views and the indicator.
package navigator;

import android.content.Context;

/**
 * Unlike MagicIndicator's adapter, this one has no notifyDataSetChanged or data set observers.
 */
public abstract class NavigatorAdapter {
    public abstract int getCount();

    public abstract PagerTitleView getTitleView(Context context, int index);

    public abstract PagerIndicator getIndicator(Context context);
}
