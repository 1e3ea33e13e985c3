/*
 * A tab host fragment: a ViewPager of child fragments with a tab-title indicator above it.
 * Subclasses fill titles and fragments before the view exists. onViewCreated then loads the font,
 * binds the views and calls setupViewPager, which creates the adapter and then the indicator. The
 * static camera and gallery buttons are visible only while the activity's main pager and this
 * pager are both on page 0. Other fragments attach click listeners to those buttons.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.diy.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.diy.BEDiyActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.BaseFragment;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.BEMagicIndicator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.TabTitleView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.ViewPagerHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class BaseDiyFragment extends BaseFragment {
    public ViewPager viewPager;
    public BEMagicIndicator indicator;
    /**
     * Each title pairs by index with a fragment in fragments. The adapter counts pages by titles,
     * so the two lists must stay the same length.
     */
    public List<String> titles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    public Context context;
    public Typeface typeface;

    public DiyPagerAdapter pagerAdapter;
    public CommonNavigator navigator;
    /**
     * Static, so they hold the button views from the most recent bindViews call.
     */
    public static ImageView cameraButton, galleryButton;
    public void setupIndicator() {
        navigator = new CommonNavigator(getContext());
        navigator.setScrollPivotX(0.65f);
        int maxWidth = 0;

        navigator.NavigatorAdapter adapter = new navigator.NavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list gives zero tabs instead of throwing.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public navigator.PagerIndicator getIndicator(Context context) {
                indicators.LinePagerIndicator indicator = new indicators.LinePagerIndicator(context);
                indicator.setMode(1);
                indicator.setColors(getResources().getColor(R.color.tab_sel_line));
                return indicator;
            }

            @Override
            public navigator.PagerTitleView getTitleView(Context context, final int position) {
                TabTitleView simplePagerTitleView = new TabTitleView(context);
                // Titles are shown in upper case, so "GIF BG" is unchanged and "Bg" would show as
                // "BG".
                simplePagerTitleView.setText(titles.get(position).toUpperCase());
                simplePagerTitleView.setTextSize(15);
                simplePagerTitleView.setTypeface(typeface);
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.tab_unsel_color));
                simplePagerTitleView.setSelectedColor(getResources().getColor(R.color.tab_sel_color));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a title only moves the pager. The binding made in setupIndicator
                        // then moves the indicator.
                        viewPager.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }
        };
        navigator.setAdapter(adapter);
        navigator.measure(0, 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = (View) adapter.getTitleView(getActivity(), i);
            v.measure(0, 0);
            if (maxWidth <= v.getMeasuredWidth())
                maxWidth = v.getMeasuredWidth();
        }
        navigator.setAdjustMode(false);
        indicator.setNavigator(navigator);
        // Binding after setNavigator lets page swipes update the selected tab.
        ViewPagerHelper.bind(indicator, viewPager);
    }

    public void setupViewPager() {
        pagerAdapter = new DiyPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page alive. Switching between the two DIY
        // tabs does not destroy either page's view or its loaded list.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // setupIndicator needs viewPager and the adapter in place, so it must run after
        // setAdapter.
        setupIndicator();
        viewPager.setCurrentItem(0);
    }

    public void bindViews(View view) {
        cameraButton= view.findViewById(R.id.image_camera);
        galleryButton = view.findViewById(R.id.image_gallery);
        viewPager = view.findViewById(R.id.viewPager_diy_base);
        indicator = view.findViewById(R.id.indicator_diy_base);
        indicator.setVisibility(View.VISIBLE);
        // The buttons start hidden unless the activity's main pager is on its first page.
        if(BEDiyActivity.mainPager.getCurrentItem()!=0) {
            cameraButton.setVisibility(View.GONE);
            galleryButton.setVisibility(View.GONE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // On inner page 0 the buttons show, and on any other page they hide. Nothing
                // changes if the main pager is not on page 0: with main page 0 and inner page 1
                // they hide, with main page 1 they stay as they were.
                if(BEDiyActivity.mainPager.getCurrentItem()==0) {
                    int visible = View.GONE;
                    if (position == 0)
                        visible = View.VISIBLE;
                    else
                        visible = View.GONE;
                    cameraButton.setVisibility(visible);
                    galleryButton.setVisibility(visible);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Either view may still be null before bindViews runs. Each one is updated only if present,
     * and the indicator is told directly as well as through the pager.
     */
    public void selectPage(int pos) {
        if (indicator != null)
            indicator.onPageSelected(pos);
        if (viewPager != null)
            viewPager.setCurrentItem(pos);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.be_fragment_diy_base, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication.getContext();
        // The font must be loaded before setupViewPager, because the title views created by the
        // indicator use it.
        typeface = Typeface.createFromAsset(com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication.getContext().getAssets(), "rotunda_medium.otf");
        // bindViews has to come first: setupViewPager uses viewPager and indicator, which it
        // assigns.
        bindViews(view);
        setupViewPager();
    }

    /**
     * Holds the same list objects as the outer fragment, so clearing or refilling those lists
     * changes what this adapter serves.
     */
    public class DiyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public DiyPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions past the end of fragments return null. This happens if titles is longer
            // than fragments.
            if (ListUtils.isListEmpty(fragments) || position >= fragments.size())
                return null;
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from titles but is zero whenever fragments is empty. With 2 titles
            // and 1 fragment, position 1 would get null from getItem.
            return ListUtils.isListEmpty(fragments) ? 0 : titles.size();
        }
    }
}
