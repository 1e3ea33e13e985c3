package app.parallax;

import androidx.annotation.FloatRange;

/**
 * Widget that supports moving among parallax pages.
 */
public interface ParallaxView {
    /**
     * Applies the current scrolling offset.
     *
     * @param offset offset on the screen, 0.0 when current pages centered,
     *               positive values to the left and negative to the right
     */
    void setOffset(@FloatRange(from = -1f, to = 1f) float offset);
}
