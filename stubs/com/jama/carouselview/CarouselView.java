// Stand-in for CarouselView (com.jama.carouselview, not on Maven Central): a horizontal paged strip that
// inflates the page layout `size` times, lets the listener bind each page, snaps to a page (centred with
// OffsetType.CENTER) and moves on by itself when auto-play is on.
package com.jama.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.jama.carouselview.enums.OffsetType;

/**
 * Unlike the library, which pages a RecyclerView, draws a page indicator and reads its XML
 * attributes such as size and resource, this lays the pages out in a HorizontalScrollView, draws
 * no indicator and ignores those attributes.
 */
public class CarouselView extends FrameLayout {
    private final HorizontalScrollView scroll;
    private final LinearLayout strip;
    private int size, resource, current;
    private boolean autoPlay, j;
    private OffsetType offsetType = OffsetType.START;
    private CarouselViewListener listener;
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (size > 0) scrollToPage((current + 1) % size);
            postDelayed(this, 3000);
        }
    };

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroll = new HorizontalScrollView(context);
        scroll.setHorizontalScrollBarEnabled(false);
        strip = new LinearLayout(context);
        scroll.addView(strip);
        addView(scroll, new LayoutParams(-1, -1));
        scroll.setOnTouchListener((v, e) -> {
            if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
                int w = pageWidth();
                if (w > 0) scrollToPage(Math.round((float) scroll.getScrollX() / w));
                return true;
            }
            return false;
        });
    }

    public void setSize(int size) { this.size = size; }

    public void setResource(int layout) { this.resource = layout; }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void setCarouselOffset(OffsetType type) { this.offsetType = type; }

    public void setCarouselViewListener(CarouselViewListener listener) { this.listener = listener; }

    /** A boolean option set by the caller under its obfuscated name (meaning not known); kept. */
    public void j(boolean value) { j = value; }

    /** show(): builds and binds the pages. */
    public void o() {
        strip.removeAllViews();
        removeCallbacks(advance);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < size; i++) {
            View page = inflater.inflate(resource, strip, false);
            strip.addView(page);
            if (listener != null) listener.onBindView(page, i);
        }
        post(() -> {
            int w = pageWidth(), side = offsetType == OffsetType.CENTER ? (getWidth() - w) / 2 : 0;
            strip.setPadding(side, 0, side, 0);
            for (int i = 0; i < strip.getChildCount(); i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) strip.getChildAt(i).getLayoutParams();
                lp.width = w;
            }
            strip.requestLayout();
            scrollToPage(0);
        });
        // The auto-play delay is fixed at 3000 ms here, while the library takes it from
        // setAutoPlayDelay.
        if (autoPlay) postDelayed(advance, 3000);
    }

    private int pageWidth() {
        return offsetType == OffsetType.CENTER ? getWidth() * 8 / 10 : getWidth();
    }

    private void scrollToPage(int page) {
        current = Math.max(0, Math.min(page, size - 1));
        scroll.smoothScrollTo(current * pageWidth(), 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
