/*
 * Pauses and resumes Glide image requests while a RecyclerView scrolls, using the scroll state and
 * the per-callback distance. Both callbacks share the userScrolling flag, which
 * onScrollStateChanged sets and onScrolled reads. While the user drags, speed-based pausing is
 * skipped and a paused manager is resumed. In other states, fast movement pauses loading and slow
 * movement resumes it.
 */
package app.listeners;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;

public class ScrollPauseListener extends RecyclerView.OnScrollListener {
    private final RequestManager requestManager;
    private boolean userScrolling = false;

    public ScrollPauseListener(final RequestManager requestManager) {
        this.requestManager = requestManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The flag is true only for SCROLL_STATE_DRAGGING. Settling and idle both clear it, which
        // re-enables the speed check in onScrolled.
        userScrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING;
        // Nothing to undo when requests are already running, so only a paused manager reaches the
        // switch.
        if (!requestManager.isPaused()) {
            return;
        }

        // Dragging and idle both resume. A paused manager in SCROLL_STATE_SETTLING stays paused
        // here and is left to onScrolled.
        switch (newState) {
            case RecyclerView.SCROLL_STATE_DRAGGING:
                requestManager.resumeRequests();
                break;
            case RecyclerView.SCROLL_STATE_IDLE:
                requestManager.resumeRequests();
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (!userScrolling) {
            int dyAbs = Math.abs(dy);
            boolean isRequestManagerPaused = requestManager.isPaused();
            // The two thresholds form a gap so the state does not flip back and forth. A step with
            // dy 150 pauses and a later dy 60 resumes, while dy 100 leaves the current state
            // unchanged.
            if (isRequestManagerPaused && dyAbs < 80) {
                requestManager.resumeRequests();
            } else if (!isRequestManagerPaused && dyAbs > 120) {
                requestManager.pauseRequests();
            }
        }
    }
}
