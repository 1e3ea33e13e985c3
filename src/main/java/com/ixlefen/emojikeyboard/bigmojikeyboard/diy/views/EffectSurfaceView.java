/*
 * Constructing it attaches the given context as the base context, so the libGDX application's
 * context-dependent calls resolve against that context.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.views;

import android.content.Context;

import com.badlogic.gdx.backends.android.AndroidApplication;

/**
 * Hosts the tap-effect renderer inside a view: a libGDX Android application that is not started
 * as an activity but runs on the given context; initializeForView gives the effect surface.
 */
public class EffectSurfaceView extends AndroidApplication {
    public EffectSurfaceView(Context context) {
        attachBaseContext(context);
    }
}
