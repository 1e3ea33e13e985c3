// Keyboard engine (missing from the first commit): the bar above the keys, showing the theme's toolbar icons
// (emoji, menu, translator, voice) on its top-bar background.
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

public class BESuggestionStripView2 extends LinearLayout {
    public BESuggestionStripView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void applyTheme(BEKeyboardThemeResources res, BECustomThemeScheme scheme) {
        int color = res.topbar != null ? res.topbar.topbarFunctionsColor : scheme.topMenuColor;
        Drawable background = res.topbar != null && res.topbar.background != null ? res.topbar.background : new ColorDrawable(scheme.topColor);
        setBackground(background);
        removeAllViews();
        for (Drawable icon : new Drawable[]{res.icon_emoji, res.icon_menu, res.icon_trans, res.icon_voice}) {
            if (icon == null) {
                continue;
            }
            ImageView view = new ImageView(getContext());
            view.setImageDrawable(icon.mutate());
            view.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
}
