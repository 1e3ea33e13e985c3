/*
 * Abstract base for keyboard setting pages. When a page is attached, it colours its back button
 * from the inherited palette and makes a tap call the listener's onInputStarted. It also keeps a
 * height value that setHeight stores, and it offers an empty onExit hook that subclasses can
 * override.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.inputmethod.latin.LatinIME;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;

import app.listeners.InputMethodListener;

public abstract class BaseSettingPage extends SettingPageView {

    /**
     * Public and set only through setHeight here; nothing in this class reads it.
     */
    public int height;

    public BaseSettingPage(Context context) {
        super(context);
    }

    public BaseSettingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseSettingPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    @SuppressLint("RestrictedApi")
    public void attach(LatinIME latinIME, InputMethodListener listener) {
        // The parent attach runs first, and then this looks up the back button. The layout must
        // contain an AppCompatImageView with id setting_page_back, or findViewById returns null
        // and the next line fails.
        super.attach(latinIME, listener);
        AppCompatImageView backButton = findViewById(R.id.setting_page_back);
        // The tint list is built by ListUtils.createStateColorList from the palette's contentColor
        // and contentDisabledColor.
        backButton.setSupportImageTintList(ListUtils.createStateColorList(palette.contentColor, palette.contentDisabledColor));
        backButton.setBackgroundColor(palette.backgroundColor);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on back only reports onInputStarted to the listener; this page does not
                // close itself here.
                listener.onInputStarted();
            }
        });
    }

    // Does nothing by default.
    public void onExit() {
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
