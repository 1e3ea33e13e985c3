/*
 * Intro slide fragment that inflates be_custom_slide2. It blocks moving on while the static
 * nextEnabled flag is false and gives "Please Wait..." as the error message.
 */
package com.talnovik;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import androidx.annotation.Nullable;

import io.github.dreierf.materialintroscreen.SlideFragment;

@SuppressLint("NewApi")
public class CustomSlideTwo extends SlideFragment {
    /**
     * Public and static, so other code can hold this slide back; one value is shared by every
     * instance, and it starts true so the slide can be passed until something clears it.
     */
    public static boolean nextEnabled = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.be_custom_slide2, container, false);
    }

    @Override
    public int backgroundColor() {
        // The background and the buttons use the same color resource.
        return R.color.inactive_dots_color;
    }

    @Override
    public int buttonsColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public boolean canMoveFurther() {
        // The flag is read on each call rather than cached, so a change to nextEnabled counts on
        // the next attempt to move on.
        return nextEnabled;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please Wait...";
    }
}
