/*
 * Builds a title, slider and OK button in code, centred on a white panel with 12 dp padding.
 * setInitialHeight must run before use: it sets the slider's range and the offset added to every
 * reported value. The listener therefore always receives heights, never raw slider positions.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import app.listeners.IntValueListener;

/**
 * The keyboard-height popup: a slider from half to one and a half times the height it opens with;
 * moving it reports each height, OK reports the chosen one and closes the popup.
 */
public class BEResizeView extends LinearLayout {

    private final SeekBar seekBar;
    private IntValueListener listener;
    private int minHeight;

    public BEResizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText(R.string.str_kb_menu_height);
        addView(title);
        seekBar = new SeekBar(context);
        addView(seekBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button ok = new Button(context);
        ok.setText(R.string.generic_ok);
        addView(ok);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags are reported, so the setProgress call in setInitialHeight fires
                // no change.
                if (fromUser && listener != null) {
                    listener.onValueChanged(minHeight + progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        ok.setOnClickListener(v -> {
            if (listener != null) {
                listener.onValueSelected(minHeight + seekBar.getProgress());
            }
            // The popup closes by removing itself from its parent. Without a ViewGroup parent it
            // stays where it is.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
        });
    }

    public void setOnKeyboardHeightChangeListener(IntValueListener listener) {
        this.listener = listener;
    }

    public void setInitialHeight(int height) {
        // For example, height 800 gives minHeight 400, max 800 and progress 400. The slider then
        // starts at 400 + 400 = 800 and spans 400 to 1200. For an odd 801, integer halving gives
        // 400 and progress 401, so it still starts at 801.
        minHeight = height / 2;
        seekBar.setMax(height);
        seekBar.setProgress(height - minHeight);
    }
}
