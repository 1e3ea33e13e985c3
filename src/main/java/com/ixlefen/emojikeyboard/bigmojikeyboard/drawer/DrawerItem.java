package com.ixlefen.emojikeyboard.bigmojikeyboard.drawer;

import android.view.ViewGroup;

/**
 * Base for one drawer row: subclasses create and fill their own holder type, and the adapter
 * groups rows by subclass for recycling.
 */
public abstract class DrawerItem<T extends DrawerAdapter.ViewHolder> {
    public boolean selected;

    public abstract T createViewHolder(ViewGroup parent);

    public abstract void bindViewHolder(T holder);

    public boolean isSelected() {
        return selected;
    }

    public DrawerItem<T> setSelected(boolean selected) {
        this.selected = selected;
        return this;
    }

    /**
     * Defaults to true; subclasses return false for rows such as spacers.
     */
    public boolean isClickable() {
        return true;
    }
}
