// Stand-in for MagicIndicator's IPagerIndicator (the app's renamed copy `navigator.*`; not on Maven Central):
// draws the selection mark under the tab titles as the pager scrolls.
package navigator;

import android.view.View;

import java.util.List;

public interface PagerIndicator {
    /**
     * Unlike MagicIndicator's IPagerIndicator, this gets the title views, not position data.
     */
    void onPageScrolled(int position, float positionOffset, List<View> titleViews);
}
