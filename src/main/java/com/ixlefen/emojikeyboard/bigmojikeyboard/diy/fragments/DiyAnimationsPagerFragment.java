/*
 * Holds two tabs, the animation grid and the falling-effects page, built at construction into the
 * inherited titles and fragments lists. Menu visibility is passed on to whichever tab the pager is
 * showing.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.app.Activity;

import java.util.ArrayList;

public class DiyAnimationsPagerFragment extends BaseDiyFragment
{

	public Activity activity;
	public DiyAnimationsFragment animationsFragment;
	public FallingFragment fallingsFragment;

	public DiyAnimationsPagerFragment(Activity mActivity)
	{
		activity = mActivity;
		initTabs();
	}

	private void initTabs()
	{
		// Both lists are cleared first, so titles stay index-aligned with fragments.
		titles.clear();
		if (fragments == null)
		{
			fragments = new ArrayList<>();
		}
		else
		{
			fragments.clear();
		}



		animationsFragment = new DiyAnimationsFragment(activity);
		titles.add("ANIMATION");
		fragments.add(animationsFragment);

		fallingsFragment = new FallingFragment(activity);
		titles.add("FALLINGS");
		fragments.add(fallingsFragment);

	}
	
	@Override
	public void setMenuVisibility(boolean menuVisible)
	{
		super.setMenuVisibility(menuVisible);

		if (menuVisible) {
			// Position 0 is the animation grid; any other position goes to the falling-effects
			// tab.
			if (viewPager.getCurrentItem() == 0) animationsFragment.setMenuVisibility(menuVisible);
			else fallingsFragment.setMenuVisibility(menuVisible);
		}
	}
}
