/*
 * Drawer row showing an icon and a title, whose text and icon tint change with the inherited
 * selected flag. Colours are set through chained setters that return the item itself. The adapter
 * calls createViewHolder to inflate the option layout and bindViewHolder to apply title, icon and
 * the colours for the current selection state.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.drawer;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

public class OptionItem extends DrawerItem<OptionItem.ViewHolder> {
    private String title;
    private Drawable icon;
    /**
     * Colour fields left unset stay 0, which is a fully transparent colour int, so an unset colour
     * makes the text or icon invisible.
     */
    private int unselectedIconColor;
    private int selectedIconColor;

    public OptionItem setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        return this;
    }

    public OptionItem setUnselectedTextColor(int unselectedTextColor) {
        this.unselectedTextColor = unselectedTextColor;
        return this;
    }

    private int selectedTextColor;
    private int unselectedTextColor;


    public OptionItem(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {

        // Everything is set on every bind, because a holder recycled from another OptionItem may
        // still show that item's title, icon or selection colours.
        ViewHolder.getTitle(holder).setText(title);
        ViewHolder.getIcon(holder).setImageDrawable(icon);
        ViewHolder.getTitle(holder).setTextColor(selected ? selectedTextColor : unselectedTextColor);
        // setColorFilter tints the whole drawable with the chosen colour.
        ViewHolder.getIcon(holder).setColorFilter(selected ? selectedIconColor : unselectedIconColor);
    }

    @Override
    public OptionItem.ViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.be_drawer_item_option, parent, false);
        OptionItem.ViewHolder holder = new OptionItem.ViewHolder(view);
        return holder;
    }

    public OptionItem setUnselectedIconColor(int color) {
        this.unselectedIconColor = color;
        return this;
    }

    public OptionItem setSelectedIconColor(int color) {
        this.selectedIconColor = color;
        return this;
    }

    /**
     * Looks up the icon and title views once, when the holder is created, so binding does not
     * search the layout again.
     */
    public static class ViewHolder extends DrawerAdapter.ViewHolder {
        private ImageView icon;
        private TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        public static TextView getTitle(ViewHolder holder) {
            return holder.title;
        }

        public static ImageView getIcon(ViewHolder holder) {
            return holder.icon;
        }
    }
}
