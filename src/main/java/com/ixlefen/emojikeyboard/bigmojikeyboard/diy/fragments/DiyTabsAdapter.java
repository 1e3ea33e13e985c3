/*
 * Builds the two pages of a tabbed effect picker and forwards visibility to the page on screen.
 * setupPages fills the inherited titles and fragments lists in step, so index 0 is the first
 * effect page and index 1 the second. setMenuVisibility looks up the current page from the
 * inherited viewPager.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.app.Activity;

import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;

import java.util.ArrayList;

public class DiyTabsAdapter extends BaseDiyFragment {
    public Activity activity;
    public EffectThemeFragment effectFragment;
    public EffectThemeFragment2 secondFragment;
    /**
     * The activity is stored before setupPages runs because both page constructors receive it.
     */
    public DiyTabsAdapter(Activity activity) {
        this.activity = activity;
        setupPages();
    }

    private void setupPages() {
        // Both lists are emptied first, so calling setupPages again still leaves exactly two
        // titles matched to two fragments.
        titles.clear();
        if(this.fragments == null){
            this.fragments = new ArrayList<>();
        } else {
            this.fragments.clear();
        }
        // When a theme on the first page completes, the shared activity instance applies the
        // effect through changeEffect.
        effectFragment = new EffectThemeFragment(this.activity, new BEDiyActivity.ThemeCallback() {
            @Override
            public void onComplete() {
                BEDiyActivity.instance.changeEffect();
            }
        });
        titles.add("EFFECT 1");
        fragments.add(effectFragment);

        secondFragment = new EffectThemeFragment2(this.activity);
        titles.add("EFFECT 2");
        fragments.add(secondFragment);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if(menuVisible) {
            // Position 0 matches the first page added in setupPages, and any other position goes
            // to the second page; nothing is forwarded when the tab is hidden.
            if(viewPager.getCurrentItem() == 0) {
                effectFragment.setMenuVisibility(true);
            } else {
                secondFragment.setMenuVisibility(true);
            }
        }
    }

}
