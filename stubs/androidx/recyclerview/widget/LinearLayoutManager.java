// Stand-in for AndroidX LinearLayoutManager (not served here): a vertical or horizontal list; with spans it is the
// GridLayoutManager's arrangement too (items fill cells of a line, a line is as tall as its tallest item).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL, VERTICAL = RecyclerView.VERTICAL;
    int orientation;

    public LinearLayoutManager(Context context) { this(context, VERTICAL, false); }
    /**
     * reverseLayout is ignored, so items always run from the start; the library lays them out from
     * the end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) { this.orientation = orientation; }

    /**
     * Any value but VERTICAL is taken as horizontal; the library throws IllegalArgumentException
     * for a value that is neither.
     */
    public void setOrientation(int orientation) { this.orientation = orientation; if (rv != null) rv.requestLayout(); }

    @Override protected boolean vertical() { return orientation == VERTICAL; }

    int spans() { return 1; }
    int spanSize(int position) { return 1; }

    @Override
    protected int[] fill(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int padS = v ? rv.getPaddingLeft() : rv.getPaddingTop(), padE = v ? rv.getPaddingRight() : rv.getPaddingBottom();
        int padM = v ? rv.getPaddingTop() : rv.getPaddingLeft(), padME = v ? rv.getPaddingBottom() : rv.getPaddingRight();
        int crossSize = sizeOf(v ? widthSpec : heightSpec), mainSize = sizeOf(v ? heightSpec : widthSpec);
        int spans = spans(), cell = crossSize < 0 ? -1 : (crossSize - padS - padE) / spans;
        int main = padM, col = 0, line = 0, crossMax = 0;
        for (RecyclerView.ViewHolder h : rv.holders) {
            int s = Math.min(spans, Math.max(1, spanSize(h.position)));
            if (col + s > spans) { main += line; col = 0; line = 0; }
            View c = h.itemView;
            Rect in = measureItem(c, cell < 0 ? -1 : cell * s, mainSize < 0 ? -1 : mainSize - padM - padME);
            int cw = v ? c.getMeasuredWidth() : c.getMeasuredHeight(), ch = v ? c.getMeasuredHeight() : c.getMeasuredWidth();
            int crossPos = padS + (cell < 0 ? 0 : col * cell) + (v ? in.left : in.top);
            int mainPos = main + (v ? in.top : in.left);
            if (v) { h.x = crossPos; h.y = mainPos; } else { h.x = mainPos; h.y = crossPos; }
            line = Math.max(line, ch + (v ? in.top + in.bottom : in.left + in.right));
            crossMax = Math.max(crossMax, crossPos + cw + (v ? in.right : in.bottom));
            col += s;
        }
        main += line + padME;
        int cross = MeasureSpec.getMode(v ? widthSpec : heightSpec) == MeasureSpec.EXACTLY ? crossSize : crossMax + padE;
        return v ? new int[]{cross, main} : new int[]{main, cross};
    }

    public int findFirstVisibleItemPosition() { return visibleRange(false)[0]; }
    public int findLastVisibleItemPosition() { return visibleRange(false)[1]; }
    public int findFirstCompletelyVisibleItemPosition() { return visibleRange(true)[0]; }
    public int findLastCompletelyVisibleItemPosition() { return visibleRange(true)[1]; }
}
