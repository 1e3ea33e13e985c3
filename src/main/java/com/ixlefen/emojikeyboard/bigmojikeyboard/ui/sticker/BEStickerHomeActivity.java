/*
 * Hosts the sticker home screen: a ViewPager of three tabs titled local, Sticker and Gif, with a
 * BEMagicIndicator tab strip bound to it. onCreate builds the views, fills the parallel title and
 * fragment lists, then creates a pager adapter and navigator over them and opens the Sticker tab.
 * The static isDownloading flag stops back navigation while it is true. When the screen was opened
 * from the keyboard, leaving it returns to KeyboardMainActivity. A button opens
 * BEGalleryStickerActivity for personal stickers.
 */
package com.ixlefen.emojikeyboard.bigmojikeyboard.ui.sticker;

import android.content.pm.ActivityInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import indicators.LinePagerIndicator;

import app.listeners.ActionListener;

import navigator.NavigatorAdapter;
import navigator.PagerIndicator;
import navigator.PagerTitleView;

import com.ixlefen.emojikeyboard.bigmojikeyboard.R;
import com.ixlefen.emojikeyboard.bigmojikeyboard.ui.KeyboardMainActivity;
import com.ixlefen.emojikeyboard.bigmojikeyboard.utils.ListUtils;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.BEMagicIndicator;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.TabTitleView;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.ViewPagerHelper;
import com.ixlefen.emojikeyboard.bigmojikeyboard.view.indicator.buildins.commonnavigator.CommonNavigator;

import java.util.ArrayList;
import java.util.List;

public class BEStickerHomeActivity extends AppCompatActivity implements ActionListener {
    public ViewPager viewPager;
    public BEMagicIndicator magicIndicator;
    public CommonNavigator commonNavigator;
    public StickerPagerAdapter pagerAdapter;
    /**
     * Read from the "isFromKb" extra; it decides whether back navigation reopens
     * KeyboardMainActivity.
     */
    public boolean fromKeyboard = false;
    public Typeface typeface;
    public List<String> tabTitles = new ArrayList<>();
    public List<Fragment> fragments = new ArrayList<>();
    /**
     * Static, so it is shared by every instance. onCreate resets it to false, and while it is
     * true, back only shows a toast.
     */
    public static boolean isDownloading;
    public static BEStickerHomeActivity instance;
    /**
     * Created once and kept across populateTabs calls, so the local tab keeps the same fragment
     * instance. The Sticker and Gif fragments are created fresh on each call.
     */
    public LocalStickerFragment localFragment;

    /**
     * Keeps tabTitles and fragments the same length and order: index 0 local, 1 Sticker, 2 Gif.
     * The adapter counts by titles and fetches by fragments, so both lists must change together.
     */
    private void populateTabs() {
        this.tabTitles.clear();
        this.tabTitles.add("local");
        if (this.fragments == null) {
            this.fragments = new ArrayList();
        } else {
            this.fragments.clear();
        }
        if (this.localFragment == null) {
            this.localFragment = LocalStickerFragment.newInstance(1);
        }
        this.fragments.add(this.localFragment);
        this.tabTitles.add("Sticker");
        this.fragments.add(StickerHomeFragment.newInstance(this, "stk"));
        this.tabTitles.add("Gif");
        this.fragments.add(StickerHomeFragment2.newInstance(this, "gif"));
    }

