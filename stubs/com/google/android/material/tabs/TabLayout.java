// Stand-in for Material TabLayout (not served here): a scrollable strip of tabs (text, icon or custom view); set up
// with a ViewPager it makes one tab per page title and keeps tab and page selection in step both ways.
package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import java.util.ArrayList;
import java.util.List;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0, MODE_FIXED = 1;
    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private Tab selected;
    private ColorStateList textColors;
    private int mode = MODE_FIXED;
    private ViewPager pager;
    private PagerAdapter pagerAdapter;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        // Only a settled page moves the selection, so the indicator jumps. Material also slides
        // the indicator while the page is being dragged.
        @Override public void onPageSelected(int position) { if (position < tabs.size()) selectTab(tabs.get(position)); }
    };
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override public void onChanged() { populateFromPager(); }
    };
    private final ViewPager.OnAdapterChangeListener adapterChange = (vp, oldAdapter, newAdapter) -> setPagerAdapter(newAdapter);

    public TabLayout(Context context) { this(context, null); }
    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Fixed black here, and no XML attributes (tab mode, indicator or text colours) are read.
        // Material takes these from the theme and the layout.
        indicator.setColor(0xFF000000);
    }

    public void setTabMode(int mode) { this.mode = mode; for (Tab t : tabs) t.view.setLayoutParams(tabParams()); }
    public void setSelectedTabIndicatorColor(int color) { indicator.setColor(color); invalidate(); }
    public void setTabTextColors(int normalColor, int selectedColor) {
        textColors = new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}}, new int[]{selectedColor, normalColor});
        for (Tab t : tabs) t.updateView();
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    public Tab newTab() { return new Tab(); }
    public void addTab(Tab tab, boolean setSelected) {
        tab.position = tabs.size();
        tabs.add(tab);
        strip.addView(tab.view, tabParams());
        if (setSelected) tab.select();
    }
    public int getTabCount() { return tabs.size(); }
    public Tab getTabAt(int index) { return index < 0 || index >= tabs.size() ? null : tabs.get(index); }

    public void removeAllTabs() {
        strip.removeAllViews();
        for (Tab t : tabs) t.position = -1;
        tabs.clear();
        selected = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener l) { if (!listeners.contains(l)) listeners.add(l); }
    public void clearOnTabSelectedListeners() { listeners.clear(); }

    public void selectTab(Tab tab) {
        Tab old = selected;
        if (tab == old) {
            if (tab != null) for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (old != null) { old.updateView(); for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabUnselected(old); }
        if (tab != null) {
            tab.updateView();
            post(() -> { if (tab.view.getParent() != null) smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0); });
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabSelected(tab);
            if (pager != null && pager.getCurrentItem() != tab.position) pager.setCurrentItem(tab.position);
        }
        invalidate();
    }

    /** One tab per page (text = page title); selecting a tab shows its page and the other way round. */
    public void setupWithViewPager(ViewPager viewPager) {
        if (pager != null) {
            pager.removeOnPageChangeListener(pageListener);
            pager.removeOnAdapterChangeListener(adapterChange);
        }
        pager = viewPager;
        if (viewPager == null) { setPagerAdapter(null); return; }
        viewPager.addOnPageChangeListener(pageListener);
        viewPager.addOnAdapterChangeListener(adapterChange);
        setPagerAdapter(viewPager.getAdapter());
    }

    private void setPagerAdapter(PagerAdapter adapter) {
        if (pagerAdapter != null) pagerAdapter.unregisterDataSetObserver(adapterObserver);
        pagerAdapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        populateFromPager();
    }

    private void populateFromPager() {
        removeAllTabs();
        if (pagerAdapter == null) return;
        for (int i = 0; i < pagerAdapter.getCount(); i++) addTab(newTab().setText(pagerAdapter.getPageTitle(i)), false);
        if (pager != null && pager.getCurrentItem() < tabs.size()) selectTab(tabs.get(pager.getCurrentItem()));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected == null || selected.view.getParent() == null) return;
        float h = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(selected.view.getLeft(), getHeight() - h, selected.view.getRight(), getHeight(), indicator);
    }

    public class Tab {
        private CharSequence text;
        private Drawable icon;
        private View customView;
        private Object tag;
        int position = -1;
        final LinearLayout view;
        private final ImageView iconView;
        private final TextView textView;

        Tab() {
            view = new LinearLayout(getContext());
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(pad, 0, pad, 0);
            iconView = new ImageView(getContext());
            textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            view.addView(iconView);
            view.addView(textView);
            view.setOnClickListener(v -> select());
            updateView();
        }

        public Tab setText(CharSequence text) { this.text = text; updateView(); return this; }
        public CharSequence getText() { return text; }
        public Tab setIcon(Drawable icon) { this.icon = icon; updateView(); return this; }
        public Drawable getIcon() { return icon; }
        public Tab setTag(Object tag) { this.tag = tag; return this; }
        public Object getTag() { return tag; }
        public int getPosition() { return position; }
        public boolean isSelected() { return selected == this; }
        public void select() { selectTab(this); }

        public Tab setCustomView(View custom) {
            if (customView != null) view.removeView(customView);
            customView = custom;
            if (custom != null) {
                if (custom.getParent() instanceof ViewGroup) ((ViewGroup) custom.getParent()).removeView(custom);
                view.addView(custom);
            }
            updateView();
            return this;
        }
        public View getCustomView() { return customView; }

        void updateView() {
            boolean plain = customView == null;
            iconView.setImageDrawable(icon);
            iconView.setVisibility(plain && icon != null ? View.VISIBLE : View.GONE);
            textView.setText(text);
            textView.setVisibility(plain && text != null && text.length() > 0 ? View.VISIBLE : View.GONE);
            if (textColors != null) textView.setTextColor(textColors);
            view.setSelected(isSelected());
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);
        void onTabUnselected(Tab tab);
        void onTabReselected(Tab tab);
    }

    public static class ViewPagerOnTabSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;
        public ViewPagerOnTabSelectedListener(ViewPager viewPager) { this.viewPager = viewPager; }
        @Override public void onTabSelected(Tab tab) { viewPager.setCurrentItem(tab.getPosition()); }
        @Override public void onTabUnselected(Tab tab) { }
        @Override public void onTabReselected(Tab tab) { }
    }
}
