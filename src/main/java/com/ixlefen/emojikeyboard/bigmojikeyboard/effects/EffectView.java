/*
 * Hosts a libGDX rendering surface for BETapEffectController inside a FrameLayout, so callers can
 * forward tap coordinates to spawnEffect and ask the controller to reload its effect files. Only
 * the three-argument constructor builds the controller. The other two leave it null, so both
 * methods then do nothing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.effects;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views.EffectSurfaceView;

import androidx.annotation.NonNull;
import androidx.annotation.AttrRes;
import androidx.annotation.Nullable;

public class EffectView extends FrameLayout {


    public BETapEffectController controller;
    public boolean keyboardMode;

    public EffectView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EffectView(@NonNull Context context, boolean fromKeyboard, String keyboardDensity) {
        super(context);
        try {
            controller = new BETapEffectController(getContext(), fromKeyboard, keyboardDensity);
            keyboardMode = fromKeyboard;
            EffectSurfaceView effectSurfaceView = new EffectSurfaceView(getContext());
            // Eight bits per channel, alpha included, so the surface can be transparent; 16-bit
            // depth and no stencil buffer.
            AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
            config.a = 8;
            config.b = 8;
            config.g = 8;
            config.r = 8;
            config.depth = 16;
            config.stencil = 0;
            // If creating the view throws or runs out of memory, nothing is added, though
            // controller may already be set.
            View gdxGLView = effectSurfaceView.initializeForView(controller, config);
            final SurfaceView surfaceView = (SurfaceView) gdxGLView;
            // transparent surface drawn above the keyboard
            surfaceView.getHolder().setFormat(PixelFormat.TRANSPARENT);
            surfaceView.setZOrderOnTop(true);
            // The surface fills the view.
            addView(gdxGLView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        } catch (Exception e) {
        } catch (OutOfMemoryError e) {
        }
    }


    public void spawnEffect(int x, int y, boolean isColl) {
        if (controller != null) controller.spawn(new EffectPoint(x, y), isColl);
    }


    public void reloadEffects() {
        if (controller != null) controller.reload();
    }
}
