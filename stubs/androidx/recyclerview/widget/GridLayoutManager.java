// Stand-in for AndroidX GridLayoutManager (not served here): the list's lines split into spanCount cells, an item
// taking as many cells as its SpanSizeLookup says.
package androidx.recyclerview.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup lookup = new SpanSizeLookup() {
        @Override public int getSpanSize(int position) { return 1; }
    };

    public GridLayoutManager(Context context, int spanCount) { this(context, spanCount, VERTICAL, false); }
    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // A count below 1 becomes 1 here, where the library throws IllegalArgumentException.
        this.spanCount = Math.max(1, spanCount);
    }

    public int getSpanCount() { return spanCount; }
    public void setSpanSizeLookup(SpanSizeLookup lookup) { this.lookup = lookup; if (rv != null) rv.requestLayout(); }

    @Override int spans() { return spanCount; }
    @Override int spanSize(int position) { return lookup.getSpanSize(position); }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }
}
