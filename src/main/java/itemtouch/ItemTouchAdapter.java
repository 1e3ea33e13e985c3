/*
 * Receives the row moves and dismissals ItemTouchHelperCallback reports, given as adapter
 * positions.
 */
package itemtouch;

/** An adapter whose rows ItemTouchHelperCallback moves (drag to reorder) or dismisses. */
public interface ItemTouchAdapter {
    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
