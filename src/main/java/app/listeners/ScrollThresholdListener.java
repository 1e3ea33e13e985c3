/*
 * Base scroll listener that calls onScrollThresholdReached whenever a single onScrolled step moves
 * more than 50 pixels vertically. Horizontal movement is ignored. The call can happen repeatedly
 * during one scroll, once for each qualifying step.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ScrollThresholdListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrolled(final RecyclerView rv, final int dx, final int dy) {
        super.onScrolled(rv, dx, dy);
        // The absolute value catches both directions, so dy -60 triggers the callback and dy 50
        // does not.
        if (Math.abs(dy) > 50) {
            onScrollThresholdReached();
        }
    }

    public abstract void onScrollThresholdReached();
}
