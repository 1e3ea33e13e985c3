// Stand-in for AndroidX ViewPager (not served here): keeps the adapter's current page and its neighbours (offscreen
// limit) instantiated side by side, scrolls to the current one, swipes between them and reports page changes.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    private static class ItemInfo { Object object; int position; }

    private PagerAdapter adapter;
    private final List<ItemInfo> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private final List<OnAdapterChangeListener> adapterListeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private int current, limit = 1;
    private float downX, lastX;
    private boolean dragging;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override public void onChanged() { dataSetChanged(); }
    };

    public ViewPager(Context context) { this(context, null); }
    public ViewPager(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setAdapter(PagerAdapter a) {
        PagerAdapter old = adapter;
        if (old != null) {
            old.unregisterDataSetObserver(observer);
            old.startUpdate(this);
            for (ItemInfo ii : items) old.destroyItem(this, ii.position, ii.object);
            old.finishUpdate(this);
            items.clear();
            removeAllViews();
            current = 0;
            scrollTo(0, 0);
        }
        adapter = a;
        if (a != null) {
            a.registerDataSetObserver(observer);
            populate();
        }
        for (OnAdapterChangeListener l : new ArrayList<>(adapterListeners)) l.onAdapterChanged(this, old, a);
    }
    public PagerAdapter getAdapter() { return adapter; }

    public void setOffscreenPageLimit(int limit) { this.limit = Math.max(1, limit); populate(); }

    public int getCurrentItem() { return current; }
    public void setCurrentItem(int item) { setCurrentItem(item, true); }
    /**
     * In this stub smoothScroll is ignored and the pager jumps straight to the page. It also still
     * populates, scrolls and reports onPageScrolled when item equals the current page. AndroidX
     * animates the move when smoothScroll is true and returns early for the page it is already on.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() <= 0) return;
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        boolean selected = item != current;
        current = item;
        populate();
        scrollTo(current * pageWidth(), 0);
        if (selected) for (OnPageChangeListener l : listeners()) l.onPageSelected(item);
        for (OnPageChangeListener l : listeners()) l.onPageScrolled(item, 0f, 0);
    }

    public void addOnPageChangeListener(OnPageChangeListener l) { listeners.add(l); }
    public void removeOnPageChangeListener(OnPageChangeListener l) { listeners.remove(l); }
    public void clearOnPageChangeListeners() { listeners.clear(); }
    @Deprecated public void setOnPageChangeListener(OnPageChangeListener l) { listener = l; }
    public void addOnAdapterChangeListener(OnAdapterChangeListener l) { adapterListeners.add(l); }
    public void removeOnAdapterChangeListener(OnAdapterChangeListener l) { adapterListeners.remove(l); }

    private List<OnPageChangeListener> listeners() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        return all;
    }

    private int pageWidth() { return getWidth() - getPaddingLeft() - getPaddingRight(); }

    /** Instantiates the pages within the offscreen limit of the current one, destroys the others. */
    void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        adapter.startUpdate(this);
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (Math.abs(ii.position - current) > limit || ii.position >= count) {
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            }
        }
        for (int p = Math.max(0, current - limit); p <= Math.min(count - 1, current + limit); p++) {
            if (info(p) != null) continue;
            ItemInfo ii = new ItemInfo();
            ii.position = p;
            ii.object = adapter.instantiateItem(this, p);
            items.add(ii);
        }
        ItemInfo cur = info(current);
        if (cur != null) adapter.setPrimaryItem(this, current, cur.object);
        adapter.finishUpdate(this);
        requestLayout();
    }

    private ItemInfo info(int position) {
        for (ItemInfo ii : items) if (ii.position == position) return ii;
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : items) if (adapter.isViewFromObject(child, ii.object)) return ii;
        return null;
    }

    /** Re-asks the adapter where each page went; POSITION_NONE pages are destroyed and made again. */
    void dataSetChanged() {
        int count = adapter.getCount();
        boolean startedUpdate = false;
        for (Iterator<ItemInfo> it = items.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int pos = adapter.getItemPosition(ii.object);
            if (pos == PagerAdapter.POSITION_UNCHANGED) continue;
            if (pos == PagerAdapter.POSITION_NONE) {
                if (!startedUpdate) { adapter.startUpdate(this); startedUpdate = true; }
                it.remove();
                adapter.destroyItem(this, ii.position, ii.object);
            } else {
                if (ii.position == current) current = pos;
                ii.position = pos;
            }
        }
        if (startedUpdate) adapter.finishUpdate(this);
        current = Math.max(0, Math.min(current, count - 1));
        populate();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            ItemInfo ii = adapter == null ? null : infoForChild(c);
            int x = getPaddingLeft() + (ii == null ? current : ii.position) * w;
            c.layout(x, getPaddingTop(), x + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
        }
        if (!dragging) scrollTo(current * w, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) { downX = lastX = ev.getX(); dragging = false; return false; }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && adapter != null && !dragging
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                && !canScroll(this, (int) (ev.getX() - downX), (int) ev.getX(), (int) ev.getY())) {
            dragging = true;
            for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) return false;
        int w = Math.max(1, pageWidth());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: downX = lastX = ev.getX(); return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) onInterceptTouchEvent(ev);
                int x = Math.max(0, Math.min((adapter.getCount() - 1) * w, getScrollX() + (int) (lastX - ev.getX())));
                lastX = ev.getX();
                scrollTo(x, 0);
                for (OnPageChangeListener l : listeners()) l.onPageScrolled(x / w, (x % w) / (float) w, x % w);
                return true;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                float moved = downX - ev.getX();
                // Only the drag distance decides the page here. For example, on a 900-pixel page a
                // release 301 pixels left of the press moves one page ahead, while 300 pixels
                // stays put. AndroidX also weighs fling velocity.
                int target = current + (Math.abs(moved) > w / 3f ? (moved > 0 ? 1 : -1) : 0);
                setCurrentItem(target, true);
                // Here the state goes straight from dragging to idle, whereas AndroidX reports
                // SCROLL_STATE_SETTLING while the page animates into place.
                if (wasDragging) for (OnPageChangeListener l : listeners()) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                return true;
        }
        return false;
    }

    /** Whether a view under (x, y) inside v can itself scroll horizontally by dx (then the page does not move). */
    private boolean canScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int cx = x + v.getScrollX(), cy = y + v.getScrollY();
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (cx >= c.getLeft() && cx < c.getRight() && cy >= c.getTop() && cy < c.getBottom()
                        && canScroll(c, dx, cx - c.getLeft(), cy - c.getTop())) return true;
            }
        }
        return v != this && v.canScrollHorizontally(-dx);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
        void onPageSelected(int position);
        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override public void onPageSelected(int position) { }
        @Override public void onPageScrollStateChanged(int state) { }
    }

    public interface OnAdapterChangeListener {
        void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter);
    }
}
