// Stand-in for AndroidX StaggeredGridLayoutManager (not served here): equal-width columns (or rows), each next item
// going into the shortest one.
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import java.util.Arrays;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL, VERTICAL = RecyclerView.VERTICAL;
    private final int spanCount, orientation;
    private int[] spanOf = new int[0];

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        this.spanCount = Math.max(1, spanCount);
        this.orientation = orientation;
    }

    @Override protected boolean vertical() { return orientation == VERTICAL; }

    @Override
    protected int[] fill(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int padS = v ? rv.getPaddingLeft() : rv.getPaddingTop(), padE = v ? rv.getPaddingRight() : rv.getPaddingBottom();
        int padM = v ? rv.getPaddingTop() : rv.getPaddingLeft(), padME = v ? rv.getPaddingBottom() : rv.getPaddingRight();
        int crossSize = sizeOf(v ? widthSpec : heightSpec), mainSize = sizeOf(v ? heightSpec : widthSpec);
        int cell = crossSize < 0 ? -1 : (crossSize - padS - padE) / spanCount, crossMax = 0;
        int[] ends = new int[spanCount];
        Arrays.fill(ends, padM);
        spanOf = new int[rv.holders.size()];
        for (RecyclerView.ViewHolder h : rv.holders) {
            int col = 0;
            for (int i = 1; i < spanCount; i++) if (ends[i] < ends[col]) col = i;
            View c = h.itemView;
            Rect in = measureItem(c, cell, mainSize < 0 ? -1 : mainSize - padM - padME);
            int crossPos = padS + Math.max(0, cell) * col + (v ? in.left : in.top), mainPos = ends[col] + (v ? in.top : in.left);
            if (v) { h.x = crossPos; h.y = mainPos; } else { h.x = mainPos; h.y = crossPos; }
            ends[col] = mainPos + (v ? c.getMeasuredHeight() + in.bottom : c.getMeasuredWidth() + in.right);
            crossMax = Math.max(crossMax, crossPos + (v ? c.getMeasuredWidth() + in.right : c.getMeasuredHeight() + in.bottom));
            spanOf[h.position] = col;
        }
        int main = padME;
        for (int e : ends) main = Math.max(main, e + padME);
        int cross = MeasureSpec.getMode(v ? widthSpec : heightSpec) == MeasureSpec.EXACTLY ? crossSize : crossMax + padE;
        return v ? new int[]{cross, main} : new int[]{main, cross};
    }

    /** Per span, the first or last position (completely) visible there; -1 where none. */
    private int[] positions(boolean completely, boolean last) {
        int[] out = new int[spanCount];
        Arrays.fill(out, RecyclerView.NO_POSITION);
        if (rv == null || rv.dirty) return out;
        boolean v = vertical();
        int from = v ? rv.getScrollY() : rv.getScrollX(), to = from + (v ? rv.getHeight() : rv.getWidth());
        for (RecyclerView.ViewHolder h : rv.holders) {
            View c = h.itemView;
            int s = v ? c.getTop() : c.getLeft(), e = v ? c.getBottom() : c.getRight();
            if (h.position >= spanOf.length || !(completely ? s >= from && e <= to : e > from && s < to)) continue;
            int col = spanOf[h.position];
            if (last || out[col] == RecyclerView.NO_POSITION) out[col] = h.position;
        }
        return out;
    }

    /**
     * Here the into argument is ignored and a new array sized to the span count is always
     * returned. AndroidX instead fills and returns into when it is given, and throws if into is
     * shorter than the span count.
     */
    public int[] findFirstCompletelyVisibleItemPositions(int[] into) { return positions(true, false); }
    public int[] findFirstVisibleItemPositions(int[] into) { return positions(false, false); }
    public int[] findLastCompletelyVisibleItemPositions(int[] into) { return positions(true, true); }
    public int[] findLastVisibleItemPositions(int[] into) { return positions(false, true); }
}
