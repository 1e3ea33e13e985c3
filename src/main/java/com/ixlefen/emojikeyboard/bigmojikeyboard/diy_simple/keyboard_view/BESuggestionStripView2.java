/*
 * Builds one equal-width ImageView per theme icon in a horizontal bar, replacing any earlier
 * children each time applyTheme runs. The click listener lives in mIconClickListener, so the
 * setter and applyTheme can be called in either order. Each view's tag is its index in the icon
 * array. That index matches the ICON_ constants even when some icons are missing and skipped.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.keyboard_view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.models.BEKeyboardThemeResources;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy_simple.BECustomThemeScheme;

/**
 * The bar above the keys: the theme's toolbar icons (emoji, menu, translator, voice) on its top-bar
 * background, each tap going to its listener.
 */
public class BESuggestionStripView2 extends LinearLayout {
    /** Tags of the icons. */
    public static final int ICON_EMOJI = 0, ICON_MENU = 1, ICON_TRANSLATOR = 2, ICON_VOICE = 3;
    /**
     * Given to every icon view applyTheme creates, and copied onto existing children by
     * setIconClickListener.
     */
    private OnClickListener mIconClickListener;

    public BESuggestionStripView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void applyTheme(BEKeyboardThemeResources res, BECustomThemeScheme scheme) {
        // Without a top-bar section the colours fall back to the scheme, so scheme must then be
        // non-null.
        int color = res.topbar != null ? res.topbar.topbarFunctionsColor : scheme.background.darkFontColor;
        Drawable background = res.topbar != null && res.topbar.background != null ? res.topbar.background : new ColorDrawable(scheme.background.darkColor);
        setBackground(background);
        removeAllViews();
        // The array order fixes the tags: emoji 0, menu 1, translator 2, voice 3, which are the
        // ICON_ values a listener reads back with getTag.
        Drawable[] icons = {res.icon_emoji, res.icon_menu, res.icon_trans, res.icon_voice};
        for (int i = 0; i < icons.length; i++) {
            Drawable icon = icons[i];
            if (icon == null) {
                continue;
            }
            ImageView view = new ImageView(getContext());
            view.setTag(i);
            view.setOnClickListener(mIconClickListener);
            // mutate() gives this view its own drawable state, so the colour filter does not tint
            // other users of the same drawable; SRC_IN keeps the icon's shape and replaces its
            // colour.
            view.setImageDrawable(icon.mutate());
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Width 0 with weight 1 splits the bar evenly; three icons, for instance, take a third
            // each.
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    public void setIconClickListener(OnClickListener listener) {
        mIconClickListener = listener;
        // Children built before the listener was set get it here.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(listener);
        }
    }
}
