// Stand-in for AndroidX RecyclerView (not served here): binds one holder per item (no recycling), places them
// through its LayoutManager, scrolls by offset and reports onScrolled to its listeners.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0, VERTICAL = 1, NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0, SCROLL_STATE_DRAGGING = 1, SCROLL_STATE_SETTLING = 2;

    Adapter adapter;
    LayoutManager layout;
    List<ViewHolder> holders = new ArrayList<>();
    private final Map<View, ViewHolder> byView = new IdentityHashMap<>();
    final List<ItemDecoration> decorations = new ArrayList<>();
    final List<OnScrollListener> scrollListeners = new ArrayList<>();
    ItemTouchHelper touchHelper;
    boolean dirty;
    private boolean changed;
    int extent;
    private int pendingPosition = NO_POSITION, scrollState, lastX, lastY;
    private final Runnable scrolledAfterLayout = () -> dispatchScrolled(0, 0);
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override public void onChanged() { dirty = true; requestLayout(); invalidate(); }
    };

    public RecyclerView(Context context) { this(context, null); }
    public RecyclerView(Context context, AttributeSet attrs) { this(context, attrs, 0); }
    public RecyclerView(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public void setLayoutManager(LayoutManager lm) { layout = lm; if (lm != null) lm.rv = this; observer.onChanged(); }

    public void setAdapter(Adapter a) {
        if (adapter != null) adapter.unregisterAdapterDataObserver(observer);
        adapter = a;
        removeAllViews();
        holders = new ArrayList<>();
        byView.clear();
        scrollTo(0, 0);
        if (a != null) { a.registerAdapterDataObserver(observer); a.onAttachedToRecyclerView(this); }
        observer.onChanged();
    }
    public Adapter getAdapter() { return adapter; }
    /**
     * Does nothing, so every adapter change still requests a layout; in the library a fixed size
     * lets item changes skip re-measuring the RecyclerView.
     */
    public void setHasFixedSize(boolean fixed) { }
    /**
     * Ignored, as no views are recycled or cached here.
     */
    public void setItemViewCacheSize(int size) { }

    public void addItemDecoration(ItemDecoration d) { decorations.add(d); observer.onChanged(); }
    public void removeItemDecoration(ItemDecoration d) { decorations.remove(d); observer.onChanged(); }
    public int getItemDecorationCount() { return decorations.size(); }
    public void removeItemDecorationAt(int index) { removeItemDecoration(decorations.get(index)); }
    public void addOnScrollListener(OnScrollListener l) { scrollListeners.add(l); }

    /**
     * Gives null for a view that is no bound item; the library throws IllegalArgumentException
     * when the view's parent is another group.
     */
    public ViewHolder getChildViewHolder(View child) {
        return byView.get(child);
    }
    public int getChildAdapterPosition(View child) { ViewHolder h = getChildViewHolder(child); return h == null ? NO_POSITION : h.position; }
    /**
     * Same as the adapter position, as every item is rebound in one pass; in the library the two
     * differ while adapter changes wait for the next layout.
     */
    public int getChildLayoutPosition(View child) { return getChildAdapterPosition(child); }

    /**
     * Jumps without animation, as scrollToPosition does; the library animates the scroll.
     */
    public void smoothScrollToPosition(int position) { scrollToPosition(position); }

    public void scrollToPosition(int position) {
        pendingPosition = position;
        if (dirty || isLayoutRequested() || position < 0 || position >= holders.size()) { requestLayout(); return; }
        applyPendingPosition();
        dispatchScrolled(0, 0);
    }

    private void applyPendingPosition() {
        int p = pendingPosition;
        pendingPosition = NO_POSITION;
        if (p < 0 || p >= holders.size()) return;
        View v = holders.get(p).itemView;
        boolean vertical = layout.vertical();
        int start = vertical ? v.getTop() : v.getLeft(), end = vertical ? v.getBottom() : v.getRight();
        int cur = vertical ? getScrollY() : getScrollX(), size = vertical ? getHeight() : getWidth();
        int to = start < cur ? start : end > cur + size ? end - size : cur;
        scrollToClamped(to);
    }

    private int scrollToClamped(int to) {
        boolean vertical = layout == null || layout.vertical();
        int max = Math.max(0, extent - (vertical ? getHeight() : getWidth()));
        to = Math.max(0, Math.min(max, to));
        int from = vertical ? getScrollY() : getScrollX();
        // The view's own scroll offset moves over children placed in content coordinates; the
        // library keeps getScrollX and getScrollY at 0, moves its children instead, and its
        // scrollTo does not scroll.
        if (vertical) scrollTo(getScrollX(), to); else scrollTo(to, getScrollY());
        return to - from;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        if (layout == null) return;
        int moved = scrollToClamped((layout.vertical() ? getScrollY() + dy : getScrollX() + dx));
        if (moved != 0) { if (layout.vertical()) dispatchScrolled(0, moved); else dispatchScrolled(moved, 0); }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (layout == null || !layout.vertical()) return false;
        return direction < 0 ? getScrollY() > 0 : getScrollY() < extent - getHeight();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        if (layout == null || layout.vertical()) return false;
        return direction < 0 ? getScrollX() > 0 : getScrollX() < extent - getWidth();
    }

    void dispatchScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, dx, dy);
    }

    private void setScrollState(int state) {
        if (state == scrollState) return;
        scrollState = state;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, state);
    }

    /** Makes one holder per adapter item (keeping the holder of the same position and type) and binds them all. */
    private void rebuild() {
        dirty = false;
        changed = true;
        int n = adapter == null ? 0 : adapter.getItemCount();
        List<ViewHolder> old = holders;
        holders = new ArrayList<>(n);
        for (ViewHolder h : old) h.position = NO_POSITION;
        byView.clear();
        removeAllViewsInLayout();
        for (int i = 0; i < n; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder h = i < old.size() && old.get(i).viewType == type ? old.get(i) : null;
            if (h == null) {
                h = adapter.onCreateViewHolder(this, type);
                h.viewType = type;
            }
            h.position = i;
            holders.add(h);
            byView.put(h.itemView, h);
            ViewGroup.LayoutParams lp = h.itemView.getLayoutParams();
            if (!checkLayoutParams(lp)) h.itemView.setLayoutParams(lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp));
            adapter.onBindViewHolder(h, i);
            if (h.itemView.getParent() instanceof ViewGroup) ((ViewGroup) h.itemView.getParent()).removeView(h.itemView);
            addViewInLayout(h.itemView, -1, h.itemView.getLayoutParams(), true);
        }
    }

    Rect decorationOffsets(View child) {
        Rect out = new Rect(), r = new Rect();
        for (ItemDecoration d : decorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, new State());
            out.left += r.left; out.top += r.top; out.right += r.right; out.bottom += r.bottom;
        }
        return out;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (dirty) rebuild();
        if (layout == null) { setMeasuredDimension(getDefaultSize(0, widthSpec), getDefaultSize(0, heightSpec)); return; }
        int[] size = layout.fill(widthSpec, heightSpec);
        setMeasuredDimension(resolveSize(size[0], widthSpec), resolveSize(size[1], heightSpec));
    }

    @Override
    protected void onLayout(boolean changedFrame, int l, int t, int r, int b) {
        if (dirty) rebuild();
        if (layout == null) return;
        layout.onLayoutChildren(new Recycler(), new State());
        scrollToClamped(layout.vertical() ? getScrollY() : getScrollX());
        if (pendingPosition != NO_POSITION) { applyPendingPosition(); changed = true; }
        if (changed) {
            // Reported after the layout pass, so listeners that load the next page may notify the adapter.
            changed = false;
            removeCallbacks(scrolledAfterLayout);
            post(scrolledAfterLayout);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (touchHelper != null && touchHelper.selected != null) return true;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) { lastX = (int) e.getX(); lastY = (int) e.getY(); setScrollState(SCROLL_STATE_IDLE); return false; }
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE && layout != null) {
            int d = layout.vertical() ? (int) e.getY() - lastY : (int) e.getX() - lastX;
            return Math.abs(d) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchHelper != null && touchHelper.onTouch(e)) return true;
        int x = (int) e.getX(), y = (int) e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: lastX = x; lastY = y; return true;
            case MotionEvent.ACTION_MOVE:
                setScrollState(SCROLL_STATE_DRAGGING);
                scrollBy(lastX - x, lastY - y);
                lastX = x; lastY = y;
                return true;
            // No fling: lifting the finger stops the list at once and the state never becomes
            // SCROLL_STATE_SETTLING, while the library flings on with the finger's speed.
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_CANCEL: setScrollState(SCROLL_STATE_IDLE); return true;
        }
        return false;
    }

    @Override protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return layout != null ? layout.checkLayoutParams(p) : p instanceof LayoutParams; }
    @Override protected ViewGroup.LayoutParams generateDefaultLayoutParams() { return layout != null ? layout.generateDefaultLayoutParams() : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
    @Override public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) { return layout != null ? layout.generateLayoutParams(getContext(), attrs) : new LayoutParams(getContext(), attrs); }
    @Override protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) { return layout != null ? layout.generateLayoutParams(p) : new LayoutParams(p); }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    /**
     * Carries nothing here; the library's State tells layout managers the item count and the
     * layout step under way.
     */
    public static class State { }

    /** Holders are kept per position here, so the recycler passed to onLayoutChildren holds nothing. */
    public static class Recycler { }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { outRect.set(0, 0, 0, 0); }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() { }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION, viewType, x, y;
        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
        /**
         * Keeps the last bound position after a notify until the next layout; the library returns
         * NO_POSITION once notifyDataSetChanged has marked holders invalid.
         */
        public final int getAdapterPosition() { return position; }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();
        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
        public abstract void onBindViewHolder(VH holder, int position);
        public abstract int getItemCount();
        public int getItemViewType(int position) { return 0; }
        public long getItemId(int position) { return -1; }
        public void onAttachedToRecyclerView(RecyclerView recyclerView) { }
        public void registerAdapterDataObserver(AdapterDataObserver o) { observers.add(o); }
        public void unregisterAdapterDataObserver(AdapterDataObserver o) { observers.remove(o); }
        public final void notifyDataSetChanged() { for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged(); }
        /**
         * These all report a whole data-set change, so every item is rebound on the next layout;
         * the library updates, moves or animates just the named items.
         */
        public final void notifyItemChanged(int position) { notifyDataSetChanged(); }
        public final void notifyItemRangeChanged(int start, int count) { notifyDataSetChanged(); }
        public final void notifyItemRangeInserted(int start, int count) { notifyDataSetChanged(); }
        public final void notifyItemRemoved(int position) { notifyDataSetChanged(); }
        public final void notifyItemMoved(int from, int to) { notifyDataSetChanged(); }
    }

    /** Places every child in content coordinates (the RecyclerView scrolls over them); subclasses give the arrangement. */
    public abstract static class LayoutManager {
        RecyclerView rv;

        protected abstract boolean vertical();

        /** Measures all children for the given specs, stores their content positions; returns {content width, content height}. */
        protected abstract int[] fill(int widthSpec, int heightSpec);

        /** Places every child for the RecyclerView's current size (subclasses may wrap this). */
        public void onLayoutChildren(Recycler recycler, State state) {
            // The library's base onLayoutChildren lays out nothing and logs an error; this one
            // measures and places every item, so subclasses need only supply fill.
            int[] size = fill(MeasureSpec.makeMeasureSpec(rv.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(rv.getHeight(), MeasureSpec.EXACTLY));
            rv.extent = vertical() ? size[1] : size[0];
            for (ViewHolder h : rv.holders) {
                View v = h.itemView;
                v.layout(h.x, h.y, h.x + v.getMeasuredWidth(), h.y + v.getMeasuredHeight());
            }
        }

        /** Sets where a child goes, in content coordinates. */
        protected void place(View child, int x, int y) {
            ViewHolder h = rv.getChildViewHolder(child);
            if (h != null) { h.x = x; h.y = y; }
        }
        public int getPaddingLeft() { return rv.getPaddingLeft(); }
        public int getPaddingTop() { return rv.getPaddingTop(); }
        public int getPaddingRight() { return rv.getPaddingRight(); }
        public int getPaddingBottom() { return rv.getPaddingBottom(); }

        public int getItemCount() { return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount(); }
        public int getChildCount() { return rv == null ? 0 : rv.getChildCount(); }
        public View getChildAt(int index) { return rv == null ? null : rv.getChildAt(index); }

        public boolean checkLayoutParams(ViewGroup.LayoutParams lp) { return lp instanceof LayoutParams; }
        public LayoutParams generateDefaultLayoutParams() { return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); }
        public LayoutParams generateLayoutParams(Context c, AttributeSet attrs) { return new LayoutParams(c, attrs); }
        public LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
            return lp instanceof ViewGroup.MarginLayoutParams ? new LayoutParams((ViewGroup.MarginLayoutParams) lp) : new LayoutParams(lp);
        }

        /** Measures a child into a cell of cross size {@code cross} (or unbounded when -1) along a scroll axis of size {@code main}. */
        protected Rect measureItem(View child, int cross, int main) {
            Rect deco = rv.decorationOffsets(child);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int w, h;
            boolean v = vertical();
            int hInset = deco.left + deco.right + lp.leftMargin + lp.rightMargin, vInset = deco.top + deco.bottom + lp.topMargin + lp.bottomMargin;
            w = spec(v ? cross : main, hInset, lp.width, !v);
            h = spec(v ? main : cross, vInset, lp.height, v);
            child.measure(w, h);
            deco.left += lp.leftMargin; deco.top += lp.topMargin; deco.right += lp.rightMargin; deco.bottom += lp.bottomMargin;
            return deco;
        }

        private static int spec(int size, int inset, int dim, boolean scrollAxis) {
            if (dim >= 0) return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
            if (size < 0) return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            size = Math.max(0, size - inset);
            if (dim == LayoutParams.MATCH_PARENT) return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            return scrollAxis ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED) : MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
        }

        protected static int sizeOf(int spec) { return MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED ? -1 : MeasureSpec.getSize(spec); }

        /** Positions of the children that lie (completely) within the viewport: {first, last}, -1 when none. */
        int[] visibleRange(boolean completely) {
            int first = NO_POSITION, last = NO_POSITION;
            // Gives -1 for both while a change waits for layout; the library answers from the
            // children still laid out.
            if (rv == null || rv.dirty) return new int[]{first, last};
            boolean v = vertical();
            int from = v ? rv.getScrollY() : rv.getScrollX(), to = from + (v ? rv.getHeight() : rv.getWidth());
            for (ViewHolder h : rv.holders) {
                View c = h.itemView;
                int s = v ? c.getTop() : c.getLeft(), e = v ? c.getBottom() : c.getRight();
                boolean in = completely ? s >= from && e <= to : e > from && s < to;
                if (in) { if (first == NO_POSITION) first = h.position; last = h.position; }
            }
            return new int[]{first, last};
        }
    }
}
