// Stand-in for MagicIndicator's IPagerTitleView (the app's renamed copy `navigator.*`; MagicIndicator is not on
// Maven Central): a tab title told when its page is selected or not.
package navigator;

/**
 * Lacks MagicIndicator's onEnter and onLeave scroll callbacks.
 */
public interface PagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
