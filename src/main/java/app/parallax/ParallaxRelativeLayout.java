/*
 * RelativeLayout with the same parallax scheme as ParallaxFrameLayout: setOffset shifts each child
 * whose ParallaxRelativeLayoutParams has a nonzero offsetFactor by layout width times negated
 * offset times the factor, leaving other children alone. The factor is read from layout XML
 * attributes, otherwise it is 0.
 */
package app.parallax;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.FloatRange;

import io.github.dreierf.materialintroscreen.R;

public class ParallaxRelativeLayout extends RelativeLayout implements ParallaxView {

    public ParallaxRelativeLayout(Context context) {
        super(context);
    }

    public ParallaxRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParallaxRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ParallaxRelativeLayoutParams generateDefaultLayoutParams() {
        // Default params match the parent and carry factor 0, so such children stay still during
        // parallax.
        return new ParallaxRelativeLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public ParallaxRelativeLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ParallaxRelativeLayoutParams(getContext(), attrs);
    }

    @Override
    public ParallaxRelativeLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ParallaxRelativeLayoutParams(p);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Returning false for foreign params makes ViewGroup rebuild them through
        // generateLayoutParams on add, so every child's params can be cast in setOffset.
        return p instanceof ParallaxRelativeLayoutParams;
    }

    @Override
    public void setOffset(@FloatRange(from = -1f, to = 1f) final float offset) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            View child = getChildAt(i);
            ParallaxRelativeLayoutParams lp = (ParallaxRelativeLayoutParams) child.getLayoutParams();
            if (lp.offsetFactor != 0f) {
                // Example: width 720, offset -0.25, factor 1 gives 720 × 0.25 × 1 = 180, shifting
                // the child 180 px right.
                child.setTranslationX(getWidth() * -offset * lp.offsetFactor);
            }
        }
    }

    public static class ParallaxRelativeLayoutParams extends RelativeLayout.LayoutParams {
        // Move child by this amount of positions from center depending on moving offset
        public float offsetFactor = 0f;

        public ParallaxRelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray styled = c.obtainStyledAttributes(attrs, R.styleable.en);
            // The field initializer has already set 0, which becomes the fallback when the
            // attribute is absent; recycle must follow the read.
            offsetFactor = styled.getFloat(R.styleable.fn, offsetFactor);
            styled.recycle();
        }

        public ParallaxRelativeLayoutParams(int width, int height) {
            super(width, height);
        }

        public ParallaxRelativeLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public ParallaxRelativeLayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }
    }
}
