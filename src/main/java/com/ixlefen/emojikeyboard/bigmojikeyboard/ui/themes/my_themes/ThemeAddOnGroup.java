/*
 * Holds a named list of keyboard theme add-ons as one group for ExpandableAdapter, and all child
 * queries read the list given to the constructor. getChild returns null for an index at or past
 * the end, while a negative index still throws from List.get.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.themes.my_themes;

import com.ixlefen.emojikeyboard.bigmojikeyboard.addons.theme.BEKeyboardThemeAddOn;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.expandable.ExpandableAdapter;

import java.util.List;

public class ThemeAddOnGroup implements ExpandableAdapter.ExpandableGroup<BEKeyboardThemeAddOn> {
    public List<BEKeyboardThemeAddOn> addOns;
    private String groupName;

    public ThemeAddOnGroup(String str, List<BEKeyboardThemeAddOn> list) {
        this.groupName = str;
        this.addOns = list;
    }

    @Override
    public int getChildCount() {
        return this.addOns.size();
    }

    @Override
    public boolean hasChildren() {
        return getChildCount() > 0;
    }

    public String getGroupName() {
        return this.groupName;
    }

    @Override
    public BEKeyboardThemeAddOn getChild(int i) {
        if (this.addOns.size() <= i) {
            return null;
        }
        return this.addOns.get(i);
    }
}
