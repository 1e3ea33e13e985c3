/*
 * Stores a chosen theme id in memory and in preferences, then restarts the activity so the new id
 * can take effect.
 */
package com.norrovan.boilerplate.utils;

import android.app.Activity;
import android.content.Intent;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.whatsstk.AppUtils;

public class ThemeHelper {

    public static final String THEME_ID_KEY = "ACTIVITY_SELECTED_THEME_ID";

    /**
     * -1 means not yet read; applyTheme loads the id from preferences once, and later calls reuse
     * the cached value.
     */
    public static int selectedThemeId = -1;



    public static void selectTheme(Activity activity , int theme) {

        try {

            selectedThemeId = theme;

            AppUtils.putIntPreference(activity,THEME_ID_KEY ,theme);
            // Finishing and then starting a new instance of the same activity class runs its setup
            // again; any exception is swallowed.
            activity.finish();
            activity.startActivity(new Intent(activity, activity.getClass()));


        }catch (Exception e){

        }
    }


    public static void applyTheme(Activity activity){
        if(selectedThemeId ==-1)
            selectedThemeId = AppUtils.getIntPreference(activity,THEME_ID_KEY, 0);
        try {
            activity.setTheme(R.style.Theme_FbbApp);
        }catch (Exception e){

        }
    }



}
