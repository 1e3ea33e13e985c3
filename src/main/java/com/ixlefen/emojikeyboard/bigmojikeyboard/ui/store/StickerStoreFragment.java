/*
 * Sticker store screen built on KeyboardActivationFragment, with a ViewPager of child fragments
 * and a tab indicator whose titles come from the titles list. onViewCreated first runs the
 * parent's toolbar and banner setup, then takes the host activity as a PlaybackControl, finds the
 * views, and builds the pager adapter and the tab navigator in that order. Any page scroll, page
 * selection or destroy pauses playback through that host. The pager adapter shares the fragments
 * and titles lists, and the navigator adapter reads titles, so both take their page and tab counts
 * from what those lists hold when they are queried.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.store;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.ixlefen.emojikeyboard.bigmojikeyboard.MyKeyboardApplication;
import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.BEMagicIndicator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.TabTitleView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.ViewPagerHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;

import app.listeners.PlaybackControl;
import indicators.LinePagerIndicator;
import navigator.NavigatorAdapter;
import navigator.PagerIndicator;
import navigator.PagerTitleView;
import units.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class StickerStoreFragment extends KeyboardActivationFragment {

    public BEMagicIndicator magicIndicator;
    public CommonNavigator navigator;
    public ViewPager viewPager;
    public ImageView switchView;
    public ImageView gifSwitchView;
    public ImageView stkSwitchView;
    public int sourceFrom;
    public PlaybackControl pageCallback;
    public Context context;
    public RequestManager requestManager;
    public Handler mainHandler = new Handler();
    public StickerPagerAdapter pagerAdapter;
    public static final String TAG = "StoreFragment";
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public StickerStoreFragment() {
    }

    public void initNavigator() {
        this.magicIndicator.setBackgroundColor(this.getResources().getColor(R.color.white));

        this.navigator = new CommonNavigator(this.getContext());
        this.navigator.setScrollPivotX(0.65F);
        NavigatorAdapter navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                // A null titles list counts as no tabs.
                return StickerStoreFragment.this.titles == null ? 0 : StickerStoreFragment.this.titles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(DensityUtil.dipToPx(context, 0.0D));
                indicator.setLineWidth(DensityUtil.dipToPx(context, 30.0D));
                indicator.setRoundRadius(DensityUtil.dipToPx(context, 3.0D));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(StickerStoreFragment.this.getResources().getColor(R.color.tab_sel_color));
                return indicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int index) {
                TabTitleView titleView = new TabTitleView(context);
                // Titles are shown upper-cased in the parent's asset typeface.
                titleView.setText(((String) StickerStoreFragment.this.titles.get(index)).toUpperCase());
                titleView.setTextSize(15.0F);
                titleView.setTypeface(StickerStoreFragment.this.typeface);
                titleView.setNormalColor(StickerStoreFragment.this.getResources().getColor(R.color.tab_unsel_color));
                titleView.setSelectedColor(StickerStoreFragment.this.getResources().getColor(R.color.tab_sel_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        StickerStoreFragment.this.viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
        this.navigator.setAdapter(navigatorAdapter);
        this.navigator.measure(0, 0);
        // Widest tab title; computed but not applied
        int maxWidth = 0;

        // A fresh title view is created for each tab just to be measured, then thrown away.
        for (int position = 0; position < navigatorAdapter.getCount(); ++position) {
            View view = (View) navigatorAdapter.getTitleView(this.getActivity(), position);
            view.measure(0, 0);
            if (maxWidth <= view.getMeasuredWidth()) {
                maxWidth = view.getMeasuredWidth();
            }
        }

        this.navigator.setAdjustMode(false);
        this.magicIndicator.setNavigator(this.navigator);
        // Runs last, after the navigator has its adapter and the indicator has its navigator.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }

    public void initViewPager() {
        // Uses getFragmentManager, the manager that holds this fragment, rather than its child
        // manager.
        this.pagerAdapter = new StickerStoreFragment.StickerPagerAdapter(this.getFragmentManager(), this.fragments, this.titles);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Sets the offscreen limit to the page count so pages are kept alive rather than destroyed
        // when off screen; with no pages the count is 0, which ViewPager raises to its minimum of
        // 1.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        // Needs viewPager to have its adapter first, because initNavigator binds the indicator to
        // it.
        this.initNavigator();
        this.viewPager.setCurrentItem(0);
    }

    public void initViews(View view) {
        this.switchView = (ImageView) view.findViewById(R.id.iv_switch);
        this.stkSwitchView = (ImageView) view.findViewById(R.id.iv_switch_stk);
        this.gifSwitchView = (ImageView) view.findViewById(R.id.iv_switch_gif);
        this.viewPager = (ViewPager) view.findViewById(R.id.id_stickynavlayout_viewpager);

        this.magicIndicator = (BEMagicIndicator) view.findViewById(R.id.indicator);
        this.magicIndicator.setVisibility(View.VISIBLE);

        // Both scrolling and selecting a page pause playback through the host activity.
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (StickerStoreFragment.this.pageCallback != null) {
                    StickerStoreFragment.this.pageCallback.pause();
                }

            }

            public void onPageSelected(int position) {
                if (StickerStoreFragment.this.pageCallback != null) {
                    StickerStoreFragment.this.pageCallback.pause();
                }

            }
        });
    }

    /**
     * Each part is skipped while still null, so this can be called before the views exist.
     */
    public void selectTab(int index) {
        if (this.magicIndicator != null) {
            this.magicIndicator.onPageSelected(index);
        }

        if (this.viewPager != null) {
            this.viewPager.setCurrentItem(index);
        }

    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            // The "from" argument gives 0 when it is absent from the bundle.
            this.sourceFrom = this.getArguments().getInt("from");
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Does not call super, so the parent's onCreateView is skipped; onCreate still sets the
        // options menu through the parent.
        return inflater.inflate(R.layout.be_melons_fragment_sticker, container, false);
    }

    public void onDestroy() {
        super.onDestroy();
        if (this.pageCallback != null) {
            this.pageCallback.pause();
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super must run first: it builds the toolbar and the activate banner this screen relies
        // on.
        super.onViewCreated(view, savedInstanceState);
        this.context = MyKeyboardApplication.getContext();
        this.requestManager = Glide.with(this);
        // The host activity must implement PlaybackControl or this cast throws ClassCastException;
        // a detached fragment gets null.
        this.pageCallback = (PlaybackControl) this.getActivity();
        this.initViews(view);
        this.initViewPager();
    }

    /**
     * Holds the fragment's own lists by reference, not copies.
     */
    public class StickerPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public StickerPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            if (ListUtils.isListEmpty(this.fragments)) {
                return null;
            } else {
                // A position past the end of fragments returns null.
                return position < this.fragments.size() ? (Fragment) this.fragments.get(position) : null;
            }
        }

        public int getCount() {
            // Once fragments is non-empty the count comes from titles: 3 fragments with 2 titles
            // gives 2 pages, while 2 fragments with 3 titles gives 3, and getItem(2) returns null.
            return ListUtils.isListEmpty(this.fragments) ? 0 : this.titles.size();
        }
    }
}
