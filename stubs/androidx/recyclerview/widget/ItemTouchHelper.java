// Stand-in for AndroidX ItemTouchHelper (not served here): drag to reorder only; after startDrag the holder under
// the finger is the move target passed to the callback's onMove.
package androidx.recyclerview.widget;

import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper {
    public static final int UP = 1, DOWN = 2, LEFT = 4, RIGHT = 8, START = 16, END = 32;
    public static final int ACTION_STATE_IDLE = 0, ACTION_STATE_SWIPE = 1, ACTION_STATE_DRAG = 2;
    private final Callback callback;
    private RecyclerView rv;
    RecyclerView.ViewHolder selected;

    public ItemTouchHelper(Callback callback) { this.callback = callback; }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (rv != null) rv.touchHelper = null;
        rv = recyclerView;
        if (rv != null) rv.touchHelper = this;
    }

    public void startDrag(RecyclerView.ViewHolder holder) {
        if (rv == null || (Callback.getDragFlags(callback.getMovementFlags(rv, holder))) == 0) return;
        selected = holder;
        callback.onSelectedChanged(holder, ACTION_STATE_DRAG);
        rv.requestDisallowInterceptTouchEvent(false);
    }

    /** Follows the finger while dragging: the holder under it becomes the target of onMove. */
    boolean onTouch(MotionEvent e) {
        if (selected == null) return false;
        int action = e.getActionMasked();
        // Dragging near an edge does not scroll the list, unlike the library, which scrolls it
        // while the finger stays there.
        if (action == MotionEvent.ACTION_MOVE) {
            float x = e.getX() + rv.getScrollX(), y = e.getY() + rv.getScrollY();
            for (int i = 0; i < rv.getChildCount(); i++) {
                View c = rv.getChildAt(i);
                if (x < c.getLeft() || x >= c.getRight() || y < c.getTop() || y >= c.getBottom()) continue;
                RecyclerView.ViewHolder target = rv.getChildViewHolder(c);
                if (target != null && target != selected && target.position >= 0 && selected.position >= 0
                        && callback.onMove(rv, selected, target)) {
                    selected = target; // holders stay with their positions, so the moved item is bound here now
                }
                break;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            RecyclerView.ViewHolder h = selected;
            selected = null;
            callback.onSelectedChanged(null, ACTION_STATE_IDLE);
            callback.clearView(rv, h);
        }
        return true;
    }

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);
        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);
        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
        /**
         * Neither flag is read here: a long press starts no drag and no item can be swiped, though
         * the library does both when these return true.
         */
        public boolean isLongPressDragEnabled() { return true; }
        public boolean isItemViewSwipeEnabled() { return true; }
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) { }
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) { }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags) | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }
        public static int makeFlag(int actionState, int directions) { return directions << (actionState * 8); }
        static int getDragFlags(int flags) { return (flags >> 16) & 0xff; }
    }
}
