/*
 * First intro slide: it inflates be_custom_slide1, uses the inactive dots colour for both
 * background and buttons, and reports through canMoveFurther whether the intro may advance. When
 * canProceed is false the intro shows "Please Wait..." instead of moving on.
 */
package com.talnovik;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;

import io.github.dreierf.materialintroscreen.SlideFragment;

@SuppressLint("NewApi")
public class IntroSlide extends SlideFragment {

    /**
     * Static, so all instances share one value for the life of the process; canMoveFurther returns it.
     */
    public static boolean canProceed = true;

    @Override
    public int backgroundColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public int buttonsColor() {
        return R.color.inactive_dots_color;
    }

    @Override
    public boolean canMoveFurther() {
        return canProceed;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        return "Please Wait...";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        return inflater.inflate(R.layout.be_custom_slide1, container, false);
    }
}