    public void initViews() {
        this.viewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        this.magicIndicator = (BEMagicIndicator) findViewById(R.id.indicator);
        this.magicIndicator.setVisibility(View.VISIBLE);
        ((LinearLayout) findViewById(R.id.ll_add_personal_stickers)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BEStickerHomeActivity.this.startActivity(new Intent(BEStickerHomeActivity.this, BEGalleryStickerActivity.class));
            }
        });
    }

    @Override
    public void onAction() {
    }

    @Override
    public void onBackPressed() {
        if (!isDownloading) {
            if (this.fromKeyboard) {
                Intent intent = new Intent(this, KeyboardMainActivity.class);
                // Activities above an existing
                // KeyboardMainActivity are cleared when the screen was opened from the keyboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
            finish();
            return;
        }
        Toast.makeText(this, "Please Wait! Download In Progress", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } catch (Exception e) {
        }
        setContentView(R.layout.be_activity_sticker_home);
        isDownloading = false;
        instance = this;
        // Loaded from assets once and applied to every tab title view.
        this.typeface = Typeface.createFromAsset(getAssets(), "rotunda_medium.otf");
        try {
            this.fromKeyboard = getIntent().getBooleanExtra("isFromKb", false);
        } catch (Exception e) {
        }
        findViewById(R.id.iv_back_stk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        initViews();
        // refreshTabs already calls setupViewPager, so the next line builds the adapter and
        // navigator a second time during creation.
        refreshTabs();
        setupViewPager();
    }

    public void refreshTabs() {
        populateTabs();
        setupViewPager();
    }

    /**
     * Each tab title is upper-cased, drawn in the asset typeface, and selects its page when
     * clicked. The count comes from tabTitles, so it follows populateTabs.
     */
    public void setupNavigator() {
        this.commonNavigator = new CommonNavigator(this);
        this.commonNavigator.setScrollPivotX(0.65f);
        NavigatorAdapter navigatorAdapter = new NavigatorAdapter() {
            @Override
            public int getCount() {
                if (tabTitles == null) {
                    return 0;
                }
                return tabTitles.size();
            }

            @Override
            public PagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setMode(1);
                linePagerIndicator.setColors(BEStickerHomeActivity.this.getResources().getColor(R.color.tab_sel_line2));
                return linePagerIndicator;
            }

            @Override
            public PagerTitleView getTitleView(Context context, final int i) {
                TabTitleView colorTransitionPagerTitleView = new TabTitleView(context);
                colorTransitionPagerTitleView.setText(tabTitles.get(i).toUpperCase());
                colorTransitionPagerTitleView.setTextSize(15);
                colorTransitionPagerTitleView.setTypeface(typeface);
                colorTransitionPagerTitleView.setNormalColor(BEStickerHomeActivity.this.getResources().getColor(R.color.tab_unsel_color));
                colorTransitionPagerTitleView.setSelectedColor(BEStickerHomeActivity.this.getResources().getColor(R.color.tab_sel_color));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is final so each listener keeps its own tab index.
                        viewPager.setCurrentItem(i);
                    }
                });
                return colorTransitionPagerTitleView;
            }
        };
        this.commonNavigator.setAdapter(navigatorAdapter);
        this.commonNavigator.measure(0, 0);
        int count = 0;
        for (int i = 0; i < navigatorAdapter.getCount(); i++) {
            View view = (View) navigatorAdapter.getTitleView(this, i);
            view.measure(0, 0);
            if (count <= view.getMeasuredWidth()) {
                count = view.getMeasuredWidth();
            }
        }
        this.commonNavigator.setAdjustMode(false);
        this.magicIndicator.setNavigator(this.commonNavigator);
        // Binding links page scrolls to the indicator, so it must follow setNavigator.
        ViewPagerHelper.bind(this.magicIndicator, this.viewPager);
    }

    public void setupViewPager() {
        // The adapter keeps the activity's own list objects rather than copies, so later changes
        // made by populateTabs show up through it.
        StickerPagerAdapter stickerPagerAdapter = new StickerPagerAdapter(getSupportFragmentManager(), this.fragments, this.tabTitles);
        this.pagerAdapter = stickerPagerAdapter;
        this.viewPager.setAdapter(stickerPagerAdapter);
        // Setting the offscreen limit to the page count keeps all three tab fragments alive
        // instead of recreating them on swipes.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        setupNavigator();
        // Index 1 opens the "Sticker" tab rather than the local one.
        this.viewPager.setCurrentItem(1);
    }

    public class StickerPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;

        public StickerPagerAdapter(FragmentManager fragmentManager, List<Fragment> list, List<String> list2) {
            super(fragmentManager);
            this.fragments = list;
            this.titles = list2;
        }

        @Override
        public Fragment getItem(int i) {
            // An empty list or an index past the end yields null instead of throwing.
            if (ListUtils.isListEmpty(this.fragments) || i >= this.fragments.size()) {
                return null;
            }
            return this.fragments.get(i);
        }

        @Override
        public int getCount() {
            if (ListUtils.isListEmpty(this.fragments)) {
                return 0;
            }
            // Returns the title count once fragments is non-empty, relying on populateTabs keeping
            // both lists at three entries.
            return this.titles.size();
        }
    }
}
