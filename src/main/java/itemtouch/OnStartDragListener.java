/*
 * Hands a row's ViewHolder to the owner of the drag helper, which starts the drag.
 */
package itemtouch;

import androidx.recyclerview.widget.RecyclerView;

/** Starts a drag for a row, e.g. when its sort handle is touched. */
public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
