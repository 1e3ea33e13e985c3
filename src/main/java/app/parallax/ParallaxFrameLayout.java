/*
 * FrameLayout that shifts children sideways for a parallax effect. Each child carries
 * ParallaxFrameLayoutParams, whose offsetFactor comes from layout XML or stays 0; setOffset
 * translates a child with a nonzero factor by layout width times negated offset times that factor,
 * so higher factors move farther.
 */
package app.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.FloatRange;

import io.github.dreierf.materialintroscreen.R;

public class ParallaxFrameLayout extends FrameLayout implements ParallaxView {

    public ParallaxFrameLayout(Context context) {
        super(context);
    }

    public ParallaxFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ParallaxFrameLayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the parent and get factor 0, so setOffset never moves
        // them.
        return new ParallaxFrameLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ParallaxFrameLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ParallaxFrameLayoutParams(getContext(), attrs);
    }

    @Override
    public ParallaxFrameLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ParallaxFrameLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other param types makes ViewGroup convert them through generateLayoutParams
        // when a child is added, which keeps the cast in setOffset valid.
        return p instanceof ParallaxFrameLayoutParams;
    }

    @Override
    public void setOffset(@FloatRange(from = -1f, to = 1f) final float offset) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            ParallaxFrameLayoutParams lp = (ParallaxFrameLayoutParams) child.getLayoutParams();
            // Children with factor 0 are skipped, so any translation set on them elsewhere is left
            // untouched.
            if (lp.offsetFactor != 0f) {
                // Example: width 1000, offset 0.5, factor 0.4 gives 1000 × -0.5 × 0.4 = -200, so
                // the child sits 200 px left; offset 0 returns it to 0.
                child.setTranslationX(getWidth() * -offset * lp.offsetFactor);
            }
        }
    }

    public static class ParallaxFrameLayoutParams extends FrameLayout.LayoutParams {
        // Move child by this amount of positions from center depending on moving offset
        public float offsetFactor = 0f;

        public ParallaxFrameLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray styled = c.obtainStyledAttributes(attrs, R.styleable.en);
            // The field still holds 0 here, so that is the default when the attribute is missing;
            // recycle hands the array back for reuse.
            offsetFactor = styled.getFloat(R.styleable.fn, offsetFactor);
            styled.recycle();
        }

        public ParallaxFrameLayoutParams(int width, int height) {
            super(width, height);
        }

        public ParallaxFrameLayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public ParallaxFrameLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ParallaxFrameLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
