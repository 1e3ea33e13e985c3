// TEMP: throwaway compile-only androidx RecyclerView for this branch (the androidx helper writes the real stand-in).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public abstract class RecyclerView extends ViewGroup {
    public RecyclerView(Context context) { super(context); }
    public int getChildAdapterPosition(View child) { return -1; }
    public static class State { }
    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { }
    }
}
